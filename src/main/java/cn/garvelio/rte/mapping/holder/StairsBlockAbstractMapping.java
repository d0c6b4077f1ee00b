/*
 * Adapts the superclass class_2510 so subclasses can be written against wrapper types, each of
 * which exposes its raw object through a data field. Each hookable method comes as a pair. A
 * public method ending in 2 unwraps its arguments, calls the super implementation and wraps the
 * result. A final override of the raw method wraps the raw arguments, dispatches to that 2 method
 * and unwraps what it returns. Subclasses therefore change behaviour by overriding the 2 methods,
 * while static methods of class_2510 and two of its static fields are exposed through static
 * forwarders that cannot be overridden.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1927;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2510;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3610;
import net.minecraft.class_3611;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_5250;
import net.minecraft.class_5819;

/**
 * Abstract, and its one constructor needs a wrapped state and settings, so it is used only through
 * subclasses that supply both.
 */
public abstract class StairsBlockAbstractMapping extends class_2510 {
    /**
     * Default hook that passes the unwrapped arguments and the flag, unchanged, to the super raw
     * method. It calls super rather than this, which keeps it from re-entering the final override
     * below and looping forever. An overriding subclass that wants the default behaviour must also
     * call super.onStateReplaced2.
     */
    public void onStateReplaced2(BlockState state, World world, BlockPos pos, BlockState newState, boolean moved) {
        super.method_9536(state.data, world.data, pos.data, newState.data, moved);
    }
    /**
     * Final, so the raw entry point always goes through the wrapper hook. It builds fresh wrappers
     * around the raw arguments on every call and hands them to onStateReplaced2.
     */
    @Override
    public final void method_9536(class_2680 p0, class_1937 p1, class_2338 p2, class_2680 p3, boolean p4) {
        onStateReplaced2(new BlockState(p0), new World(p1), new BlockPos(p2), new BlockState(p3), p4);
    }

    /**
     * Reads data from both wrappers, so a null view or entity throws NullPointerException before
     * super is reached.
     */
    public void onEntityLand2(BlockView view, Entity entity) {
        super.method_9502(view.data, entity.data);
    }
    @Override
    public final void method_9502(class_1922 p0, class_1297 p1) {
        onEntityLand2(new BlockView(p0), new Entity(p1));
    }

    /**
     * Forwards by class name to a static method of class_2510, so subclasses cannot redirect it.
     * The three overloads reach three different raw methods: method_9497, method_9610 and
     * method_9511.
     */
    public static void dropStacks2(BlockState state, World world, BlockPos pos) {
        class_2510.method_9497(state.data, world.data, pos.data);
    }

    /**
     * A null blockEntity is passed on as a raw null instead of being dereferenced. State, world
     * and pos must not be null.
     */
    public static void dropStacks2(BlockState state, WorldAccess world, BlockPos pos, BlockEntity blockEntity) {
        class_2510.method_9610(
                state.data,
                world.data,
                pos.data,
                blockEntity == null ? null : blockEntity.data
        );
    }

    /**
     * Only blockEntity and entity tolerate null here. Stack is dereferenced directly, so a null
     * stack throws NullPointerException.
     */
    public static void dropStacks2(BlockState state, World world, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack stack) {
        class_2510.method_9511(
                state.data,
                world.data,
                pos.data,
                blockEntity == null ? null : blockEntity.data,
                entity == null ? null : entity.data,
                stack.data
        );
    }

    /**
     * Random is the wrapper whose data field holds the class_5819 that the super method expects.
     */
    public void scheduledTick2(BlockState state, ServerWorld world, BlockPos pos, Random random) {
        super.method_9588(state.data, world.data, pos.data, random.data);
    }
    /**
     * Wraps the raw world as ServerWorld, matching the class_3218 parameter type, before it calls
     * scheduledTick2.
     */
    @Override
    public final void method_9588(class_2680 p0, class_3218 p1, class_2338 p2, class_5819 p3) {
        scheduledTick2(new BlockState(p0), new ServerWorld(p1), new BlockPos(p2), new Random(p3));
    }

    /**
     * Returns the raw int power unchanged, because primitive results need no wrapping.
     */
    public int getWeakRedstonePower2(BlockState state, BlockView view, BlockPos pos, Direction direction) {
        return super.method_9524(state.data, view.data, pos.data, direction.data);
    }
    /**
     * Builds the direction with the static Direction.convert instead of a constructor, unlike the
     * other arguments. The int comes back unchanged.
     */
    @Override
    public final int method_9524(class_2680 p0, class_1922 p1, class_2338 p2, class_2350 p3) {
        return getWeakRedstonePower2(
                new BlockState(p0),
                new BlockView(p1),
                new BlockPos(p2),
                Direction.convert(p3)
        );
    }

    public float getAmbientOcclusionLightLevel2(BlockState state, BlockView view, BlockPos pos) {
        return super.method_9575(state.data, view.data, pos.data);
    }
    @Override
    public final float method_9575(class_2680 p0, class_1922 p1, class_2338 p2) {
        return getAmbientOcclusionLightLevel2(new BlockState(p0), new BlockView(p1), new BlockPos(p2));
    }

    /**
     * The default always returns a fresh VoxelShape around whatever super produced, so it never
     * returns null itself.
     */
    public VoxelShape getSidesShape2(BlockState state, BlockView view, BlockPos pos) {
        return new VoxelShape(super.method_25959(state.data, view.data, pos.data));
    }
    /**
     * A null returned by an overriding hook becomes a raw null rather than a NullPointerException.
     * Every override here that returns a wrapper uses this same guard.
     */
    @Override
    public final class_265 method_25959(class_2680 p0, class_1922 p1, class_2338 p2) {
        VoxelShape result = getSidesShape2(new BlockState(p0), new BlockView(p1), new BlockPos(p2));
        return result == null ? null : result.data;
    }

    /**
     * Parameters run world, pos, state to match the raw method, unlike most hooks here, which take
     * the state first.
     */
    public void onBroken2(WorldAccess world, BlockPos pos, BlockState state) {
        super.method_9585(world.data, pos.data, state.data);
    }
    @Override
    public final void method_9585(class_1936 p0, class_2338 p1, class_2680 p2) {
        onBroken2(new WorldAccess(p0), new BlockPos(p1), new BlockState(p2));
    }

    public void randomTick2(BlockState state, ServerWorld world, BlockPos pos, Random random) {
        super.method_9514(state.data, world.data, pos.data, random.data);
    }
    @Override
    public final void method_9514(class_2680 p0, class_3218 p1, class_2338 p2, class_5819 p3) {
        randomTick2(new BlockState(p0), new ServerWorld(p1), new BlockPos(p2), new Random(p3));
    }

    /**
     * Unwraps the mirror through its data field, even though the override builds it with
     * Mirror.convert.
     */
    public BlockState mirror2(BlockState state, Mirror mirror) {
        return new BlockState(super.method_9569(state.data, mirror.data));
    }
    @Override
    public final class_2680 method_9569(class_2680 p0, class_2415 p1) {
        BlockState result = mirror2(new BlockState(p0), Mirror.convert(p1));
        return result == null ? null : result.data;
    }

    /**
     * Passes the id straight to method_9531 without a range check and wraps whatever state comes
     * back.
     */
    public static BlockState getStateFromRawId2(int id) {
        return new BlockState(class_2510.method_9531(id));
    }

    public void onEntityCollision2(BlockState state, World world, BlockPos pos, Entity entity) {
        super.method_9548(state.data, world.data, pos.data, entity.data);
    }
    @Override
    public final void method_9548(class_2680 p0, class_1937 p1, class_2338 p2, class_1297 p3) {
        onEntityCollision2(new BlockState(p0), new World(p1), new BlockPos(p2), new Entity(p3));
    }

    /**
     * The shape must not be null, because its data field is read directly.
     */
    public static boolean isShapeFullCube2(VoxelShape shape) {
        return class_2510.method_9614(shape.data);
    }

    public float calcBlockBreakingDelta2(BlockState state, PlayerEntity player, BlockView view, BlockPos pos) {
        return super.method_9594(state.data, player.data, view.data, pos.data);
    }
    @Override
    public final float method_9594(class_2680 p0, class_1657 p1, class_1922 p2, class_2338 p3) {
        return calcBlockBreakingDelta2(
                new BlockState(p0),
                new PlayerEntity(p1),
                new BlockView(p2),
                new BlockPos(p3)
        );
    }

    /**
     * Takes no block state, only world, position and explosion, matching the raw method.
     */
    public void onDestroyedByExplosion2(World world, BlockPos pos, Explosion explosion) {
        super.method_9586(world.data, pos.data, explosion.data);
    }
    @Override
    public final void method_9586(class_1937 p0, class_2338 p1, class_1927 p2) {
        onDestroyedByExplosion2(new World(p0), new BlockPos(p1), new Explosion(p2));
    }

    /**
     * Converts the raw render type with BlockRenderType.convert rather than a constructor. The
     * override below unwraps it back through data.
     */
    public BlockRenderType getRenderType2(BlockState state) {
        return BlockRenderType.convert(super.method_9604(state.data));
    }
    @Override
    public final class_2464 method_9604(class_2680 p0) {
        BlockRenderType result = getRenderType2(new BlockState(p0));
        return result == null ? null : result.data;
    }

    /**
     * The ShapeContext is unwrapped like the other arguments, and the resulting raw shape is
     * wrapped in a new VoxelShape.
     */
    public VoxelShape getCollisionShape2(BlockState state, BlockView view, BlockPos pos, ShapeContext context) {
        return new VoxelShape(super.method_9549(state.data, view.data, pos.data, context.data));
    }
    @Override
    public final class_265 method_9549(class_2680 p0, class_1922 p1, class_2338 p2, class_3726 p3) {
        VoxelShape result = getCollisionShape2(
                new BlockState(p0),
                new BlockView(p1),
                new BlockPos(p2),
                new ShapeContext(p3)
        );
        return result == null ? null : result.data;
    }

    /**
     * Returns the long seed unchanged from super.
     */
    public long getRenderingSeed2(BlockState state, BlockPos pos) {
        return super.method_9535(state.data, pos.data);
    }
    @Override
    public final long method_9535(class_2680 p0, class_2338 p1) {
        return getRenderingSeed2(new BlockState(p0), new BlockPos(p1));
    }

    /**
     * All six coordinates pass through unchanged as doubles, and the result is always wrapped in a
     * new VoxelShape.
     */
    public static VoxelShape createCuboidShape2(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(class_2510.method_9541(minX, minY, minZ, maxX, maxY, maxZ));
    }

    /**
     * The int parameter named data is the event payload and passes through as is. It is unrelated
     * to the data fields read from the wrappers.
     */
    public boolean onSyncedBlockEvent2(BlockState state, World world, BlockPos pos, int type, int data) {
        return super.method_9592(state.data, world.data, pos.data, type, data);
    }
    @Override
    public final boolean method_9592(class_2680 p0, class_1937 p1, class_2338 p2, int p3, int p4) {
        return onSyncedBlockEvent2(new BlockState(p0), new World(p1), new BlockPos(p2), p3, p4);
    }

    /**
     * The boolean notify and the old state are forwarded in the same positions the raw method
     * uses.
     */
    public void onBlockAdded2(BlockState state, World world, BlockPos pos, BlockState oldState, boolean notify) {
        super.method_9615(state.data, world.data, pos.data, oldState.data, notify);
    }
    @Override
    public final void method_9615(class_2680 p0, class_1937 p1, class_2338 p2, class_2680 p3, boolean p4) {
        onBlockAdded2(new BlockState(p0), new World(p1), new BlockPos(p2), new BlockState(p3), p4);
    }

    /**
     * Both wrappers are dereferenced for the super call, so neither may be null.
     */
    public StairsBlockAbstractMapping(BlockState state, BlockSettings settings) {
        super(state.data, settings.data);
    }

    public static void dropStack2(World world, BlockPos pos, ItemStack stack) {
        class_2510.method_9577(world.data, pos.data, stack.data);
    }

    /**
     * Unlike randomTick2 and scheduledTick2, this wraps the world as World, following the
     * class_1937 parameter of the raw method.
     */
    public void randomDisplayTick2(BlockState state, World world, BlockPos pos, Random random) {
        super.method_9496(state.data, world.data, pos.data, random.data);
    }
    @Override
    public final void method_9496(class_2680 p0, class_1937 p1, class_2338 p2, class_5819 p3) {
        randomDisplayTick2(new BlockState(p0), new World(p1), new BlockPos(p2), new Random(p3));
    }

    /**
     * Static check on a wrapped state. The state must not be null.
     */
    public static boolean isStairs2(BlockState state) {
        return class_2510.method_10676(state.data);
    }

    public boolean hasComparatorOutput2(BlockState state) {
        return super.method_9498(state.data);
    }
    @Override
    public final boolean method_9498(class_2680 p0) {
        return hasComparatorOutput2(new BlockState(p0));
    }

    /**
     * The placement context is unwrapped and the boolean from super returns unchanged.
     */
    public boolean canReplace2(BlockState state, ItemPlacementContext context) {
        return super.method_9616(state.data, context.data);
    }
    @Override
    public final boolean method_9616(class_2680 p0, class_1750 p1) {
        return canReplace2(new BlockState(p0), new ItemPlacementContext(p1));
    }

    /**
     * Mirrors getWeakRedstonePower2 but reaches method_9603, and the direction is unwrapped
     * through data.
     */
    public int getStrongRedstonePower2(BlockState state, BlockView view, BlockPos pos, Direction direction) {
        return super.method_9603(state.data, view.data, pos.data, direction.data);
    }
    @Override
    public final int method_9603(class_2680 p0, class_1922 p1, class_2338 p2, class_2350 p3) {
        return getStrongRedstonePower2(
                new BlockState(p0),
                new BlockView(p1),
                new BlockPos(p2),
                Direction.convert(p3)
        );
    }

    /**
     * A null item reaches method_9503 as a raw null instead of throwing, and the returned raw
     * block is always wrapped in a new Block.
     */
    public static Block getBlockFromItem2(Item item) {
        return new Block(class_2510.method_9503(
                item == null ? null : item.data
        ));
    }

    /**
     * The default wraps whatever super returns in a new BlockState, and the override below unwraps
     * it again.
     */
    public BlockState getPlacementState2(ItemPlacementContext context) {
        return new BlockState(super.method_9605(context.data));
    }
    @Override
    public final class_2680 method_9605(class_1750 p0) {
        BlockState result = getPlacementState2(new ItemPlacementContext(p0));
        return result == null ? null : result.data;
    }

    /**
     * Takes no arguments. The override unwraps the Item through data, or returns null if the hook
     * returned null.
     */
    public Item asItem2() {
        return new Item(super.method_8389());
    }
    @Override
    public final class_1792 method_8389() {
        Item result = asItem2();
        return result == null ? null : result.data;
    }

    /**
     * Same wrap and unwrap shape as getCollisionShape2, but it reaches method_9530.
     */
    public VoxelShape getOutlineShape2(BlockState state, BlockView view, BlockPos pos, ShapeContext context) {
        return new VoxelShape(super.method_9530(state.data, view.data, pos.data, context.data));
    }
    @Override
    public final class_265 method_9530(class_2680 p0, class_1922 p1, class_2338 p2, class_3726 p3) {
        VoxelShape result = getOutlineShape2(
                new BlockState(p0),
                new BlockView(p1),
                new BlockPos(p2),
                new ShapeContext(p3)
        );
        return result == null ? null : result.data;
    }

    public void onBlockBreakStart2(BlockState state, World world, BlockPos pos, PlayerEntity player) {
        super.method_9606(state.data, world.data, pos.data, player.data);
    }
    @Override
    public final void method_9606(class_2680 p0, class_1937 p1, class_2338 p2, class_1657 p3) {
        onBlockBreakStart2(new BlockState(p0), new World(p1), new BlockPos(p2), new PlayerEntity(p3));
    }

    /**
     * The default wraps the super fluid state. An override returning null yields a raw null
     * through method_9545.
     */
    public FluidState getFluidState2(BlockState state) {
        return new FluidState(super.method_9545(state.data));
    }
    @Override
    public final class_3610 method_9545(class_2680 p0) {
        FluidState result = getFluidState2(new BlockState(p0));
        return result == null ? null : result.data;
    }

    /**
     * The default wraps the super text in a new MutableText. The override unwraps it, or passes
     * null on.
     */
    public MutableText getName2() {
        return new MutableText(super.method_9518());
    }
    @Override
    public final class_5250 method_9518() {
        MutableText result = getName2();
        return result == null ? null : result.data;
    }

    /**
     * Both block states and the direction are unwrapped through data before the super call.
     */
    public boolean isSideInvisible2(BlockState state, BlockState neighborState, Direction direction) {
        return super.method_9522(state.data, neighborState.data, direction.data);
    }
    @Override
    public final boolean method_9522(class_2680 p0, class_2680 p1, class_2350 p2) {
        return isSideInvisible2(new BlockState(p0), new BlockState(p1), Direction.convert(p2));
    }

    /**
     * Two overloads reach different raw methods: the one without depth calls method_30094, and the
     * one with depth calls method_9611. Flags and depth pass through unchanged.
     */
    public static void replace2(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags) {
        class_2510.method_30094(
                state.data,
                newState.data,
                world.data,
                pos.data,
                flags
        );
    }

    public static void replace2(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags, int depth) {
        class_2510.method_9611(
                state.data,
                newState.data,
                world.data,
                pos.data,
                flags,
                depth
        );
    }

    /**
     * Static query on a view and position. Neither may be null.
     */
    public static boolean hasTopRim2(BlockView view, BlockPos pos) {
        return class_2510.method_16361(view.data, pos.data);
    }

    public boolean shouldDropItemsOnExplosion2(Explosion explosion) {
        return super.method_9533(explosion.data);
    }
    @Override
    public final boolean method_9533(class_1927 p0) {
        return shouldDropItemsOnExplosion2(new Explosion(p0));
    }

    /**
     * Unwraps the direction through data rather than any converter, and the shape must not be
     * null.
     */
    public static boolean isFaceFullSquare2(VoxelShape shape, Direction direction) {
        return class_2510.method_9501(shape.data, direction.data);
    }

    public VoxelShape getRaycastShape2(BlockState state, BlockView view, BlockPos pos) {
        return new VoxelShape(super.method_9584(state.data, view.data, pos.data));
    }
    @Override
    public final class_265 method_9584(class_2680 p0, class_1922 p1, class_2338 p2) {
        VoxelShape result = getRaycastShape2(new BlockState(p0), new BlockView(p1), new BlockPos(p2));
        return result == null ? null : result.data;
    }

    public boolean emitsRedstonePower2(BlockState state) {
        return super.method_9506(state.data);
    }
    @Override
    public final boolean method_9506(class_2680 p0) {
        return emitsRedstonePower2(new BlockState(p0));
    }

    /**
     * Same pattern as the other shape hooks, reaching method_26159.
     */
    public VoxelShape getCameraCollisionShape2(BlockState state, BlockView view, BlockPos pos, ShapeContext context) {
        return new VoxelShape(super.method_26159(state.data, view.data, pos.data, context.data));
    }
    @Override
    public final class_265 method_26159(class_2680 p0, class_1922 p1, class_2338 p2, class_3726 p3) {
        VoxelShape result = getCameraCollisionShape2(
                new BlockState(p0),
                new BlockView(p1),
                new BlockPos(p2),
                new ShapeContext(p3)
        );
        return result == null ? null : result.data;
    }

    /**
     * Fluid is a wrapper whose data field holds the raw class_3611.
     */
    public boolean canBucketPlace2(BlockState state, Fluid fluid) {
        return super.method_22358(state.data, fluid.data);
    }
    @Override
    public final boolean method_22358(class_2680 p0, class_3611 p1) {
        return canBucketPlace2(new BlockState(p0), new Fluid(p1));
    }

    /**
     * Only blockEntity tolerates null here. World, player, pos, state and stack are all
     * dereferenced.
     */
    public void afterBreak2(World world, PlayerEntity player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack stack) {
        super.method_9556(
                world.data,
                player.data,
                pos.data,
                state.data,
                blockEntity == null ? null : blockEntity.data,
                stack.data
        );
    }
    /**
     * A null raw block entity stays null instead of being wrapped, matching the check in
     * afterBreak2, so null passes through both layers intact.
     */
    @Override
    public final void method_9556(class_1937 p0, class_1657 p1, class_2338 p2, class_2680 p3, class_2586 p4, class_1799 p5) {
        afterBreak2(
                new World(p0),
                new PlayerEntity(p1),
                new BlockPos(p2),
                new BlockState(p3),
                p4 == null ? null : new BlockEntity(p4),
                new ItemStack(p5)
        );
    }

    /**
     * Takes no arguments. The override unwraps the MapColor, or returns null for a null hook
     * result.
     */
    public MapColor getDefaultMapColor2() {
        return new MapColor(super.method_26403());
    }
    @Override
    public final class_3620 method_26403() {
        MapColor result = getDefaultMapColor2();
        return result == null ? null : result.data;
    }

    /**
     * Flags and depth are ints forwarded unchanged alongside the unwrapped state, world and
     * position.
     */
    public void prepare2(BlockState state, WorldAccess world, BlockPos pos, int flags, int depth) {
        super.method_9517(state.data, world.data, pos.data, flags, depth);
    }
    @Override
    public final void method_9517(class_2680 p0, class_1936 p1, class_2338 p2, int p3, int p4) {
        prepare2(new BlockState(p0), new WorldAccess(p1), new BlockPos(p2), p3, p4);
    }

    public boolean isTranslucent2(BlockState state, BlockView view, BlockPos pos) {
        return super.method_9579(state.data, view.data, pos.data);
    }
    @Override
    public final boolean method_9579(class_2680 p0, class_1922 p1, class_2338 p2) {
        return isTranslucent2(new BlockState(p0), new BlockView(p1), new BlockPos(p2));
    }

    /**
     * Takes only the state, which is unwrapped, and returns the super boolean as is.
     */
    public boolean hasRandomTicks2(BlockState state) {
        return super.method_9542(state.data);
    }
    @Override
    public final boolean method_9542(class_2680 p0) {
        return hasRandomTicks2(new BlockState(p0));
    }

    /**
     * Static, so it cannot be overridden. It unwraps all three arguments and wraps the resulting
     * state.
     */
    public static BlockState postProcessState2(BlockState state, WorldAccess world, BlockPos pos) {
        return new BlockState(class_2510.method_9510(
                state.data,
                world.data,
                pos.data
        ));
    }

    /**
     * Final, and unlike the hook pairs, no raw override routes back to it, so it only wraps the
     * result of method_9564.
     */
    public final BlockState getDefaultState2() {
        return new BlockState(super.method_9564());
    }

    /**
     * A null state is passed to method_9507 as a raw null instead of throwing.
     */
    public static int getRawIdFromState2(BlockState state) {
        return class_2510.method_9507(
                state == null ? null : state.data
        );
    }

    /**
     * The living entity may be null and is passed on as a raw null. World, pos, state and stack
     * must not be null.
     */
    public void onPlaced2(World world, BlockPos pos, BlockState state, LivingEntity entity, ItemStack stack) {
        super.method_9567(world.data, pos.data, state.data, entity == null ? null : entity.data, stack.data);
    }
    /**
     * A null raw entity stays null instead of being wrapped, matching the check in onPlaced2.
     */
    @Override
    public final void method_9567(class_1937 p0, class_2338 p1, class_2680 p2, class_1309 p3, class_1799 p4) {
        onPlaced2(
                new World(p0),
                new BlockPos(p1),
                new BlockState(p2),
                p3 == null ? null : new LivingEntity(p3),
                new ItemStack(p4)
        );
    }

    public VoxelShape getCullingShape2(BlockState state, BlockView view, BlockPos pos) {
        return new VoxelShape(super.method_9571(state.data, view.data, pos.data));
    }
    @Override
    public final class_265 method_9571(class_2680 p0, class_1922 p1, class_2338 p2) {
        VoxelShape result = getCullingShape2(new BlockState(p0), new BlockView(p1), new BlockPos(p2));
        return result == null ? null : result.data;
    }

    /**
     * The neighbouring block and its position are unwrapped alongside the state, so none of these
     * may be null.
     */
    public void neighborUpdate2(BlockState state, World world, BlockPos pos, Block block, BlockPos neighborPos, boolean notify) {
        super.method_9612(
                state.data,
                world.data,
                pos.data,
                block.data,
                neighborPos.data,
                notify
        );
    }
    @Override
    public final void method_9612(class_2680 p0, class_1937 p1, class_2338 p2, class_2248 p3, class_2338 p4, boolean p5) {
        neighborUpdate2(
                new BlockState(p0),
                new World(p1),
                new BlockPos(p2),
                new Block(p3),
                new BlockPos(p4),
                p5
        );
    }

    /**
     * Returns the comparator output int unchanged from super.
     */
    public int getComparatorOutput2(BlockState state, World world, BlockPos pos) {
        return super.method_9572(state.data, world.data, pos.data);
    }
    @Override
    public final int method_9572(class_2680 p0, class_1937 p1, class_2338 p2) {
        return getComparatorOutput2(new BlockState(p0), new World(p1), new BlockPos(p2));
    }

    /**
     * Unwraps the rotation through data, while the override builds it with BlockRotation.convert.
     */
    public BlockState rotate2(BlockState state, BlockRotation rotation) {
        return new BlockState(super.method_9598(state.data, rotation.data));
    }
    @Override
    public final class_2680 method_9598(class_2680 p0, class_2470 p1) {
        BlockState result = rotate2(new BlockState(p0), BlockRotation.convert(p1));
        return result == null ? null : result.data;
    }

    /**
     * Six arguments are unwrapped in the raw order: state, direction, neighbour state, world,
     * position and neighbour position.
     */
    public BlockState getStateForNeighborUpdate2(
            BlockState state,
            Direction direction,
            BlockState neighborState,
            WorldAccess world,
            BlockPos pos,
            BlockPos neighborPos
    ) {
        return new BlockState(super.method_9559(
                state.data,
                direction.data,
                neighborState.data,
                world.data,
                pos.data,
                neighborPos.data
        ));
    }
    /**
     * Builds the direction with Direction.convert and the rest with constructors, then unwraps the
     * returned state, or returns null.
     */
    @Override
    public final class_2680 method_9559(
            class_2680 p0, class_2350 p1, class_2680 p2, class_1936 p3, class_2338 p4, class_2338 p5
    ) {
        BlockState result = getStateForNeighborUpdate2(
                new BlockState(p0),
                Direction.convert(p1),
                new BlockState(p2),
                new WorldAccess(p3),
                new BlockPos(p4),
                new BlockPos(p5)
        );
        return result == null ? null : result.data;
    }

    /**
     * A String needs no wrapper, so both layers return the super key unchanged.
     */
    public String getTranslationKey2() {
        return super.method_9539();
    }
    @Override
    public final String method_9539() {
        return getTranslationKey2();
    }

    /**
     * The fluid state is unwrapped like the other arguments, and the boolean from super returns
     * unchanged.
     */
    public boolean tryFillWithFluid2(WorldAccess world, BlockPos pos, BlockState state, FluidState fluidState) {
        return super.method_10311(world.data, pos.data, state.data, fluidState.data);
    }
    @Override
    public final boolean method_10311(class_1936 p0, class_2338 p1, class_2680 p2, class_3610 p3) {
        return tryFillWithFluid2(
                new WorldAccess(p0),
                new BlockPos(p1),
                new BlockState(p2),
                new FluidState(p3)
        );
    }


    /**
     * Reads the static field field_11571, visible through the superclass chain, and wraps it in a
     * new DirectionProperty on every call.
     */
    public static DirectionProperty getFacingMapped() {
        return new DirectionProperty(field_11571);
    }

    /**
     * Wraps field_11573 in a new BooleanProperty on each call, so callers receive distinct wrapper
     * objects.
     */
    public static BooleanProperty getWaterloggedMapped() {
        return new BooleanProperty(field_11573);
    }
}
