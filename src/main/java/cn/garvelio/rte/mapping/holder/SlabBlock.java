/*
 * Wraps one class_2482 instance in a HolderBase and exposes its methods through wrapper types.
 * Each instance method reads the data field of every wrapper argument and forwards the call to the
 * held object. It then wraps any returned value in a fresh holder. Static methods do the same
 * against class_2482's static members. No state lives here beyond the held object, so calls can
 * come in any order. Use isInstance before cast to learn whether a generic holder can be viewed
 * this way.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2482;
import net.minecraft.class_2680;

public final class SlabBlock extends HolderBase<class_2482> {

    /**
     * Passes an existing object to the base constructor, whose data field every method below
     * reads; nothing new is created.
     */
    public SlabBlock(class_2482 data) {
        super(data);
    }

    /**
     * The cast is checked only at runtime, so a holder whose data is another type throws
     * ClassCastException, and a null base throws NullPointerException. The result is a new wrapper
     * around the same held object, not base itself.
     */
    public static SlabBlock cast(HolderBase<?> base) {
        return new SlabBlock((class_2482) base.data);
    }

    /**
     * Returns false for a null base and also for a null data field, since instanceof is false on
     * null; true here means cast will succeed.
     */
    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_2482;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the held objects, so a SlabBlock equals any HolderBase subtype
        // wrapping an equal object; for example, a cast result equals its source holder. The local
        // data field is dereferenced directly, so a null held object throws here.
        return obj instanceof HolderBase && data.equals(((HolderBase<?>) obj).data);
    }

    public void onEntityLand(BlockView world, Entity entity) {
        this.data.method_9502(world.data, entity.data);
    }

    public static void dropStacks(BlockState state, World world, BlockPos pos) {
        class_2482.method_9497(state.data, world.data, pos.data);
    }

    public static void dropStacks(BlockState state, WorldAccess world, BlockPos pos, BlockEntity blockEntity) {
        // Only nullable arguments are mapped to null before forwarding; the other wrappers are
        // dereferenced directly and must be non-null.
        class_2482.method_9610(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data);
    }

    public static void dropStacks(BlockState state, World world, BlockPos pos, BlockEntity blockEntity, Entity entity,
            ItemStack tool) {
        // entity and blockEntity may be null, but tool is dereferenced, so a null tool throws
        // NullPointerException before the call is forwarded.
        class_2482.method_9511(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data,
                entity == null ? null : entity.data, tool.data);
    }

    public void onBroken(WorldAccess world, BlockPos pos, BlockState state) {
        this.data.method_9585(world.data, pos.data, state.data);
    }

    public static BlockState getStateFromRawId(int id) {
        return new BlockState(class_2482.method_9531(id));
    }

    public static boolean isShapeFullCube(VoxelShape shape) {
        return class_2482.method_9614(shape.data);
    }

    public void onDestroyedByExplosion(World world, BlockPos pos, Explosion explosion) {
        this.data.method_9586(world.data, pos.data, explosion.data);
    }

    public BlockState getPlacementState(ItemPlacementContext ctx) {
        class_2680 state = this.data.method_9605(ctx.data);
        // The forwarded result may be null; it is passed back as null rather than wrapped, so
        // callers must check it.
        return state == null ? null : new BlockState(state);
    }

    public static VoxelShape createCuboidShape(double fromX, double fromY, double fromZ, double toX, double toY,
            double toZ) {
        return new VoxelShape(class_2482.method_9541(fromX, fromY, fromZ, toX, toY, toZ));
    }

    public static void dropStack(World world, BlockPos pos, ItemStack stack) {
        class_2482.method_9577(world.data, pos.data, stack.data);
    }

    public void randomDisplayTick(BlockState state, World world, BlockPos pos, Random random) {
        this.data.method_9496(state.data, world.data, pos.data, random.data);
    }

    public static Block getBlockFromItem(Item item) {
        // A null item is forwarded as null, and whatever comes back is wrapped without a check.
        return new Block(class_2482.method_9503(item == null ? null : item.data));
    }

    public Item asItem() {
        return new Item(this.data.method_8389());
    }

    public MutableText getName() {
        return new MutableText(this.data.method_9518());
    }

    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags) {
        class_2482.method_30094(state.data, newState.data, world.data, pos.data, flags);
    }

    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags,
            int maxUpdateDepth) {
        class_2482.method_9611(state.data, newState.data, world.data, pos.data, flags, maxUpdateDepth);
    }

    public static boolean hasTopRim(BlockView world, BlockPos pos) {
        return class_2482.method_16361(world.data, pos.data);
    }

    /**
     * Creates a new held object from the settings' data instead of wrapping an existing one.
     */
    public SlabBlock(BlockSettings settings) {
        super(new class_2482(settings.data));
    }

    public boolean shouldDropItemsOnExplosion(Explosion explosion) {
        return this.data.method_9533(explosion.data);
    }

    public static boolean isFaceFullSquare(VoxelShape shape, Direction side) {
        return class_2482.method_9501(shape.data, side.data);
    }

    public void afterBreak(World world, PlayerEntity player, BlockPos pos, BlockState state, BlockEntity be,
            ItemStack stack) {
        this.data.method_9556(world.data, player.data, pos.data, state.data, be == null ? null : be.data,
                stack.data);
    }

    public MapColor getDefaultMapColor() {
        return new MapColor(this.data.method_26403());
    }

    public static BlockState postProcessState(BlockState state, WorldAccess world, BlockPos pos) {
        return new BlockState(class_2482.method_9510(state.data, world.data, pos.data));
    }

    public final BlockState getDefaultState() {
        return new BlockState(this.data.method_9564());
    }

    public static int getRawIdFromState(BlockState state) {
        // A null state is forwarded as null, leaving the outcome to the static method;
        // getStateFromRawId goes the other way, wrapping the state found for an id.
        return class_2482.method_9507(state == null ? null : state.data);
    }

    public void onPlaced(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        this.data.method_9567(world.data, pos.data, state.data, placer == null ? null : placer.data, stack.data);
    }

    public boolean tryFillWithFluid(WorldAccess world, BlockPos pos, BlockState state, FluidState fluidState) {
        return this.data.method_10311(world.data, pos.data, state.data, fluidState.data);
    }

    public String getTranslationKey() {
        return this.data.method_9539();
    }

    public static BooleanProperty getWaterloggedMapped() {
        // Each call wraps the same static field in a new BooleanProperty, so two results are
        // distinct wrapper objects around one field value.
        return new BooleanProperty(class_2482.field_11502);
    }
}
