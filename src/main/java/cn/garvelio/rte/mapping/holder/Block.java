/*
 * Wraps a class_2248 value in a holder so callers can work with it through wrapper types instead
 * of the raw class. Each method reads the data field of every wrapper argument and forwards to one
 * instance or static method of class_2248. Object results come back wrapped in a new wrapper,
 * while ints, booleans and strings are returned as is. Arguments checked for null are passed as
 * null; all others must be non-null, because their data field is read directly.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2248;
import net.minecraft.class_2680;

public final class Block extends HolderBase<class_2248> {
    public Block(class_2248 data) {
        super(data);
    }

    /**
     * The cast throws ClassCastException when holder.data is not a class_2248, so check with
     * isInstance first. A null holder throws NullPointerException.
     */
    public static Block cast(HolderBase<?> holder) {
        return new Block((class_2248) holder.data);
    }

    /**
     * Returns false for a null holder and for a holder whose data is null, because instanceof is
     * false for null.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_2248;
    }

    /**
     * Accepts any HolderBase, not only Block, and compares the wrapped objects. A Block and
     * another holder type wrapping the same object are therefore equal. Wrappers are created fresh
     * on every call, so compare them with this method rather than with ==.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase<?> && this.data.equals(((HolderBase<?>) other).data);
    }

    public void onEntityLand(BlockView world, Entity entity) {
        this.data.method_9502(world.data, entity.data);
    }

    /**
     * Builds a new class_2248 from the settings' wrapped value, then holds it like the other
     * constructor does.
     */
    public Block(BlockSettings settings) {
        super(new class_2248(settings.data));
    }

    public static void dropStacks(BlockState state, World world, BlockPos pos) {
        class_2248.method_9497(state.data, world.data, pos.data);
    }

    /**
     * blockEntity may be null and is then forwarded as null.
     */
    public static void dropStacks(BlockState state, WorldAccess world, BlockPos pos, BlockEntity blockEntity) {
        class_2248.method_9610(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data);
    }

    /**
     * blockEntity and entity may be null, but tool may not.
     */
    public static void dropStacks(
            BlockState state,
            World world,
            BlockPos pos,
            BlockEntity blockEntity,
            Entity entity,
            ItemStack tool) {
        class_2248.method_9511(
                state.data,
                world.data,
                pos.data,
                blockEntity == null ? null : blockEntity.data,
                entity == null ? null : entity.data,
                tool.data);
    }

    public void onBroken(WorldAccess world, BlockPos pos, BlockState state) {
        this.data.method_9585(world.data, pos.data, state.data);
    }

    public static BlockState getStateFromRawId(int id) {
        return new BlockState(class_2248.method_9531(id));
    }

    public static boolean isShapeFullCube(VoxelShape shape) {
        return class_2248.method_9614(shape.data);
    }

    public void onDestroyedByExplosion(World world, BlockPos pos, Explosion explosion) {
        this.data.method_9586(world.data, pos.data, explosion.data);
    }

    public static VoxelShape createCuboidShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(class_2248.method_9541(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public static void dropStack(World world, BlockPos pos, ItemStack stack) {
        class_2248.method_9577(world.data, pos.data, stack.data);
    }

    public void randomDisplayTick(BlockState state, World world, BlockPos pos, Random random) {
        this.data.method_9496(state.data, world.data, pos.data, random.data);
    }

    /**
     * A null item is forwarded as null. Whatever method_9503 returns is wrapped, even null.
     */
    public static Block getBlockFromItem(Item item) {
        return new Block(class_2248.method_9503(item == null ? null : item.data));
    }

    public Item asItem() {
        return new Item(this.data.method_8389());
    }

    public MutableText getName() {
        return new MutableText(this.data.method_9518());
    }

    /**
     * flags is forwarded unchanged. The overload below also passes maxUpdateDepth.
     */
    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags) {
        class_2248.method_30094(state.data, newState.data, world.data, pos.data, flags);
    }

    public static void replace(
            BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        class_2248.method_9611(state.data, newState.data, world.data, pos.data, flags, maxUpdateDepth);
    }

    public static boolean hasTopRim(BlockView world, BlockPos pos) {
        return class_2248.method_16361(world.data, pos.data);
    }

    public boolean shouldDropItemsOnExplosion(Explosion explosion) {
        return this.data.method_9533(explosion.data);
    }

    public static boolean isFaceFullSquare(VoxelShape shape, Direction side) {
        return class_2248.method_9501(shape.data, side.data);
    }

    public void afterBreak(World world, PlayerEntity player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack stack) {
        this.data.method_9556(world.data, player.data, pos.data, state.data, blockEntity == null ? null : blockEntity.data, stack.data);
    }

    public MapColor getDefaultMapColor() {
        return new MapColor(this.data.method_26403());
    }

    public static BlockState postProcessState(BlockState state, WorldAccess world, BlockPos pos) {
        return new BlockState(class_2248.method_9510(state.data, world.data, pos.data));
    }

    public final BlockState getDefaultState() {
        return new BlockState(this.data.method_9564());
    }

    /**
     * A null state is forwarded as null instead of throwing.
     */
    public static int getRawIdFromState(BlockState state) {
        return class_2248.method_9507(state == null ? null : state.data);
    }

    /**
     * placer may be null, but tool may not.
     */
    public void onPlaced(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack tool) {
        this.data.method_9567(
                world.data, pos.data, state.data, placer == null ? null : placer.data, tool.data);
    }

    public String getTranslationKey() {
        return this.data.method_9539();
    }

    /**
     * A null result becomes a null return rather than a wrapper around null, so callers must check
     * for null before using the state.
     */
    public BlockState getPlacementState(ItemPlacementContext context) {
        class_2680 state = this.data.method_9605(context.data);
        return state == null ? null : new BlockState(state);
    }
}
