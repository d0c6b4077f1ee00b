/*
 * Exposes a class_1936 world-access object through the same forwarding pattern as the world
 * wrapper: each method reads the wrapped data and rewraps mapped results in new holder objects.
 * Lookups that can return null are mapped to null. Null entity or player arguments are accepted
 * only where the code checks for them, and any other null wrapper argument throws
 * NullPointerException. The method set overlaps with World's but differs in places, such as
 * getChunk(int, int) returning a Chunk, and an extra syncWorldEvent overload that takes no player.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2586;
import net.minecraft.class_3965;

public final class WorldAccess extends HolderBase<class_1936> {

    public WorldAccess(class_1936 data) {
        super(data);
    }

    /**
     * Unchecked rewrap. It throws ClassCastException for a holder around anything other than a
     * class_1936 and NullPointerException for a null holder, so call isInstance first.
     */
    public static WorldAccess cast(HolderBase<?> holder) {
        return new WorldAccess((class_1936) holder.data);
    }

    /**
     * False for a null holder and for one whose data is null.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_1936;
    }

    /**
     * Compares only the wrapped objects, so this wrapper equals any HolderBase around an equal
     * object, whatever that holder's subclass. A null or non-holder argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase<?> && this.data.equals(((HolderBase<?>)o).data);
    }

    public float getBrightness(Direction direction, boolean shaded) {
        return this.data.method_24852(direction.data, shaded);
    }

    public boolean canPlace(BlockState state, BlockPos pos, ShapeContext context) {
        return this.data.method_8628(state.data, pos.data, context.data);
    }

    public Difficulty getDifficulty() {
        return Difficulty.convert(this.data.method_8407());
    }

    public int getLightLevel(LightType type, BlockPos pos) {
        return this.data.method_8314(type.data, pos.data);
    }

    public void updateNeighbors(BlockPos pos, Block sourceBlock) {
        this.data.method_8408(pos.data, sourceBlock.data);
    }

    /**
     * Returns a Chunk from method_8392, where World's method with the same signature returns a
     * WorldChunk from method_8497.
     */
    public Chunk getChunk(int chunkX, int chunkZ) {
        return new Chunk(this.data.method_8392(chunkX, chunkZ));
    }

    public Chunk getChunk(BlockPos blockPos) {
        return new Chunk(this.data.method_22350(blockPos.data));
    }

    public int getMaxLightLevel() {
        return this.data.method_8315();
    }

    public float getMoonSize() {
        return this.data.method_30272();
    }

    /**
     * Returns null when the underlying lookup returns no player for the UUID.
     */
    public PlayerEntity getPlayerByUuid(UUID uuid) {
        class_1657 player = this.data.method_18470(uuid);
        return player == null ? null : new PlayerEntity(player);
    }

    public int getTopY(HeightMapType heightmap, int x, int z) {
        return this.data.method_8624(heightmap.data, x, z);
    }

    public DimensionType getDimension() {
        return new DimensionType(this.data.method_8597());
    }

    public boolean setBlockState(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        return this.data.method_30092(pos.data, state.data, flags, maxUpdateDepth);
    }

    public boolean setBlockState(BlockPos pos, BlockState state, int flags) {
        return this.data.method_8652(pos.data, state.data, flags);
    }

    public void addParticle(ParticleEffect parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_8406(parameters.data, x, y, z, velocityX, velocityY, velocityZ);
    }

    public int getMoonPhase() {
        return this.data.method_30273();
    }

    public boolean isClient() {
        return this.data.method_8608();
    }

    public Random getRandom() {
        return new Random(this.data.method_8409());
    }

    public boolean removeBlock(BlockPos pos, boolean move) {
        return this.data.method_8650(pos.data, move);
    }

    /**
     * The view is null-checked, so an absent view yields null instead of a wrapper around null.
     */
    public BlockView getChunkAsView(int chunkX, int chunkZ) {
        class_1922 view = this.data.method_22338(chunkX, chunkZ);
        return view == null ? null : new BlockView(view);
    }

    public int getSeaLevel() {
        return this.data.method_8615();
    }

    public int getHeight() {
        return this.data.method_31605();
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(this.data.method_8316(pos.data));
    }

    /**
     * A null block entity from the underlying call is kept as null.
     */
    public BlockEntity getBlockEntity(BlockPos pos) {
        class_2586 blockEntity = this.data.method_8321(pos.data);
        return blockEntity == null ? null : new BlockEntity(blockEntity);
    }

    public float getSkyAngle(float tickDelta) {
        return this.data.method_30274(tickDelta);
    }

    /**
     * No argument may be null, since each one's data is read. A null hit result is returned as
     * null.
     */
    public BlockHitResult raycastBlock(Vector3d start, Vector3d end, BlockPos blockPos, VoxelShape shape, BlockState state) {
        class_3965 hitResult = this.data.method_17745(start.data, end.data, blockPos.data, shape.data, state.data);
        return hitResult == null ? null : new BlockHitResult(hitResult);
    }

    /**
     * Returns null when the underlying search returns no player. The coordinates and flags go
     * through unchanged.
     */
    public PlayerEntity getClosestPlayer(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        class_1657 player = this.data.method_18459(x, y, z, maxDistance, ignoreCreative);
        return player == null ? null : new PlayerEntity(player);
    }

    /**
     * entity is dereferenced and must not be null. The result is null-checked.
     */
    public PlayerEntity getClosestPlayer(Entity entity, double maxDistance) {
        class_1657 player = this.data.method_18460(entity.data, maxDistance);
        return player == null ? null : new PlayerEntity(player);
    }

    public ChunkManager getChunkManager() {
        return new ChunkManager(this.data.method_8398());
    }

    public boolean isRegionLoaded(BlockPos min, BlockPos max) {
        return this.data.method_22343(min.data, max.data);
    }

    public boolean isRegionLoaded(int fromX, int fromY, int fromZ, int toX, int toY, int toZ) {
        return this.data.method_22341(fromX, fromY, fromZ, toX, toY, toZ);
    }

    /**
     * player may be null and is forwarded as null. The other wrapper arguments must not be null.
     */
    public void playSound(PlayerEntity player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        this.data.method_8396(player == null ? null : player.data, pos.data, sound.data, category.data, volume, pitch);
    }

    public boolean isPlayerInRange(double x, double y, double z, double range) {
        return this.data.method_18458(x, y, z, range);
    }

    /**
     * A null player is forwarded as null. pos must not be null.
     */
    public void syncWorldEvent(PlayerEntity player, int eventId, BlockPos pos, int data) {
        this.data.method_8444(player == null ? null : player.data, eventId, pos.data, data);
    }

    /**
     * Overload without a player. It forwards to method_20290, not to method_8444 with a null
     * player.
     */
    public void syncWorldEvent(int eventId, BlockPos pos, int data) {
        this.data.method_20290(eventId, pos.data, data);
    }

    public long getLunarTime() {
        return this.data.method_30271();
    }

    public boolean breakBlock(BlockPos pos, boolean drop) {
        return this.data.method_22352(pos.data, drop);
    }

    /**
     * breakingEntity may be null and is forwarded as null. maxUpdateDepth is passed as given.
     */
    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity, int maxUpdateDepth) {
        return this.data.method_30093(pos.data, drop, breakingEntity == null ? null : breakingEntity.data, maxUpdateDepth);
    }

    /**
     * Same null handling for breakingEntity as the four-argument overload, but it forwards to
     * method_8651.
     */
    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity) {
        return this.data.method_8651(pos.data, drop, breakingEntity == null ? null : breakingEntity.data);
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(this.data.method_8320(pos.data));
    }

    public double getDismountHeight(BlockPos blockPos) {
        return this.data.method_30347(blockPos.data);
    }

    /**
     * except may be null and is forwarded as null. shape must not be null.
     */
    public boolean doesNotIntersectEntities(Entity except, VoxelShape shape) {
        return this.data.method_8611(except == null ? null : except.data, shape.data);
    }

    public BlockPos getTopPosition(HeightMapType heightmap, BlockPos pos) {
        return new BlockPos(this.data.method_8598(heightmap.data, pos.data));
    }

    public int getAmbientDarkness() {
        return this.data.method_8594();
    }
}
