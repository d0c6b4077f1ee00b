/*
 * Wraps a net.minecraft.class_1657 object, kept in the inherited data field, and exposes it
 * through readable method names. Each method forwards to one method or field of that delegate.
 * Holder arguments are unwrapped through their own data field before the call. Results that are
 * game objects come back either in a new holder built on each call or through a static convert
 * method. The accessor pairs ending in Mapped read and assign delegate fields directly instead of
 * calling delegate methods. The wrapper keeps no state of its own beyond the delegate, so every
 * read shows the delegate as it is at the moment of the call.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import com.mojang.authlib.GameProfile;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Final, and typed to class_1657, so every forwarding call below can use data without a cast.
 */
public final class PlayerEntity extends HolderBase<net.minecraft.class_1657> {
    /**
     * Passes the delegate to the base constructor; every later call in this class acts on that
     * same object.
     */
    public PlayerEntity(net.minecraft.class_1657 delegate) {
        super(delegate);
    }

    /**
     * Narrows any holder by casting its data, with no check. A holder whose data is not a
     * class_1657 makes the cast throw ClassCastException, and a null holder throws
     * NullPointerException, so isInstance is the test to run first.
     */
    public static PlayerEntity cast(HolderBase<?> holder) {
        return new PlayerEntity((net.minecraft.class_1657) holder.data);
    }

    /**
     * Null-safe: returns false for a null holder, and also for null data because instanceof is
     * false for null.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof net.minecraft.class_1657;
    }

    /**
     * Compares delegates, not wrappers, against any HolderBase, not just PlayerEntity. Two
     * separately built wrappers around the same object are therefore equal, which matters because
     * many getters here return a new wrapper on each call.
     */
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals((((HolderBase<?>) other).data));
    }

    public boolean isPushable() {
        return data.method_5810();
    }

    public void tick() {
        data.method_5773();
    }

    public World getEntityWorld() {
        return new World(data.method_5770());
    }

    public boolean isUsingItem() {
        return data.method_6115();
    }

    /**
     * The vector argument is unwrapped and the result is wrapped in a new Vector3d, so the
     * caller's vector object is not the one returned.
     */
    public Vector3d applyMovementInput(Vector3d movementInput, float slipperiness) {
        return new Vector3d(data.method_26318(movementInput.data, slipperiness));
    }

    public void setNearbySongPlaying(BlockPos songPosition, boolean playing) {
        data.method_6006(songPosition.data, playing);
    }

    public void increaseStat(Identifier stat, int amount) {
        data.method_7339(stat.data, amount);
    }

    public void updatePositionAndAngles(double x, double y, double z, float yaw, float pitch) {
        data.method_5641(x, y, z, yaw, pitch);
    }

    public boolean canPlaceOn(BlockPos pos, Direction facing, ItemStack stack) {
        return data.method_7343(pos.data, facing.data, stack.data);
    }

    public void updateTrackedHeadRotation(float yaw, int interpolationSteps) {
        data.method_5683(yaw, interpolationSteps);
    }

    public void applyEnchantmentCosts(ItemStack enchantedItem, int experience) {
        data.method_7286(enchantedItem.data, experience);
    }

    public final int getStingerCount() {
        return data.method_21753();
    }

    public boolean hasPassenger(Entity entity) {
        return data.method_5626(entity.data);
    }

    public void setSilent(boolean silent) {
        data.method_5803(silent);
    }

    public ItemStack getOffHandStack() {
        return new ItemStack(data.method_6079());
    }

    /**
     * Static: it is called on class_1657 itself, so no delegate is involved and the value is not
     * tied to any one player; getRenderDistanceMultiplier reads it back the same way.
     */
    public static void setRenderDistanceMultiplier(double renderDistanceMultiplier) {
        net.minecraft.class_1657.method_5840(renderDistanceMultiplier);
    }

    public int getScore() {
        return data.method_7272();
    }

    public boolean isOnFire() {
        return data.method_5809();
    }

    public ItemStack getStackInHand(Hand hand) {
        return new ItemStack(data.method_5998(hand.data));
    }

    public void addVelocity(double deltaX, double deltaY, double deltaZ) {
        data.method_5762(deltaX, deltaY, deltaZ);
    }

    public CompoundTag getShoulderEntityLeft() {
        return new CompoundTag(data.method_7356());
    }

    /**
     * A null name is passed to the delegate as null instead of being dereferenced. Most methods
     * here read arg.data directly, so a null argument to them throws NullPointerException before
     * the delegate is reached.
     */
    public void setCustomName(Text name) {
        data.method_5665(name == null ? null : name.data);
    }

    public double offsetX(double widthScale) {
        return data.method_23316(widthScale);
    }

    public double offsetZ(double widthScale) {
        return data.method_23324(widthScale);
    }

    public void startFallFlying() {
        data.method_23669();
    }

    public void setJumping(boolean jumping) {
        data.method_6100(jumping);
    }

    public void updatePosition(double x, double y, double z) {
        data.method_30634(x, y, z);
    }

    public ItemStack getProjectileType(ItemStack stack) {
        return new ItemStack(data.method_18808(stack.data));
    }

    public void setUuid(UUID uuid) {
        data.method_5826(uuid);
    }

    public final Vector3d getCameraPosVec(float tickDelta) {
        return new Vector3d(data.method_5836(tickDelta));
    }

    public Text getDisplayName() {
        return new Text(data.method_5476());
    }

    public float getPitch(float tickDelta) {
        return data.method_5695(tickDelta);
    }

    public double getBodyY(double heightScale) {
        return data.method_23323(heightScale);
    }

    /**
     * Like setCustomName, this accepts a null entity and forwards null.
     */
    public double getAttackDistanceScalingFactor(Entity entity) {
        return data.method_18390(entity == null ? null : entity.data);
    }

    /**
     * The delegate's result is mapped through ActionResult.convert, not wrapped with new. The
     * player and hand arguments must be non-null because their data fields are read.
     */
    public ActionResult interactAt(PlayerEntity player, Vector3d hitPos, Hand hand) {
        return ActionResult.convert(data.method_5664(player.data, hitPos.data, hand.data));
    }

    public boolean isHolding(Item item) {
        return data.method_24518(item.data);
    }

    public boolean isInvisible() {
        return data.method_5767();
    }

    public Hand getActiveHand() {
        return Hand.convert(data.method_6058());
    }

    public boolean isBaby() {
        return data.method_6109();
    }

    public final float getWidth() {
        return data.method_17681();
    }

    public ItemStack eatFood(World world, ItemStack stack) {
        return new ItemStack(data.method_60492(world.data, stack.data));
    }

    public static double getRenderDistanceMultiplier() {
        return net.minecraft.class_1657.method_5824();
    }

    /**
     * The delegate can return null here, so the wrapper returns null instead of a MinecraftServer
     * around null.
     */
    public MinecraftServer getServer() {
        net.minecraft.server.MinecraftServer server = data.method_5682();
        return server == null ? null : new MinecraftServer(server);
    }

    public float applyMirror(Mirror mirror) {
        return data.method_5763(mirror.data);
    }

    public boolean isDescending() {
        return data.method_21752();
    }

    public boolean isSwimming() {
        return data.method_5681();
    }

    public final void setStingerCount(int stingerCount) {
        data.method_21755(stingerCount);
    }

    public boolean isFallFlying() {
        return data.method_6128();
    }

    /**
     * Three overloads that differ only in how the target is given (coordinates, an entity, or a
     * vector). Each one forwards to its own delegate method and returns the squared value
     * unchanged; distanceTo further down returns a float instead.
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

    public boolean canEquip(ItemStack stack) {
        return data.method_18397(stack.data);
    }

    public void setOnGround(boolean onGround) {
        data.method_24830(onGround);
    }

    /**
     * The nbt holder is unwrapped for the call, and whatever compound the delegate returns is put
     * in a new CompoundTag holder.
     */
    public CompoundTag writeNbt(CompoundTag nbt) {
        return new CompoundTag(data.method_5647(nbt.data));
    }

    public void swingHand(Hand hand, boolean fromServerPlayer) {
        data.method_23667(hand.data, fromServerPlayer);
    }

    public float getEffectiveExplosionResistance(Explosion explosion, BlockView world, BlockPos pos, BlockState blockState, FluidState fluidState, float max) {
        return data.method_5774(explosion.data, world.data, pos.data, blockState.data, fluidState.data, max);
    }

    public void playSound(SoundEvent sound, SoundCategory category, float volume, float pitch) {
        data.method_17356(sound.data, category.data, volume, pitch);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        data.method_5783(sound.data, volume, pitch);
    }

    public boolean hasCustomName() {
        return data.method_16914();
    }

    public boolean canHarvest(BlockState state) {
        return data.method_7305(state.data);
    }

    public void updateSwimming() {
        data.method_5790();
    }

    public boolean isAttackable() {
        return data.method_5732();
    }

    public ItemStack getMainHandStack() {
        return new ItemStack(data.method_6047());
    }

    /**
     * Keeps the delegate's own member name as its name and simply forwards the tick delta,
     * wrapping the vector result.
     */
    public final Vector3d method_30950(float tickDelta) {
        return new Vector3d(data.method_30950(tickDelta));
    }

    public Text getName() {
        return new Text(data.method_5477());
    }

    /**
     * Null-checked: with no vehicle it returns null. The result is always a plain Entity wrapper,
     * even when the vehicle object is a class_1657.
     */
    public Entity getVehicle() {
        net.minecraft.class_1297 vehicle = data.method_5854();
        return vehicle == null ? null : new Entity(vehicle);
    }

    public double method_29241() {
        return data.method_29241();
    }

    public void setHeadYaw(float headYaw) {
        data.method_5847(headYaw);
    }

    /**
     * Uses the delegate's hash, consistent with equals comparing delegates, so wrappers around the
     * same object can share hash-based collections.
     */
    public int hashCode() {
        return data.hashCode();
    }

    public float getHealth() {
        return data.method_6032();
    }

    public boolean startRiding(Entity entity) {
        return data.method_5804(entity.data);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        return data.method_5873(vehicle.data, force);
    }

    public float getBlockBreakingSpeed(BlockState block) {
        return data.method_7351(block.data);
    }

    /**
     * Returns null when the delegate gives no direction; otherwise the value is mapped through
     * Direction.convert.
     */
    public Direction getSleepingDirection() {
        net.minecraft.class_2350 direction = data.method_18401();
        return direction == null ? null : Direction.convert(direction);
    }

    public void baseTick() {
        data.method_5670();
    }

    public void setNoGravity(boolean noGravity) {
        data.method_5875(noGravity);
    }

    public void setScore(int score) {
        data.method_7320(score);
    }

    public HitResult raycast(double maxDistance, float tickDelta, boolean includeFluids) {
        return new HitResult(data.method_5745(maxDistance, tickDelta, includeFluids));
    }

    public Vector3d updatePassengerForDismount(LivingEntity passenger) {
        return new Vector3d(data.method_24829(passenger.data));
    }

    public void setInvulnerable(boolean invulnerable) {
        data.method_5684(invulnerable);
    }

    /**
     * Unlike getVehicle, there is no null check here; the delegate's result is always wrapped.
     */
    public Entity getRootVehicle() {
        return new Entity(data.method_5668());
    }

    public String getUuidAsString() {
        return data.method_5845();
    }

    public void setSprinting(boolean sprinting) {
        data.method_5728(sprinting);
    }

    public boolean isSilent() {
        return data.method_5701();
    }

    public void tickRiding() {
        data.method_5842();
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

    public int getSleepTimer() {
        return data.method_7297();
    }

    public Vector3d applyFluidMovingSpeed(double gravity, boolean falling, Vector3d motion) {
        return new Vector3d(data.method_26317(gravity, falling, motion.data));
    }

    public boolean isSneaking() {
        return data.method_5715();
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

    public boolean canExplosionDestroyBlock(Explosion explosion, BlockView world, BlockPos pos, BlockState state, float explosionPower) {
        return data.method_5853(explosion.data, world.data, pos.data, state.data, explosionPower);
    }

    public void incrementStat(Identifier stat) {
        data.method_7281(stat.data);
    }

    /**
     * Direction values come through Direction.convert, not a constructor, here and in
     * getMovementDirection.
     */
    public Direction getHorizontalFacing() {
        return Direction.convert(data.method_5735());
    }

    public void stopFallFlying() {
        data.method_23670();
    }

    public void heal(float amount) {
        data.method_6025(amount);
    }

    /**
     * A null attacker is forwarded as null instead of being dereferenced.
     */
    public void setAttacker(LivingEntity attacker) {
        data.method_6015(attacker == null ? null : attacker.data);
    }

    public float getLuck() {
        return data.method_7292();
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

    public final double getX() {
        return data.method_23317();
    }

    public final double getZ() {
        return data.method_23321();
    }

    public boolean hasPermissionLevel(int level) {
        return data.method_5687(level);
    }

    public double getEyeY() {
        return data.method_23320();
    }

    public BlockPos getBlockPos() {
        return new BlockPos(data.method_24515());
    }

    public double getParticleZ(double scale) {
        return data.method_23325(scale);
    }

    public double getParticleX(double scale) {
        return data.method_23322(scale);
    }

    /**
     * Two interact overloads that call different delegate methods. This one passes a player's
     * delegate; the Entity overload further down forwards to method_7287 instead, so choosing
     * between them by argument type changes which delegate method runs.
     */
    public ActionResult interact(PlayerEntity player, Hand hand) {
        return ActionResult.convert(data.method_5688(player.data, hand.data));
    }

    public void updateVelocity(float speed, Vector3d movementInput) {
        data.method_5724(speed, movementInput.data);
    }

    public void setCustomNameVisible(boolean visible) {
        data.method_5880(visible);
    }

    public boolean isBlocking() {
        return data.method_6039();
    }

    public float distanceTo(Entity entity) {
        return data.method_5739(entity.data);
    }

    public final Vector3d getOppositeRotationVector(float tickDelta) {
        return new Vector3d(data.method_18864(tickDelta));
    }

    /**
     * Returns the delegate's UUID directly; getUuidAsString is a separate delegate call, not
     * derived from this value here.
     */
    public UUID getUuid() {
        return data.method_5667();
    }

    public void pushAwayFrom(Entity entity) {
        data.method_5697(entity.data);
    }

    public void wakeUp(boolean skipSleepTimer, boolean updateSleepingPlayers) {
        data.method_7358(skipSleepTimer, updateSleepingPlayers);
    }

    public boolean removeScoreboardTag(String tag) {
        return data.method_5738(tag);
    }

    public boolean isCreative() {
        return data.method_7337();
    }

    public float getAbsorptionAmount() {
        return data.method_6067();
    }

    public ActionResult interact(Entity entity, Hand hand) {
        return ActionResult.convert(data.method_7287(entity.data, hand.data));
    }

    public String getEntityName() {
        return data.method_5820();
    }

    public void stopUsingItem() {
        data.method_6075();
    }

    public boolean isBlockBreakingRestricted(World world, BlockPos pos, GameMode gameMode) {
        return data.method_21701(world.data, pos.data, gameMode.data);
    }

    public boolean isSpectator() {
        return data.method_7325();
    }

    public float getYaw(float tickDelta) {
        return data.method_5705(tickDelta);
    }

    public boolean giveItemStack(ItemStack stack) {
        return data.method_7270(stack.data);
    }

    public boolean canConsume(boolean ignoreHunger) {
        return data.method_7332(ignoreHunger);
    }

    public float getEyeHeight(EntityPose pose) {
        return data.method_18381(pose.data);
    }

    /**
     * The delegate's random source is wrapped in a new Random holder on each call. This is not
     * java.util.Random, which is not imported here.
     */
    public Random getRandom() {
        return new Random(data.method_59922());
    }

    public void setReducedDebugInfo(boolean reducedDebugInfo) {
        data.method_7268(reducedDebugInfo);
    }

    public void setMovementSpeed(float amount) {
        data.method_6125(amount);
    }

    public void handleStatus(byte status) {
        data.method_5711(status);
    }

    /**
     * Static and stateless from this class's point of view: it unwraps the vector, calls the
     * class-level method and wraps the result.
     */
    public static Vector3d positionInPortal(Vector3d pos) {
        return new Vector3d(net.minecraft.class_1657.method_31079(pos.data));
    }

    public boolean isSleeping() {
        return data.method_6113();
    }

    public Direction getMovementDirection() {
        return Direction.convert(data.method_5755());
    }

    public void travel(Vector3d movementInput) {
        data.method_6091(movementInput.data);
    }

    public float applyRotation(BlockRotation rotation) {
        return data.method_5832(rotation.data);
    }

    public void slowMovement(BlockState state, Vector3d multiplier) {
        data.method_5844(state.data, multiplier.data);
    }

    /**
     * Returns the authlib GameProfile unwrapped, since it is not a game object needing a holder.
     */
    public GameProfile getGameProfile() {
        return data.method_7334();
    }

    public Box getBoundingBox(EntityPose pose) {
        return new Box(data.method_24833(pose.data));
    }

    public void setInvisible(boolean invisible) {
        data.method_5648(invisible);
    }

    public boolean isInvisibleTo(PlayerEntity player) {
        return data.method_5756(player.data);
    }

    public void setHealth(float health) {
        data.method_6033(health);
    }

    public Scoreboard getScoreboard() {
        return new Scoreboard(data.method_7327());
    }

    public void setStackInHand(Hand hand, ItemStack stack) {
        data.method_6122(hand.data, stack.data);
    }

    public boolean isInLava() {
        return data.method_5771();
    }

    public boolean isInvulnerable() {
        return data.method_5655();
    }

    public ItemStack getActiveItem() {
        return new ItemStack(data.method_6030());
    }

    public void sendPickup(Entity item, int count) {
        data.method_6103(item.data, count);
    }

    public void stopRiding() {
        data.method_5848();
    }

    public SoundCategory getSoundCategory() {
        return SoundCategory.convert(data.method_5634());
    }

    public boolean canTarget(LivingEntity target) {
        return data.method_18395(target.data);
    }

    public boolean canTarget(EntityType<?> type) {
        return data.method_5973(type.data);
    }

    public final Vector3d getRotationVec(float tickDelta) {
        return new Vector3d(data.method_5828(tickDelta));
    }

    /**
     * Two overloads: explicit coordinates go to method_5808, while a BlockPos goes to method_5725
     * with its data unwrapped.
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

    public void refreshPositionAfterTeleport(double x, double y, double z) {
        data.method_24203(x, y, z);
    }

    /**
     * The vector overload forwards to method_29495, a different delegate method from the
     * coordinate form above.
     */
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
     * The vector form calls method_18799 and the component form calls method_18800; they are
     * separate delegate methods, not one wrapping the other.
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

    /**
     * Null-checked: a delegate with no custom name yields null rather than a Text holder.
     */
    public Text getCustomName() {
        net.minecraft.class_2561 name = data.method_5797();
        return name == null ? null : new Text(name);
    }

    public SoundEvent getEatSound(ItemStack stack) {
        return new SoundEvent(data.method_18869(stack.data));
    }

    public boolean doesNotCollide(double offsetX, double offsetY, double offsetZ) {
        return data.method_5654(offsetX, offsetY, offsetZ);
    }

    public void useBook(ItemStack book, Hand hand) {
        data.method_7315(book.data, hand.data);
    }

    /**
     * Hands back whatever set the delegate returns, with no wrapping or copying done here.
     */
    public Set<String> getCommandTags() {
        return data.method_5752();
    }

    public boolean isAlive() {
        return data.method_5805();
    }

    public boolean collidesWithStateAtPos(BlockPos pos, BlockState state) {
        return data.method_30632(pos.data, state.data);
    }

    public boolean shouldRender(double x, double y, double z) {
        return data.method_5727(x, y, z);
    }

    public boolean shouldRender(double cameraX) {
        return data.method_5640(cameraX);
    }

    public void setPose(EntityPose pose) {
        data.method_18380(pose.data);
    }

    public CompoundTag getShoulderEntityRight() {
        return new CompoundTag(data.method_7308());
    }

    public boolean shouldDamagePlayer(PlayerEntity player) {
        return data.method_7256(player.data);
    }

    public final float getStandingEyeHeight() {
        return data.method_5751();
    }

    public void sendMessage(Text message, boolean actionBar) {
        data.method_7353(message.data, actionBar);
    }

    public boolean isSprinting() {
        return data.method_5624();
    }

    public void attack(Entity target) {
        data.method_7324(target.data);
    }

    /**
     * Reads field_6266 straight from the delegate and maps it through Hand.convert. The setter
     * below assigns hand.data, so a null hand there throws NullPointerException.
     */
    public Hand getPreferredHandMapped() {
        return Hand.convert(this.data.field_6266);
    }

    public void setPreferredHandMapped(Hand hand) {
        this.data.field_6266 = hand.data;
    }

    /**
     * Accessors from here down read and assign delegate fields directly, with no delegate method
     * call and no range check. For example, setBodyYawMapped assigns field_6283, while setBodyYaw
     * calls method_5636.
     */
    public float getBodyYawMapped() {
        return this.data.field_6283;
    }

    public void setBodyYawMapped(float bodyYaw) {
        this.data.field_6283 = bodyYaw;
    }

    public float getExperienceProgressMapped() {
        return this.data.field_7510;
    }

    public void setExperienceProgressMapped(float experienceProgress) {
        this.data.field_7510 = experienceProgress;
    }

    public int getTotalExperienceMapped() {
        return this.data.field_7495;
    }

    public void setTotalExperienceMapped(int totalExperience) {
        this.data.field_7495 = totalExperience;
    }

    public float getSidewaysSpeedMapped() {
        return this.data.field_6212;
    }

    public void setSidewaysSpeedMapped(float sidewaysSpeed) {
        this.data.field_6212 = sidewaysSpeed;
    }

    public float getForwardSpeedMapped() {
        return this.data.field_6250;
    }

    public void setForwardSpeedMapped(float forwardSpeed) {
        this.data.field_6250 = forwardSpeed;
    }

    public float getFallDistanceMapped() {
        return this.data.field_6017;
    }

    public void setFallDistanceMapped(float fallDistance) {
        this.data.field_6017 = fallDistance;
    }

    /**
     * Field access path for head yaw; setHeadYaw above goes through method_5847 instead.
     */
    public float getHeadYawMapped() {
        return this.data.field_6241;
    }

    public void setHeadYawMapped(float headYaw) {
        this.data.field_6241 = headYaw;
    }

    /**
     * Only checks that the delegate is non-null, throwing NullPointerException if it is not. It
     * then returns the constant 20, whatever the delegate's state, and never reads a delegate
     * field.
     */
    public int getDefaultMaxHealthMapped() {
        Objects.requireNonNull(data);
        return 20;
    }

    public float getUpwardSpeedMapped() {
        return this.data.field_6227;
    }

    public void setUpwardSpeedMapped(float upwardSpeed) {
        this.data.field_6227 = upwardSpeed;
    }

    public float getPrevBodyYawMapped() {
        return this.data.field_6220;
    }

    public void setPrevBodyYawMapped(float prevBodyYaw) {
        this.data.field_6220 = prevBodyYaw;
    }

    /**
     * hurtTime and deathTime below are plain int fields; any value, negative included, is stored
     * as given.
     */
    public int getHurtTimeMapped() {
        return this.data.field_6235;
    }

    public void setHurtTimeMapped(int hurtTime) {
        this.data.field_6235 = hurtTime;
    }

    public boolean getHorizontalCollisionMapped() {
        return this.data.field_5976;
    }

    public void setHorizontalCollisionMapped(boolean horizontalCollision) {
        this.data.field_5976 = horizontalCollision;
    }

    public boolean getNoClipMapped() {
        return this.data.field_5960;
    }

    public void setNoClipMapped(boolean noClip) {
        this.data.field_5960 = noClip;
    }

    public boolean getVerticalCollisionMapped() {
        return this.data.field_5992;
    }

    public void setVerticalCollisionMapped(boolean verticalCollision) {
        this.data.field_5992 = verticalCollision;
    }

    public float getPrevHeadYawMapped() {
        return this.data.field_6259;
    }

    public void setPrevHeadYawMapped(float prevHeadYaw) {
        this.data.field_6259 = prevHeadYaw;
    }

    public int getDeathTimeMapped() {
        return this.data.field_6213;
    }

    public void setDeathTimeMapped(int deathTime) {
        this.data.field_6213 = deathTime;
    }

    public int getExperienceLevelMapped() {
        return this.data.field_7520;
    }

    /**
     * Stores the level as given; nothing here updates totalExperience or experienceProgress to
     * match.
     */
    public void setExperienceLevelMapped(int experienceLevel) {
        this.data.field_7520 = experienceLevel;
    }
}
