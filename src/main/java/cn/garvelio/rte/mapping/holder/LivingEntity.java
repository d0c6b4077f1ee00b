/*
 * Wraps a living-entity game object of type class_1309 in a HolderBase so callers can use readable
 * method names. Each instance method forwards to one call or one field on the wrapped object held
 * in data. Holder arguments are unwrapped through their data field before the call. Results that
 * are game objects come back in new holder instances, or through a static convert method for the
 * enum-like types. A few methods map null to null in either direction, and the get/set pairs
 * ending in Mapped read and write fields of the wrapped object directly.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2350;
import net.minecraft.class_2561;

/**
 * Final, so the final modifiers on individual methods below add nothing. The wrapped object is the
 * only state, and every wrapper built around the same object sees and changes the same entity.
 */
public final class LivingEntity extends HolderBase<net.minecraft.class_1309> {
    public LivingEntity(net.minecraft.class_1309 data) {
        super(data);
    }

    /**
     * Unchecked downcast that builds a new wrapper around the same underlying object, so the
     * result shares state with holder. A null holder throws NullPointerException when holder.data
     * is read, and data of another type throws ClassCastException, so call isInstance first when
     * the type is not known.
     */
    public static LivingEntity cast(HolderBase<?> holder) {
        return new LivingEntity((net.minecraft.class_1309) holder.data);
    }

    /**
     * Returns false both for a null holder and for a holder whose data is null, because instanceof
     * yields false on null. A true result means cast will not throw.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof net.minecraft.class_1309;
    }

    /**
     * Equality goes by the wrapped object, not by the wrapper. Two LivingEntity instances around
     * the same entity are equal, and so is any other HolderBase around an equal object. This
     * matters because most getters here return a fresh wrapper on each call, so == between two
     * results is false. A null data field throws NullPointerException here.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && data.equals(((HolderBase<?>) o).data);
    }

    public boolean isInvisibleTo(PlayerEntity player) {
        return data.method_5756(player.data);
    }

    /**
     * A null attacker is forwarded as null instead of being dereferenced, so callers may pass
     * null. Any non-null attacker is unwrapped.
     */
    public void setAttacker(LivingEntity attacker) {
        data.method_6015(attacker == null ? null : attacker.data);
    }

    /**
     * The result is a new ItemStack wrapper around whatever the delegate returns, which need not
     * be the same object as stack.data.
     */
    public ItemStack eatFood(World world, ItemStack stack) {
        return new ItemStack(data.method_60492(world.data, stack.data));
    }

    public boolean isAlive() {
        return data.method_5805();
    }

    public boolean isSneaking() {
        return data.method_5715();
    }

    public void setHealth(float health) {
        data.method_6033(health);
    }

    public BlockPos getBlockPos() {
        return new BlockPos(data.method_24515());
    }

    public float getHealth() {
        return data.method_6032();
    }

    public Vector3d updatePassengerForDismount(LivingEntity passenger) {
        return new Vector3d(data.method_24829(passenger.data));
    }

    public void setHeadYaw(float headYaw) {
        data.method_5847(headYaw);
    }

    public final int getStingerCount() {
        return data.method_21753();
    }

    public Random getRandom() {
        return new Random(data.method_59922());
    }

    public Text getName() {
        return new Text(data.method_5477());
    }

    /**
     * Direction values go through Direction.convert rather than a constructor. Hand, ActionResult,
     * EntityPose and SoundCategory results below follow the same path.
     */
    public Direction getMovementDirection() {
        return Direction.convert(data.method_5755());
    }

    public boolean isAttackable() {
        return data.method_5732();
    }

    public SoundEvent getEatSound(ItemStack stack) {
        return new SoundEvent(data.method_18869(stack.data));
    }

    public void setOnGround(boolean onGround) {
        data.method_24830(onGround);
    }

    public final float getStandingEyeHeight() {
        return data.method_5751();
    }

    public void setCustomNameVisible(boolean visible) {
        data.method_5880(visible);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        return data.method_5873(vehicle.data, force);
    }

    /**
     * All five holder arguments are unwrapped before the call, so none of them may be null. max is
     * forwarded unchanged, and the float result comes straight from the delegate.
     */
    public float getEffectiveExplosionResistance(Explosion explosion, BlockView world, BlockPos pos, BlockState blockState, FluidState fluidState,
                                                 float max) {
        return data.method_5774(
                explosion.data,
                world.data,
                pos.data,
                blockState.data,
                fluidState.data,
                max
        );
    }

    /**
     * Keeps the delegate's own name, forwards the call and returns its double result unchanged.
     */
    public double method_29241() {
        return data.method_29241();
    }

    /**
     * Matches equals by hashing the wrapped object. Wrappers around the same entity therefore hash
     * alike and can stand in for each other as map or set keys.
     */
    @Override
    public int hashCode() {
        return data.hashCode();
    }

    public UUID getUuid() {
        return data.method_5667();
    }

    public float applyMirror(Mirror mirror) {
        return data.method_5763(mirror.data);
    }

    public void setNearbySongPlaying(BlockPos pos, boolean playingSong) {
        data.method_6006(pos.data, playingSong);
    }

    public boolean doesNotCollide(double offsetX, double offsetY, double offsetZ) {
        return data.method_5654(offsetX, offsetY, offsetZ);
    }

    public Text getDisplayName() {
        return new Text(data.method_5476());
    }

    public void baseTick() {
        data.method_5670();
    }

    public boolean isHolding(Item item) {
        return data.method_24518(item.data);
    }

    /**
     * Static, so it uses no wrapped instance. It passes velocity.data to the class-level delegate
     * and wraps the vector that comes back.
     */
    public static Vector3d positionInPortal(Vector3d velocity) {
        return new Vector3d(net.minecraft.class_1309.method_31079(velocity.data));
    }

    /**
     * Unlike most getters, this checks the delegate's result and returns null rather than a
     * wrapper around null, so callers must handle a null server.
     */
    public MinecraftServer getServer() {
        // Written fully qualified because the holder class MinecraftServer has the same simple
        // name.
        net.minecraft.server.MinecraftServer server = data.method_5682();
        return server == null ? null : new MinecraftServer(server);
    }

    public ItemStack getStackInHand(Hand hand) {
        return new ItemStack(data.method_5998(hand.data));
    }

    public boolean isInvisible() {
        return data.method_5767();
    }

    public void travel(Vector3d movementInput) {
        data.method_6091(movementInput.data);
    }

    public boolean removeScoreboardTag(String tag) {
        return data.method_5738(tag);
    }

    public float getPitch(float tickProgress) {
        return data.method_5695(tickProgress);
    }

    public Vector3d applyMovementInput(Vector3d movementInput, float slipperiness) {
        return new Vector3d(data.method_26318(movementInput.data, slipperiness));
    }

    public boolean collidesWithStateAtPos(BlockPos pos, BlockState state) {
        return data.method_30632(pos.data, state.data);
    }

    public void handleStatus(byte status) {
        data.method_5711(status);
    }

    public boolean isInvulnerable() {
        return data.method_5655();
    }

    /**
     * Null is forwarded as null, so a null name can be passed, while a non-null Text is unwrapped.
     */
    public void setCustomName(Text name) {
        data.method_5665(name == null ? null : name.data);
    }

    public double getEyeY() {
        return data.method_23320();
    }

    public final double getX() {
        return data.method_23317();
    }

    public void updatePosition(double x, double y, double z) {
        data.method_30634(x, y, z);
    }

    public boolean isInRange(Entity entity, double range) {
        return data.method_24516(entity.data, range);
    }

    public boolean shouldRender(double distance) {
        return data.method_5640(distance);
    }

    public void pushAwayFrom(Entity entity) {
        data.method_5697(entity.data);
    }

    public void setNoGravity(boolean noGravity) {
        data.method_5875(noGravity);
    }

    /**
     * A different delegate method from shouldRender(double): this overload takes camera
     * coordinates rather than a single distance.
     */
    public boolean shouldRender(double cameraX, double cameraY, double cameraZ) {
        return data.method_5727(cameraX, cameraY, cameraZ);
    }

    public boolean isPushable() {
        return data.method_5810();
    }

    public World getEntityWorld() {
        return new World(data.method_5770());
    }

    public boolean isUsingItem() {
        return data.method_6115();
    }

    public void tickRiding() {
        data.method_5842();
    }

    public void updatePositionAndAngles(double x, double y, double z, float yaw, float pitch) {
        data.method_5641(x, y, z, yaw, pitch);
    }

    public void updateTrackedHeadRotation(float yaw, int interpolationSteps) {
        data.method_5683(yaw, interpolationSteps);
    }

    public boolean hasPassenger(Entity passenger) {
        return data.method_5626(passenger.data);
    }

    public void setSilent(boolean silent) {
        data.method_5803(silent);
    }

    /**
     * Static, and paired with getRenderDistanceMultiplier: both call class-level delegates on
     * class_1309. Neither touches any wrapped instance, so the value set is not tied to this
     * holder.
     */
    public static void setRenderDistanceMultiplier(double value) {
        class_1309.method_5840(value);
    }

    public boolean isOnFire() {
        return data.method_5809();
    }

    public void addVelocity(double deltaX, double deltaY, double deltaZ) {
        data.method_5762(deltaX, deltaY, deltaZ);
    }

    public double offsetX(double widthScale) {
        return data.method_23316(widthScale);
    }

    public double offsetZ(double widthScale) {
        return data.method_23324(widthScale);
    }

    public void setJumping(boolean jumping) {
        data.method_6100(jumping);
    }

    public boolean isSwimming() {
        return data.method_5681();
    }

    public void setUuid(UUID uuid) {
        data.method_5826(uuid);
    }

    public double getBodyY(double heightScale) {
        return data.method_23323(heightScale);
    }

    /**
     * A null entity is forwarded as null instead of throwing at entity.data.
     */
    public double getAttackDistanceScalingFactor(Entity entity) {
        return data.method_18390(entity == null ? null : entity.data);
    }

    /**
     * All three arguments are unwrapped, and the raw result is mapped to an ActionResult through
     * convert.
     */
    public ActionResult interactAt(PlayerEntity player, Vector3d hitPos, Hand hand) {
        return ActionResult.convert(data.method_5664(player.data, hitPos.data, hand.data));
    }

    public Hand getActiveHand() {
        return Hand.convert(data.method_6058());
    }

    public boolean isBaby() {
        return data.method_6109();
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        data.method_5783(sound.data, volume, pitch);
    }

    public static double getRenderDistanceMultiplier() {
        return class_1309.method_5824();
    }

    public boolean isDescending() {
        return data.method_21752();
    }

    public final void setStingerCount(int stingerCount) {
        data.method_21755(stingerCount);
    }

    public boolean isFallFlying() {
        return data.method_6128();
    }

    /**
     * The three squaredDistanceTo overloads call different delegates by argument type: raw
     * coordinates, another entity, or a vector. Each returns the delegate's double unchanged, so
     * range checks compare against the range squared; a range of 4 means comparing with 16.
     */
    public double squaredDistanceTo(double x, double y, double z) {
        return data.method_5649(x, y, z);
    }

    public double squaredDistanceTo(Entity entity) {
        return data.method_5858(entity.data);
    }

    public double squaredDistanceTo(Vector3d vector) {
        return data.method_5707(vector.data);
    }

    public boolean canBeSpectated(ServerPlayerEntity spectator) {
        return data.method_5680(spectator.data);
    }

    /**
     * nbt is unwrapped and the delegate's return value is wrapped in a new CompoundTag. The result
     * is a different wrapper from nbt even if it holds the same object.
     */
    public CompoundTag writeNbt(CompoundTag nbt) {
        return new CompoundTag(data.method_5647(nbt.data));
    }

    public void swingHand(Hand hand, boolean fromServerPlayer) {
        data.method_23667(hand.data, fromServerPlayer);
    }

    public boolean hasCustomName() {
        return data.method_16914();
    }

    public ItemStack getProjectileType(ItemStack stack) {
        return new ItemStack(data.method_18808(stack.data));
    }

    public Entity getVehicle() {
        // Kept as the raw type so it can be checked for null before wrapping. With no vehicle the
        // method returns null, not an empty wrapper.
        class_1297 vehicle = data.method_5854();
        return vehicle == null ? null : new Entity(vehicle);
    }

    public boolean startRiding(Entity vehicle) {
        return data.method_5804(vehicle.data);
    }

    public Direction getSleepingDirection() {
        // Same null handling as getVehicle: a null direction from the delegate becomes null rather
        // than going through convert.
        class_2350 direction = data.method_18401();
        return direction == null ? null : Direction.convert(direction);
    }

    public void updateSwimming() {
        data.method_5790();
    }

    public boolean canEquip(ItemStack stack) {
        return data.method_18397(stack.data);
    }

    public HitResult raycast(double maxDistance, float tickDelta, boolean includeFluids) {
        return new HitResult(data.method_5745(maxDistance, tickDelta, includeFluids));
    }

    public void setInvulnerable(boolean invulnerable) {
        data.method_5684(invulnerable);
    }

    /**
     * Unlike getVehicle, there is no null check here, and the delegate's result is wrapped as it
     * comes.
     */
    public Entity getRootVehicle() {
        return new Entity(data.method_5668());
    }

    public String getUuidAsString() {
        return data.method_5845();
    }

    public void tick() {
        data.method_5773();
    }

    public void setSprinting(boolean sprinting) {
        data.method_5728(sprinting);
    }

    public boolean isSilent() {
        return data.method_5701();
    }

    public void setSwimming(boolean swimming) {
        data.method_5796(swimming);
    }

    public void checkDespawn() {
        data.method_5982();
    }

    public final float getHeight() {
        return data.method_17682();
    }

    public Vector3d applyFluidMovingSpeed(double gravity, boolean falling, Vector3d motion) {
        return new Vector3d(data.method_26317(gravity, falling, motion.data));
    }

    public double getRandomBodyY() {
        return data.method_23319();
    }

    public boolean addScoreboardTag(String tag) {
        return data.method_5780(tag);
    }

    public boolean teleport(double x, double y, double z, boolean particleEffects) {
        return data.method_6082(x, y, z, particleEffects);
    }

    /**
     * Same unwrapping as getEffectiveExplosionResistance minus the fluid state, with
     * explosionPower forwarded unchanged.
     */
    public boolean canExplosionDestroyBlock(Explosion explosion, BlockView world, BlockPos pos, BlockState state, float explosionPower) {
        return data.method_5853(explosion.data, world.data, pos.data, state.data, explosionPower);
    }

    public Direction getHorizontalFacing() {
        return Direction.convert(data.method_5735());
    }

    public void heal(float amount) {
        data.method_6025(amount);
    }

    public final void setStuckArrowCount(int stuckArrowCount) {
        data.method_6097(stuckArrowCount);
    }

    public void setBodyYaw(float bodyYaw) {
        data.method_5636(bodyYaw);
    }

    public final double getY() {
        return data.method_23318();
    }

    public final double getZ() {
        return data.method_23321();
    }

    public boolean hasPermissionLevel(int permissionLevel) {
        return data.method_5687(permissionLevel);
    }

    public double getParticleZ(double widthScale) {
        return data.method_23325(widthScale);
    }

    public double getParticleX(double widthScale) {
        return data.method_23322(widthScale);
    }

    public ActionResult interact(PlayerEntity player, Hand hand) {
        return ActionResult.convert(data.method_5688(player.data, hand.data));
    }

    public String getEntityName() {
        return data.method_5820();
    }

    public void updateVelocity(float speed, Vector3d movementInput) {
        data.method_5724(speed, movementInput.data);
    }

    public boolean isBlocking() {
        return data.method_6039();
    }

    /**
     * Returns a float, while squaredDistanceTo returns double, so the two should not be mixed in
     * comparisons without care.
     */
    public float distanceTo(Entity entity) {
        return data.method_5739(entity.data);
    }

    public void stopUsingItem() {
        data.method_6075();
    }

    public float getYaw(float tickDelta) {
        return data.method_5705(tickDelta);
    }

    public void slowMovement(BlockState state, Vector3d multiplier) {
        data.method_5844(state.data, multiplier.data);
    }

    public float getEyeHeight(EntityPose pose) {
        return data.method_18381(pose.data);
    }

    public void setMovementSpeed(float movementSpeed) {
        data.method_6125(movementSpeed);
    }

    public boolean isSleeping() {
        return data.method_6113();
    }

    public boolean isSpectator() {
        return data.method_7325();
    }

    public float applyRotation(BlockRotation rotation) {
        return data.method_5832(rotation.data);
    }

    public Box getBoundingBox(EntityPose pose) {
        return new Box(data.method_24833(pose.data));
    }

    public void setInvisible(boolean invisible) {
        data.method_5648(invisible);
    }

    public void setStackInHand(Hand hand, ItemStack stack) {
        data.method_6122(hand.data, stack.data);
    }

    public boolean isInLava() {
        return data.method_5771();
    }

    public void sendPickup(Entity item, int count) {
        data.method_6103(item.data, count);
    }

    public void stopRiding() {
        data.method_5848();
    }

    /**
     * The two canTarget overloads reach different delegates: one checks a specific living entity,
     * the other an entity type. target.data and type.data are dereferenced, so neither may be
     * null.
     */
    public boolean canTarget(LivingEntity target) {
        return data.method_18395(target.data);
    }

    public boolean canTarget(EntityType<?> type) {
        return data.method_5973(type.data);
    }

    /**
     * The refreshPositionAndAngles overloads take either raw coordinates or a BlockPos, each going
     * to its own delegate method, with yaw and pitch passed through unchanged.
     */
    public void refreshPositionAndAngles(double x, double y, double z, float yaw, float pitch) {
        data.method_5808(x, y, z, yaw, pitch);
    }

    public void refreshPositionAndAngles(BlockPos pos, float yaw, float pitch) {
        data.method_5725(pos.data, yaw, pitch);
    }

    public void kill() {
        data.method_5768();
    }

    public boolean isCustomNameVisible() {
        return data.method_5807();
    }

    /**
     * Pairs with the Vector3d overload below, which reaches a different delegate method with the
     * same three coordinates packed in a vector.
     */
    public void refreshPositionAfterTeleport(double x, double y, double z) {
        data.method_24203(x, y, z);
    }

    public void refreshPositionAfterTeleport(Vector3d pos) {
        data.method_29495(pos.data);
    }

    public EntityPose getPose() {
        return EntityPose.convert(data.method_18376());
    }

    public final float getMaxHealth() {
        return data.method_6063();
    }

    /**
     * The setVelocity overloads take either a vector or three doubles and call separate delegates.
     */
    public void setVelocity(Vector3d velocity) {
        data.method_18799(velocity.data);
    }

    public void setVelocity(double x, double y, double z) {
        data.method_18800(x, y, z);
    }

    public Vector3d getPos() {
        return new Vector3d(data.method_19538());
    }

    public SoundCategory getSoundCategory() {
        return SoundCategory.convert(data.method_5634());
    }

    public Text getCustomName() {
        // Kept raw so that an entity without a custom name yields null instead of a Text wrapper
        // around null.
        class_2561 customName = data.method_5797();
        return customName == null ? null : new Text(customName);
    }

    /**
     * Returns the delegate's Set as it comes, without wrapping its elements, since they are plain
     * Strings.
     */
    public Set<String> getCommandTags() {
        return data.method_5752();
    }

    public void setPose(EntityPose pose) {
        data.method_18380(pose.data);
    }

    public float getAbsorptionAmount() {
        return data.method_6067();
    }

    public boolean isSprinting() {
        return data.method_5624();
    }

    /**
     * The Mapped accessors from here on bypass the delegate's methods and use its fields directly.
     * Setters store any value with no range check, and a null Hand throws NullPointerException at
     * preferredHand.data before anything is written.
     */
    public Hand getPreferredHandMapped() {
        return Hand.convert(data.field_6266);
    }

    public void setPreferredHandMapped(Hand preferredHand) {
        data.field_6266 = preferredHand.data;
    }

    /**
     * Reads the field directly, so it sees the stored value even where setBodyYaw would process a
     * new value through the delegate.
     */
    public float getBodyYawMapped() {
        return data.field_6283;
    }

    public void setBodyYawMapped(float bodyYaw) {
        data.field_6283 = bodyYaw;
    }

    public float getSidewaysSpeedMapped() {
        return data.field_6212;
    }

    public void setSidewaysSpeedMapped(float sidewaysSpeed) {
        data.field_6212 = sidewaysSpeed;
    }

    public float getForwardSpeedMapped() {
        return data.field_6250;
    }

    public void setForwardSpeedMapped(float forwardSpeed) {
        data.field_6250 = forwardSpeed;
    }

    public float getUpwardSpeedMapped() {
        return data.field_6227;
    }

    public void setUpwardSpeedMapped(float upwardSpeed) {
        data.field_6227 = upwardSpeed;
    }

    public float getPrevHeadYawMapped() {
        return data.field_6259;
    }

    public void setPrevHeadYawMapped(float prevHeadYaw) {
        data.field_6259 = prevHeadYaw;
    }

    /**
     * The int fields here are stored exactly as given; a negative value is accepted without
     * complaint.
     */
    public int getDeathTimeMapped() {
        return data.field_6213;
    }

    public void setDeathTimeMapped(int deathTime) {
        data.field_6213 = deathTime;
    }

    /**
     * Never reads the entity. After requireNonNull, which throws NullPointerException when data is
     * null, it returns the constant 20 whatever getMaxHealth reports.
     */
    public int getDefaultMaxHealthMapped() {
        Objects.requireNonNull(data);
        return 20;
    }

    /**
     * The remaining accessors qualify data with this, which behaves the same as the unqualified
     * access above.
     */
    public float getPrevBodyYawMapped() {
        return this.data.field_6220;
    }

    public void setPrevBodyYawMapped(float prevBodyYaw) {
        this.data.field_6220 = prevBodyYaw;
    }

    public float getHeadYawMapped() {
        return this.data.field_6241;
    }

    public void setHeadYawMapped(float headYaw) {
        this.data.field_6241 = headYaw;
    }

    /**
     * The boolean field getters use a get prefix rather than is, so they pair by name with the set
     * methods.
     */
    public boolean getNoClipMapped() {
        return this.data.field_5960;
    }

    public void setNoClipMapped(boolean noClip) {
        this.data.field_5960 = noClip;
    }

    public float getFallDistanceMapped() {
        return this.data.field_6017;
    }

    /**
     * Writes the field directly with no sign check, so a caller can store any float, zero and
     * negatives included.
     */
    public void setFallDistanceMapped(float fallDistance) {
        this.data.field_6017 = fallDistance;
    }

    public int getHurtTimeMapped() {
        return this.data.field_6235;
    }

    public void setHurtTimeMapped(int hurtTime) {
        this.data.field_6235 = hurtTime;
    }

    /**
     * The two collision flags are independent fields. Setting one leaves the other unchanged, and
     * the stored value remains until something writes it again.
     */
    public boolean getHorizontalCollisionMapped() {
        return this.data.field_5976;
    }

    public void setHorizontalCollisionMapped(boolean horizontalCollision) {
        this.data.field_5976 = horizontalCollision;
    }

    public boolean getVerticalCollisionMapped() {
        return this.data.field_5992;
    }

    public void setVerticalCollisionMapped(boolean verticalCollision) {
        this.data.field_5992 = verticalCollision;
    }
}
