package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_2874;
import net.minecraft.class_3695;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_6880;

/**
 * 可用于客户端 一个 {@link World} 的持有者。
 */
public final class ClientWorld extends HolderBase<class_638> {
    /**
     *  持有者的基本构造函数。
     *
     * @param clientWorld 要被持有者持有的 {@link class_638} 实例。
     */
    public ClientWorld(class_638 clientWorld) {
        // Every method below calls straight into this instance through data, so a holder built
        // around null fails on its first call.
        super(clientWorld);
    }

    /**
     * 用于从 {@link HolderBase} 实例中获取该持有者类型实例的函数。
     *
     * @param holderBase 要转换的 {@link HolderBase} 实例。
     * @return  转换后的 {@link ClientWorld} 实例。
     */
    public static ClientWorld cast(HolderBase<?> holderBase) {
        // This is an unchecked cast. A holder whose data is not a class_638 throws
        // ClassCastException, and a null holder throws NullPointerException, so check isInstance
        // first. The result is a new holder around the same instance, not the argument itself.
        return new ClientWorld((class_638) holderBase.data);
    }

    /**
     * 用于判断 {@link HolderBase} 实例能否被转换为该持有者类型的函数。
     *
     * @param holderBase 要判断的 {@link HolderBase} 实例。
     * @return 一个 {@code boolean} 值，表示能否被转换为该持有者类型
     */
    public static boolean isInstance(HolderBase<?> holderBase) {
        // This check never throws. A null holder, or one wrapping null, gives false, because
        // instanceof is false for null.
        return holderBase != null && holderBase.data instanceof class_638;
    }

    /**
     * 判断此持有者与另一实例是否相等的函数。
     *
     * @param other 另一实例。
     * @return 一个 {@code boolean} 值，表示是否相等。
     */
    @Override
    public boolean equals(Object other) {
        // Equality goes by the wrapped instance. Any HolderBase subtype wrapping an equal instance
        // counts as equal, not only a ClientWorld.
        return other instanceof HolderBase<?> holderBase && this.data.equals(holderBase.data);
    }

    /**
     * 改变某个方块的方块状态。
     *
     * @param pos 位置
     * @param state 新方块状态
     * @param flags 更新标志
     * @param maxUpdateDepth 最大递归深度
     * @return 是否修改了方块
     */
    public boolean setBlockState(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        // This is the only setBlockState overload that passes a depth limit. The two shorter forms
        // pass neither depth nor, in the two-argument case, flags.
        return data.method_30092(pos.data, state.data, flags, maxUpdateDepth);
    }

    /**
     * 返回当前世界难度。
     *
     * @return  当前世界难度的 {@link Difficulty} 实例。
     */
    public Difficulty getDifficulty() {
        // Goes through Difficulty.convert, which picks the enum constant by ordinal and returns
        // null for a null difficulty.
        return Difficulty.convert(data.method_8407());
    }

    /**
     * 发送一个状态到实体。
     *
     * @param entity 实体
     * @param status 状态
     */
    public void sendEntityStatus(Entity entity, byte status) {
        // entity must be non-null, because its data is read before the call.
        data.method_8421(entity.data, status);
    }

    /**
     * 查询某个位置指定方向方块或方块实体是否是固体。
     *
     * @param pos 方块位置
     * @param entity 实体
     * @param direction 方向
     * @return 位置是否是固体
     */
    public boolean isDirectionSolid(BlockPos pos, Entity entity, Direction direction) {
        return data.method_24368(pos.data, entity.data, direction.data);
    }

    /**
     * 返回世界出生点位置。
     *
     * @return 世界出生点位置的 {@link BlockPos} 实例
     */
    public BlockPos getSpawnPos() {
        // Each call builds a new BlockPos holder, so compare results with equals rather than ==.
        return new BlockPos(data.method_43126());
    }

    /**
     * 获取此世界使用的区块管理器。
     *
     * @return 此世界使用的 {@link ClientChunkManager} 实例。
     */
    public ClientChunkManager getChunkManager() {
        // A new ClientChunkManager holder is built on every call around whatever the world
        // returns.
        return new ClientChunkManager(data.method_2935());
    }

    /**
     * 在某个坐标播放声音。
     *
     * @param player 播放声音排除的玩家
     * @param x double x
     * @param y double y
     * @param z double z
     * @param sound 声音事件
     * @param category 声音分类
     * @param volume 音量
     * @param pitch 音高
     */
    public void playSound(PlayerEntity player, double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        // A null player is passed on as null instead of being dereferenced. sound and category are
        // unwrapped directly, so they must not be null.
        data.method_43128(player == null ? null : player.data, x, y, z, sound.data, category.data, volume, pitch);
    }

    /**
     * 在某个坐标播放声音。
     *
     * @param player 播放声音排除的玩家
     * @param pos 位置
     * @param sound 声音事件
     * @param category 声音分类
     * @param volume 音量
     * @param pitch 音高
     */
    public void playSound(PlayerEntity player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        // Same null handling as the coordinate overload: only player may be null.
        data.method_8396(player == null ? null : player.data, pos.data, sound.data, category.data, volume, pitch);
    }

    /**
     * 获取某个坐标所在区块。
     *
     * @param pos 坐标
     * @return 区块
     */
    public Chunk getChunk(BlockPos pos) {
        // Returns a Chunk holder for a block position. getChunk(int, int) below takes chunk
        // coordinates and returns a WorldChunk instead.
        return new Chunk(data.method_22350(pos.data));
    }

    /**
     * 获取 世界海平面。
     *
     * @return 世界 海平面
     */
    public int getSeaLevel() {
        return data.method_8615();
    }

    /**
     * 通知 当前渲染的世界，某个方块状态被改变。
     *
     * @param pos 位置
     * @param oldState 旧方块状态
     * @param newState 新方块状态
     * @param flags 更新标志
     */
    public void updateListeners(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // oldState and newState are both unwrapped, so neither may be null.
        data.method_8413(pos.data, oldState.data, newState.data, flags);
    }

    /**
     * 尝试获取服务端。
     *
     * @return 服务端，不存在时为 {@code null}
     */
    public MinecraftServer getServer() {
        // The world may report no server. In that case the method returns null rather than a
        // holder around null.
        net.minecraft.server.MinecraftServer server = data.method_8503();
        return server == null ? null : new MinecraftServer(server);
    }

    /**
     * 获取 客户端此世界光照最大值。
     *
     * @return 客户端此世界光照最大值
     */
    public int getMaxLightLevel() {
        return data.method_8315();
    }

    /**
     * 获取此UUID玩家。
     *
     * @param uuid 玩家UUID
     * @return 此UUID玩家
     */
    public PlayerEntity getPlayerByUuid(UUID uuid) {
        // When the world finds no player for the UUID, this returns null instead of a holder.
        class_1657 player = data.method_18470(uuid);
        return player == null ? null : new PlayerEntity(player);
    }

    /**
     * 获取某个区块区域的随机方块。
     *
     * @param x 区域最小x
     * @param y 区域最小y
     * @param z 区域最小z
     * @param span 区域长度
     * @return 随机方块位置
     */
    public BlockPos getRandomPosInChunk(int x, int y, int z, int span) {
        // x, y, z and span are passed through unchanged; this wrapper does no bounds check.
        return new BlockPos(data.method_8536(x, y, z, span));
    }

    /**
     * 获取月相。
     *
     * @return 月相
     */
    public int getMoonPhase() {
        return data.method_30273();
    }

    /**
     * 构造客户端世界。
     *
     * @param netHandler 网络管理器
     * @param properties 客户端世界属性
     * @param registryRef 世界所在维度注册
     * @param dimensionType 世界所在维度类型
     * @param loadDistance 最大视野距离
     * @param simulationDistance 最大刷新距离
     * @param profiler 性能监视
     * @param worldRenderer 世界渲染器
     * @param debugWorld 是否是debug世界
     * @param seed 世界种子
     */
    public ClientWorld(ClientPlayNetworkHandler netHandler,
                       class_638.class_5271 properties,
                       class_5321<class_1937> registryRef,
                       class_6880<class_2874> dimensionType,
                       int loadDistance,
                       int simulationDistance,
                       Supplier<class_3695> profiler,
                       WorldRenderer worldRenderer,
                       boolean debugWorld, long seed
    ) {

        // Builds a fresh class_638 instead of wrapping an existing one. netHandler and
        // worldRenderer are unwrapped, so both must be non-null. The raw mapped arguments are
        // passed as given.
        super(new class_638(netHandler.data, properties, registryRef, dimensionType, loadDistance, simulationDistance, profiler, worldRenderer.data, debugWorld, seed));
    }

    /**
     * 是否是白天。
     *
     * @return 是否是白天
     */
    public boolean isDay() {
        return data.method_8530();
    }

    /**
     * 判断此box是否包含流体。
     *
     * @param box 此box
     * @return 此box是否包含流体
     */
    public boolean containsFluid(Box box) {
        return data.method_22345(box.data);
    }

    /**
     * 获取 世界高度。
     *
     * @return 世界高度
     */
    public int getHeight() {
        return data.method_31605();
    }

    /**
     * 设置 世界出生点。
     *
     * @param pos 世界出生点
     * @param angle 朝向角度
     */
    public void setSpawnPos(BlockPos pos, float angle) {
        data.method_27873(pos.data, angle);
    }

    /**
     * 获取 坐标处的方块实体。
     *
     * @param pos 坐标
     * @return 方块实体
     */
    public BlockEntity getBlockEntity(BlockPos pos) {
        // A position without a block entity yields null, not a wrapped null.
        class_2586 blockEntity = data.method_8321(pos.data);
        return blockEntity == null ? null : new BlockEntity(blockEntity);
    }

    /**
     * 设置 生成怪物/动物选项。
     *
     * @param monsters 是否生成怪物
     * @param animals 是否生成动物
     */
    public void setMobSpawnOptions(boolean monsters, boolean animals) {
        data.method_8424(monsters, animals);
    }

    /**
     * 光线追踪，获取击中方块结果。
     *
     * @param start 射线起点
     * @param end 射线终点
     * @param pos 方块坐标
     * @param shape 方块形状
     * @param state 方块状态
     * @return 射线击中方块结果
     */
    public BlockHitResult raycastBlock(Vector3d start, Vector3d end, BlockPos pos, VoxelShape shape, BlockState state) {
        // A null result from the world is returned as null, not wrapped.
        class_3965 blockHitResult = data.method_17745(start.data, end.data, pos.data, shape.data, state.data);
        return blockHitResult == null ? null : new BlockHitResult(blockHitResult);
    }

    /**
     * 判断 某个坐标方块方块是否可以作为实体上支撑面。
     *
     * @param pos 坐标
     * @param entity 实体
     * @return 是否可以作为实体上支撑面
     */
    public boolean isTopSolid(BlockPos pos, Entity entity) {
        return data.method_8515(pos.data, entity.data);
    }

    /**
     * 玩家是否可以在某个坐标放置/破坏方块。
     *
     * @param player 玩家
     * @param pos 坐标
     * @return 玩家是否可以修改此坐标方块
     */
    public boolean canPlayerModifyAt(PlayerEntity player, BlockPos pos) {
        // Unlike the playSound overloads, player is dereferenced here and must not be null.
        return data.method_8505(player.data, pos.data);
    }

    /**
     * 计算 某个指定方向的方块亮度。
     *
     * @param direction 方块方向
     * @param shaded 是否有阴影
     * @return 指定方向方块亮度
     */
    public float getBrightness(Direction direction, boolean shaded) {
        return data.method_24852(direction.data, shaded);
    }

    /**
     * 获取某个位置的方块状态。
     *
     * @param pos 坐标
     * @return 方块状态
     */
    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(data.method_8320(pos.data));
    }

    /**
     * 根据坐标方块形状计算下车位置y坐标。
     *
     * @param pos 坐标
     * @return 下车位置y坐标
     */
    public double getDismountHeight(BlockPos pos) {
        return data.method_30347(pos.data);
    }

    /**
     * 判断形状是否与实体不相交。
     *
     * @param entity 实体，用于排除自己
     * @param shape 方块形状
     * @return 是否与实体不相交
     */
    public boolean doesNotIntersectEntities(Entity entity, VoxelShape shape) {
        // entity may be null here and is passed on as null. shape is unwrapped and may not be
        // null.
        return data.method_8611(entity == null ? null : entity.data, shape.data);
    }

    /**
     * 获取 某个坐标XZ对应HeightMapType值对应坐标。
     *
     * @param heightmap 高度图类型
     * @param pos 原始坐标
     * @return HeightMapType值对应坐标
     */
    public BlockPos getTopPosition(HeightMapType heightmap, BlockPos pos) {
        return new BlockPos(data.method_8598(heightmap.data, pos.data));
    }

    /**
     * 生成粒子效果。
     *
     * @param parameters 粒子参数
     * @param alwaysSpawn 是否强制要求生成
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     * @param dx x速度
     * @param dy y速度
     * @param dz z速度
     */
    public void addParticle(ParticleEffect parameters, boolean alwaysSpawn, double x, double y, double z, double dx, double dy, double dz) {
        // The overload with alwaysSpawn reaches a different world method than the six-coordinate
        // overload below. The flag is passed through unchanged.
        data.method_8466(parameters.data, alwaysSpawn, x, y, z, dx, dy, dz);
    }

    /**
     * 生成粒子效果。
     *
     * @param particleEffect 粒子参数
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     * @param velocityX x速度
     * @param velocityY y速度
     * @param velocityZ z速度
     */
    public void addParticle(ParticleEffect particleEffect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        data.method_8406(particleEffect.data, x, y, z, velocityX, velocityY, velocityZ);
    }

    /**
     * 获取某个HeightMapType对应xz坐标y值。
     *
     * @param heightmap 高度图类型
     * @param x x坐标
     * @param z z坐标
     * @return 某个HeightMapType对应xz坐标y值。
     */
    public int getTopY(HeightMapType heightmap, int x, int z) {
        return data.method_8624(heightmap.data, x, z);
    }

    /**
     * 判断某个位置方块是否是空气。
     *
     * @param pos 坐标
     * @return 某个位置方块是否是空气
     */
    public boolean isAir(BlockPos pos) {
        return data.method_22347(pos.data);
    }

    /**
     * 生成重要粒子效果。
     *
     * @param parameters 粒子参数
     * @param important 粒子效果是否重要
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     * @param dx x速度
     * @param dy y速度
     * @param dz z速度
     */
    public void addImportantParticle(ParticleEffect parameters, boolean important, double x, double y, double z, double dx, double dy, double dz) {
        // Each addImportantParticle overload reaches its own world method. Here the important flag
        // is forwarded as given.
        data.method_17452(parameters.data, important, x, y, z, dx, dy, dz);
    }

    /**
     * 生成重要粒子效果。
     *
     * @param particleEffect 粒子参数
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     * @param velocityX x速度
     * @param velocityY y速度
     * @param velocityZ z速度
     */
    public void addImportantParticle(ParticleEffect particleEffect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        data.method_8494(particleEffect.data, x, y, z, velocityX, velocityY, velocityZ);
    }

    /**
     * 修改某个坐标的方块为指定方块状态。
     *
     * @param pos 坐标
     * @param state 方块状态
     * @return 是否修改了方块
     */
    public boolean setBlockState(BlockPos pos, BlockState state) {
        return data.method_8501(pos.data, state.data);
    }

    /**
     * 修改某个坐标的方块为指定方块状态。
     *
     * @param pos 坐标
     * @param state 方块状态
     * @param flags 更新标志
     * @return 是否修改了方块
     */
    public boolean setBlockState(BlockPos pos, BlockState state, int flags) {
        return data.method_8652(pos.data, state.data, flags);
    }

    /**
     * 某位置方块是否可以在该世界放置。
     *
     * @param state 方块状态
     * @param pos 坐标
     * @param context 方块碰撞箱上下文
     * @return 是否可以在该位置放置方块
     */
    public boolean canPlace(BlockState state, BlockPos pos, ShapeContext context) {
        return data.method_8628(state.data, pos.data, context.data);
    }

    /**
     * 获取光源强度。
     *
     * @param type {@link LightType}
     * @param pos 坐标
     * @return 光源强度
     */
    public int getLightLevel(LightType type, BlockPos pos) {
        return data.method_8314(type.data, pos.data);
    }

    /**
     * 获取 某个区块的方块获取视图。
     *
     * @param chunkX 区块x
     * @param chunkZ 区块z
     * @return 某个区块的方块获取视图
     */
    public BlockView getChunkAsView(int chunkX, int chunkZ) {
        // A chunk the world cannot supply comes back as null rather than as a holder.
        class_1922 blockView = data.method_22338(chunkX, chunkZ);
        return blockView == null ? null : new BlockView(blockView);
    }

    /**
     * 通知邻近方块发生了方块更新。
     *
     * @param pos 坐标
     * @param sourceBlock 方块更新来源
     */
    public void updateNeighbors(BlockPos pos, Block sourceBlock) {
        data.method_8408(pos.data, sourceBlock.data);
    }

    /**
     * 获取 计分板。
     *
     * @return 计分板
     */
    public Scoreboard getScoreboard() {
        return new Scoreboard(data.method_8428());
    }

    /**
     * 在某个坐标播放声音。
     *
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     * @param sound 声音事件
     * @param category 声音分类
     * @param volume 音量
     * @param pitch 音高
     * @param useDistance 是否对距离有要求
     */
    public void playSound(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch, boolean useDistance) {
        data.method_8486(x, y, z, sound.data, category.data, volume, pitch, useDistance);
    }

    /**
     * 关闭世界。
     *
     * @throws IOException 关闭失败
     */
    public void close() throws IOException {
        // Any IOException from closing the world propagates unchanged to the caller.
        data.close();
    }

    /**
     * 获取某个方块是否在输出红石信号。
     *
     * @param pos 坐标
     * @param direction 方向
     * @return 是否在输出红石信号
     */
    public boolean isEmittingRedstonePower(BlockPos pos, Direction direction) {
        return data.method_49807(pos.data, direction.data);
    }

    /**
     * 判断某box中空间是否为空。
     *
     * @param box 要判断的 {@link Box}
     * @return 空间是否为空
     */
    public boolean isSpaceEmpty(Box box) {
        return data.method_18026(box.data);
    }

    /**
     * 获取世界是否是夜晚。
     *
     * @return 世界是否是夜晚
     */
    public boolean isNight() {
        return data.method_23886();
    }

    /**
     * 生成实体。
     *
     * @param entity 将要生成的 {@link Entity}
     * @return 是否生成实体成功
     */
    public boolean spawnEntity(Entity entity) {
        return data.method_8649(entity.data);
    }

    /**
     * 同步世界事件。
     *
     * @param player 当前玩家
     * @param eventId Id
     * @param pos 坐标
     * @param data 事件数据
     */
    public void syncWorldEvent(PlayerEntity player, int eventId, BlockPos pos, int data) {
        // The int parameter named data shadows the field, so the field must be reached as
        // this.data. Without the prefix this line would not compile.
        this.data.method_8444(player == null ? null : player.data, eventId, pos.data, data);
    }

    /**
     * 返回是否正在下雨。
     *
     * @return 如果当前正在下雨，则为 {@code true}。
     */
    public boolean isRaining() {
        return data.method_8419();
    }

    /**
     * 获取世界信息抽象名
     *
     * @return 世界信息抽象名
     */
    public String asString() {
        return data.method_31419();
    }

    /**
     * 获取某个坐标的区块。
     *
     * @param pos 坐标
     * @return 区块
     */
    public WorldChunk getWorldChunk(BlockPos pos) {
        return new WorldChunk(data.method_8500(pos.data));
    }

    /**
     * 获取 某个方块状态是否是水。
     *
     * @param pos 坐标
     * @return 某个方块状态是否是水
     */
    public boolean isWater(BlockPos pos) {
        return data.method_22351(pos.data);
    }

    /**
     * 获取 此世界云的颜色float RGB值。
     *
     * @param tickDelta 帧间隔
     * @return 此世界云的颜色float RGB值
     */
    public Vector3d getCloudsColor(float tickDelta) {
        return new Vector3d(data.method_23785(tickDelta));
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        data.method_8525();
    }

    /**
     * 获取 某个坐标的区块。
     *
     * @param chunkX x坐标
     * @param chunkZ z坐标
     * @return 某个坐标的区块。
     */
    public WorldChunk getChunk(int chunkX, int chunkZ) {
        return new WorldChunk(data.method_8497(chunkX, chunkZ));
    }

    /**
     * 返回是否正在打雷。
     *
     * @return 如果当前正在打雷，则为 {@code true}。
     */
    public boolean isThundering() {
        return data.method_8546();
    }

    /**
     * 获取流体状态。
     *
     * @param pos 坐标
     * @return 流体状态
     */
    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(data.method_8316(pos.data));
    }

    /**
     * 获取世界时间。
     *
     * @return 世界时间
     */
    public long getTime() {
        return data.method_8510();
    }

    /**
     * 获取 xyz 范围内的最近玩家
     *
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     * @param distance 范围
     * @param ignoreCreative 是否忽略创造玩家
     * @return xyz 范围内的最近玩家
     */
    public PlayerEntity getClosestPlayer(double x, double y, double z, double distance, boolean ignoreCreative) {
        // A search that finds no player returns null instead of a holder.
        class_1657 player = data.method_18459(x, y, z, distance, ignoreCreative);
        return player == null ? null : new PlayerEntity(player);
    }

    /**
     * 获取 与某个实体最近的玩家。
     *
     * @param entity 实体
     * @param distance 范围
     * @return 与某个实体最近的玩家
     */
    public PlayerEntity getClosestPlayer(Entity entity, double distance) {
        // entity must be non-null, but a missing player still yields null.
        class_1657 player = data.method_18460(entity.data, distance);
        return player == null ? null : new PlayerEntity(player);
    }

    /**
     * 获取 某个区域是否已加载。
     *
     * @param min0 区域最小坐标
     * @param min1 区域最大坐标
     * @return 某个区域是否已加载
     */
    public boolean isRegionLoaded(BlockPos min0, BlockPos min1) {
        // The two corners are passed in this order; this wrapper does not sort them.
        return data.method_22343(min0.data, min1.data);
    }

    /**
     * 获取 某个区域是否已加载。
     *
     * @param minX 区域最小x
     * @param minY 区域最小y
     * @param minZ 区域最小z
     * @param maxX 区域最大x
     * @param maxY 区域最大y
     * @param maxZ 区域最大z
     * @return 某个区域是否已加载
     */
    public boolean isRegionLoaded(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return data.method_22341(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * 破坏某个坐标方块。
     *
     * @param pos 坐标
     * @param drop 是否掉落物品
     * @param breakingEntity 破坏实体
     * @param maxUpdateDepth 最大递归深度
     * @return 是否破坏方块
     */
    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity, int maxUpdateDepth) {
        // breakingEntity may be null and is forwarded as null. maxUpdateDepth is passed through
        // unchanged.
        return data.method_30093(pos.data, drop, breakingEntity == null ? null : breakingEntity.data, maxUpdateDepth);
    }

    /**
     * 通知 邻近方块发生方块更新。
     *
     * @param pos 坐标
     * @param sourceBlock 方块状态更新来源
     * @param sourcePos 方块更新来源位置
     */
    public void updateNeighbor(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        data.method_8492(pos.data, sourceBlock.data, sourcePos.data);
    }

    /**
     * 在某个方块中心播放某声音。
     *
     * @param pos 方块坐标
     * @param sound 声音事件
     * @param category 声音分类
     * @param volume 音量
     * @param pitch 音调
     * @param useDistance 是否有距离限制
     */
    public void playSoundAtBlockCenter(BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch, boolean useDistance) {
        data.method_45446(pos.data, sound.data, category.data, volume, pitch, useDistance);
    }

    /**
     * 获取 某坐标一定距离范围内是否存在玩家。
     *
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     * @param distance 范围
     * @return 某坐标一定距离范围内是否存在玩家
     */
    public boolean isPlayerInRange(double x, double y, double z, double distance) {
        return data.method_18458(x, y, z, distance);
    }

    /**
     * 获取 月亮周期时间。
     *
     * @return 月亮周期时间
     */
    public long getLunarTime() {
        return data.method_30271();
    }

    /**
     * 添加同步方块事件。
     *
     * @param pos 方块坐标
     * @param block 方块
     * @param type Id
     * @param data 事件数据
     */
    public void addSyncedBlockEvent(BlockPos pos, Block block, int type, int data) {
        // The int parameter data shadows the field here as well, hence this.data.
        this.data.method_8427(pos.data, block.data, type, data);
    }

    /**
     * 刷新客户端世界。
     *
     * @param shouldKeepTicking 是否应该继续刷新
     */
    public void tick(BooleanSupplier shouldKeepTicking) {
        // The supplier is handed over as is; this wrapper never calls it itself.
        data.method_8441(shouldKeepTicking);
    }

    /**
     * 从实体处播放声音。
     *
     * @param player 当前玩家
     * @param entity 生成声音的实体
     * @param sound 声音事件
     * @param category 声音分类
     * @param volume 音量
     * @param pitch 音调
     */
    public void playSoundFromEntity(PlayerEntity player, Entity entity, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        // player may be null, but entity, sound and category are unwrapped and must be non-null.
        data.method_43129(player == null ? null : player.data, entity.data, sound.data, category.data, volume, pitch);
    }

    /**
     * 破坏某个坐标方块。
     *
     * @param pos 坐标
     * @param drop 是否掉落物品
     * @return 是否破坏方块
     */
    public boolean breakBlock(BlockPos pos, boolean drop) {
        return data.method_22352(pos.data, drop);
    }

    /**
     * 破坏某个坐标方块。
     *
     * @param pos 坐标
     * @param drop 是否掉落物品
     * @param breakingEntity 破坏实体
     * @return 是否破坏方块
     */
    public boolean breakBlock(BlockPos pos, boolean drop, Entity breakingEntity) {
        // Same as the four-argument breakBlock without a depth limit: only breakingEntity may be
        // null.
        return data.method_8651(pos.data, drop, breakingEntity == null ? null : breakingEntity.data);
    }

    /**
     * 通知 邻近方块发生更新，除去指定方向。
     *
     * @param pos 坐标
     * @param sourceBlock 方块状态更新来源
     * @param except 排除的方向
     */
    public void updateNeighborsExcept(BlockPos pos, Block sourceBlock, Direction except) {
        data.method_8508(pos.data, sourceBlock.data, except.data);
    }

    /**
     * 刷新客户端世界实体。
     */
    public void tickEntities() {
        data.method_18116();
    }

    /**
     * 通过实体Id获取实体。
     *
     * @param id Id
     * @return 实体
     */
    public Entity getEntityById(int id) {
        // An id with no matching entity yields null rather than a holder.
        class_1297 entity = data.method_8469(id);
        return entity == null ? null : new Entity(entity);
    }

    /**
     * 获取世界是否是debug世界
     * @return 世界是否是debug世界
     */
    public final boolean isDebugWorld() {
        return data.method_27982();
    }

    /**
     * 移除某个坐标方块。
     *
     * @param pos 坐标
     * @param drop 是否掉落物品
     * @return 是否移除了方块
     */
    public boolean removeBlock(BlockPos pos, boolean drop) {
        return data.method_8650(pos.data, drop);
    }

    /**
     * 获取 随机数生成器。
     *
     * @return 随机数生成器
     */
    public Random getRandom() {
        // Wraps the generator the world method returns. getRandomMapped below reads the field
        // directly instead.
        return new Random(data.method_8409());
    }

    /**
     * 移除坐标方块实体。
     *
     * @param pos 坐标
     */
    public void removeBlockEntity(BlockPos pos) {
        data.method_8544(pos.data);
    }

    public DimensionType getDimension() {
        // A new DimensionType holder is built on every call.
        return new DimensionType(data.method_8597());
    }

    public boolean getIsClientMapped() {
        // Reads the mapped field directly, with no method call in between.
        return data.field_9236;
    }

    public Random getRandomMapped() {
        // Builds a new Random holder around the field's current value on every call.
        return new Random(data.field_9229);
    }
}
