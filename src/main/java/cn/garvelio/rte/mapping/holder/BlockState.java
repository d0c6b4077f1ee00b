/*
 * Wraps a class_2680 block state and exposes its queries and actions; each method unwraps holder
 * arguments through their data fields and forwards them to one wrapped call. Results of wrapped
 * types come back in fresh holders: shapes as VoxelShape, derived states as BlockState, and the
 * render type through BlockRenderType.convert. Property lookups are generic and pass values of
 * type T through unwrapped, while void methods act directly on the wrapped state with the given
 * world and position. Methods that derive a new state, such as rotate, mirror, cycle and with,
 * leave this holder's data reference as it was.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.Optional;

import net.minecraft.class_2680;

public final class BlockState extends HolderBase<class_2680> {

    public BlockState(class_2680 data) {
        super(data);
    }

    /**
     * Same-object rewrap. It throws ClassCastException when the holder's data is not a class_2680,
     * which isInstance can check in advance.
     */
    public static BlockState cast(HolderBase<?> holder) {
        return new BlockState((class_2680) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_2680;
    }

    @Override
    public boolean equals(Object other) {
        // Compares wrapped data only, so a BlockState equals a HolderBase of another subclass that
        // wraps an equal object. A null argument gives false.
        return other instanceof HolderBase && data.equals(((HolderBase<?>) other).data);
    }

    public FluidState getFluidState() {
        // Wraps the result without a null check, unlike the block entity lookups in the view
        // holders.
        return new FluidState(data.method_26227());
    }

    public void onEntityCollision(World world, BlockPos pos, Entity entity) {
        // Void delegation: any effect happens inside the wrapped state's call, using the unwrapped
        // world, position and entity.
        data.method_26178(world.data, pos.data, entity.data);
    }

    public VoxelShape getOutlineShape(BlockView world, BlockPos pos) {
        return new VoxelShape(data.method_26218(world.data, pos.data));
    }

    public boolean hasEmissiveLighting(BlockView world, BlockPos pos) {
        return data.method_26208(world.data, pos.data);
    }

    public float calcBlockBreakingDelta(PlayerEntity player, BlockView world, BlockPos pos) {
        return data.method_26165(player.data, world.data, pos.data);
    }

    public boolean exceedsCube() {
        return data.method_26209();
    }

    public float getHardness(BlockView world, BlockPos pos) {
        return data.method_26214(world.data, pos.data);
    }

    public float getAmbientOcclusionLightLevel(BlockView world, BlockPos pos) {
        return data.method_26210(world.data, pos.data);
    }

    public VoxelShape getSidesShape(BlockView world, BlockPos pos) {
        return new VoxelShape(data.method_26222(world.data, pos.data));
    }

    public Block getBlock() {
        // Returns a new Block holder on each call, so compare results with equals, not ==.
        return new Block(data.method_26204());
    }

    public void randomTick(ServerWorld world, BlockPos pos, Random random) {
        data.method_26199(world.data, pos.data, random.data);
    }

    public <T extends Comparable<T>> boolean contains(Property<T> property) {
        // Only the property's data reaches the wrapped call; the generic T is used for type
        // checking alone.
        return data.method_28498(property.data);
    }

    public boolean isTranslucent(BlockView world, BlockPos pos) {
        return data.method_26167(world.data, pos.data);
    }

    public boolean hasRandomTicks() {
        return data.method_26229();
    }

    public void scheduledTick(ServerWorld world, BlockPos pos, Random random) {
        data.method_26192(world.data, pos.data, random.data);
    }

    public VoxelShape getCullingFace(BlockView world, BlockPos pos, Direction direction) {
        return new VoxelShape(data.method_26173(world.data, pos.data, direction.data));
    }

    public int getWeakRedstonePower(BlockView world, BlockPos pos, Direction direction) {
        return data.method_26195(world.data, pos.data, direction.data);
    }

    public boolean isToolRequired() {
        return data.method_29291();
    }

    public final void updateNeighbors(WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        // The two updateNeighbors overloads map to different wrapped calls. This one passes
        // maxUpdateDepth through, while the three-argument form calls method_30101 without it;
        // both are final.
        data.method_26183(world.data, pos.data, flags, maxUpdateDepth);
    }

    public final void updateNeighbors(WorldAccess world, BlockPos pos, int flags) {
        data.method_30101(world.data, pos.data, flags);
    }

    public Vector3d getModelOffset(BlockView world, BlockPos pos) {
        return new Vector3d(data.method_26226(world.data, pos.data));
    }

    public boolean allowsSpawning(BlockView world, BlockPos pos, EntityType<?> type) {
        return data.method_26170(world.data, pos.data, type.data);
    }

    public boolean isFullCube(BlockView world, BlockPos pos) {
        return data.method_26234(world.data, pos.data);
    }

    public VoxelShape getCollisionShape(BlockView world, BlockPos pos, ShapeContext context) {
        // The two collision-shape overloads differ in their wrapped call: the ShapeContext form
        // goes to method_26194 and the two-argument form to method_26220.
        return new VoxelShape(data.method_26194(world.data, pos.data, context.data));
    }

    public VoxelShape getCollisionShape(BlockView world, BlockPos pos) {
        return new VoxelShape(data.method_26220(world.data, pos.data));
    }

    public long getRenderingSeed(BlockPos pos) {
        return data.method_26190(pos.data);
    }

    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        return new BlockState(data.method_28493(property.data));
    }

    public boolean isOf(Block block) {
        return data.method_27852(block.data);
    }

    public boolean onSyncedBlockEvent(World world, BlockPos pos, int type, int data) {
        // The int parameter named data shadows the inherited field, which is why the wrapped state
        // is reached as this.data. Without the qualifier the call would target the int and would
        // not compile.
        return this.data.method_26177(world.data, pos.data, type, data);
    }

    public boolean isSolidBlock(BlockView world, BlockPos pos) {
        return data.method_26212(world.data, pos.data);
    }

    public final boolean isSolidSurface(BlockView world, BlockPos pos, Entity entity, Direction direction) {
        return data.method_26169(world.data, pos.data, entity.data, direction.data);
    }

    public BlockRenderType getRenderType() {
        // Converts by ordinal through BlockRenderType.convert, so a null render type from the
        // wrapped state becomes null here.
        return BlockRenderType.convert(data.method_26217());
    }

    public BlockState rotate(BlockRotation rotation) {
        return new BlockState(data.method_26186(rotation.data));
    }

    public BlockState getStateForNeighborUpdate(Direction direction, BlockState neighborState, WorldAccess world,
            BlockPos pos, BlockPos neighborPos) {
        return new BlockState(data.method_26191(direction.data, neighborState.data, world.data, pos.data,
                neighborPos.data));
    }

    public VoxelShape getRaycastShape(BlockView world, BlockPos pos) {
        return new VoxelShape(data.method_26224(world.data, pos.data));
    }

    public boolean emitsRedstonePower() {
        return data.method_26219();
    }

    public boolean canBucketPlace(Fluid fluid) {
        return data.method_26188(fluid.data);
    }

    public boolean shouldSuffocate(BlockView world, BlockPos pos) {
        return data.method_26228(world.data, pos.data);
    }

    public boolean shouldPostProcess(BlockView world, BlockPos pos) {
        return data.method_26232(world.data, pos.data);
    }

    public void onBlockBreakStart(World world, BlockPos pos, PlayerEntity player) {
        data.method_26179(world.data, pos.data, player.data);
    }

    public final boolean hasSolidTopSurface(BlockView world, BlockPos pos, Entity entity) {
        return data.method_26168(world.data, pos.data, entity.data);
    }

    public boolean isSideInvisible(BlockState state, Direction direction) {
        // The other state is unwrapped before the wrapped call, so a null holder throws
        // NullPointerException on the data access before any delegation.
        return data.method_26187(state.data, direction.data);
    }

    public boolean isOpaqueFullCube(BlockView world, BlockPos pos) {
        return data.method_26216(world.data, pos.data);
    }

    public boolean hasComparatorOutput() {
        return data.method_26221();
    }

    public boolean canReplace(ItemPlacementContext context) {
        return data.method_26166(context.data);
    }

    public int getStrongRedstonePower(BlockView world, BlockPos pos, Direction direction) {
        return data.method_26203(world.data, pos.data, direction.data);
    }

    public BlockState mirror(Mirror mirror) {
        return new BlockState(data.method_26185(mirror.data));
    }

    public boolean shouldBlockVision(BlockView world, BlockPos pos) {
        return data.method_26230(world.data, pos.data);
    }

    public boolean isAir() {
        return data.method_26215();
    }

    public void initShapeCache() {
        // Returns nothing; anything it fills in lives in the wrapped state, not in this holder.
        data.method_26200();
    }

    public boolean hasSidedTransparency() {
        return data.method_26211();
    }

    public int getComparatorOutput(World world, BlockPos pos) {
        return data.method_26176(world.data, pos.data);
    }

    public MapColor getMapColor(BlockView world, BlockPos pos) {
        return new MapColor(data.method_26205(world.data, pos.data));
    }

    public <T extends Comparable<T>, V extends T> BlockState with(Property<T> property, V value) {
        // The property is unwrapped, but value passes through as is because V is a plain
        // Comparable subtype rather than a holder. The result is a new BlockState.
        return new BlockState(data.method_11657(property.data, value));
    }

    public VoxelShape getCullingShape(BlockView world, BlockPos pos) {
        return new VoxelShape(data.method_26201(world.data, pos.data));
    }

    public boolean isSideSolidFullSquare(BlockView world, BlockPos pos, Direction direction) {
        return data.method_26206(world.data, pos.data, direction.data);
    }

    public <T extends Comparable<T>> Optional<T> getOrEmpty(Property<T> property) {
        // Returns the wrapped call's Optional unchanged, without wrapping the contained T.
        return data.method_28500(property.data);
    }

    public void prepare(WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        // prepare follows the same pattern as updateNeighbors: this four-argument form forwards
        // maxUpdateDepth to method_26198, and the final three-argument form calls method_30102.
        data.method_26198(world.data, pos.data, flags, maxUpdateDepth);
    }

    public final void prepare(WorldAccess world, BlockPos pos, int flags) {
        data.method_30102(world.data, pos.data, flags);
    }

    public boolean isOpaque() {
        return data.method_26225();
    }

    public <T extends Comparable<T>> T get(Property<T> property) {
        // Returns the property value directly as T, with no holder around it.
        return data.method_11654(property.data);
    }
}
