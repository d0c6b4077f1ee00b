/*
 * Wraps one class_1297 object in a HolderBase so callers can work with holder types instead of the
 * raw class. Most methods forward to a single call or field on the wrapped data. Holder arguments
 * are unwrapped through their data field before the call, and results are either wrapped in new
 * holders or mapped through the enums' convert methods. Entity declares no fields of its own, so
 * two holders around the same object see the same changes. Holder arguments are dereferenced
 * without checks, so a null one throws NullPointerException; setCustomName is the only exception.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2561;

public final class Entity extends HolderBase<class_1297> {
    public Entity(class_1297 data) {
        super(data);
    }

    /**
     * Unchecked downcast. It throws ClassCastException when the holder's data is not a class_1297
     * and NullPointerException when dataHolder is null, so call isInstance first when the holder's
     * kind is unknown. The result is a new holder around the same object.
     */
    public static Entity cast(HolderBase<?> dataHolder) {
        return new Entity((class_1297) dataHolder.data);
    }

    /**
     * Returns false for a null holder, and also for a holder whose data is null, since instanceof
     * is false for null.
     */
    public static boolean isInstance(HolderBase<?> dataHolder) {
        return dataHolder != null && dataHolder.data instanceof class_1297;
    }

    @Override
    public boolean equals(Object other) {
        // Any HolderBase, of whatever subclass, is equal when its data equals this one's, so
        // holders of different kinds around the same object compare equal. It throws
        // NullPointerException if this holder's data is null.
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }

    /**
     * Builds a fresh World holder on every call and, unlike getServer, does not check the returned
     * world for null.
     */
    public World getEntityWorld() {
        return new World(this.data.method_5770());
    }

    public void updatePositionAndAngles(double x, double y, double z, float yaw, float pitch) {
        this.data.method_5641(x, y, z, yaw, pitch);
    }

    /**
     * Compares against the argument's wrapped object, not against the holder.
     */
    public boolean hasPassenger(Entity entity) {
        return this.data.method_5626(entity.data);
    }

    public void setSilent(boolean silent) {
        this.data.method_5803(silent);
    }

    /**
     * Static, so it needs no Entity instance: it calls class_1297.method_5840 directly.
     * getRenderDistanceMultiplier is the matching static read through method_5824.
     */
    public static void setRenderDistanceMultiplier(double multiplier) {
        class_1297.method_5840(multiplier);
    }

    public void tick() {
        this.data.method_5773();
    }

    public boolean isOnFire() {
        return this.data.method_5809();
    }

    public void addVelocity(double x, double y, double z) {
        this.data.method_5762(x, y, z);
    }

    public void setSprinting(boolean sprinting) {
        this.data.method_5728(sprinting);
    }

    /**
     * Null is passed through as a null name instead of being dereferenced; any other Text is
     * unwrapped to its data.
     */
    public void setCustomName(Text text) {
        this.data.method_5665(text == null ? null : text.data);
    }

    /**
     * Returns the raw double from the wrapped call; offsetZ below works the same way through
     * method_23324.
     */
    public double offsetX(double scale) {
        return this.data.method_23316(scale);
    }

    public double offsetZ(double scale) {
        return this.data.method_23324(scale);
    }

    public boolean isSwimming() {
        return this.data.method_5681();
    }

    public void updatePosition(double x, double y, double z) {
        this.data.method_30634(x, y, z);
    }

    public void baseTick() {
        this.data.method_5670();
    }

    public void setUuid(UUID uuid) {
        this.data.method_5826(uuid);
    }

    /**
     * Each call returns a new Vector3d holder, as getRotationVec, getOppositeRotationVector and
     * method_30950 also do. Compare results with equals, which checks the wrapped data, rather
     * than with ==.
     */
    public final Vector3d getCameraPosVec(float tickDelta) {
        return new Vector3d(this.data.method_5836(tickDelta));
    }

    public float getPitch(float tickDelta) {
        return this.data.method_5695(tickDelta);
    }

    public double getBodyY(double heightScale) {
        return this.data.method_23323(heightScale);
    }

    /**
     * The player, hit position and hand are unwrapped to their data, and the raw result is mapped
     * back through ActionResult.convert instead of being wrapped.
     */
    public ActionResult interactAt(PlayerEntity player, Vector3d hitPos, Hand hand) {
        return ActionResult.convert(this.data.method_5664(player.data, hitPos.data, hand.data));
    }

    public boolean isInvisible() {
        return this.data.method_5767();
    }

    public final float getWidth() {
        return this.data.method_17681();
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        this.data.method_5783(sound.data, volume, pitch);
    }

    public static double getRenderDistanceMultiplier() {
        return class_1297.method_5824();
    }

    public MinecraftServer getServer() {
        // The raw server is kept in a local so it can be checked before wrapping.
        net.minecraft.server.MinecraftServer server = this.data.method_5682();
        // A null from method_5682 comes back as null rather than as a holder around null.
        return server == null ? null : new MinecraftServer(server);
    }

    public float applyMirror(Mirror mirror) {
        return this.data.method_5763(mirror.data);
    }

    public boolean isDescending() {
        return this.data.method_21752();
    }

    public Text getDisplayName() {
        return new Text(this.data.method_5476());
    }

    /**
     * Three squaredDistanceTo overloads take coordinates, another entity or a vector, and each
     * forwards to a different call on the wrapped object.
     */
    public double squaredDistanceTo(double x, double y, double z) {
        return this.data.method_5649(x, y, z);
    }

    public double squaredDistanceTo(Entity entity) {
        return this.data.method_5858(entity.data);
    }

    public double squaredDistanceTo(Vector3d vec) {
        return this.data.method_5707(vec.data);
    }

    public boolean canBeSpectated(ServerPlayerEntity spectator) {
        return this.data.method_5680(spectator.data);
    }

    public void setHeadYaw(float headYaw) {
        this.data.method_5847(headYaw);
    }

    public void setOnGround(boolean onGround) {
        this.data.method_24830(onGround);
    }

    /**
     * Writes into the compound passed in and wraps whatever method_5647 returns in a new
     * CompoundTag holder. Whether that is the same object as nbt is decided by that call.
     */
    public CompoundTag writeNbt(CompoundTag nbt) {
        return new CompoundTag(this.data.method_5647(nbt.data));
    }

    public float getEffectiveExplosionResistance(Explosion explosion, BlockView world, BlockPos pos, BlockState blockState, FluidState fluidState, float max) {
        // All five holder arguments are unwrapped; max passes through unchanged.
        return this.data.method_5774(explosion.data, world.data, pos.data, blockState.data, fluidState.data, max);
    }

    public boolean hasCustomName() {
        return this.data.method_16914();
    }

    public boolean isAttackable() {
        return this.data.method_5732();
    }

    /**
     * Keeps the name method_30950 of the call it forwards to and wraps the result in a new
     * Vector3d.
     */
    public final Vector3d method_30950(float tickDelta) {
        return new Vector3d(this.data.method_30950(tickDelta));
    }

    public Entity getVehicle() {
        // Kept in a local so a null vehicle can be detected before wrapping.
        class_1297 vehicle = this.data.method_5854();
        // Returns null rather than a holder when method_5854 gives null.
        return vehicle == null ? null : new Entity(vehicle);
    }

    /**
     * Returns the raw double from method_29241, keeping that name.
     */
    public double method_29241() {
        return this.data.method_29241();
    }

    @Override
    public int hashCode() {
        // Uses the wrapped object's hash, which agrees with equals comparing wrapped data, so
        // Entity holders behave consistently as hash keys.
        return this.data.hashCode();
    }

    public boolean startRiding(Entity entity) {
        return this.data.method_5804(entity.data);
    }

    /**
     * This overload calls method_5873 with force, while the one above calls method_5804. They are
     * separate calls here; neither delegates to the other.
     */
    public boolean startRiding(Entity entity, boolean force) {
        return this.data.method_5873(entity.data, force);
    }

    public void updateSwimming() {
        this.data.method_5790();
    }

    public void setNoGravity(boolean noGravity) {
        this.data.method_5875(noGravity);
    }

    public Text getName() {
        return new Text(this.data.method_5477());
    }

    public void onPlayerCollision(PlayerEntity player) {
        this.data.method_5694(player.data);
    }

    public HitResult raycast(double maxDistance, float tickDelta, boolean includeFluids) {
        // The hit result is wrapped in a new HitResult holder; the distance, tick delta and fluid
        // flag pass through unchanged.
        return new HitResult(this.data.method_5745(maxDistance, tickDelta, includeFluids));
    }

    /**
     * The passenger holder is unwrapped and the returned position is wrapped in a new Vector3d.
     */
    public Vector3d updatePassengerForDismount(LivingEntity passenger) {
        return new Vector3d(this.data.method_24829(passenger.data));
    }

    public void setInvulnerable(boolean invulnerable) {
        this.data.method_5684(invulnerable);
    }

    public Entity getRootVehicle() {
        // Unlike getVehicle, there is no null check: whatever method_5668 returns is wrapped.
        return new Entity(this.data.method_5668());
    }

    public String getUuidAsString() {
        return this.data.method_5845();
    }

    public boolean isSilent() {
        return this.data.method_5701();
    }

    public void setSwimming(boolean swimming) {
        this.data.method_5796(swimming);
    }

    public void checkDespawn() {
        this.data.method_5982();
    }

    public final float getHeight() {
        return this.data.method_17682();
    }

    public boolean isPushable() {
        return this.data.method_5810();
    }

    public boolean isSneaking() {
        return this.data.method_5715();
    }

    public double getRandomBodyY() {
        return this.data.method_23319();
    }

    public void tickRiding() {
        this.data.method_5842();
    }

    public boolean addScoreboardTag(String tag) {
        // Returns the wrapped call's boolean unchanged; removeScoreboardTag below does the same
        // through method_5738.
        return this.data.method_5780(tag);
    }

    public void changeLookDirection(double cursorDeltaX, double cursorDeltaY) {
        this.data.method_5872(cursorDeltaX, cursorDeltaY);
    }

    public boolean canExplosionDestroyBlock(Explosion explosion, BlockView world, BlockPos pos, BlockState blockState, float power) {
        return this.data.method_5853(explosion.data, world.data, pos.data, blockState.data, power);
    }

    public void updateTrackedHeadRotation(float yaw, int interpolationSteps) {
        this.data.method_5683(yaw, interpolationSteps);
    }

    public Direction getHorizontalFacing() {
        // Mapped through Direction.convert rather than wrapped; getMovementDirection does the same
        // with method_5755.
        return Direction.convert(this.data.method_5735());
    }

    public final double getY() {
        return this.data.method_23318();
    }

    public final double getX() {
        return this.data.method_23317();
    }

    public final double getZ() {
        return this.data.method_23321();
    }

    public boolean hasPermissionLevel(int level) {
        // The int level is passed as given; no range is checked here.
        return this.data.method_5687(level);
    }

    public double getEyeY() {
        return this.data.method_23320();
    }

    public BlockPos getBlockPos() {
        return new BlockPos(this.data.method_24515());
    }

    public double getParticleZ(double widthScale) {
        return this.data.method_23325(widthScale);
    }

    public double getParticleX(double widthScale) {
        return this.data.method_23322(widthScale);
    }

    public ActionResult interact(PlayerEntity player, Hand hand) {
        // The player and hand are unwrapped, and the raw result goes through ActionResult.convert,
        // as in interactAt.
        return ActionResult.convert(this.data.method_5688(player.data, hand.data));
    }

    public String getEntityName() {
        return this.data.method_5820();
    }

    public void updateVelocity(float speed, Vector3d movementInput) {
        this.data.method_5724(speed, movementInput.data);
    }

    public void setCustomNameVisible(boolean visible) {
        this.data.method_5880(visible);
    }

    public float distanceTo(Entity entity) {
        // Returns a float, unlike the double returned by the squaredDistanceTo overloads.
        return this.data.method_5739(entity.data);
    }

    public boolean isAlive() {
        return this.data.method_5805();
    }

    public final Vector3d getOppositeRotationVector(float tickDelta) {
        return new Vector3d(this.data.method_18864(tickDelta));
    }

    public UUID getUuid() {
        return this.data.method_5667();
    }

    public boolean removeScoreboardTag(String tag) {
        return this.data.method_5738(tag);
    }

    public void kill() {
        this.data.method_5768();
    }

    public void slowMovement(BlockState state, Vector3d multiplier) {
        this.data.method_5844(state.data, multiplier.data);
    }

    public float getEyeHeight(EntityPose pose) {
        return this.data.method_18381(pose.data);
    }

    public boolean isSpectator() {
        return this.data.method_7325();
    }

    public Direction getMovementDirection() {
        return Direction.convert(this.data.method_5755());
    }

    public float applyRotation(BlockRotation rotation) {
        return this.data.method_5832(rotation.data);
    }

    public void setInvisible(boolean invisible) {
        this.data.method_5648(invisible);
    }

    public void stopRiding() {
        this.data.method_5848();
    }

    public boolean isInvisibleTo(PlayerEntity player) {
        return this.data.method_5756(player.data);
    }

    public void handleStatus(byte status) {
        this.data.method_5711(status);
    }

    public boolean isInLava() {
        return this.data.method_5771();
    }

    public boolean isInvulnerable() {
        return this.data.method_5655();
    }

    public boolean isInRange(Entity entity, double maxDistance) {
        return this.data.method_24516(entity.data, maxDistance);
    }

    public final Vector3d getRotationVec(float tickDelta) {
        return new Vector3d(this.data.method_5828(tickDelta));
    }

    public void refreshPositionAndAngles(double x, double y, double z, float yaw, float pitch) {
        // Two refreshPositionAndAngles overloads: this one takes coordinates and calls
        // method_5808, while the BlockPos one unwraps the position and calls method_5725.
        this.data.method_5808(x, y, z, yaw, pitch);
    }

    public void refreshPositionAndAngles(BlockPos blockPos, float yaw, float pitch) {
        this.data.method_5725(blockPos.data, yaw, pitch);
    }

    public float getYaw(float tickDelta) {
        return this.data.method_5705(tickDelta);
    }

    public boolean isCustomNameVisible() {
        return this.data.method_5807();
    }

    public void refreshPositionAfterTeleport(double x, double y, double z) {
        // refreshPositionAfterTeleport has a coordinate form calling method_24203 and a vector
        // form calling method_29495.
        this.data.method_24203(x, y, z);
    }

    public void refreshPositionAfterTeleport(Vector3d pos) {
        this.data.method_29495(pos.data);
    }

    public EntityPose getPose() {
        // Goes through EntityPose.convert, so the result depends on EntityPose's declaration order
        // matching the raw ordinals.
        return EntityPose.convert(this.data.method_18376());
    }

    public void setVelocity(Vector3d velocity) {
        // setVelocity has a vector form that unwraps the holder and a three-double form; each
        // calls a different method.
        this.data.method_18799(velocity.data);
    }

    public void setVelocity(double x, double y, double z) {
        this.data.method_18800(x, y, z);
    }

    public Vector3d getPos() {
        return new Vector3d(this.data.method_19538());
    }

    public SoundCategory getSoundCategory() {
        return SoundCategory.convert(this.data.method_5634());
    }

    public Text getCustomName() {
        // Kept in a local so a missing name can be detected before wrapping.
        class_2561 customName = this.data.method_5797();
        // Returns null rather than a holder when there is no custom name object.
        return customName == null ? null : new Text(customName);
    }

    public boolean doesNotCollide(double offsetX, double offsetY, double offsetZ) {
        return this.data.method_5654(offsetX, offsetY, offsetZ);
    }

    public Set<String> getCommandTags() {
        // The set is returned straight from method_5752; no holder or copy is made here.
        return this.data.method_5752();
    }

    public void pushAwayFrom(Entity entity) {
        this.data.method_5697(entity.data);
    }

    public boolean collidesWithStateAtPos(BlockPos pos, BlockState state) {
        return this.data.method_30632(pos.data, state.data);
    }

    public boolean shouldRender(double cameraX, double cameraY, double cameraZ) {
        return this.data.method_5727(cameraX, cameraY, cameraZ);
    }

    public boolean shouldRender(double distance) {
        return this.data.method_5640(distance);
    }

    public void setPose(EntityPose pose) {
        // Passes the class_4050 stored on the enum constant, so no ordinal lookup is involved in
        // this direction.
        this.data.method_18380(pose.data);
    }

    public final float getStandingEyeHeight() {
        return this.data.method_5751();
    }

    public void setBodyYaw(float bodyYaw) {
        this.data.method_5636(bodyYaw);
    }

    public boolean isSprinting() {
        return this.data.method_5624();
    }

    public float getFallDistanceMapped() {
        // From here on, the Mapped accessors read and write fields of the wrapped object directly.
        // A plain field assignment runs no code in the wrapped class.
        return this.data.field_6017;
    }

    public void setFallDistanceMapped(float fallDistance) {
        this.data.field_6017 = fallDistance;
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
}
