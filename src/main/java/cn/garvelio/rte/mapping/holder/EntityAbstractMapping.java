/*
 * Lets subclasses of class_1297 work with wrapper types such as World, Entity, Vector3d, Text,
 * BlockPos and BlockState instead of the raw types; each wrapper exposes its raw object through a
 * data field. Almost every inherited method method_N is overridden as final and forwards to an
 * overridable method with a 2 suffix. That method's default body unwraps its arguments, calls
 * super.method_N and wraps the result. A call from superclass code therefore runs: raw arguments,
 * wrap, subclass hook, unwrap, super, wrap result, unwrap result. The field accessors at the end
 * read and write inherited fields directly, and every concrete subclass must supply
 * initDataTracker2.
 */
package cn.garvelio.rte.mapping.holder;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3610;
import net.minecraft.class_4050;

/**
 * Because every raw counterpart here is final, subclasses can change behaviour only by overriding
 * the 2-suffixed methods. Overriding one of them changes the result for subclass callers and for
 * superclass code that calls the raw method.
 */
public abstract class EntityAbstractMapping extends class_1297 {
    public World getEntityWorld2() {
        // The default wraps whatever super returns, with no null check, so it always returns a new
        // wrapper object.
        return new World(super.method_5770());
    }

    @Override
    public final class_1937 method_5770() {
        World world = getEntityWorld2();
        // The null check matters only for subclass overrides of getEntityWorld2 that return null,
        // because the default never does.
        return world == null ? null : world.data;
    }

    protected void removePassenger2(Entity passenger) {
        // This calls super rather than this.method_5793. The final override would send the call
        // straight back into removePassenger2, which would recurse forever. Every 2-suffixed
        // default below follows the same rule.
        super.method_5793(passenger.data);
    }

    @Override
    protected final void method_5793(class_1297 passenger) {
        // Each call builds a new Entity wrapper, so two wrappers made for the same passenger are
        // never the same object, and == between wrappers from different calls never matches.
        removePassenger2(new Entity(passenger));
    }

    public void updatePositionAndAngles2(double x, double y, double z, float yaw, float pitch) {
        // Primitive arguments pass through unchanged, so this pair needs no wrapping in either
        // direction.
        super.method_5641(x, y, z, yaw, pitch);
    }

    @Override
    public final void method_5641(double x, double y, double z, float yaw, float pitch) {
        // Superclass calls to method_5641 reach updatePositionAndAngles2, so an override sees
        // every such update, including those class_1297 makes itself.
        updatePositionAndAngles2(x, y, z, yaw, pitch);
    }

    public boolean hasPassenger2(Entity passenger) {
        return super.method_5626(passenger.data);
    }

    @Override
    public final boolean method_5626(class_1297 passenger) {
        return hasPassenger2(new Entity(passenger));
    }

    public void setSilent2(boolean silent) {
        super.method_5803(silent);
    }

    @Override
    public final void method_5803(boolean silent) {
        setSilent2(silent);
    }

    public static void setRenderDistanceMultiplier2(double renderDistanceMultiplier) {
        // Because the method is static, it is not a hook: it cannot be overridden and simply
        // forwards to class_1297.method_5840.
        class_1297.method_5840(renderDistanceMultiplier);
    }

    public void tick2() {
        // method_5773 calls nothing but tick2, so this line is the only path to class_1297's own
        // method_5773. An override that never calls super.tick2() drops that behaviour entirely.
        super.method_5773();
    }

    @Override
    public final void method_5773() {
        tick2();
    }

    public boolean isOnFire2() {
        return super.method_5809();
    }

    @Override
    public final boolean method_5809() {
        return isOnFire2();
    }

    protected SoundEvent getSwimSound2() {
        // The result is wrapped without a null check. The check at the matching raw override only
        // catches overrides that return null.
        return new SoundEvent(super.method_5737());
    }

    @Override
    protected final class_3414 method_5737() {
        SoundEvent soundEvent = getSwimSound2();
        return soundEvent == null ? null : soundEvent.data;
    }

    public void addVelocity2(double deltaX, double deltaY, double deltaZ) {
        // Deltas pass through as given. This layer does no clamping or scaling.
        super.method_5762(deltaX, deltaY, deltaZ);
    }

    @Override
    public final void method_5762(double deltaX, double deltaY, double deltaZ) {
        addVelocity2(deltaX, deltaY, deltaZ);
    }

    public void setSprinting2(boolean sprinting) {
        super.method_5728(sprinting);
    }

    @Override
    public final void method_5728(boolean sprinting) {
        setSprinting2(sprinting);
    }

    public void setCustomName2(Text name) {
        // A null Text is forwarded as null instead of being dereferenced. The raw override maps a
        // null name back to null instead of wrapping it, so null survives the round trip in both
        // directions.
        super.method_5665(name == null ? null : name.data);
    }

    @Override
    public final void method_5665(class_2561 name) {
        setCustomName2(name == null ? null : new Text(name));
    }

    public double offsetX2(double widthScale) {
        // widthScale passes unchanged to super; offsetZ2, getParticleX2 and getParticleZ2 follow
        // the same pattern for their own raw methods.
        return super.method_23316(widthScale);
    }

    @Override
    public final double method_23316(double widthScale) {
        return offsetX2(widthScale);
    }

    public double offsetZ2(double widthScale) {
        return super.method_23324(widthScale);
    }

    @Override
    public final double method_23324(double widthScale) {
        return offsetZ2(widthScale);
    }

    public boolean isSwimming2() {
        return super.method_5681();
    }

    @Override
    public final boolean method_5681() {
        return isSwimming2();
    }

    public void updatePosition2(double x, double y, double z) {
        // Unlike updatePositionAndAngles2, this leaves yaw and pitch alone because only three
        // coordinates are forwarded.
        super.method_30634(x, y, z);
    }

    @Override
    public final void method_30634(double x, double y, double z) {
        updatePosition2(x, y, z);
    }

    public void baseTick2() {
        super.method_5670();
    }

    @Override
    public final void method_5670() {
        baseTick2();
    }

    public void setUuid2(UUID uuid) {
        // A null uuid is forwarded as is; this layer adds no check.
        super.method_5826(uuid);
    }

    @Override
    public final void method_5826(UUID uuid) {
        setUuid2(uuid);
    }

    public final Vector3d getCameraPosVec2(float tickDelta) {
        // This method is final and method_5836 is not overridden here, so it is only a convenience
        // accessor, and superclass calls to method_5836 never pass through it.
        return new Vector3d(super.method_5836(tickDelta));
    }

    public float getPitch2(float tickDelta) {
        return super.method_5695(tickDelta);
    }

    @Override
    public final float method_5695(float tickDelta) {
        return getPitch2(tickDelta);
    }

    public double getBodyY2(double heightScale) {
        return super.method_23323(heightScale);
    }

    @Override
    public final double method_23323(double heightScale) {
        return getBodyY2(heightScale);
    }

    public ActionResult interactAt2(PlayerEntity player, Vector3d hitPos, Hand hand) {
        // Trace: superclass code calls method_5664(p, v, h), which wraps p in PlayerEntity and v
        // in Vector3d and maps h with Hand.convert, then calls interactAt2. The default unwraps
        // each .data, calls super.method_5664, and maps the raw result with ActionResult.convert.
        // method_5664 then returns result.data. A subclass that calls this method directly with a
        // null wrapper gets a NullPointerException from the .data access.
        return ActionResult.convert(super.method_5664(player.data, hitPos.data, hand.data));
    }

    @Override
    public final class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
        ActionResult result = interactAt2(new PlayerEntity(player), new Vector3d(hitPos), Hand.convert(hand));
        // An override returning null makes method_5664 return null instead of throwing.
        return result == null ? null : result.data;
    }

    public boolean isInvisible2() {
        return super.method_5767();
    }

    @Override
    public final boolean method_5767() {
        return isInvisible2();
    }

    public final float getWidth2() {
        // This is a final accessor with no raw override of method_17681, so no hook exists for the
        // width.
        return super.method_17681();
    }

    public void playSound2(SoundEvent sound, float volume, float pitch) {
        // sound.data is dereferenced, so a direct call with a null wrapper throws. The raw
        // override always passes a new, non-null wrapper.
        super.method_5783(sound.data, volume, pitch);
    }

    @Override
    public final void method_5783(class_3414 sound, float volume, float pitch) {
        playSound2(new SoundEvent(sound), volume, pitch);
    }

    public static double getRenderDistanceMultiplier2() {
        // This is a static passthrough, the read counterpart of setRenderDistanceMultiplier2.
        return class_1297.method_5824();
    }

    public MinecraftServer getServer2() {
        // The simple name MinecraftServer here refers to the wrapper type, so the raw server type
        // is written fully qualified. A null server stays null instead of being wrapped.
        net.minecraft.server.MinecraftServer server = super.method_5682();
        return server == null ? null : new MinecraftServer(server);
    }

    @Override
    public final net.minecraft.server.MinecraftServer method_5682() {
        MinecraftServer server = getServer2();
        return server == null ? null : server.data;
    }

    public float applyMirror2(Mirror mirror) {
        // Enum-style values are mapped with a static convert method rather than a constructor.
        // Mirror here follows the same pattern as Hand, Direction, EntityPose, SoundCategory,
        // BlockRotation and ActionResult elsewhere.
        return super.method_5763(mirror.data);
    }

    @Override
    public final float method_5763(class_2415 mirror) {
        return applyMirror2(Mirror.convert(mirror));
    }

    public boolean isDescending2() {
        return super.method_21752();
    }

    @Override
    public final boolean method_21752() {
        return isDescending2();
    }

    public Text getDisplayName2() {
        // The display name is wrapped with no null check. In contrast, getCustomName2 keeps a null
        // as null.
        return new Text(super.method_5476());
    }

    @Override
    public final class_2561 method_5476() {
        Text text = getDisplayName2();
        return text == null ? null : text.data;
    }

    public double squaredDistanceTo2(double x, double y, double z) {
        return super.method_5649(x, y, z);
    }

    @Override
    public final double method_5649(double x, double y, double z) {
        return squaredDistanceTo2(x, y, z);
    }

    public double squaredDistanceTo2(Entity entity) {
        // The three squaredDistanceTo2 overloads each back a different raw method (method_5649,
        // method_5858, method_5707), so overriding one leaves the other two unchanged.
        return super.method_5858(entity.data);
    }

    @Override
    public final double method_5858(class_1297 entity) {
        return squaredDistanceTo2(new Entity(entity));
    }

    public double squaredDistanceTo2(Vector3d vec) {
        return super.method_5707(vec.data);
    }

    @Override
    public final double method_5707(class_243 vec) {
        return squaredDistanceTo2(new Vector3d(vec));
    }

    public boolean canBeSpectated2(ServerPlayerEntity spectator) {
        // The spectator is unwrapped from a ServerPlayerEntity wrapper, and a null wrapper fails
        // on .data.
        return super.method_5680(spectator.data);
    }

    @Override
    public final boolean method_5680(class_3222 spectator) {
        return canBeSpectated2(new ServerPlayerEntity(spectator));
    }

    public void setHeadYaw2(float headYaw) {
        super.method_5847(headYaw);
    }

    @Override
    public final void method_5847(float headYaw) {
        setHeadYaw2(headYaw);
    }

    public void setOnGround2(boolean onGround) {
        super.method_24830(onGround);
    }

    @Override
    public final void method_24830(boolean onGround) {
        setOnGround2(onGround);
    }

    public CompoundTag writeNbt2(CompoundTag tag) {
        // The tag wrapper is unwrapped, passed to super, and the raw result is wrapped again. The
        // returned wrapper is therefore a different object from the argument, even if super
        // returns the same raw tag.
        return new CompoundTag(super.method_5647(tag.data));
    }

    @Override
    public final class_2487 method_5647(class_2487 tag) {
        CompoundTag result = writeNbt2(new CompoundTag(tag));
        return result == null ? null : result.data;
    }

    public float getEffectiveExplosionResistance2(Explosion explosion, BlockView world, BlockPos pos, BlockState state, FluidState fluidState,
            float max) {
        // All five object arguments are unwrapped and max is passed unchanged. A null wrapper
        // among them throws before super is reached.
        return super.method_5774(explosion.data, world.data, pos.data, state.data, fluidState.data, max);
    }

    @Override
    public final float method_5774(class_1927 explosion, class_1922 world, class_2338 pos, class_2680 state, class_3610 fluidState, float max) {
        // Five new wrappers are built on every call through this raw override, one for each object
        // argument.
        return getEffectiveExplosionResistance2(new Explosion(explosion), new BlockView(world), new BlockPos(pos),
                new BlockState(state), new FluidState(fluidState), max);
    }

    public boolean hasCustomName2() {
        return super.method_16914();
    }

    @Override
    public final boolean method_16914() {
        return hasCustomName2();
    }

    public boolean isAttackable2() {
        return super.method_5732();
    }

    @Override
    public final boolean method_5732() {
        return isAttackable2();
    }

    public final Vector3d method_309502(float tickDelta) {
        // The name is the raw method name with a 2 suffix. The method is final and method_30950 is
        // not overridden, so superclass calls bypass it.
        return new Vector3d(super.method_30950(tickDelta));
    }

    /**
     * Every concrete subclass must implement this abstract hook. Its only caller in this class is
     * defineSynchedData.
     */
    protected abstract void initDataTracker2();

    protected final void defineSynchedData() {
        // This method is final and not marked @Override. It runs initDataTracker2 and nothing
        // else.
        initDataTracker2();
    }

    protected Text getDefaultName2() {
        // Protected like its raw counterpart, so the hook is visible only to subclasses and the
        // package.
        return new Text(super.method_23315());
    }

    @Override
    protected final class_2561 method_23315() {
        Text text = getDefaultName2();
        return text == null ? null : text.data;
    }

    public Entity getVehicle2() {
        // A null vehicle from super stays null rather than being wrapped, and method_5854 then
        // returns null as well.
        class_1297 vehicle = super.method_5854();
        return vehicle == null ? null : new Entity(vehicle);
    }

    @Override
    public final class_1297 method_5854() {
        Entity entity = getVehicle2();
        return entity == null ? null : entity.data;
    }

    public double method_292412() {
        // The name is the raw method name with a 2 suffix. Unlike method_309502, it is overridable
        // and is the hook for method_29241.
        return super.method_29241();
    }

    @Override
    public final double method_29241() {
        return method_292412();
    }

    public int hashCode2() {
        // By default the hash is class_1297's. Overriding hashCode2 changes the hash used wherever
        // this object is hashed, because hashCode is final and always delegates here.
        return super.hashCode();
    }

    @Override
    public final int hashCode() {
        return hashCode2();
    }

    public boolean startRiding2(Entity entity) {
        // This one-argument form backs only method_5804, while the two-argument overload below
        // backs method_5873. Override both to cover every raw entry point.
        return super.method_5804(entity.data);
    }

    @Override
    public final boolean method_5804(class_1297 entity) {
        return startRiding2(new Entity(entity));
    }

    public boolean startRiding2(Entity entity, boolean force) {
        return super.method_5873(entity.data, force);
    }

    @Override
    public final boolean method_5873(class_1297 entity, boolean force) {
        return startRiding2(new Entity(entity), force);
    }

    protected void setFlag2(int index, boolean value) {
        // index is passed through unchanged, with no range check at this layer; getFlag2 reads
        // with the same index.
        super.method_5729(index, value);
    }

    @Override
    protected final void method_5729(int index, boolean value) {
        setFlag2(index, value);
    }

    public void updateSwimming2() {
        super.method_5790();
    }

    @Override
    public final void method_5790() {
        updateSwimming2();
    }

    public void setNoGravity2(boolean noGravity) {
        super.method_5875(noGravity);
    }

    @Override
    public final void method_5875(boolean noGravity) {
        setNoGravity2(noGravity);
    }

    public Text getName2() {
        return new Text(super.method_5477());
    }

    @Override
    public final class_2561 method_5477() {
        Text text = getName2();
        return text == null ? null : text.data;
    }

    public void onPlayerCollision2(PlayerEntity player) {
        // The raw override wraps the player before calling this method, so an override receives a
        // new PlayerEntity each time.
        super.method_5694(player.data);
    }

    @Override
    public final void method_5694(class_1657 player) {
        onPlayerCollision2(new PlayerEntity(player));
    }

    public HitResult raycast2(double maxDistance, float tickDelta, boolean includeFluids) {
        // The raw hit result is always wrapped. The null check at the raw override only covers
        // subclass overrides that return null.
        return new HitResult(super.method_5745(maxDistance, tickDelta, includeFluids));
    }

    @Override
    public final class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        HitResult hitResult = raycast2(maxDistance, tickDelta, includeFluids);
        return hitResult == null ? null : hitResult.data;
    }

    public Vector3d updatePassengerForDismount2(LivingEntity passenger) {
        // passenger is unwrapped from LivingEntity. The result Vector3d is always a new wrapper
        // around what super returned.
        return new Vector3d(super.method_24829(passenger.data));
    }

    @Override
    public final class_243 method_24829(class_1309 passenger) {
        Vector3d vector = updatePassengerForDismount2(new LivingEntity(passenger));
        return vector == null ? null : vector.data;
    }

    public void setInvulnerable2(boolean invulnerable) {
        super.method_5684(invulnerable);
    }

    @Override
    public final void method_5684(boolean invulnerable) {
        setInvulnerable2(invulnerable);
    }

    protected boolean getFlag2(int index) {
        // This is the read side of setFlag2, and the index goes to super.method_5795 unchanged.
        return super.method_5795(index);
    }

    @Override
    protected final boolean method_5795(int index) {
        return getFlag2(index);
    }

    public Entity getRootVehicle2() {
        // Unlike getVehicle2, this wraps the super result without a null check, so the default
        // never returns null.
        return new Entity(super.method_5668());
    }

    @Override
    public final class_1297 method_5668() {
        Entity entity = getRootVehicle2();
        return entity == null ? null : entity.data;
    }

    public String getUuidAsString2() {
        // The string comes straight from super. It is not derived from getUuid2 here, so
        // overriding getUuid2 does not change it.
        return super.method_5845();
    }

    @Override
    public final String method_5845() {
        return getUuidAsString2();
    }

    public boolean isSilent2() {
        return super.method_5701();
    }

    @Override
    public final boolean method_5701() {
        return isSilent2();
    }

    public void setSwimming2(boolean swimming) {
        super.method_5796(swimming);
    }

    @Override
    public final void method_5796(boolean swimming) {
        setSwimming2(swimming);
    }

    public void checkDespawn2() {
        super.method_5982();
    }

    @Override
    public final void method_5982() {
        checkDespawn2();
    }

    protected boolean canStartRiding2(Entity entity) {
        // This is a protected hook. The raw override wraps the candidate entity before asking, and
        // canAddPassenger2 is the matching check from the vehicle side.
        return super.method_5860(entity.data);
    }

    @Override
    protected final boolean method_5860(class_1297 entity) {
        return canStartRiding2(new Entity(entity));
    }

    public final float getHeight2() {
        return super.method_17682();
    }

    protected void playStepSound2(BlockPos pos, BlockState state) {
        // pos and state are unwrapped in argument order, so a direct call with a null wrapper
        // throws on .data.
        super.method_5712(pos.data, state.data);
    }

    @Override
    protected final void method_5712(class_2338 pos, class_2680 state) {
        playStepSound2(new BlockPos(pos), new BlockState(state));
    }

    protected void playSwimSound2(float volume) {
        super.method_5734(volume);
    }

    @Override
    protected final void method_5734(float volume) {
        playSwimSound2(volume);
    }

    public boolean isPushable2() {
        return super.method_5810();
    }

    @Override
    public final boolean method_5810() {
        return isPushable2();
    }

    public boolean isSneaking2() {
        return super.method_5715();
    }

    @Override
    public final boolean method_5715() {
        return isSneaking2();
    }

    public double getRandomBodyY2() {
        return super.method_23319();
    }

    @Override
    public final double method_23319() {
        return getRandomBodyY2();
    }

    public void tickRiding2() {
        super.method_5842();
    }

    @Override
    public final void method_5842() {
        tickRiding2();
    }

    public boolean addScoreboardTag2(String tag) {
        // The tag string passes through as is. Returning the super boolean keeps whatever success
        // flag class_1297 reports.
        return super.method_5780(tag);
    }

    @Override
    public final boolean method_5780(String tag) {
        return addScoreboardTag2(tag);
    }

    /**
     * Both arguments are unwrapped inside the super call, so a null type or world throws a
     * NullPointerException before class_1297's constructor runs.
     */
    public EntityAbstractMapping(EntityType<?> type, World world) {
        super(type.data, world.data);
    }

    public void changeLookDirection2(double x, double y) {
        super.method_5872(x, y);
    }

    @Override
    public final void method_5872(double x, double y) {
        changeLookDirection2(x, y);
    }

    public boolean canExplosionDestroyBlock2(Explosion explosion, BlockView world, BlockPos pos, BlockState state, float explosionPower) {
        // This mirrors getEffectiveExplosionResistance2: four wrappers are unwrapped and
        // explosionPower passes unchanged.
        return super.method_5853(explosion.data, world.data, pos.data, state.data, explosionPower);
    }

    @Override
    public final boolean method_5853(class_1927 explosion, class_1922 world, class_2338 pos, class_2680 state, float explosionPower) {
        return canExplosionDestroyBlock2(new Explosion(explosion), new BlockView(world), new BlockPos(pos), new BlockState(state), explosionPower);
    }

    public void updateTrackedHeadRotation2(float yaw, int interpolationSteps) {
        // interpolationSteps is an int passed unchanged; no bounds are applied here.
        super.method_5683(yaw, interpolationSteps);
    }

    @Override
    public final void method_5683(float yaw, int interpolationSteps) {
        updateTrackedHeadRotation2(yaw, interpolationSteps);
    }

    public Direction getHorizontalFacing2() {
        // The raw direction is mapped with Direction.convert. getMovementDirection2 uses the same
        // path for method_5755.
        return Direction.convert(super.method_5735());
    }

    @Override
    public final class_2350 method_5735() {
        Direction direction = getHorizontalFacing2();
        return direction == null ? null : direction.data;
    }

    public final double getY2() {
        // getX2, getY2 and getZ2 are final readers with no raw overrides, so position reads cannot
        // be intercepted through them.
        return super.method_23318();
    }

    public final double getX2() {
        return super.method_23317();
    }

    public final double getZ2() {
        return super.method_23321();
    }

    public boolean hasPermissionLevel2(int level) {
        // level is forwarded unchanged. getPermissionLevel2 is the separate hook for the stored
        // level.
        return super.method_5687(level);
    }

    @Override
    public final boolean method_5687(int level) {
        return hasPermissionLevel2(level);
    }

    public double getEyeY2() {
        return super.method_23320();
    }

    @Override
    public final double method_23320() {
        return getEyeY2();
    }

    public BlockPos getBlockPos2() {
        // A new BlockPos wrapper is created on every call, even when the position has not changed.
        return new BlockPos(super.method_24515());
    }

    @Override
    public final class_2338 method_24515() {
        BlockPos blockPos = getBlockPos2();
        return blockPos == null ? null : blockPos.data;
    }

    public double getParticleZ2(double widthScale) {
        return super.method_23325(widthScale);
    }

    @Override
    public final double method_23325(double widthScale) {
        return getParticleZ2(widthScale);
    }

    public double getParticleX2(double widthScale) {
        return super.method_23322(widthScale);
    }

    @Override
    public final double method_23322(double widthScale) {
        return getParticleX2(widthScale);
    }

    public ActionResult interact2(PlayerEntity player, Hand hand) {
        // Same flow as interactAt2 without a hit position: Hand.convert on the way in,
        // ActionResult.convert on the way out.
        return ActionResult.convert(super.method_5688(player.data, hand.data));
    }

    @Override
    public final class_1269 method_5688(class_1657 player, class_1268 hand) {
        ActionResult result = interact2(new PlayerEntity(player), Hand.convert(hand));
        return result == null ? null : result.data;
    }

    public String getEntityName2() {
        return super.method_5820();
    }

    @Override
    public final String method_5820() {
        return getEntityName2();
    }

    public void updateVelocity2(float speed, Vector3d movementInput) {
        // movementInput is unwrapped, so a null wrapper throws, and speed passes unchanged.
        super.method_5724(speed, movementInput.data);
    }

    @Override
    public final void method_5724(float speed, class_243 movementInput) {
        updateVelocity2(speed, new Vector3d(movementInput));
    }

    public void setCustomNameVisible2(boolean visible) {
        super.method_5880(visible);
    }

    @Override
    public final void method_5880(boolean visible) {
        setCustomNameVisible2(visible);
    }

    public float distanceTo2(Entity entity) {
        // Returns the float from method_5739, whereas squaredDistanceTo2(Entity) returns the
        // double from method_5858. The two hooks are independent.
        return super.method_5739(entity.data);
    }

    @Override
    public final float method_5739(class_1297 entity) {
        return distanceTo2(new Entity(entity));
    }

    public boolean isAlive2() {
        return super.method_5805();
    }

    @Override
    public final boolean method_5805() {
        return isAlive2();
    }

    public final Vector3d getOppositeRotationVector2(float tickDelta) {
        // This is a final convenience accessor; method_18864 is not overridden, so superclass
        // calls skip it.
        return new Vector3d(super.method_18864(tickDelta));
    }

    public UUID getUuid2() {
        // Returns the UUID from super.method_5667, not from field_6021 through getUuidMapped. An
        // override here changes what callers of method_5667 see.
        return super.method_5667();
    }

    @Override
    public final UUID method_5667() {
        return getUuid2();
    }

    protected void pushOutOfBlocks2(double x, double y, double z) {
        super.method_5632(x, y, z);
    }

    @Override
    protected final void method_5632(double x, double y, double z) {
        pushOutOfBlocks2(x, y, z);
    }

    public boolean removeScoreboardTag2(String tag) {
        return super.method_5738(tag);
    }

    @Override
    public final boolean method_5738(String tag) {
        return removeScoreboardTag2(tag);
    }

    protected void addPassenger2(Entity passenger) {
        // This is the counterpart of removePassenger2, and both pass the unwrapped entity to
        // super.
        super.method_5627(passenger.data);
    }

    @Override
    protected final void method_5627(class_1297 passenger) {
        addPassenger2(new Entity(passenger));
    }

    public void kill2() {
        // kill2 must call super.kill2() for class_1297's method_5768 behaviour to run, because
        // method_5768 goes only through here.
        super.method_5768();
    }

    @Override
    public final void method_5768() {
        kill2();
    }

    public void slowMovement2(BlockState state, Vector3d multiplier) {
        // Both the block state and the multiplier vector are unwrapped, so each must be non-null.
        super.method_5844(state.data, multiplier.data);
    }

    @Override
    public final void method_5844(class_2680 state, class_243 multiplier) {
        slowMovement2(new BlockState(state), new Vector3d(multiplier));
    }

    public float getEyeHeight2(EntityPose pose) {
        // This method is not final, but no raw override of method_18381 calls it. Overriding it
        // affects only direct callers of getEyeHeight2.
        return super.method_18381(pose.data);
    }

    protected void fall2(double heightDifference, boolean onGround, BlockState state, BlockPos landedPosition) {
        // heightDifference and onGround pass through unchanged, while state and landedPosition are
        // unwrapped.
        super.method_5623(heightDifference, onGround, state.data, landedPosition.data);
    }

    @Override
    protected final void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 landedPosition) {
        fall2(heightDifference, onGround, new BlockState(state), new BlockPos(landedPosition));
    }

    protected int getBurningDuration2() {
        // This is a protected hook whose int result goes back to method_5676 unchanged.
        return super.method_5676();
    }

    @Override
    protected final int method_5676() {
        return getBurningDuration2();
    }

    protected Vector3d adjustMovementForPiston2(Vector3d movement) {
        // The movement is wrapped on the way in, and the raw result is wrapped on the way out. The
        // raw override returns null only if an override does.
        return new Vector3d(super.method_18794(movement.data));
    }

    @Override
    protected final class_243 method_18794(class_243 movement) {
        Vector3d vector = adjustMovementForPiston2(new Vector3d(movement));
        return vector == null ? null : vector.data;
    }

    public boolean isSpectator2() {
        return super.method_7325();
    }

    @Override
    public final boolean method_7325() {
        return isSpectator2();
    }

    public Direction getMovementDirection2() {
        return Direction.convert(super.method_5755());
    }

    @Override
    public final class_2350 method_5755() {
        Direction direction = getMovementDirection2();
        return direction == null ? null : direction.data;
    }

    public float applyRotation2(BlockRotation rotation) {
        // BlockRotation is mapped with convert on the way in and unwrapped with .data on the way
        // out, matching applyMirror2.
        return super.method_5832(rotation.data);
    }

    @Override
    public final float method_5832(class_2470 rotation) {
        return applyRotation2(BlockRotation.convert(rotation));
    }

    public void setInvisible2(boolean invisible) {
        super.method_5648(invisible);
    }

    @Override
    public final void method_5648(boolean invisible) {
        setInvisible2(invisible);
    }

    public void stopRiding2() {
        super.method_5848();
    }

    @Override
    public final void method_5848() {
        stopRiding2();
    }

    public boolean isInvisibleTo2(PlayerEntity player) {
        // The player is unwrapped from PlayerEntity, and the raw override always wraps the
        // incoming player.
        return super.method_5756(player.data);
    }

    @Override
    public final boolean method_5756(class_1657 player) {
        return isInvisibleTo2(new PlayerEntity(player));
    }

    public void handleStatus2(byte status) {
        // The status byte passes through untouched, so any meaning of its value lies in
        // class_1297, not here.
        super.method_5711(status);
    }

    @Override
    public final void method_5711(byte status) {
        handleStatus2(status);
    }

    public boolean isInLava2() {
        return super.method_5771();
    }

    @Override
    public final boolean method_5771() {
        return isInLava2();
    }

    public boolean isInvulnerable2() {
        return super.method_5655();
    }

    @Override
    public final boolean method_5655() {
        return isInvulnerable2();
    }

    public boolean isInRange2(Entity entity, double radius) {
        // radius is forwarded unchanged with the unwrapped entity.
        return super.method_24516(entity.data, radius);
    }

    @Override
    public final boolean method_24516(class_1297 entity, double radius) {
        return isInRange2(new Entity(entity), radius);
    }

    public final Vector3d getRotationVec2(float tickDelta) {
        // This is a final convenience accessor; method_5828 is not overridden here.
        return new Vector3d(super.method_5828(tickDelta));
    }

    public void refreshPositionAndAngles2(double x, double y, double z, float yaw, float pitch) {
        // The coordinate form backs method_5808, while the BlockPos overload below backs
        // method_5725. Overriding one leaves the other unchanged.
        super.method_5808(x, y, z, yaw, pitch);
    }

    @Override
    public final void method_5808(double x, double y, double z, float yaw, float pitch) {
        refreshPositionAndAngles2(x, y, z, yaw, pitch);
    }

    public void refreshPositionAndAngles2(BlockPos pos, float yaw, float pitch) {
        super.method_5725(pos.data, yaw, pitch);
    }

    @Override
    public final void method_5725(class_2338 pos, float yaw, float pitch) {
        refreshPositionAndAngles2(new BlockPos(pos), yaw, pitch);
    }

    public float getYaw2(float tickDelta) {
        return super.method_5705(tickDelta);
    }

    @Override
    public final float method_5705(float tickDelta) {
        return getYaw2(tickDelta);
    }

    public boolean isCustomNameVisible2() {
        return super.method_5807();
    }

    @Override
    public final boolean method_5807() {
        return isCustomNameVisible2();
    }

    public void refreshPositionAfterTeleport2(double x, double y, double z) {
        // This form backs method_24203, and the Vector3d overload below backs method_29495; they
        // are independent hooks.
        super.method_24203(x, y, z);
    }

    @Override
    public final void method_24203(double x, double y, double z) {
        refreshPositionAfterTeleport2(x, y, z);
    }

    public void refreshPositionAfterTeleport2(Vector3d pos) {
        super.method_29495(pos.data);
    }

    @Override
    public final void method_29495(class_243 pos) {
        refreshPositionAfterTeleport2(new Vector3d(pos));
    }

    public EntityPose getPose2() {
        // The pose is mapped with EntityPose.convert, and setPose2 sends pose.data back the other
        // way.
        return EntityPose.convert(super.method_18376());
    }

    @Override
    public final class_4050 method_18376() {
        EntityPose pose = getPose2();
        return pose == null ? null : pose.data;
    }

    public void setVelocity2(Vector3d velocity) {
        // The Vector3d form backs method_18799 and the three-double form backs method_18800, so
        // overriding one does not intercept the other.
        super.method_18799(velocity.data);
    }

    @Override
    public final void method_18799(class_243 velocity) {
        setVelocity2(new Vector3d(velocity));
    }

    public void setVelocity2(double x, double y, double z) {
        super.method_18800(x, y, z);
    }

    @Override
    public final void method_18800(double x, double y, double z) {
        setVelocity2(x, y, z);
    }

    public Vector3d getPos2() {
        // A new Vector3d wrapper is returned on each call.
        return new Vector3d(super.method_19538());
    }

    @Override
    public final class_243 method_19538() {
        Vector3d vector = getPos2();
        return vector == null ? null : vector.data;
    }

    public SoundCategory getSoundCategory2() {
        // SoundCategory is mapped with convert, and the raw override unwraps it with .data.
        return SoundCategory.convert(super.method_5634());
    }

    @Override
    public final class_3419 method_5634() {
        SoundCategory soundCategory = getSoundCategory2();
        return soundCategory == null ? null : soundCategory.data;
    }

    protected boolean canAddPassenger2(Entity entity) {
        // This is the vehicle-side counterpart to canStartRiding2, and both unwrap the entity
        // before calling super.
        return super.method_5818(entity.data);
    }

    @Override
    protected final boolean method_5818(class_1297 entity) {
        return canAddPassenger2(new Entity(entity));
    }

    public Text getCustomName2() {
        // A null custom name stays null instead of being wrapped, so callers must check the result
        // for null before reading data.
        class_2561 text = super.method_5797();
        return text == null ? null : new Text(text);
    }

    @Override
    public final class_2561 method_5797() {
        Text text = getCustomName2();
        return text == null ? null : text.data;
    }

    public boolean doesNotCollide2(double offsetX, double offsetY, double offsetZ) {
        return super.method_5654(offsetX, offsetY, offsetZ);
    }

    @Override
    public final boolean method_5654(double offsetX, double offsetY, double offsetZ) {
        return doesNotCollide2(offsetX, offsetY, offsetZ);
    }

    public Set<String> getCommandTags2() {
        // No copy is made here; the set is whatever super.method_5752 returns.
        return super.method_5752();
    }

    @Override
    public final Set<String> method_5752() {
        return getCommandTags2();
    }

    public void pushAwayFrom2(Entity entity) {
        // entity.data is passed to super, so a null wrapper throws here.
        super.method_5697(entity.data);
    }

    @Override
    public final void method_5697(class_1297 entity) {
        pushAwayFrom2(new Entity(entity));
    }

    public boolean collidesWithStateAtPos2(BlockPos pos, BlockState state) {
        // pos and state are unwrapped together, and the boolean comes straight from super.
        return super.method_30632(pos.data, state.data);
    }

    @Override
    public final boolean method_30632(class_2338 pos, class_2680 state) {
        return collidesWithStateAtPos2(new BlockPos(pos), new BlockState(state));
    }

    public boolean shouldRender2(double cameraX, double cameraY, double cameraZ) {
        // This three-coordinate form backs method_5727, while the single-distance form below backs
        // method_5640.
        return super.method_5727(cameraX, cameraY, cameraZ);
    }

    @Override
    public final boolean method_5727(double cameraX, double cameraY, double cameraZ) {
        return shouldRender2(cameraX, cameraY, cameraZ);
    }

    public boolean shouldRender2(double distance) {
        return super.method_5640(distance);
    }

    @Override
    public final boolean method_5640(double distance) {
        return shouldRender2(distance);
    }

    public void setPose2(EntityPose pose) {
        // pose.data is dereferenced, so a direct call with a null EntityPose throws.
        super.method_18380(pose.data);
    }

    @Override
    public final void method_18380(class_4050 pose) {
        setPose2(EntityPose.convert(pose));
    }

    protected void setRotation2(float yaw, float pitch) {
        // This is a protected hook. Both angles pass through as given, without any normalising
        // here.
        super.method_5710(yaw, pitch);
    }

    @Override
    protected final void method_5710(float yaw, float pitch) {
        setRotation2(yaw, pitch);
    }

    public final float getStandingEyeHeight2() {
        // This is a final reader with no raw override of method_5751.
        return super.method_5751();
    }

    protected static Vector3d getPassengerDismountOffset2(double vehicleWidth, double passengerWidth, float passengerYaw) {
        // The method is static and protected, and it wraps the raw vector from
        // class_1297.method_24826 in a new Vector3d.
        return new Vector3d(class_1297.method_24826(vehicleWidth, passengerWidth, passengerYaw));
    }

    public void setBodyYaw2(float bodyYaw) {
        super.method_5636(bodyYaw);
    }

    @Override
    public final void method_5636(float bodyYaw) {
        setBodyYaw2(bodyYaw);
    }

    protected BlockState getLandingBlockState2() {
        // The state is wrapped without a null check, and the raw override's null test only covers
        // subclass overrides.
        return new BlockState(super.method_43261());
    }

    @Override
    protected final class_2680 method_43261() {
        BlockState blockState = getLandingBlockState2();
        return blockState == null ? null : blockState.data;
    }

    public boolean isSprinting2() {
        return super.method_5624();
    }

    @Override
    public final boolean method_5624() {
        return isSprinting2();
    }

    protected int getPermissionLevel2() {
        // The int comes from super unchanged, and method_5691 returns whatever an override
        // supplies.
        return super.method_5691();
    }

    @Override
    protected final int method_5691() {
        return getPermissionLevel2();
    }

    public String getUuidStringMapped() {
        // The Mapped accessors read or write inherited fields directly, so they bypass every
        // 2-suffixed hook and trigger no override.
        return field_5981;
    }

    public void setUuidStringMapped(String value) {
        field_5981 = value;
    }

    public float getFallDistanceMapped() {
        return field_6017;
    }

    public void setFallDistanceMapped(float value) {
        field_6017 = value;
    }

    public Random getRandomMapped() {
        // A new Random wrapper around field_5974 is created on every call, and there is no setter
        // for that field.
        return new Random(field_5974);
    }

    public UUID getUuidMapped() {
        return field_6021;
    }

    public void setUuidMapped(UUID value) {
        // Writes field_6021 directly instead of going through setUuid2, so neither the hook nor
        // super.method_5826 runs.
        field_6021 = value;
    }

    public boolean getHorizontalCollisionMapped() {
        return field_5976;
    }

    public void setHorizontalCollisionMapped(boolean value) {
        field_5976 = value;
    }

    public boolean getNoClipMapped() {
        return field_5960;
    }

    public void setNoClipMapped(boolean value) {
        field_5960 = value;
    }

    public boolean getVerticalCollisionMapped() {
        return field_5992;
    }

    public void setVerticalCollisionMapped(boolean value) {
        field_5992 = value;
    }

    public Vector3d getMovementMultiplierMapped() {
        // A new Vector3d wrapper is built around field_17046 on every call.
        return new Vector3d(field_17046);
    }

    public void setMovementMultiplierMapped(Vector3d value) {
        // Stores value.data, so the field holds the raw vector rather than the wrapper, and a null
        // value throws a NullPointerException.
        field_17046 = value.data;
    }
}
