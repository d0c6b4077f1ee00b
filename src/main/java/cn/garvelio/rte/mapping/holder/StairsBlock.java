/*
 * Wraps a class_2510 instance in a HolderBase so that callers pass and receive holder types
 * instead of the raw class. Most methods unwrap each holder argument through its data field,
 * forward the call to the wrapped instance or to a static method of class_2510, and wrap any
 * returned object in a fresh holder. getTranslationKey and the boolean and int methods return the
 * raw value. Callers holding an untyped HolderBase should test it with isInstance before calling
 * cast.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2510;

public final class StairsBlock extends HolderBase<class_2510> {
    public StairsBlock(class_2510 originalInstance) {
        super(originalInstance);
    }

    /**
     * The cast of base.data throws ClassCastException when the data is not a class_2510, and a
     * null base throws NullPointerException, so check with isInstance first. The result is a new
     * holder around the same data object.
     */
    public static StairsBlock cast(HolderBase<?> base) {
        return new StairsBlock((class_2510) base.data);
    }

    /**
     * Null-safe: a null holder yields false rather than throwing, and a null data field also
     * yields false, since instanceof is false for null.
     */
    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_2510;
    }

    public void onEntityLand(BlockView world, Entity entity) {
        this.data.method_9502(world.data, entity.data);
    }

    public static void dropStacks(BlockState state, World world, BlockPos pos) {
        class_2510.method_9497(state.data, world.data, pos.data);
    }

    /**
     * A null blockEntity is passed through as null rather than dereferenced, while state, world
     * and pos must be non-null.
     */
    public static void dropStacks(BlockState state, WorldAccess world, BlockPos pos, BlockEntity blockEntity) {
        class_2510.method_9610(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data);
    }

    /**
     * blockEntity and entity may be null, but tool is read directly and must not be null.
     */
    public static void dropStacks(BlockState state, World world, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        class_2510.method_9511(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data, entity == null ? null : entity.data, tool.data);
    }

    public void onBroken(WorldAccess world, BlockPos pos, BlockState state) {
        this.data.method_9585(world.data, pos.data, state.data);
    }

    /**
     * Every call wraps the looked-up state in a new BlockState holder, so two results for the same
     * id are distinct holder objects.
     */
    public static BlockState getStateFromRawId(int stateId) {
        return new BlockState(class_2510.method_9531(stateId));
    }

    public static boolean isShapeFullCube(VoxelShape shape) {
        return class_2510.method_9614(shape.data);
    }

    public void onDestroyedByExplosion(World world, BlockPos pos, Explosion explosion) {
        this.data.method_9586(world.data, pos.data, explosion.data);
    }

    public static VoxelShape createCuboidShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(class_2510.method_9541(minX, minY, minZ, maxX, maxY, maxZ));
    }

    /**
     * Unlike the other constructor, this builds a new class_2510 from the unwrapped base state and
     * settings rather than wrapping an existing instance.
     */
    public StairsBlock(BlockState baseBlockState, BlockSettings settings) {
        super(new class_2510(baseBlockState.data, settings.data));
    }

    public static void dropStack(World world, BlockPos pos, ItemStack stack) {
        class_2510.method_9577(world.data, pos.data, stack.data);
    }

    public void randomDisplayTick(BlockState state, World world, BlockPos pos, Random random) {
        this.data.method_9496(state.data, world.data, pos.data, random.data);
    }

    public static boolean isStairs(BlockState state) {
        return class_2510.method_10676(state.data);
    }

    /**
     * A null item is forwarded as null; the returned value is always wrapped, even if the wrapped
     * lookup returns null.
     */
    public static Block getBlockFromItem(Item item) {
        return new Block(class_2510.method_9503(item == null ? null : item.data));
    }

    public BlockState getPlacementState(ItemPlacementContext ctx) {
        return new BlockState(this.data.method_9605(ctx.data));
    }

    public Item asItem() {
        return new Item(this.data.method_8389());
    }

    public MutableText getName() {
        return new MutableText(this.data.method_9518());
    }

    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags) {
        class_2510.method_30094(state.data, newState.data, world.data, pos.data, flags);
    }

    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        class_2510.method_9611(state.data, newState.data, world.data, pos.data, flags, maxUpdateDepth);
    }

    public static boolean hasTopRim(BlockView world, BlockPos pos) {
        return class_2510.method_16361(world.data, pos.data);
    }

    public boolean shouldDropItemsOnExplosion(Explosion explosion) {
        return this.data.method_9533(explosion.data);
    }

    public static boolean isFaceFullSquare(VoxelShape shape, Direction side) {
        return class_2510.method_9501(shape.data, side.data);
    }

    public void afterBreak(World world, PlayerEntity player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        this.data.method_9556(world.data, player.data, pos.data, state.data, blockEntity == null ? null : blockEntity.data, tool.data);
    }

    public MapColor getDefaultMapColor() {
        return new MapColor(this.data.method_26403());
    }

    public static BlockState postProcessState(BlockState state, WorldAccess world, BlockPos pos) {
        return new BlockState(class_2510.method_9510(state.data, world.data, pos.data));
    }

    public final BlockState getDefaultState() {
        return new BlockState(this.data.method_9564());
    }

    /**
     * A null state is forwarded as null instead of throwing here.
     */
    public static int getRawIdFromState(BlockState state) {
        return class_2510.method_9507(state == null ? null : state.data);
    }

    /**
     * placer may be null and is forwarded as null, but itemStack must be non-null.
     */
    public void onPlaced(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack itemStack) {
        this.data.method_9567(world.data, pos.data, state.data, placer == null ? null : placer.data, itemStack.data);
    }

    public String getTranslationKey() {
        return this.data.method_9539();
    }

    public boolean tryFillWithFluid(WorldAccess world, BlockPos pos, BlockState state, FluidState fluidState) {
        return this.data.method_10311(world.data, pos.data, state.data, fluidState.data);
    }

    /**
     * Each call creates a new DirectionProperty holder around the same static field, so the
     * results should be compared with equals rather than by identity.
     */
    public static DirectionProperty getFacingMapped() {
        return new DirectionProperty(class_2510.field_11571);
    }

    public static BooleanProperty getWaterloggedMapped() {
        return new BooleanProperty(class_2510.field_11573);
    }

    /**
     * Equality depends only on the wrapped data, so this holder equals any HolderBase, of any
     * subtype, that wraps an equal object. Passing null or a non-holder returns false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof HolderBase && this.data.equals(((HolderBase<?>) obj).data);
    }
}
