/*
 * Lets subclasses change the behaviour of a block superclass through holder types instead of the
 * raw game classes. Each overridden superclass callback is final and does only one thing: it wraps
 * its raw arguments in holders and calls a public method of the same purpose with a "2" suffix.
 * That method's default body reads each holder's data field and calls the superclass version, so
 * leaving a "2" method alone keeps the inherited behaviour. Static helpers forward to the
 * superclass's static members in the same way, and the property getters return holders around its
 * static fields. The class keeps no state of its own.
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
import net.minecraft.class_2354;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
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
 * Subclasses override only the "2" methods, because the raw callbacks are final; every call from
 * the engine therefore passes through the wrapping step before any custom code sees it.
 */
public abstract class FenceBlockAbstractMapping extends class_2354 {
	@Override
    public final void method_9502(class_1922 blockView, class_1297 entity) {
        // New holder objects are built on every call, so == between holders from different calls
        // is always false even when they wrap the same value.
        onEntityLand2(new BlockView(blockView), new Entity(entity));
    }

    public void onEntityLand2(BlockView blockView, Entity entity) {
        // super reaches the superclass implementation, not the final method above, so the default
        // body cannot loop back into onEntityLand2.
        super.method_9502(blockView.data, entity.data);
    }

	@Override
    public final class_2680 method_9605(class_1750 context) {
        BlockState result = getPlacementState2(new ItemPlacementContext(context));
        // The default getPlacementState2 always returns a new holder, so a null result here can
        // only come from an override, and it is handed back to the caller as null.
        return result == null ? null : result.data;
    }

    public BlockState getPlacementState2(ItemPlacementContext context) {
        return new BlockState(super.method_9605(context.data));
    }

	@Override
    public final boolean method_10184(class_2680 state, boolean side, class_2350 direction) {
        // Direction is converted with Direction.convert instead of a constructor, and the default
        // body reads direction.data back, so whatever convert returns must carry the raw value in
        // data.
        return canConnect2(new BlockState(state), side, Direction.convert(direction));
    }

    public boolean canConnect2(BlockState state, boolean side, Direction direction) {
        return super.method_10184(state.data, side, direction.data);
    }

	@Override
    public final void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // The world argument is wrapped as a ServerWorld holder here and in randomTick2, while
        // randomDisplayTick2 and the collision, placement and break callbacks get a World holder.
        scheduledTick2(new BlockState(state), new ServerWorld(world), new BlockPos(pos), new Random(random));
    }

    public void scheduledTick2(BlockState state, ServerWorld world, BlockPos pos, Random random) {
        super.method_9588(state.data, world.data, pos.data, random.data);
    }

	@Override
    public final class_3610 method_9545(class_2680 state) {
        FluidState result = getFluidState2(new BlockState(state));
        return result == null ? null : result.data;
    }

    public FluidState getFluidState2(BlockState state) {
        return new FluidState(super.method_9545(state.data));
    }

	@Override
    public final float method_9575(class_2680 state, class_1922 blockView, class_2338 pos) {
        // Primitive results such as this float, the long seed and the comparator int need no
        // unwrapping and go back to the caller unchanged.
        return getAmbientOcclusionLightLevel2(new BlockState(state), new BlockView(blockView), new BlockPos(pos));
    }

    public float getAmbientOcclusionLightLevel2(BlockState state, BlockView blockView, BlockPos pos) {
        return super.method_9575(state.data, blockView.data, pos.data);
    }

	@Override
    public final void method_9585(class_1936 world, class_2338 pos, class_2680 state) {
        onBroken2(new WorldAccess(world), new BlockPos(pos), new BlockState(state));
    }

    public void onBroken2(WorldAccess world, BlockPos pos, BlockState state) {
        super.method_9585(world.data, pos.data, state.data);
    }

	@Override
    public final void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        randomTick2(new BlockState(state), new ServerWorld(world), new BlockPos(pos), new Random(random));
    }

    public void randomTick2(BlockState state, ServerWorld world, BlockPos pos, Random random) {
        super.method_9514(state.data, world.data, pos.data, random.data);
    }

    public static BlockState getStateFromRawId2(int id) {
        // Static helpers cannot be overridden; this one always wraps whatever the superclass
        // lookup returns in a new BlockState holder, even a null value.
        return new BlockState(class_2354.method_9531(id));
    }

	@Override
    public final void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        onEntityCollision2(new BlockState(state), new World(world), new BlockPos(pos), new Entity(entity));
    }

    public void onEntityCollision2(BlockState state, World world, BlockPos pos, Entity entity) {
        super.method_9548(state.data, world.data, pos.data, entity.data);
    }

    public static boolean isShapeFullCube2(VoxelShape shape) {
        // shape.data is read directly, so a null shape fails with a NullPointerException before
        // the superclass is reached; the same holds for every holder argument read without a null
        // check.
        return class_2354.method_9614(shape.data);
    }

	@Override
    public final float method_9594(class_2680 state, class_1657 player, class_1922 blockView, class_2338 pos) {
        return calcBlockBreakingDelta2(new BlockState(state), new PlayerEntity(player), new BlockView(blockView), new BlockPos(pos));
    }

    public float calcBlockBreakingDelta2(BlockState state, PlayerEntity player, BlockView blockView, BlockPos pos) {
        return super.method_9594(state.data, player.data, blockView.data, pos.data);
    }

	@Override
    public final void method_9586(class_1937 world, class_2338 pos, class_1927 explosion) {
        onDestroyedByExplosion2(new World(world), new BlockPos(pos), new Explosion(explosion));
    }

    public void onDestroyedByExplosion2(World world, BlockPos pos, Explosion explosion) {
        super.method_9586(world.data, pos.data, explosion.data);
    }

	@Override
    public final class_265 method_9549(class_2680 state, class_1922 blockView, class_2338 pos, class_3726 context) {
        VoxelShape result = getCollisionShape2(new BlockState(state), new BlockView(blockView), new BlockPos(pos), new ShapeContext(context));
        return result == null ? null : result.data;
    }

    public VoxelShape getCollisionShape2(BlockState state, BlockView blockView, BlockPos pos, ShapeContext context) {
        return new VoxelShape(super.method_9549(state.data, blockView.data, pos.data, context.data));
    }

	@Override
    public final class_2464 method_9604(class_2680 state) {
        BlockRenderType result = getRenderType2(new BlockState(state));
        return result == null ? null : result.data;
    }

    public BlockRenderType getRenderType2(BlockState state) {
        // The render type goes back through BlockRenderType.convert; the null check in method_9604
        // means a null from convert or from an override reaches the caller as null.
        return BlockRenderType.convert(super.method_9604(state.data));
    }

	@Override
    public final long method_9535(class_2680 state, class_2338 pos) {
        return getRenderingSeed2(new BlockState(state), new BlockPos(pos));
    }

    public long getRenderingSeed2(BlockState state, BlockPos pos) {
        return super.method_9535(state.data, pos.data);
    }

    public static VoxelShape createCuboidShape2(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // The six coordinates are passed in the same order, the three minimums first and then the
        // three maximums.
        return new VoxelShape(class_2354.method_9541(minX, minY, minZ, maxX, maxY, maxZ));
    }

	@Override
    public final boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int type, int data) {
        // type and data are plain ints and are forwarded untouched both ways.
        return onSyncedBlockEvent2(new BlockState(state), new World(world), new BlockPos(pos), type, data);
    }

    public boolean onSyncedBlockEvent2(BlockState state, World world, BlockPos pos, int type, int data) {
        return super.method_9592(state.data, world.data, pos.data, type, data);
    }

	@Override
    public final class_2680 method_9598(class_2680 state, class_2470 rotation) {
        BlockState result = rotate2(new BlockState(state), BlockRotation.convert(rotation));
        return result == null ? null : result.data;
    }

    public BlockState rotate2(BlockState state, BlockRotation rotation) {
        return new BlockState(super.method_9598(state.data, rotation.data));
    }

	@Override
    public final class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // state and neighborState are wrapped as two separate holders, and pos and neighborPos
        // likewise, so overrides must keep their order when calling the default.
        BlockState result = getStateForNeighborUpdate2(new BlockState(state), Direction.convert(direction), new BlockState(neighborState), new WorldAccess(world), new BlockPos(pos), new BlockPos(neighborPos));
        return result == null ? null : result.data;
    }

    public BlockState getStateForNeighborUpdate2(BlockState state, Direction direction, BlockState neighborState, WorldAccess world, BlockPos pos, BlockPos neighborPos) {
        return new BlockState(super.method_9559(state.data, direction.data, neighborState.data, world.data, pos.data, neighborPos.data));
    }

    public static void dropStack2(World world, BlockPos pos, ItemStack stack) {
        class_2354.method_9577(world.data, pos.data, stack.data);
    }

	@Override
    public final void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
        randomDisplayTick2(new BlockState(state), new World(world), new BlockPos(pos), new Random(random));
    }

    public void randomDisplayTick2(BlockState state, World world, BlockPos pos, Random random) {
        super.method_9496(state.data, world.data, pos.data, random.data);
    }

	@Override
    public final boolean method_9616(class_2680 state, class_1750 context) {
        return canReplace2(new BlockState(state), new ItemPlacementContext(context));
    }

    public boolean canReplace2(BlockState state, ItemPlacementContext context) {
        return super.method_9616(state.data, context.data);
    }

    public static void dropStacks2(BlockState state, World world, BlockPos pos) {
        class_2354.method_9497(state.data, world.data, pos.data);
    }

    public static void dropStacks2(BlockState state, WorldAccess world, BlockPos pos, BlockEntity blockEntity) {
        // blockEntity may be null and is then passed as null. state, world and pos must be real
        // holders because their data fields are read directly.
        class_2354.method_9610(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data);
    }

    public static void dropStacks2(BlockState state, World world, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack stack) {
        // blockEntity and entity may each be null, but stack may not, since stack.data is read
        // without a check.
        class_2354.method_9511(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data, entity == null ? null : entity.data, stack.data);
    }

	@Override
    public final class_1792 method_8389() {
        Item result = asItem2();
        return result == null ? null : result.data;
    }

    public Item asItem2() {
        // Like the other non-primitive defaults, asItem2 wraps the superclass result, so it is
        // null-safe only on the way back out in method_8389.
        return new Item(super.method_8389());
    }

	@Override
    public final void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        onBlockBreakStart2(new BlockState(state), new World(world), new BlockPos(pos), new PlayerEntity(player));
    }

    public void onBlockBreakStart2(BlockState state, World world, BlockPos pos, PlayerEntity player) {
        super.method_9606(state.data, world.data, pos.data, player.data);
    }

	@Override
    public final class_5250 method_9518() {
        MutableText result = getName2();
        return result == null ? null : result.data;
    }

    public MutableText getName2() {
        return new MutableText(super.method_9518());
    }

    public static Block getBlockFromItem2(Item item) {
        // A null item passes null to the superclass lookup, and the result is still wrapped in a
        // new Block holder.
        return new Block(class_2354.method_9503(item == null ? null : item.data));
    }

	@Override
    public final class_2680 method_9569(class_2680 state, class_2415 mirror) {
        BlockState result = mirror2(new BlockState(state), Mirror.convert(mirror));
        return result == null ? null : result.data;
    }

    public BlockState mirror2(BlockState state, Mirror mirror) {
        return new BlockState(super.method_9569(state.data, mirror.data));
    }

	@Override
    public final boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) {
        return isSideInvisible2(new BlockState(state), new BlockState(stateFrom), Direction.convert(direction));
    }

    public boolean isSideInvisible2(BlockState state, BlockState stateFrom, Direction direction) {
        return super.method_9522(state.data, stateFrom.data, direction.data);
    }

    public static void replace2(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags) {
        // The two replace2 overloads call different static members; this one takes no
        // maxUpdateDepth argument.
        class_2354.method_30094(state.data, newState.data, world.data, pos.data, flags);
    }

    public static void replace2(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        class_2354.method_9611(state.data, newState.data, world.data, pos.data, flags, maxUpdateDepth);
    }

    public static boolean hasTopRim2(BlockView blockView, BlockPos pos) {
        return class_2354.method_16361(blockView.data, pos.data);
    }

	@Override
    public final boolean method_9533(class_1927 explosion) {
        return shouldDropItemsOnExplosion2(new Explosion(explosion));
    }

    public boolean shouldDropItemsOnExplosion2(Explosion explosion) {
        return super.method_9533(explosion.data);
    }

    public static boolean isFaceFullSquare2(VoxelShape shape, Direction direction) {
        return class_2354.method_9501(shape.data, direction.data);
    }

	@Override
    public final boolean method_22358(class_2680 state, class_3611 fluid) {
        return canBucketPlace2(new BlockState(state), new Fluid(fluid));
    }

    public boolean canBucketPlace2(BlockState state, Fluid fluid) {
        return super.method_22358(state.data, fluid.data);
    }

	@Override
    public final void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 stack) {
        // A null blockEntity reaches afterBreak2 as null instead of a holder, so overrides must
        // check it; the default turns it back into a raw null. The stack is always wrapped.
        afterBreak2(new World(world), new PlayerEntity(player), new BlockPos(pos), new BlockState(state), blockEntity == null ? null : new BlockEntity(blockEntity), new ItemStack(stack));
    }

    public void afterBreak2(World world, PlayerEntity player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack stack) {
        super.method_9556(world.data, player.data, pos.data, state.data, blockEntity == null ? null : blockEntity.data, stack.data);
    }

	@Override
    public final class_3620 method_26403() {
        MapColor result = getDefaultMapColor2();
        return result == null ? null : result.data;
    }

    public MapColor getDefaultMapColor2() {
        return new MapColor(super.method_26403());
    }

	@Override
    public final void method_9517(class_2680 state, class_1936 world, class_2338 pos, int flags, int maxUpdateDepth) {
        // flags and maxUpdateDepth are forwarded unchanged; this method only passes them on and
        // does not read them.
        prepare2(new BlockState(state), new WorldAccess(world), new BlockPos(pos), flags, maxUpdateDepth);
    }

    public void prepare2(BlockState state, WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        super.method_9517(state.data, world.data, pos.data, flags, maxUpdateDepth);
    }

    public static BlockState postProcessState2(BlockState state, WorldAccess world, BlockPos pos) {
        return new BlockState(class_2354.method_9510(state.data, world.data, pos.data));
    }

    public final BlockState getDefaultState2() {
        // Not an override and final, so subclasses cannot change it; it reads the superclass's
        // default state directly and wraps it in a new holder on each call.
        return new BlockState(super.method_9564());
    }

    public static int getRawIdFromState2(BlockState state) {
        // A null state is allowed here and is passed to the superclass as null.
        return class_2354.method_9507(state == null ? null : state.data);
    }

	@Override
    public final void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 entity, class_1799 stack) {
        // entity may be null and then reaches onPlaced2 as null instead of a LivingEntity holder;
        // the default turns it back into a raw null.
        onPlaced2(new World(world), new BlockPos(pos), new BlockState(state), entity == null ? null : new LivingEntity(entity), new ItemStack(stack));
    }

    public void onPlaced2(World world, BlockPos pos, BlockState state, LivingEntity entity, ItemStack stack) {
        super.method_9567(world.data, pos.data, state.data, entity == null ? null : entity.data, stack.data);
    }

	@Override
    public final void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 neighborBlock, class_2338 neighborPos, boolean moved) {
        // neighborBlock is wrapped in a new Block holder; moved is passed on as it is.
        neighborUpdate2(new BlockState(state), new World(world), new BlockPos(pos), new Block(neighborBlock), new BlockPos(neighborPos), moved);
    }

    public void neighborUpdate2(BlockState state, World world, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean moved) {
        super.method_9612(state.data, world.data, pos.data, neighborBlock.data, neighborPos.data, moved);
    }

	@Override
    public final int method_9572(class_2680 state, class_1937 world, class_2338 pos) {
        return getComparatorOutput2(new BlockState(state), new World(world), new BlockPos(pos));
    }

    public int getComparatorOutput2(BlockState state, World world, BlockPos pos) {
        return super.method_9572(state.data, world.data, pos.data);
    }

    public FenceBlockAbstractMapping(BlockSettings settings) {
        // settings must be a non-null holder, because its data is read to call the superclass
        // constructor before anything in this class runs.
        super(settings.data);
    }

	@Override
    public final String method_9539() {
        // The translation key stays a plain String with no holder, so whatever getTranslationKey2
        // returns, null included, reaches the caller directly.
        return getTranslationKey2();
    }

    public String getTranslationKey2() {
        return super.method_9539();
    }

	@Override
    public final boolean method_10311(class_1936 world, class_2338 pos, class_2680 state, class_3610 fluidState) {
        return tryFillWithFluid2(new WorldAccess(world), new BlockPos(pos), new BlockState(state), new FluidState(fluidState));
    }

    public boolean tryFillWithFluid2(WorldAccess world, BlockPos pos, BlockState state, FluidState fluidState) {
        return super.method_10311(world.data, pos.data, state.data, fluidState.data);
    }

    public static BooleanProperty getSouthMapped() {
        // Each property getter builds a new BooleanProperty around the same static field, so
        // repeated calls return different holders that wrap one shared value.
        return new BooleanProperty(class_2354.field_10904);
    }

    public static BooleanProperty getEastMapped() {
        return new BooleanProperty(class_2354.field_10907);
    }

    public static BooleanProperty getWaterloggedMapped() {
        return new BooleanProperty(class_2354.field_10900);
    }

    public static BooleanProperty getNorthMapped() {
        return new BooleanProperty(class_2354.field_10905);
    }

    public static BooleanProperty getWestMapped() {
        return new BooleanProperty(class_2354.field_10903);
    }
}
