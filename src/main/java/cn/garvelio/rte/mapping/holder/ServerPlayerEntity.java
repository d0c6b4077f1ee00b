/*
 * Adapts one class_3222 object, kept in the data field inherited from HolderBase, to readable
 * method names. Each instance method unwraps holder arguments through their data fields, makes one
 * call to a method_ member or reads or writes one field_ member on the wrapped object, then either
 * wraps a returned object in the matching holder type or maps it through a static convert method.
 * Numbers, booleans, strings, UUID, Set and GameProfile values pass through unchanged. The class
 * holds no state of its own, so instance methods act on the live wrapped object, and two holders
 * around the same object see each other's changes. Only setCustomName,
 * getAttackDistanceScalingFactor and setAttacker accept null holder arguments; every other method
 * reads .data from its arguments unconditionally.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import com.mojang.authlib.GameProfile;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_8791;

/**
 * Final, so these delegates cannot be overridden; code needing a class_3222 gets one either
 * through the public constructors or through cast from a more general HolderBase.
 */
public final class ServerPlayerEntity extends HolderBase<class_3222> {
    /**
     * Wraps an object that already exists; the second constructor further down builds a new
     * class_3222 instead.
     */
    public ServerPlayerEntity(class_3222 holder) {
        super(holder);
    }
    /**
     * Unchecked downcast: callers are expected to test isInstance first, because a holder whose
     * data is some other type makes this throw ClassCastException, and a null holder throws
     * NullPointerException when data is read.
     */
    public static ServerPlayerEntity cast(HolderBase<?> holder) {
        return new ServerPlayerEntity((class_3222) holder.data);
    }
    public static boolean isInstance(HolderBase<?> holder) {
        // The null test comes first, so a null holder returns false without touching data; a
        // holder whose data is null also returns false, since instanceof is false for null.
        return holder != null && holder.data instanceof class_3222;
    }
    @Override
    public boolean equals(Object obj) {
        // Equality is decided only by the wrapped objects, so any HolderBase around an equal
        // object counts as equal whatever its wrapper class; a null or non-holder argument fails
        // the instanceof test and gives false.
        if(obj instanceof HolderBase<?>) return this.data.equals(((HolderBase<?>) obj).data);
        return false;
    }
    public boolean isPushable() {
        {
            // Like most methods below, a direct delegate with no logic of its own: the result is
            // exactly what method_5810 returns on the wrapped object.
            return this.data.method_5810();
        }
    }
    public World getEntityWorld() {
        {
            // A new World holder is built on every call, so two calls give distinct holder objects
            // and == between them is false even when both wrap the same world.
            return new World(this.data.method_5770());
        }
    }
    public boolean isUsingItem() {
        {
            return this.data.method_6115();
        }
    }
    public Vector3d applyMovementInput(Vector3d movementInput, float slipperiness) {
        {
            // The argument is unwrapped to its data, and the value returned by method_26318 is
            // wrapped in a fresh Vector3d; the argument holder itself is passed by its inner
            // object and is not replaced.
            return new Vector3d(this.data.method_26318(movementInput.data, slipperiness));
        }
    }
    public void setNearbySongPlaying(BlockPos songPosition, boolean playing) {
        {
            // Both the position holder and the flag go straight through; a null songPosition
            // throws NullPointerException here before method_6006 runs.
            this.data.method_6006(songPosition.data, playing);
        }
    }
    public void increaseStat(Identifier stat, int amount) {
        {
            this.data.method_7339(stat.data, amount);
        }
    }
    public void updatePositionAndAngles(double x, double y, double z, float yaw, float pitch) {
        {
            this.data.method_5641(x, y, z, yaw, pitch);
        }
    }
    public boolean canPlaceOn(BlockPos pos, Direction facing, ItemStack stack) {
        {
            return this.data.method_7343(pos.data, facing.data, stack.data);
        }
    }
    public void updateTrackedHeadRotation(float yaw, int interpolationSteps) {
        {
            this.data.method_5683(yaw, interpolationSteps);
        }
    }
    /**
     * Final delegate, like getWidth, getHeight, getX, getY, getZ, getMaxHealth and
     * getStandingEyeHeight, so these reads cannot be redirected by a subclass.
     */
    public final int getStingerCount() {
        {
            return this.data.method_21753();
        }
    }
    public boolean hasPassenger(Entity passenger) {
        {
            return this.data.method_5626(passenger.data);
        }
    }
    public void setSilent(boolean silent) {
        {
            this.data.method_5803(silent);
        }
    }
    public ItemStack getOffHandStack() {
        {
            return new ItemStack(this.data.method_6079());
        }
    }
    public static void setRenderDistanceMultiplier(double value) {
        {
            // Static: it calls class_3222 directly and involves no holder instance, so it can be
            // called without any wrapped object; getRenderDistanceMultiplier reads back through
            // the same static route.
            class_3222.method_5840(value);
        }
    }
    public int getScore() {
        {
            return this.data.method_7272();
        }
    }
    public boolean isOnFire() {
        {
            return this.data.method_5809();
        }
    }
    public ItemStack getStackInHand(Hand hand) {
        {
            // The Hand holder is unwrapped to its data, and whatever method_5998 returns is
            // wrapped in a new ItemStack holder without a null check.
            return new ItemStack(this.data.method_5998(hand.data));
        }
    }
    public void addVelocity(double deltaX, double deltaY, double deltaZ) {
        {
            this.data.method_5762(deltaX, deltaY, deltaZ);
        }
    }
    public void copyFrom(ServerPlayerEntity oldPlayer, boolean alive) {
        {
            // Takes the other player as a holder of this same class and hands its wrapped object
            // to method_14203; the call runs on this holder's object, with oldPlayer only as the
            // argument.
            this.data.method_14203(oldPlayer.data, alive);
        }
    }
    public CompoundTag getShoulderEntityLeft() {
        {
            return new CompoundTag(this.data.method_7356());
        }
    }
    public void playSound(SoundEvent sound, SoundCategory category, float volume, float pitch) {
        {
            this.data.method_17356(sound.data, category.data, volume, pitch);
        }
    }
    public void setCustomName(Text name) {
        {
            // The one setter here that tolerates a null holder: null is passed straight through to
            // method_5665 instead of failing on .data.
            this.data.method_5665(name==null?null:name.data);
        }
    }
    public double offsetX(double widthScale) {
        {
            // offsetX and offsetZ each pass the scale value through unchanged and return the
            // double from their own delegate; no clamping happens in this wrapper.
            return this.data.method_23316(widthScale);
        }
    }
    public double offsetZ(double widthScale) {
        {
            return this.data.method_23324(widthScale);
        }
    }
    public void startFallFlying() {
        {
            this.data.method_23669();
        }
    }
    public void setJumping(boolean jumping) {
        {
            this.data.method_6100(jumping);
        }
    }
    public void updatePosition(double x, double y, double z) {
        {
            this.data.method_30634(x, y, z);
        }
    }
    public ItemStack getProjectileType(ItemStack stack) {
        {
            // The argument stack is unwrapped and the returned object is wrapped in a new
            // ItemStack holder.
            return new ItemStack(this.data.method_18808(stack.data));
        }
    }
    public void setUuid(UUID uuid) {
        {
            this.data.method_5826(uuid);
        }
    }
    public Text getDisplayName() {
        {
            return new Text(this.data.method_5476());
        }
    }
    public float getPitch(float tickDelta) {
        {
            return this.data.method_5695(tickDelta);
        }
    }
    public double getBodyY(double heightScale) {
        {
            return this.data.method_23323(heightScale);
        }
    }
    public void tick() {
        {
            this.data.method_5773();
        }
    }
    public double getAttackDistanceScalingFactor(Entity entity) {
        {
            // A null entity is forwarded as null rather than dereferenced, so method_18390 decides
            // what a missing entity means.
            return this.data.method_18390(entity==null?null:entity.data);
        }
    }
    public ActionResult interactAt(PlayerEntity player, Vector3d hitPos, Hand hand) {
        {
            // The result is not wrapped with a constructor but mapped through
            // ActionResult.convert, the same route interact uses for both of its overloads.
            return ActionResult.convert(this.data.method_5664(player.data, hitPos.data, hand.data));
        }
    }
    public boolean isHolding(Item item) {
        {
            return this.data.method_24518(item.data);
        }
    }
    public boolean isInvisible() {
        {
            return this.data.method_5767();
        }
    }
    public Hand getActiveHand() {
        {
            // Hand values come back through Hand.convert rather than new Hand, matching
            // getPreferredHandMapped below.
            return Hand.convert(this.data.method_6058());
        }
    }
    public void setExperiencePoints(int points) {
        {
            this.data.method_14228(points);
        }
    }
    public boolean isBaby() {
        {
            return this.data.method_6109();
        }
    }
    public final float getWidth() {
        {
            return this.data.method_17681();
        }
    }
    public ItemStack eatFood(World world, ItemStack stack) {
        {
            // The world and stack are both unwrapped; the result is wrapped in a new ItemStack
            // holder, so the caller gets a different holder from the one passed in.
            return new ItemStack(this.data.method_60492(world.data, stack.data));
        }
    }
    public static double getRenderDistanceMultiplier() {
        {
            // Static read paired with setRenderDistanceMultiplier; no instance is used, so the
            // value does not depend on which holder it is called through.
            return class_3222.method_5824();
        }
    }
    public void applyEnchantmentCosts(ItemStack enchantedItem, int experienceLevels) {
        {
            this.data.method_7286(enchantedItem.data, experienceLevels);
        }
    }
    public MinecraftServer getServer() {
        {
            // Written with its full package name because the unqualified MinecraftServer in this
            // package names the holder type returned by this method.
            net.minecraft.server.MinecraftServer server = this.data.method_5682();
            // A null server yields null instead of a holder around null; getServerMapped below
            // reads a field and has no such check.
            return server==null?null:new MinecraftServer(server);
        }
    }
    public float applyMirror(Mirror mirror) {
        {
            return this.data.method_5763(mirror.data);
        }
    }
    public boolean isDescending() {
        {
            return this.data.method_21752();
        }
    }
    public boolean isSwimming() {
        {
            return this.data.method_5681();
        }
    }
    public final void setStingerCount(int stingerCount) {
        {
            this.data.method_21755(stingerCount);
        }
    }
    public boolean isFallFlying() {
        {
            return this.data.method_6128();
        }
    }
    public double squaredDistanceTo(double x, double y, double z) {
        {
            // First of three squaredDistanceTo overloads: raw coordinates, an Entity holder and a
            // Vector3d holder, each forwarded to its own method_ member.
            return this.data.method_5649(x, y, z);
        }
    }
    public double squaredDistanceTo(Entity entity) {
        {
            return this.data.method_5858(entity.data);
        }
    }
    public double squaredDistanceTo(Vector3d vector) {
        {
            return this.data.method_5707(vector.data);
        }
    }
    public boolean canEquip(ItemStack stack) {
        {
            return this.data.method_18397(stack.data);
        }
    }
    public void setOnGround(boolean onGround) {
        {
            this.data.method_24830(onGround);
        }
    }
    public CompoundTag writeNbt(CompoundTag nbt) {
        {
            // The given tag holder is unwrapped for method_5647, and the return value goes into a
            // new CompoundTag holder.
            return new CompoundTag(this.data.method_5647(nbt.data));
        }
    }
    public void swingHand(Hand hand, boolean fromServerPlayer) {
        {
            this.data.method_23667(hand.data, fromServerPlayer);
        }
    }
    public float getEffectiveExplosionResistance(Explosion explosion, BlockView world, BlockPos pos, BlockState blockState, FluidState fluidState, float max) {
        {
            // Each holder argument is unwrapped in order; any null one throws NullPointerException
            // before method_5774 is reached.
            return this.data.method_5774(explosion.data, world.data, pos.data, blockState.data, fluidState.data, max);
        }
    }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        {
            this.data.method_5783(sound.data, volume, pitch);
        }
    }
    public void teleport(ServerWorld targetWorld, double x, double y, double z, float yaw, float pitch) {
        {
            // This overload returns nothing and takes a ServerWorld holder; the coordinate-only
            // teleport further down returns the boolean from method_6082 instead.
            this.data.method_14251(targetWorld.data, x, y, z, yaw, pitch);
        }
    }
    public boolean hasCustomName() {
        {
            return this.data.method_16914();
        }
    }
    public boolean canHarvest(BlockState state) {
        {
            return this.data.method_7305(state.data);
        }
    }
    public void updateSwimming() {
        {
            this.data.method_5790();
        }
    }
    public void tickRiding() {
        {
            this.data.method_5842();
        }
    }
    public boolean isAttackable() {
        {
            return this.data.method_5732();
        }
    }
    public ItemStack getMainHandStack() {
        {
            return new ItemStack(this.data.method_6047());
        }
    }
    public Text getName() {
        {
            return new Text(this.data.method_5477());
        }
    }
    public Entity getVehicle() {
        {
            class_1297 vehicle = this.data.method_5854();
            // Same null-to-null mapping as getServer: with no vehicle the caller gets null, not an
            // Entity holder.
            return vehicle==null?null:new Entity(vehicle);
        }
    }
    public double method_29241() {
        {
            // The public name matches the delegate's own name, as it stands.
            return this.data.method_29241();
        }
    }
    public void updateInput(float sidewaysSpeed, float forwardSpeed, boolean jumping, boolean sneaking) {
        {
            this.data.method_14218(sidewaysSpeed, forwardSpeed, jumping, sneaking);
        }
    }
    public void setHeadYaw(float headYaw) {
        {
            this.data.method_5847(headYaw);
        }
    }
    public ServerPlayerEntity(MinecraftServer minecraftServer, ServerWorld serverWorld, GameProfile gameProfile, class_8791 clientOptions) {
        // Builds a new class_3222 from the unwrapped server and world holders, while GameProfile
        // and class_8791 are passed as they are; null server or world holders throw
        // NullPointerException before construction.
        super(new class_3222(minecraftServer.data, serverWorld.data, gameProfile, clientOptions));
    }
    @Override
    public int hashCode() {
        {
            // Hashes only the wrapped object, consistent with equals above, so holders around
            // equal objects hash alike.
            return this.data.hashCode();
        }
    }
    public float getHealth() {
        {
            return this.data.method_6032();
        }
    }
    public boolean startRiding(Entity entity) {
        {
            // The one-argument startRiding uses method_5804; the two-argument form with a force
            // flag goes to method_5873.
            return this.data.method_5804(entity.data);
        }
    }
    public float getBlockBreakingSpeed(BlockState block) {
        {
            return this.data.method_7351(block.data);
        }
    }
    public Direction getSleepingDirection() {
        {
            class_2350 direction = this.data.method_18401();
            // The direction is only converted when method_18401 returns one; a null direction
            // stays null rather than reaching Direction.convert.
            return direction==null?null:Direction.convert(direction);
        }
    }
    public void baseTick() {
        {
            this.data.method_5670();
        }
    }
    public void setNoGravity(boolean noGravity) {
        {
            this.data.method_5875(noGravity);
        }
    }
    public void setScore(int score) {
        {
            this.data.method_7320(score);
        }
    }
    public HitResult raycast(double maxDistance, float tickDelta, boolean includeFluids) {
        {
            // Whatever method_5745 returns is wrapped in a new HitResult holder, with no null
            // check.
            return new HitResult(this.data.method_5745(maxDistance, tickDelta, includeFluids));
        }
    }
    public Vector3d updatePassengerForDismount(LivingEntity passenger) {
        {
            return new Vector3d(this.data.method_24829(passenger.data));
        }
    }
    public void setInvulnerable(boolean invulnerable) {
        {
            this.data.method_5684(invulnerable);
        }
    }
    public Entity getRootVehicle() {
        {
            // Always wraps the result of method_5668 in a new Entity holder, unlike getVehicle,
            // which checks for null.
            return new Entity(this.data.method_5668());
        }
    }
    public String getUuidAsString() {
        {
            return this.data.method_5845();
        }
    }
    public void setSprinting(boolean sprinting) {
        {
            this.data.method_5728(sprinting);
        }
    }
    public boolean isSilent() {
        {
            return this.data.method_5701();
        }
    }
    public void setSwimming(boolean swimming) {
        {
            this.data.method_5796(swimming);
        }
    }
    public void checkDespawn() {
        {
            this.data.method_5982();
        }
    }
    public final float getHeight() {
        {
            return this.data.method_17682();
        }
    }
    public int getSleepTimer() {
        {
            return this.data.method_7297();
        }
    }
    public ServerWorld getServerWorld() {
        {
            return new ServerWorld(this.data.method_51469());
        }
    }
    public Vector3d applyFluidMovingSpeed(double gravity, boolean falling, Vector3d motion) {
        {
            return new Vector3d(this.data.method_26317(gravity, falling, motion.data));
        }
    }
    public boolean isSneaking() {
        {
            return this.data.method_5715();
        }
    }
    public double getRandomBodyY() {
        {
            return this.data.method_23319();
        }
    }
    public boolean addScoreboardTag(String tag) {
        {
            return this.data.method_5780(tag);
        }
    }
    public boolean teleport(double x, double y, double z, boolean particleEffects) {
        {
            // Returns the boolean from method_6082, unlike the void teleport that takes a target
            // world.
            return this.data.method_6082(x, y, z, particleEffects);
        }
    }
    public boolean canExplosionDestroyBlock(Explosion explosion, BlockView world, BlockPos pos, BlockState state, float explosionPower) {
        {
            return this.data.method_5853(explosion.data, world.data, pos.data, state.data, explosionPower);
        }
    }
    public boolean startRiding(Entity entity, boolean force) {
        {
            return this.data.method_5873(entity.data, force);
        }
    }
    public void incrementStat(Identifier stat) {
        {
            this.data.method_7281(stat.data);
        }
    }
    public Direction getHorizontalFacing() {
        {
            // No null test here, unlike getSleepingDirection: the result of method_5735 goes
            // straight to Direction.convert.
            return Direction.convert(this.data.method_5735());
        }
    }
    public void stopFallFlying() {
        {
            this.data.method_23670();
        }
    }
    public void heal(float amount) {
        {
            this.data.method_6025(amount);
        }
    }
    public void setAttacker(LivingEntity attacker) {
        {
            // A null attacker is forwarded as null, so clearing goes through the same call as
            // setting.
            this.data.method_6015(attacker==null?null:attacker.data);
        }
    }
    public float getLuck() {
        {
            return this.data.method_7292();
        }
    }
    public boolean isSpectator() {
        {
            return this.data.method_7325();
        }
    }
    public final void setStuckArrowCount(int stuckArrowCount) {
        {
            this.data.method_6097(stuckArrowCount);
        }
    }
    public void setBodyYaw(float bodyYaw) {
        {
            this.data.method_5636(bodyYaw);
        }
    }
    public final double getY() {
        {
            return this.data.method_23318();
        }
    }
    public long getLastActionTime() {
        {
            return this.data.method_14219();
        }
    }
    public final double getX() {
        {
            return this.data.method_23317();
        }
    }
    public final double getZ() {
        {
            return this.data.method_23321();
        }
    }
    public boolean hasPermissionLevel(int permissionLevel) {
        {
            // The requested level is passed as given; this wrapper neither checks nor limits it.
            return this.data.method_5687(permissionLevel);
        }
    }
    public double getEyeY() {
        {
            return this.data.method_23320();
        }
    }
    public BlockPos getBlockPos() {
        {
            return new BlockPos(this.data.method_24515());
        }
    }
    public double getParticleZ(double widthScale) {
        {
            return this.data.method_23325(widthScale);
        }
    }
    public double getParticleX(double widthScale) {
        {
            return this.data.method_23322(widthScale);
        }
    }
    public void stopRiding() {
        {
            this.data.method_5848();
        }
    }
    public ActionResult interact(PlayerEntity player, Hand hand) {
        {
            return ActionResult.convert(this.data.method_5688(player.data, hand.data));
        }
    }
    public void updateVelocity(float speed, Vector3d movementInput) {
        {
            this.data.method_5724(speed, movementInput.data);
        }
    }
    public void setCustomNameVisible(boolean visible) {
        {
            this.data.method_5880(visible);
        }
    }
    public void sendPickup(Entity item, int count) {
        {
            this.data.method_6103(item.data, count);
        }
    }
    public boolean isBlocking() {
        {
            return this.data.method_6039();
        }
    }
    public void travel(Vector3d movementInput) {
        {
            this.data.method_6091(movementInput.data);
        }
    }
    public float distanceTo(Entity entity) {
        {
            return this.data.method_5739(entity.data);
        }
    }
    public UUID getUuid() {
        {
            // The UUID comes back as the raw object from method_5667, not wrapped; getUuidAsString
            // returns the string form from method_5845.
            return this.data.method_5667();
        }
    }
    public void pushAwayFrom(Entity entity) {
        {
            this.data.method_5697(entity.data);
        }
    }
    public boolean removeScoreboardTag(String tag) {
        {
            return this.data.method_5738(tag);
        }
    }
    public float getAbsorptionAmount() {
        {
            return this.data.method_6067();
        }
    }
    public ActionResult interact(Entity entity, Hand hand) {
        {
            // The Entity overload uses method_7287, while the PlayerEntity overload above uses
            // method_5688; both map their result through ActionResult.convert.
            return ActionResult.convert(this.data.method_7287(entity.data, hand.data));
        }
    }
    public void stopUsingItem() {
        {
            this.data.method_6075();
        }
    }
    public boolean isBlockBreakingRestricted(World world, BlockPos pos, GameMode gameMode) {
        {
            return this.data.method_21701(world.data, pos.data, gameMode.data);
        }
    }
    public float getYaw(float tickDelta) {
        {
            return this.data.method_5705(tickDelta);
        }
    }
    public boolean giveItemStack(ItemStack stack) {
        {
            return this.data.method_7270(stack.data);
        }
    }
    public boolean canConsume(boolean ignoreHunger) {
        {
            return this.data.method_7332(ignoreHunger);
        }
    }
    public float getEyeHeight(EntityPose pose) {
        {
            return this.data.method_18381(pose.data);
        }
    }
    public Random getRandom() {
        {
            return new Random(this.data.method_59922());
        }
    }
    public void setReducedDebugInfo(boolean reducedDebugInfo) {
        {
            this.data.method_7268(reducedDebugInfo);
        }
    }
    public void setMovementSpeed(float movementSpeed) {
        {
            this.data.method_6125(movementSpeed);
        }
    }
    public void handleStatus(byte status) {
        {
            // The status byte goes through unchanged, so any value from -128 to 127 reaches
            // method_5711.
            this.data.method_5711(status);
        }
    }
    public static Vector3d positionInPortal(Vector3d pos) {
        {
            // Static: the position holder is unwrapped, passed to class_3222.method_31079, and the
            // result wrapped in a new Vector3d, with no instance involved.
            return new Vector3d(class_3222.method_31079(pos.data));
        }
    }
    public boolean isSleeping() {
        {
            return this.data.method_6113();
        }
    }
    public Direction getMovementDirection() {
        {
            return Direction.convert(this.data.method_5755());
        }
    }
    public float applyRotation(BlockRotation rotation) {
        {
            return this.data.method_5832(rotation.data);
        }
    }
    public void slowMovement(BlockState state, Vector3d multiplier) {
        {
            this.data.method_5844(state.data, multiplier.data);
        }
    }
    public GameProfile getGameProfile() {
        {
            // Returns the raw GameProfile, the same type the second constructor accepts, with no
            // holder around it.
            return this.data.method_7334();
        }
    }
    public Box getBoundingBox(EntityPose pose) {
        {
            // The pose holder is unwrapped, and the returned value is wrapped in a new Box holder.
            return new Box(this.data.method_24833(pose.data));
        }
    }
    public void setInvisible(boolean invisible) {
        {
            this.data.method_5648(invisible);
        }
    }
    public boolean isCreative() {
        {
            return this.data.method_7337();
        }
    }
    public void wakeUp(boolean skipSleepTimer, boolean updateSleepingPlayers) {
        {
            this.data.method_7358(skipSleepTimer, updateSleepingPlayers);
        }
    }
    public boolean isInvisibleTo(PlayerEntity player) {
        {
            return this.data.method_5756(player.data);
        }
    }
    public void setHealth(float health) {
        {
            this.data.method_6033(health);
        }
    }
    public Scoreboard getScoreboard() {
        {
            return new Scoreboard(this.data.method_7327());
        }
    }
    public void setStackInHand(Hand hand, ItemStack stack) {
        {
            this.data.method_6122(hand.data, stack.data);
        }
    }
    public boolean isInLava() {
        {
            return this.data.method_5771();
        }
    }
    public void useBook(ItemStack book, Hand hand) {
        {
            this.data.method_7315(book.data, hand.data);
        }
    }
    public boolean isInvulnerable() {
        {
            return this.data.method_5655();
        }
    }
    public ItemStack getActiveItem() {
        {
            return new ItemStack(this.data.method_6030());
        }
    }
    public SoundCategory getSoundCategory() {
        {
            return SoundCategory.convert(this.data.method_5634());
        }
    }
    public boolean canTarget(LivingEntity target) {
        {
            return this.data.method_18395(target.data);
        }
    }
    public boolean canTarget(EntityType<?> type) {
        {
            return this.data.method_5973(type.data);
        }
    }
    public void refreshPositionAndAngles(double x, double y, double z, float yaw, float pitch) {
        {
            // Coordinate form; the BlockPos overload below goes to method_5725 with the unwrapped
            // position.
            this.data.method_5808(x, y, z, yaw, pitch);
        }
    }
    public void refreshPositionAndAngles(BlockPos pos, float yaw, float pitch) {
        {
            this.data.method_5725(pos.data, yaw, pitch);
        }
    }
    public void kill() {
        {
            this.data.method_5768();
        }
    }
    public boolean isCustomNameVisible() {
        {
            return this.data.method_5807();
        }
    }
    public void sendMessage(Text message, boolean overlay) {
        {
            this.data.method_7353(message.data, overlay);
        }
    }
    public boolean shouldDamagePlayer(PlayerEntity player) {
        {
            return this.data.method_7256(player.data);
        }
    }
    public void refreshPositionAfterTeleport(Vector3d pos) {
        {
            this.data.method_29495(pos.data);
        }
    }
    public EntityPose getPose() {
        {
            return EntityPose.convert(this.data.method_18376());
        }
    }
    public final float getMaxHealth() {
        {
            return this.data.method_6063();
        }
    }
    public void attack(Entity target) {
        {
            this.data.method_7324(target.data);
        }
    }
    public void setVelocity(Vector3d velocity) {
        {
            // The Vector3d form goes to method_18799, and the three-double form to method_18800.
            this.data.method_18799(velocity.data);
        }
    }
    public void setVelocity(double x, double y, double z) {
        {
            this.data.method_18800(x, y, z);
        }
    }
    public Vector3d getPos() {
        {
            return new Vector3d(this.data.method_19538());
        }
    }
    public Text getCustomName() {
        {
            class_2561 customName = this.data.method_5797();
            // A missing custom name gives null rather than a Text holder around null, unlike
            // getName and getDisplayName, which always wrap.
            return customName==null?null:new Text(customName);
        }
    }
    public boolean dropSelectedItem(boolean entireStack) {
        {
            return this.data.method_37413(entireStack);
        }
    }
    public SoundEvent getEatSound(ItemStack stack) {
        {
            return new SoundEvent(this.data.method_18869(stack.data));
        }
    }
    public void refreshPositionAfterTeleport(double x, double y, double z) {
        {
            this.data.method_24203(x, y, z);
        }
    }
    public boolean doesNotCollide(double offsetX, double offsetY, double offsetZ) {
        {
            return this.data.method_5654(offsetX, offsetY, offsetZ);
        }
    }
    public Set<String> getCommandTags() {
        {
            // Returns the Set from method_5752 directly, without wrapping its elements or the set.
            return this.data.method_5752();
        }
    }
    public boolean isAlive() {
        {
            return this.data.method_5805();
        }
    }
    public boolean collidesWithStateAtPos(BlockPos pos, BlockState state) {
        {
            return this.data.method_30632(pos.data, state.data);
        }
    }
    public boolean shouldRender(double cameraX, double cameraY, double cameraZ) {
        {
            return this.data.method_5727(cameraX, cameraY, cameraZ);
        }
    }
    public boolean shouldRender(double distance) {
        {
            return this.data.method_5640(distance);
        }
    }
    public void setPose(EntityPose pose) {
        {
            this.data.method_18380(pose.data);
        }
    }
    public CompoundTag getShoulderEntityRight() {
        {
            return new CompoundTag(this.data.method_7308());
        }
    }
    public final float getStandingEyeHeight() {
        {
            return this.data.method_5751();
        }
    }
    public boolean isSprinting() {
        {
            return this.data.method_5624();
        }
    }
    public Hand getPreferredHandMapped() {
        {
            // Field accessors from here on read or write a public field_ member directly, with no
            // method call on the wrapped object; this one maps the raw value through Hand.convert.
            return Hand.convert(this.data.field_6266);
        }
    }
    public void setPreferredHandMapped(Hand value) {
        {
            // The Hand holder is unwrapped into the field, so a null holder throws
            // NullPointerException and the field is left as it was.
            this.data.field_6266 = value.data;
        }
    }
    public float getBodyYawMapped() {
        {
            return this.data.field_6283;
        }
    }
    public void setBodyYawMapped(float value) {
        {
            // Plain field write with no range check: a value such as 720.0 is stored as given, and
            // only the wrapped object's own code reacts to it.
            this.data.field_6283 = value;
        }
    }
    public float getExperienceProgressMapped() {
        {
            return this.data.field_7510;
        }
    }
    public void setExperienceProgressMapped(float value) {
        {
            // Stores the float as given; nothing in this wrapper keeps it within any range.
            this.data.field_7510 = value;
        }
    }
    public int getTotalExperienceMapped() {
        {
            return this.data.field_7495;
        }
    }
    public void setTotalExperienceMapped(int value) {
        {
            // Written independently of field_7520 behind setExperienceLevelMapped; this wrapper
            // does not keep the two consistent.
            this.data.field_7495 = value;
        }
    }
    public float getSidewaysSpeedMapped() {
        {
            return this.data.field_6212;
        }
    }
    public void setSidewaysSpeedMapped(float value) {
        {
            this.data.field_6212 = value;
        }
    }
    public float getForwardSpeedMapped() {
        {
            return this.data.field_6250;
        }
    }
    public void setForwardSpeedMapped(float value) {
        {
            this.data.field_6250 = value;
        }
    }
    public float getFallDistanceMapped() {
        {
            return this.data.field_6017;
        }
    }
    public void setFallDistanceMapped(float value) {
        {
            this.data.field_6017 = value;
        }
    }
    public float getHeadYawMapped() {
        {
            return this.data.field_6241;
        }
    }
    public void setHeadYawMapped(float value) {
        {
            this.data.field_6241 = value;
        }
    }
    public int getDefaultMaxHealthMapped() {
        {
            // the default max health is a constant of the wrapped type
            Objects.requireNonNull(this.data);
            // The null check keeps this getter failing with NullPointerException when no object is
            // wrapped, as the field-backed getters do, even though the value returned never reads
            // the wrapped object.
            return 20;
        }
    }
    public float getUpwardSpeedMapped() {
        {
            return this.data.field_6227;
        }
    }
    public void setUpwardSpeedMapped(float value) {
        {
            this.data.field_6227 = value;
        }
    }
    public MinecraftServer getServerMapped() {
        {
            // Wraps field_13995 without checking for null, unlike getServer, which returns null
            // when method_5682 yields none.
            return new MinecraftServer(this.data.field_13995);
        }
    }
    public float getPrevBodyYawMapped() {
        {
            return this.data.field_6220;
        }
    }
    public void setPrevBodyYawMapped(float value) {
        {
            // Paired with setBodyYawMapped; the two setters write separate fields, and nothing
            // here copies one into the other.
            this.data.field_6220 = value;
        }
    }
    public int getHurtTimeMapped() {
        {
            return this.data.field_6235;
        }
    }
    public void setHurtTimeMapped(int value) {
        {
            // Stored as given; negative or very large tick counts are not rejected by this setter.
            this.data.field_6235 = value;
        }
    }
    public boolean getHorizontalCollisionMapped() {
        {
            return this.data.field_5976;
        }
    }
    public void setHorizontalCollisionMapped(boolean value) {
        {
            // Collision flags are written directly, so a value set here stays only until the
            // wrapped object's own code overwrites that field.
            this.data.field_5976 = value;
        }
    }
    public boolean getNoClipMapped() {
        {
            return this.data.field_5960;
        }
    }
    public void setNoClipMapped(boolean value) {
        {
            this.data.field_5960 = value;
        }
    }
    public boolean getVerticalCollisionMapped() {
        {
            return this.data.field_5992;
        }
    }
    public void setVerticalCollisionMapped(boolean value) {
        {
            this.data.field_5992 = value;
        }
    }
    public float getPrevHeadYawMapped() {
        {
            return this.data.field_6259;
        }
    }
    public void setPrevHeadYawMapped(float value) {
        {
            this.data.field_6259 = value;
        }
    }
    public int getDeathTimeMapped() {
        {
            return this.data.field_6213;
        }
    }
    public void setDeathTimeMapped(int value) {
        {
            // Stored as given, like the other int setters in this group; no bounds are applied.
            this.data.field_6213 = value;
        }
    }
    public int getExperienceLevelMapped() {
        {
            return this.data.field_7520;
        }
    }
    public void setExperienceLevelMapped(int value) {
        {
            // Writes field_7520 directly and leaves field_7495 and field_7510 untouched.
            this.data.field_7520 = value;
        }
    }
}
