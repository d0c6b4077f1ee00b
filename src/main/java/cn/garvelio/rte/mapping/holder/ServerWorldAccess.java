/*
 * Wraps a world-access object in a HolderBase and exposes block and fluid state, chunks, light,
 * players, sounds, particles, world events and block breaking. Each method unwraps its holder
 * arguments through data and calls the matching method on the wrapped object. Object results are
 * wrapped in new holders, with difficulty going through Difficulty.convert. Lookups of players,
 * block entities, chunk views and hit results return null when the wrapped call gives null.
 * toServerWorld bridges to the ServerWorld holder, and the isInstance and cast pair rewraps a
 * generic holder after a type check.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_2586;
import net.minecraft.class_3965;
import net.minecraft.class_5425;

public final class ServerWorldAccess extends HolderBase<class_5425> {
    public ServerWorldAccess(class_5425 world) {
        super(world);
    }

    /**
     * The cast is unchecked: a holder whose data is another type throws ClassCastException, so
     * check with isInstance first. Each call returns a new wrapper.
     */
    public static ServerWorldAccess cast(HolderBase<?> holder) {
        return new ServerWorldAccess((class_5425) holder.data);
    }

    /**
     * Returns false for a null holder, and also for null data, because instanceof is false for
     * null.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_5425;
    }

    /**
     * Compares only the wrapped objects, so this holder can equal a holder of any other wrapper
     * type that wraps an equal object.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof HolderBase<?> h && this.data.equals(h.data);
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

    /**
     * entity is dereferenced, so it must not be null.
     */
    public void spawnEntityAndPassengers(Entity entity) {
        this.data.method_30771(entity.data);
    }

    public void updateNeighbors(BlockPos pos, Block sourceBlock) {
        this.data.method_8408(pos.data, sourceBlock.data);
    }

    /**
     * Here the chunk-coordinate overload returns a Chunk holder, whereas ServerWorld.getChunk(int,
     * int) returns a WorldChunk.
     */
    public Chunk getChunk(int chunkX, int chunkZ) {
        return new Chunk(this.data.method_8392(chunkX, chunkZ));
    }

    public Chunk getChunk(BlockPos pos) {
        return new Chunk(this.data.method_22350(pos.data));
    }

    public int getMaxLightLevel() {
        return this.data.method_8315();
    }

    public float getMoonSize() {
        return this.data.method_30272();
    }

    /**
     * Null when no player with this uuid is found.
     */
    public PlayerEntity getPlayerByUuid(UUID uuid) {
        class_1657 _player = this.data.method_18470(uuid);
        return _player == null?null : new PlayerEntity(_player);
    }

    public int getTopY(HeightMapType type, int x, int z) {
        return this.data.method_8624(type.data, x, z);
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

    public void addParticle(ParticleEffect particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_8406(particle.data, x, y, z, velocityX, velocityY, velocityZ);
    }

    public int getMoonPhase() {
        return this.data.method_30273();
    }

    public boolean isClient() {
        return this.data.method_8608();
    }

    /**
     * Wraps the object returned by the wrapped call in a new ServerWorld holder; no type check is
     * made here.
     */
    public ServerWorld toServerWorld() {
        return new ServerWorld(this.data.method_8410());
    }

    /**
     * Each call returns a new Random holder around the wrapped object's accessor result.
     */
    public Random getRandom() {
        return new Random(this.data.method_8409());
    }

    public boolean removeBlock(BlockPos pos, boolean move) {
        return this.data.method_8650(pos.data, move);
    }

    /**
     * Null when the wrapped call returns no view for that chunk.
     */
    public BlockView getChunkAsView(int chunkX, int chunkZ) {
        class_1922 _blockView = this.data.method_22338(chunkX, chunkZ);
        return _blockView == null?null : new BlockView(_blockView);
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
     * Null when there is no block entity at pos.
     */
    public BlockEntity getBlockEntity(BlockPos pos) {
        class_2586 _blockEntity = this.data.method_8321(pos.data);
        return _blockEntity == null?null : new BlockEntity(_blockEntity);
    }

    public float getSkyAngle(float tickDelta) {
        return this.data.method_30274(tickDelta);
    }

    /**
     * Null when the wrapped call reports no hit.
     */
    public BlockHitResult raycastBlock(Vector3d start, Vector3d end, BlockPos pos, VoxelShape voxelShape, BlockState state) {
        class_3965 _blockHitResult = this.data.method_17745(start.data, end.data, pos.data, voxelShape.data, state.data);
        return _blockHitResult == null?null : new BlockHitResult(_blockHitResult);
    }

    /**
     * Null when the wrapped call finds no player within maxDistance.
     */
    public PlayerEntity getClosestPlayer(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        class_1657 _player = this.data.method_18459(x, y, z, maxDistance, ignoreCreative);
        return _player == null?null : new PlayerEntity(_player);
    }

    public PlayerEntity getClosestPlayer(Entity entity, double maxDistance) {
        class_1657 _player = this.data.method_18460(entity.data, maxDistance);
        return _player == null?null : new PlayerEntity(_player);
    }

    /**
     * Returns the general ChunkManager holder, not the ServerChunkManager that
     * ServerWorld.getChunkManager gives.
     */
    public ChunkManager getChunkManager() {
        return new ChunkManager(this.data.method_8398());
    }

    public boolean isRegionLoaded(BlockPos min, BlockPos max) {
        return this.data.method_22343(min.data, max.data);
    }

    public boolean isRegionLoaded(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return this.data.method_22341(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * player may be null and is forwarded as null; pos, sound and category must not be null.
     */
    public void playSound(PlayerEntity player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        this.data.method_8396(player == null?null:player.data, pos.data, sound.data, category.data, volume, pitch);
    }

    public boolean isPlayerInRange(double x, double y, double z, double range) {
        return this.data.method_18458(x, y, z, range);
    }

    public void syncWorldEvent(PlayerEntity player, int eventId, BlockPos pos, int data) {
        this.data.method_8444(player == null?null:player.data, eventId, pos.data, data);
    }

    /**
     * This overload takes no player and reaches a different underlying method than the
     * four-argument syncWorldEvent.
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
     * breakingEntity may be null and is forwarded as null; pos must be set.
     */
    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity, int maxUpdateDepth) {
        return this.data.method_30093(pos.data, drop, breakingEntity == null?null:breakingEntity.data, maxUpdateDepth);
    }

    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity) {
        return this.data.method_8651(pos.data, drop, breakingEntity == null?null:breakingEntity.data);
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(this.data.method_8320(pos.data));
    }

    public double getDismountHeight(BlockPos pos) {
        return this.data.method_30347(pos.data);
    }

    /**
     * except may be null; shape must not be null.
     */
    public boolean doesNotIntersectEntities(Entity except, VoxelShape shape) {
        return this.data.method_8611(except == null?null:except.data, shape.data);
    }

    public BlockPos getTopPosition(HeightMapType heightmap, BlockPos pos) {
        return new BlockPos(this.data.method_8598(heightmap.data, pos.data));
    }

    public int getAmbientDarkness() {
        return this.data.method_8594();
    }
}
