/*
 * Exposes a class_1937 world through readable methods, each forwarding to the wrapped object in
 * data. Wrapper arguments are unwrapped by reading their data field, so a null wrapper argument
 * throws NullPointerException unless the method checks it explicitly. Mapped results are rewrapped
 * in a new holder on each call, so two calls do not return the same wrapper instance, and
 * comparisons should use equals. Where the underlying call can return null, the method checks for
 * it and returns null instead of a wrapper around null. Instances come from the constructor, or
 * from any HolderBase through cast once isInstance has confirmed the wrapped type.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.io.IOException;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_3965;

public final class World extends HolderBase<class_1937> {

    public World(class_1937 data) {
        super(data);
    }

    /**
     * Unchecked rewrap. A holder whose data is not a class_1937 throws ClassCastException, and a
     * null holder throws NullPointerException. Guard the call with isInstance.
     */
    public static World cast(HolderBase<?> holder) {
        return new World((class_1937) holder.data);
    }

    /**
     * False for a null holder and for a holder with null data, since instanceof is false for null.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_1937;
    }

    /**
     * Matches any HolderBase, whatever its subclass, whose wrapped object is equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase<?> && this.data.equals(((HolderBase<?>)o).data);
    }

    public boolean isClient() {
        return this.data.method_8608();
    }

    public boolean isDay() {
        return this.data.method_8530();
    }

    public boolean isNight() {
        return this.data.method_23886();
    }

    /**
     * Returns the general Chunk wrapper from method_22350. getWorldChunk(BlockPos) and
     * getChunk(int, int) return WorldChunk instead.
     */
    public Chunk getChunk(BlockPos blockPos) {
        return new Chunk(this.data.method_22350(blockPos.data));
    }

    /**
     * The result goes through the static Difficulty.convert instead of a wrapper constructor,
     * unlike most results here.
     */
    public Difficulty getDifficulty() {
        return Difficulty.convert(this.data.method_8407());
    }

    public ChunkManager getChunkManager() {
        return new ChunkManager(this.data.method_8398());
    }

    public final boolean isDebugWorld() {
        return this.data.method_27982();
    }

    public void addImportantParticle(ParticleEffect parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_8494(parameters.data, x, y, z, velocityX, velocityY, velocityZ);
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(this.data.method_8320(pos.data));
    }

    public double getDismountHeight(BlockPos blockPos) {
        return this.data.method_30347(blockPos.data);
    }

    /**
     * The underlying call can give null for a position, and the check keeps that as null instead
     * of a wrapper whose data is null.
     */
    public BlockEntity getBlockEntity(BlockPos pos) {
        class_2586 blockEntity = this.data.method_8321(pos.data);
        return blockEntity == null ? null : new BlockEntity(blockEntity);
    }

    public void setMobSpawnOptions(boolean spawnMonsters, boolean spawnAnimals) {
        this.data.method_8424(spawnMonsters, spawnAnimals);
    }

    /**
     * All five arguments are dereferenced for their data, so none may be null. A null hit result
     * from the underlying raycast comes back as null.
     */
    public BlockHitResult raycastBlock(Vector3d start, Vector3d end, BlockPos blockPos, VoxelShape shape, BlockState state) {
        class_3965 hitResult = this.data.method_17745(start.data, end.data, blockPos.data, shape.data, state.data);
        return hitResult == null ? null : new BlockHitResult(hitResult);
    }

    public Scoreboard getScoreboard() {
        return new Scoreboard(this.data.method_8428());
    }

    /**
     * The server type is written fully qualified because the MinecraftServer wrapper in this
     * package has the same simple name. A null server is returned as null.
     */
    public MinecraftServer getServer() {
        net.minecraft.server.MinecraftServer server = this.data.method_8503();
        return server == null ? null : new MinecraftServer(server);
    }

    /**
     * Returns null when the underlying search returns no player. The five arguments go through
     * unchanged.
     */
    public PlayerEntity getClosestPlayer(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        class_1657 player = this.data.method_18459(x, y, z, maxDistance, ignoreCreative);
        return player == null ? null : new PlayerEntity(player);
    }

    public boolean isTopSolid(BlockPos pos, Entity entity) {
        return this.data.method_8515(pos.data, entity.data);
    }

    public boolean canPlayerModifyAt(PlayerEntity player, BlockPos pos) {
        return this.data.method_8505(player.data, pos.data);
    }

    /**
     * Reads the public field field_9236 directly instead of calling a method. isClient calls
     * method_8608 instead.
     */
    public boolean getIsClientMapped() {
        return this.data.field_9236;
    }

    public int getMaxLightLevel() {
        return this.data.method_8315();
    }

    public int getMoonPhase() {
        return this.data.method_30273();
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(this.data.method_8316(pos.data));
    }

    public long getTime() {
        return this.data.method_8510();
    }

    public boolean containsFluid(Box box) {
        return this.data.method_22345(box.data);
    }

    public WorldChunk getWorldChunk(BlockPos blockPos) {
        return new WorldChunk(this.data.method_8500(blockPos.data));
    }

    /**
     * The arguments are chunk coordinates as named. The result is a WorldChunk from method_8497,
     * not the Chunk that the BlockPos overload of getChunk returns.
     */
    public WorldChunk getChunk(int chunkX, int chunkZ) {
        return new WorldChunk(this.data.method_8497(chunkX, chunkZ));
    }

    public boolean isAir(BlockPos pos) {
        return this.data.method_22347(pos.data);
    }

    public boolean isPlayerInRange(double x, double y, double z, double range) {
        return this.data.method_18458(x, y, z, range);
    }

    /**
     * Makes a new Random wrapper on each call around whatever method_8409 returns. getRandomMapped
     * reads field_9229 instead.
     */
    public Random getRandom() {
        return new Random(this.data.method_8409());
    }

    public BlockPos getRandomPosInChunk(int x, int y, int z, int mask) {
        return new BlockPos(this.data.method_8536(x, y, z, mask));
    }

    public void setBlockBreakingInfo(int entityId, BlockPos pos, int progress) {
        this.data.method_8517(entityId, pos.data, progress);
    }

    public void addSyncedBlockEvent(BlockPos pos, Block block, int type, int data) {
        this.data.method_8427(pos.data, block.data, type, data);
    }

    public boolean breakBlock(BlockPos pos, boolean drop) {
        return this.data.method_22352(pos.data, drop);
    }

    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity) {
        // breakingEntity may be null, because it is mapped to a null argument instead of being
        // dereferenced. pos must not be null.
        return this.data.method_8651(pos.data, drop, breakingEntity == null ? null : breakingEntity.data);
    }

    public int getTopY(HeightMapType heightmap, int x, int z) {
        return this.data.method_8624(heightmap.data, x, z);
    }

    public int getHeight() {
        return this.data.method_31605();
    }

    public int getLightLevel(LightType type, BlockPos pos) {
        return this.data.method_8314(type.data, pos.data);
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return this.data.method_8393(chunkX, chunkZ);
    }

    public void updateNeighbors(BlockPos pos, Block sourceBlock) {
        this.data.method_8408(pos.data, sourceBlock.data);
    }

    public boolean isRegionLoaded(BlockPos min, BlockPos max) {
        return this.data.method_22343(min.data, max.data);
    }

    /**
     * The three setBlockState overloads forward to three different underlying methods:
     * method_30092, method_8501 and method_8652. flags and maxUpdateDepth are passed through
     * without checks.
     */
    public boolean setBlockState(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        return this.data.method_30092(pos.data, state.data, flags, maxUpdateDepth);
    }

    public boolean setBlockState(BlockPos pos, BlockState state) {
        return this.data.method_8501(pos.data, state.data);
    }

    public boolean setBlockState(BlockPos pos, BlockState state, int flags) {
        return this.data.method_8652(pos.data, state.data, flags);
    }

    /**
     * except may be null and is forwarded as null. shape is dereferenced, so it must not be null.
     */
    public boolean doesNotIntersectEntities(Entity except, VoxelShape shape) {
        return this.data.method_8611(except == null ? null : except.data, shape.data);
    }

    /**
     * Like the three-argument breakBlock, a null breakingEntity is forwarded as null.
     * maxUpdateDepth is passed as given.
     */
    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity, int maxUpdateDepth) {
        return this.data.method_30093(pos.data, drop, breakingEntity == null ? null : breakingEntity.data, maxUpdateDepth);
    }

    public boolean removeBlock(BlockPos pos, boolean move) {
        return this.data.method_8650(pos.data, move);
    }

    public long getLunarTime() {
        return this.data.method_30271();
    }

    public void updateListeners(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        this.data.method_8413(pos.data, oldState.data, newState.data, flags);
    }

    /**
     * status is a byte, so a caller holding an int code must narrow it, and any value above 127
     * wraps to a negative number.
     */
    public void sendEntityStatus(Entity entity, byte status) {
        this.data.method_8421(entity.data, status);
    }

    public void updateNeighborsExcept(BlockPos pos, Block sourceBlock, Direction direction) {
        this.data.method_8508(pos.data, sourceBlock.data, direction.data);
    }

    public boolean spawnEntity(Entity entity) {
        return this.data.method_8649(entity.data);
    }

    public boolean isEmittingRedstonePower(BlockPos pos, Direction direction) {
        return this.data.method_49807(pos.data, direction.data);
    }

    public void updateNeighbor(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        this.data.method_8492(pos.data, sourceBlock.data, sourcePos.data);
    }

    public boolean isDirectionSolid(BlockPos pos, Entity entity, Direction direction) {
        return this.data.method_24368(pos.data, entity.data, direction.data);
    }

    public int getSeaLevel() {
        return this.data.method_8615();
    }

    public BlockPos getTopPosition(HeightMapType heightmap, BlockPos pos) {
        return new BlockPos(this.data.method_8598(heightmap.data, pos.data));
    }

    public void playSound(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch, boolean useDistance) {
        this.data.method_8486(x, y, z, sound.data, category.data, volume, pitch, useDistance);
    }

    /**
     * Returns null when the underlying lookup returns no player for the UUID.
     */
    public PlayerEntity getPlayerByUuid(UUID uuid) {
        class_1657 player = this.data.method_18470(uuid);
        return player == null ? null : new PlayerEntity(player);
    }

    /**
     * Returns null when the underlying lookup returns no entity for the id.
     */
    public Entity getEntityById(int id) {
        class_1297 entity = this.data.method_8469(id);
        return entity == null ? null : new Entity(entity);
    }

    public DimensionType getDimension() {
        return new DimensionType(this.data.method_8597());
    }

    public float getBrightness(Direction direction, boolean shaded) {
        return this.data.method_24852(direction.data, shaded);
    }

    /**
     * Unlike getChunk, this result is null-checked, so an absent view yields null instead of a
     * wrapper.
     */
    public BlockView getChunkAsView(int chunkX, int chunkZ) {
        class_1922 view = this.data.method_22338(chunkX, chunkZ);
        return view == null ? null : new BlockView(view);
    }

    /**
     * player may be null and is forwarded as null. pos, sound and category are dereferenced, so
     * they must not be null.
     */
    public void playSound(PlayerEntity player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        this.data.method_8396(player == null ? null : player.data, pos.data, sound.data, category.data, volume, pitch);
    }

    public boolean canPlace(BlockState state, BlockPos pos, ShapeContext context) {
        return this.data.method_8628(state.data, pos.data, context.data);
    }

    public boolean isWater(BlockPos pos) {
        return this.data.method_22351(pos.data);
    }

    /**
     * A null player is forwarded as null. pos must not be null. eventId and data go through
     * unchanged.
     */
    public void syncWorldEvent(PlayerEntity player, int eventId, BlockPos pos, int data) {
        this.data.method_8444(player == null ? null : player.data, eventId, pos.data, data);
    }

    /**
     * Declares IOException because the wrapped close does, and any such exception reaches the
     * caller unchanged.
     */
    public void close() throws IOException {
        this.data.close();
    }

    /**
     * entity is dereferenced and must not be null. A null result from the underlying search comes
     * back as null.
     */
    public PlayerEntity getClosestPlayer(Entity entity, double maxDistance) {
        class_1657 player = this.data.method_18460(entity.data, maxDistance);
        return player == null ? null : new PlayerEntity(player);
    }

    public void setLightningTicksLeft(int lightningTicksLeft) {
        this.data.method_8509(lightningTicksLeft);
    }

    public void disconnect() {
        this.data.method_8525();
    }

    public boolean isThundering() {
        return this.data.method_8546();
    }

    public boolean isSpaceEmpty(Box box) {
        return this.data.method_18026(box.data);
    }

    /**
     * Same as the other overload plus force, which is passed through as given.
     */
    public void addImportantParticle(ParticleEffect parameters, boolean force, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_17452(parameters.data, force, x, y, z, velocityX, velocityY, velocityZ);
    }

    /**
     * Wraps the public field field_9229 directly, whereas getRandom calls method_8409. Each call
     * makes a new wrapper.
     */
    public Random getRandomMapped() {
        return new Random(this.data.field_9229);
    }

    public void addParticle(ParticleEffect parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_8406(parameters.data, x, y, z, velocityX, velocityY, velocityZ);
    }

    public boolean isSavingDisabled() {
        return this.data.method_8458();
    }

    public void removeBlockEntity(BlockPos pos) {
        this.data.method_8544(pos.data);
    }

    public boolean isRaining() {
        return this.data.method_8419();
    }

    /**
     * Coordinates are forwarded in from-then-to order. The BlockPos overload uses method_22343
     * instead.
     */
    public boolean isRegionLoaded(int fromX, int fromY, int fromZ, int toX, int toY, int toZ) {
        return this.data.method_22341(fromX, fromY, fromZ, toX, toY, toZ);
    }

    /**
     * Same as the other addParticle overload plus force, which is passed through as given.
     */
    public void addParticle(ParticleEffect parameters, boolean force, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_8466(parameters.data, force, x, y, z, velocityX, velocityY, velocityZ);
    }
}
