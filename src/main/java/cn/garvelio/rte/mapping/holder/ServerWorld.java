/*
 * Wraps one server-side world object in a HolderBase and exposes its operations under readable
 * method names. Each instance method follows the same path: it unwraps every holder argument
 * through its data field, calls the matching method on the wrapped world, and turns the result
 * into a new holder (or, for difficulty, a value from Difficulty.convert). Primitive, LongSet and
 * void results pass straight through. Holders are built fresh on every call and never cached, so
 * two results for the same object match only through equals, not by identity. The static
 * isInstance and cast pair lets code holding a generic HolderBase check it and then rewrap it as
 * this type.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_32;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3949;
import net.minecraft.class_3965;
import net.minecraft.class_5268;
import net.minecraft.class_5304;
import net.minecraft.class_5321;
import net.minecraft.class_8565;

/**
 * The wrapped world sits in the inherited data field, and no method in this class reassigns it.
 */
public final class ServerWorld extends HolderBase<class_3218> {
    public ServerWorld(class_3218 world) {
        super(world);
    }

    /**
     * The cast is unchecked, so a holder whose data is another type throws ClassCastException
     * here; call isInstance first. The result is a new wrapper around the same underlying object,
     * not the holder that was passed in.
     */
    public static ServerWorld cast(HolderBase<?> holder) {
        return new ServerWorld((class_3218) holder.data);
    }

    /**
     * Returns false for a null holder, and also for one whose data is null, because instanceof is
     * false for null.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_3218;
    }

    /**
     * Equality depends only on the wrapped objects, so this holder equals any HolderBase that
     * wraps an equal object, whatever its wrapper type; a ServerWorld and a ServerWorldAccess
     * around the same world compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof HolderBase<?> h && this.data.equals(h.data);
    }

    /**
     * Unlike the other getters, the result goes through Difficulty.convert instead of a holder
     * constructor.
     */
    public Difficulty getDifficulty() {
        return Difficulty.convert(this.data.method_8407());
    }

    /**
     * The two addImportantParticle overloads reach different underlying calls: this one forwards
     * the force flag, and the next one has no flag at all.
     */
    public void addImportantParticle(ParticleEffect particle, boolean force, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_17452(particle.data, force, x, y, z, velocityX, velocityY, velocityZ);
    }

    public void addImportantParticle(ParticleEffect particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_8494(particle.data, x, y, z, velocityX, velocityY, velocityZ);
    }

    public boolean isSavingDisabled() {
        return this.data.method_8458();
    }

    public void setSpawnPos(BlockPos pos, float angle) {
        this.data.method_8554(pos.data, angle);
    }

    public boolean isDirectionSolid(BlockPos pos, Entity entity, Direction direction) {
        return this.data.method_24368(pos.data, entity.data, direction.data);
    }

    public BlockPos getSpawnPos() {
        return new BlockPos(this.data.method_43126());
    }

    /**
     * player may be null and is forwarded as null. sound and category must not be null, because
     * their data fields are read directly and a null throws NullPointerException.
     */
    public void playSound(PlayerEntity player, double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        this.data.method_43128(player == null?null:player.data, x, y, z, sound.data, category.data, volume, pitch);
    }

    /**
     * This overload takes no player; the trailing useDistance flag is forwarded unchanged.
     */
    public void playSound(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch, boolean useDistance) {
        this.data.method_8486(x, y, z, sound.data, category.data, volume, pitch, useDistance);
    }

    public void playSound(PlayerEntity player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        this.data.method_8396(player == null?null:player.data, pos.data, sound.data, category.data, volume, pitch);
    }

    public Chunk getChunk(BlockPos pos) {
        return new Chunk(this.data.method_22350(pos.data));
    }

    public int getSeaLevel() {
        return this.data.method_8615();
    }

    public int getMaxLightLevel() {
        return this.data.method_8315();
    }

    /**
     * When the world finds no player, the result is null rather than a holder around null, so
     * callers must null-check it.
     */
    public PlayerEntity getPlayerByUuid(UUID uuid) {
        class_1657 _player = this.data.method_18470(uuid);
        return _player == null?null : new PlayerEntity(_player);
    }

    public BlockPos getRandomPosInChunk(int x, int minimumY, int z, int bound) {
        return new BlockPos(this.data.method_8536(x, minimumY, z, bound));
    }

    public void updateNeighbor(BlockPos pos, Block sourceBlock, BlockPos neighborPos) {
        this.data.method_8492(pos.data, sourceBlock.data, neighborPos.data);
    }

    public float getBrightness(Direction direction, boolean shaded) {
        return this.data.method_24852(direction.data, shaded);
    }

    public void disconnect() {
        this.data.method_8525();
    }

    public void setLightningTicksLeft(int lightningTicksLeft) {
        this.data.method_8509(lightningTicksLeft);
    }

    public int getMoonPhase() {
        return this.data.method_30273();
    }

    public void addSyncedBlockEvent(BlockPos pos, Block block, int type, int data) {
        this.data.method_8427(pos.data, block.data, type, data);
    }

    public void updateNeighborsExcept(BlockPos pos, Block sourceBlock, Direction direction) {
        this.data.method_8508(pos.data, sourceBlock.data, direction.data);
    }

    public void updateListeners(BlockPos pos, BlockState old, BlockState updated, int flags) {
        this.data.method_8413(pos.data, old.data, updated.data, flags);
    }

    /**
     * The set is returned as is, without a holder around it.
     */
    public LongSet getForcedChunks() {
        return this.data.method_17984();
    }

    public boolean isDay() {
        return this.data.method_8530();
    }

    public boolean containsFluid(Box box) {
        return this.data.method_22345(box.data);
    }

    /**
     * Returns the server-side chunk manager holder; ServerWorldAccess.getChunkManager returns the
     * general ChunkManager holder instead.
     */
    public ServerChunkManager getChunkManager() {
        return new ServerChunkManager(this.data.method_14178());
    }

    public int getHeight() {
        return this.data.method_31605();
    }

    /**
     * Forwards to the wrapped world's close and lets its IOException propagate. The holder keeps
     * referring to the same world afterwards.
     */
    public void close() throws IOException {
        this.data.close();
    }

    public boolean spawnEntity(Entity entity) {
        return this.data.method_8649(entity.data);
    }

    /**
     * Null when the wrapped call finds no block entity at pos.
     */
    public BlockEntity getBlockEntity(BlockPos pos) {
        class_2586 _blockEntity = this.data.method_8321(pos.data);
        return _blockEntity == null?null : new BlockEntity(_blockEntity);
    }

    public boolean isFlat() {
        return this.data.method_28125();
    }

    /**
     * Null when the wrapped call reports no hit.
     */
    public BlockHitResult raycastBlock(Vector3d start, Vector3d end, BlockPos pos, VoxelShape voxelShape, BlockState state) {
        class_3965 _blockHitResult = this.data.method_17745(start.data, end.data, pos.data, voxelShape.data, state.data);
        return _blockHitResult == null?null : new BlockHitResult(_blockHitResult);
    }

    public boolean isTopSolid(BlockPos pos, Entity entity) {
        return this.data.method_8515(pos.data, entity.data);
    }

    /**
     * Builds a new underlying world instead of wrapping an existing one. Only server and
     * dimensionOptions are holders, and they are unwrapped, so both must be non-null; the other
     * ten arguments are passed unchanged in the same order.
     */
    public ServerWorld(MinecraftServer server, Executor workerExecutor, class_32.class_5143 session, class_5268 properties, class_5321<class_1937> worldKey, DimensionOptions dimensionOptions, class_3949 worldGenerationProgressListener, boolean debugWorld, long seed, List<class_5304> spawners, boolean shouldTickTime, class_8565 randomSequencesState) {
        super(new class_3218(server.data, workerExecutor, session, properties, worldKey, dimensionOptions.data, worldGenerationProgressListener, debugWorld, seed, spawners, shouldTickTime, randomSequencesState));
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(this.data.method_8320(pos.data));
    }

    public double getDismountHeight(BlockPos pos) {
        return this.data.method_30347(pos.data);
    }

    /**
     * except may be null and is forwarded as null; shape is dereferenced and must not be null.
     */
    public boolean doesNotIntersectEntities(Entity except, VoxelShape shape) {
        return this.data.method_8611(except == null?null:except.data, shape.data);
    }

    public BlockPos getTopPosition(HeightMapType heightmap, BlockPos pos) {
        return new BlockPos(this.data.method_8598(heightmap.data, pos.data));
    }

    public void setTimeOfDay(long timeOfDay) {
        this.data.method_29199(timeOfDay);
    }

    public int getTopY(HeightMapType heightmap, int x, int z) {
        return this.data.method_8624(heightmap.data, x, z);
    }

    public boolean isAir(BlockPos pos) {
        return this.data.method_22347(pos.data);
    }

    /**
     * The three setBlockState overloads each reach a separate underlying method: one with two
     * arguments, one adding flags, and this one adding flags and maxUpdateDepth. All values are
     * forwarded unchanged.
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

    public boolean canPlace(BlockState state, BlockPos pos, ShapeContext context) {
        return this.data.method_8628(state.data, pos.data, context.data);
    }

    public void updateNeighbors(BlockPos pos, Block sourceBlock) {
        this.data.method_8408(pos.data, sourceBlock.data);
    }

    /**
     * The path is passed through untouched, and any IOException from the world propagates to the
     * caller.
     */
    public void dump(Path path) throws IOException {
        this.data.method_21625(path);
    }

    public int getLightLevel(LightType type, BlockPos pos) {
        return this.data.method_8314(type.data, pos.data);
    }

    /**
     * Null when the wrapped call returns no view for that chunk.
     */
    public BlockView getChunkAsView(int chunkX, int chunkZ) {
        class_1922 _blockView = this.data.method_22338(chunkX, chunkZ);
        return _blockView == null?null : new BlockView(_blockView);
    }

    public boolean isEmittingRedstonePower(BlockPos pos, Direction direction) {
        return this.data.method_49807(pos.data, direction.data);
    }

    public boolean isSpaceEmpty(Box box) {
        return this.data.method_18026(box.data);
    }

    public boolean isNight() {
        return this.data.method_23886();
    }

    public boolean isRaining() {
        return this.data.method_8419();
    }

    public boolean canPlayerModifyAt(PlayerEntity player, BlockPos pos) {
        return this.data.method_8505(player.data, pos.data);
    }

    /**
     * Takes the same position input as getChunk(BlockPos), but returns a WorldChunk holder from a
     * different underlying call.
     */
    public WorldChunk getWorldChunk(BlockPos pos) {
        return new WorldChunk(this.data.method_8500(pos.data));
    }

    public boolean isWater(BlockPos pos) {
        return this.data.method_22351(pos.data);
    }

    public void tick(BooleanSupplier shouldKeepTicking) {
        this.data.method_18765(shouldKeepTicking);
    }

    public void sendEntityStatus(Entity entity, byte status) {
        this.data.method_8421(entity.data, status);
    }

    /**
     * Null when the wrapped call finds no player.
     */
    public ServerPlayerEntity getRandomAlivePlayer() {
        class_3222 _serverPlayerEntity = this.data.method_18779();
        return _serverPlayerEntity == null?null : new ServerPlayerEntity(_serverPlayerEntity);
    }

    /**
     * This overload returns a WorldChunk holder, while getChunk(BlockPos) returns a Chunk holder.
     */
    public WorldChunk getChunk(int chunkX, int chunkZ) {
        return new WorldChunk(this.data.method_8497(chunkX, chunkZ));
    }

    public boolean isThundering() {
        return this.data.method_8546();
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(this.data.method_8316(pos.data));
    }

    public long getTime() {
        return this.data.method_8510();
    }

    public long getSeed() {
        return this.data.method_8412();
    }

    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        return this.data.method_17988(chunkX, chunkZ, forced);
    }

    /**
     * Null when no entity with this uuid is found by the wrapped call.
     */
    public Entity getEntity(UUID uuid) {
        class_1297 _entity = this.data.method_14190(uuid);
        return _entity == null?null : new Entity(_entity);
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

    public boolean isRegionLoaded(BlockPos min, BlockPos max) {
        return this.data.method_22343(min.data, max.data);
    }

    public boolean isRegionLoaded(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return this.data.method_22341(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * In all three breakBlock overloads only breakingEntity may be null; pos is dereferenced and
     * must be set.
     */
    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity, int maxUpdateDepth) {
        return this.data.method_30093(pos.data, drop, breakingEntity == null?null:breakingEntity.data, maxUpdateDepth);
    }

    public void tickChunk(WorldChunk chunk, int randomTickSpeed) {
        this.data.method_18203(chunk.data, randomTickSpeed);
    }

    public boolean isPlayerInRange(double x, double y, double z, double range) {
        return this.data.method_18458(x, y, z, range);
    }

    public boolean isClient() {
        return this.data.method_8608();
    }

    public long getLunarTime() {
        return this.data.method_30271();
    }

    public void playSoundFromEntity(PlayerEntity player, Entity entity, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        this.data.method_43129(player == null?null:player.data, entity.data, sound.data, category.data, volume, pitch);
    }

    public boolean breakBlock(BlockPos pos, boolean drop) {
        return this.data.method_22352(pos.data, drop);
    }

    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity) {
        return this.data.method_8651(pos.data, drop, breakingEntity == null?null:breakingEntity.data);
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return this.data.method_8393(chunkX, chunkZ);
    }

    public void setWeather(int weatherTime, int rainTime, boolean raining, boolean thundering) {
        this.data.method_27910(weatherTime, rainTime, raining, thundering);
    }

    /**
     * player may be null and is forwarded as null; pos must not be null.
     */
    public void syncWorldEvent(PlayerEntity player, int eventId, BlockPos pos, int data) {
        this.data.method_8444(player == null?null:player.data, eventId, pos.data, data);
    }

    public MinecraftServer getServer() {
        return new MinecraftServer(this.data.method_8503());
    }

    public final boolean isDebugWorld() {
        return this.data.method_27982();
    }

    public void addParticle(ParticleEffect particle, boolean force, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_8466(particle.data, force, x, y, z, velocityX, velocityY, velocityZ);
    }

    public void addParticle(ParticleEffect particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.data.method_8406(particle.data, x, y, z, velocityX, velocityY, velocityZ);
    }

    public boolean removeBlock(BlockPos pos, boolean move) {
        return this.data.method_8650(pos.data, move);
    }

    /**
     * Wraps the value returned by the world's accessor method; getRandomMapped reads the field
     * directly instead.
     */
    public Random getRandom() {
        return new Random(this.data.method_8409());
    }

    public void removeBlockEntity(BlockPos pos) {
        this.data.method_8544(pos.data);
    }

    public DimensionType getDimension() {
        return new DimensionType(this.data.method_8597());
    }

    /**
     * Reads the field instead of calling a method, and builds a new Random holder on each call.
     */
    public Random getRandomMapped() {
        return new Random(this.data.field_9229);
    }

    /**
     * Reads a field directly, unlike isClient, which calls a method.
     */
    public boolean getIsClientMapped() {
        return this.data.field_9236;
    }

    /**
     * Static: it reads a static field of the world class, so no ServerWorld instance is needed.
     * Each call makes a new BlockPos holder.
     */
    public static BlockPos getEndSpawnPosMapped() {
        return new BlockPos(class_3218.field_25144);
    }
}
