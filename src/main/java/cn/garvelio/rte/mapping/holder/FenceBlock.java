/*
 * Exposes a class_2354 instance and its static members through holder types. Instance methods
 * forward to the wrapped data, and static methods call class_2354 statics directly. Every holder
 * argument is unwrapped through its data field, and object results come back wrapped in a new
 * holder. A few arguments are passed on as null when their holder is null: blockEntity, entity,
 * placer, item, and the state in getRawIdFromState. Every other holder argument is dereferenced
 * directly and must be non-null. cast and isInstance convert a generic HolderBase, and equals
 * compares wrapped values.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2354;

public final class FenceBlock extends HolderBase<class_2354> {

    public FenceBlock(class_2354 fenceBlock) {
        super(fenceBlock);
    }

    /**
     * Throws ClassCastException when the held value is not a class_2354, and NullPointerException
     * for a null holder, so guard the call with isInstance.
     */
    public static FenceBlock cast(HolderBase<?> holder) { return new FenceBlock((class_2354) holder.data); }

    public static boolean isInstance(HolderBase<?> holder) { return holder != null && holder.data instanceof class_2354; }

    /**
     * Equality follows the wrapped objects, so this holder equals any HolderBase, of whatever
     * wrapper type, whose data is equal.
     */
    @Override public boolean equals(Object other) { return other instanceof HolderBase<?> && data.equals(((HolderBase<?>) other).data); }

    public void onEntityLand(BlockView world, Entity entity) { data.method_9502(world.data, entity.data); }

    public BlockState getPlacementState(ItemPlacementContext context) { return new BlockState(data.method_9605(context.data)); }

    public static void dropStacks(BlockState state, World world, BlockPos pos) { class_2354.method_9497(state.data, world.data, pos.data); }

    /**
     * Only blockEntity may be null here; a null state, world or pos holder throws before the call
     * is made.
     */
    public static void dropStacks(BlockState state, WorldAccess world, BlockPos pos, BlockEntity blockEntity) { class_2354.method_9610(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data); }

    /**
     * blockEntity and entity may be null, but stack must not be, since its data is read without a
     * check.
     */
    public static void dropStacks(BlockState state, World world, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack stack) { class_2354.method_9511(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data, entity == null ? null : entity.data, stack.data); }

    public boolean canConnect(BlockState state, boolean isSideSolid, Direction direction) { return data.method_10184(state.data, isSideSolid, direction.data); }

    public void onBroken(WorldAccess world, BlockPos pos, BlockState state) { data.method_9585(world.data, pos.data, state.data); }

    public static BlockState getStateFromRawId(int id) { return new BlockState(class_2354.method_9531(id)); }

    public static boolean isShapeFullCube(VoxelShape shape) { return class_2354.method_9614(shape.data); }

    public void onDestroyedByExplosion(World world, BlockPos pos, Explosion explosion) { data.method_9586(world.data, pos.data, explosion.data); }

    public static VoxelShape createCuboidShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) { return new VoxelShape(class_2354.method_9541(minX, minY, minZ, maxX, maxY, maxZ)); }

    public static void dropStack(World world, BlockPos pos, ItemStack stack) { class_2354.method_9577(world.data, pos.data, stack.data); }

    public void randomDisplayTick(BlockState state, World world, BlockPos pos, Random random) { data.method_9496(state.data, world.data, pos.data, random.data); }

    /**
     * A null item is forwarded as null, and the returned value is always wrapped with new, so the
     * resulting Block holder itself is never null.
     */
    public static Block getBlockFromItem(Item item) { return new Block(class_2354.method_9503(item == null ? null : item.data)); }

    public Item asItem() { return new Item(data.method_8389()); }

    public MutableText getName() { return new MutableText(data.method_9518()); }

    /**
     * flags is passed through unchanged; the overload below also forwards a maxDepth value.
     */
    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags) { class_2354.method_30094(state.data, newState.data, world.data, pos.data, flags); }

    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags, int maxDepth) { class_2354.method_9611(state.data, newState.data, world.data, pos.data, flags, maxDepth); }

    public static boolean hasTopRim(BlockView world, BlockPos pos) { return class_2354.method_16361(world.data, pos.data); }

    public boolean shouldDropItemsOnExplosion(Explosion explosion) { return data.method_9533(explosion.data); }

    public static boolean isFaceFullSquare(VoxelShape shape, Direction direction) { return class_2354.method_9501(shape.data, direction.data); }

    /**
     * Only blockEntity is optional; the world, player, pos, state and stack holders must all be
     * non-null.
     */
    public void afterBreak(World world, PlayerEntity player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack stack) { data.method_9556(world.data, player.data, pos.data, state.data, blockEntity == null ? null : blockEntity.data, stack.data); }

    public MapColor getDefaultMapColor() { return new MapColor(data.method_26403()); }

    public static BlockState postProcessState(BlockState state, WorldAccess world, BlockPos pos) { return new BlockState(class_2354.method_9510(state.data, world.data, pos.data)); }

    public final BlockState getDefaultState() { return new BlockState(data.method_9564()); }

    /**
     * A null state is forwarded as null instead of throwing.
     */
    public static int getRawIdFromState(BlockState state) { return class_2354.method_9507(state == null ? null : state.data); }

    /**
     * placer may be null; stack and the other holders may not.
     */
    public void onPlaced(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { data.method_9567(world.data, pos.data, state.data, placer == null ? null : placer.data, stack.data); }

    /**
     * Builds a new class_2354 from the settings' wrapped value, so settings must be non-null.
     */
    public FenceBlock(BlockSettings settings) { super(new class_2354(settings.data)); }

    public String getTranslationKey() { return data.method_9539(); }

    public boolean tryFillWithFluid(WorldAccess world, BlockPos pos, BlockState state, FluidState fluid) { return data.method_10311(world.data, pos.data, state.data, fluid.data); }

    /**
     * Each property getter allocates a fresh BooleanProperty around the same static field, so two
     * calls return distinct holders that == never matches.
     */
    public static BooleanProperty getSouthMapped() { return new BooleanProperty(class_2354.field_10904); }

    public static BooleanProperty getEastMapped() { return new BooleanProperty(class_2354.field_10907); }

    public static BooleanProperty getWaterloggedMapped() { return new BooleanProperty(class_2354.field_10900); }

    public static BooleanProperty getNorthMapped() { return new BooleanProperty(class_2354.field_10905); }

    public static BooleanProperty getWestMapped() { return new BooleanProperty(class_2354.field_10903); }

}
