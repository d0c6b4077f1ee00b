/*
 * Wraps a class_2323 block so that callers pass in and get back wrapper types instead of the
 * underlying classes. Instance methods call through to the wrapped object and static methods call
 * the statics of class_2323. Each argument is unwrapped by reading its data field, and each result
 * is placed in a new wrapper. Objects come either from an existing class_2323 or from the second
 * constructor, which builds one from a class_8177 and BlockSettings. The get*Mapped methods expose
 * static property fields of class_2323 as BooleanProperty and DirectionProperty wrappers.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2323;
import net.minecraft.class_2680;
import net.minecraft.class_8177;

public final class DoorBlock extends HolderBase<class_2323> {
    public DoorBlock(class_2323 data) {
        super(data);
    }

    /**
     * This is an unchecked cast, so call isInstance first: a wrapper over any other type throws
     * ClassCastException here, and a null o throws NullPointerException.
     */
    public static DoorBlock cast(HolderBase<?> o) {
        return new DoorBlock((class_2323) o.data);
    }

    public static boolean isInstance(HolderBase<?> o) {
        return o != null && o.data instanceof class_2323;
    }

    @Override
    public boolean equals(Object other) {
        // Matches any HolderBase whose wrapped object is equal, whatever the holder's own class.
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }

    public void onEntityLand(BlockView world, Entity entity) {
        data.method_9502(world.data, entity.data);
    }

    public static void dropStacks(BlockState state, World world, BlockPos pos) {
        class_2323.method_9497(state.data, world.data, pos.data);
    }

    public static void dropStacks(BlockState state, WorldAccess world, BlockPos pos, BlockEntity blockEntity) {
        // Only blockEntity may be null here; state, world and pos are dereferenced for their data
        // and throw NullPointerException when null.
        class_2323.method_9610(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data);
    }

    public static void dropStacks(BlockState state, World world, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack stack) {
        // blockEntity and entity may be null and are forwarded as null, but stack, state, world
        // and pos must not be.
        class_2323.method_9511(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data, entity == null ? null : entity.data, stack.data);
    }

    /**
     * Creates a new class_2323 rather than wrapping an existing one, so the result shares its
     * wrapped object with no other DoorBlock holder.
     */
    public DoorBlock(class_8177 blockSetType, BlockSettings settings) {
        super(new class_2323(blockSetType, settings.data));
    }

    public void onBroken(WorldAccess world, BlockPos pos, BlockState state) {
        data.method_9585(world.data, pos.data, state.data);
    }

    public static BlockState getStateFromRawId(int id) {
        return new BlockState(class_2323.method_9531(id));
    }

    public static boolean isShapeFullCube(VoxelShape shape) {
        return class_2323.method_9614(shape.data);
    }

    public void onDestroyedByExplosion(World world, BlockPos pos, Explosion explosion) {
        data.method_9586(world.data, pos.data, explosion.data);
    }

    public static VoxelShape createCuboidShape(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(class_2323.method_9541(x1, y1, z1, x2, y2, z2));
    }

    public static boolean canOpenByHand(World world, BlockPos pos) {
        return class_2323.method_24795(world.data, pos.data);
    }

    public static void dropStack(World world, BlockPos pos, ItemStack stack) {
        class_2323.method_9577(world.data, pos.data, stack.data);
    }

    public void randomDisplayTick(BlockState state, World world, BlockPos pos, Random random) {
        data.method_9496(state.data, world.data, pos.data, random.data);
    }

    public static Block getBlockFromItem(Item item) {
        // A null item is forwarded as null, and the returned value is always wrapped in a new
        // Block, even when it is null.
        return new Block(class_2323.method_9503(item == null ? null : item.data));
    }

    public Item asItem() {
        return new Item(data.method_8389());
    }

    public MutableText getName() {
        return new MutableText(data.method_9518());
    }

    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags) {
        class_2323.method_30094(state.data, newState.data, world.data, pos.data, flags);
    }

    public static void replace(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        class_2323.method_9611(state.data, newState.data, world.data, pos.data, flags, maxUpdateDepth);
    }

    public static boolean hasTopRim(BlockView world, BlockPos pos) {
        return class_2323.method_16361(world.data, pos.data);
    }

    public boolean shouldDropItemsOnExplosion(Explosion explosion) {
        return data.method_9533(explosion.data);
    }

    public static boolean isFaceFullSquare(VoxelShape shape, Direction side) {
        return class_2323.method_9501(shape.data, side.data);
    }

    public BlockState getPlacementState(ItemPlacementContext ctx) {
        // Unlike most methods here, a null result stays null instead of being wrapped, so callers
        // must check for it.
        class_2680 state = data.method_9605(ctx.data);
        return state == null ? null : new BlockState(state);
    }

    public void afterBreak(World world, PlayerEntity player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        data.method_9556(world.data, player.data, pos.data, state.data, blockEntity == null ? null : blockEntity.data, tool.data);
    }

    public MapColor getDefaultMapColor() {
        return new MapColor(data.method_26403());
    }

    public static BlockState postProcessState(BlockState state, WorldAccess world, BlockPos pos) {
        return new BlockState(class_2323.method_9510(state.data, world.data, pos.data));
    }

    public final BlockState getDefaultState() {
        return new BlockState(data.method_9564());
    }

    public static int getRawIdFromState(BlockState state) {
        // A null state is accepted and forwarded as null.
        return class_2323.method_9507(state == null ? null : state.data);
    }

    public void onPlaced(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack itemStack) {
        // placer and itemStack are dereferenced without a null check, so passing null for either
        // throws before the wrapped block is reached.
        data.method_9567(world.data, pos.data, state.data, placer.data, itemStack.data);
    }

    public String getTranslationKey() {
        return data.method_9539();
    }

    public static BooleanProperty getOpenMapped() {
        return new BooleanProperty(class_2323.field_10945);
    }

    public static BooleanProperty getPoweredMapped() {
        return new BooleanProperty(class_2323.field_10940);
    }

    /**
     * Each call wraps the same static field in a new DirectionProperty, so two results differ
     * under == but are equal under DirectionProperty.equals, which compares the wrapped field.
     */
    public static DirectionProperty getFacingMapped() {
        return new DirectionProperty(class_2323.field_10938);
    }
}
