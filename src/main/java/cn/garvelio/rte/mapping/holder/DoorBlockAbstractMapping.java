/*
 * Adapts the inherited block behaviour of class_2323 to the project's holder types, so subclasses
 * can work with wrapped objects instead of the raw class_ types. For each overridable instance
 * hook there is a final override of the raw method that wraps every argument in a holder and calls
 * a public method with the same purpose and a "2" suffix. By default that method unwraps each
 * holder through its data field and calls the superclass, so inherited behaviour stays in place
 * unless a subclass overrides the "2" method. Static members and the three property fields are
 * forwarded in the same way, with no dispatch step.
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
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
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
import net.minecraft.class_8177;

/**
 * Subclasses customise behaviour only through the "2" methods, because every raw hook here is
 * final. A subclass that needs the inherited logic must call super on the "2" method. Calling the
 * raw method from inside an overridden "2" method re-enters the same "2" method and recurses
 * without end.
 */
public abstract class DoorBlockAbstractMapping extends class_2323 {
    /**
     * This default is the second half of the round trip that starts in the raw override below. It
     * unwraps the holders and calls super, so the superclass body runs exactly once per call. A
     * null holder throws here, since its data field is read without a check.
     */
    public void onEntityLand2(BlockView world, Entity entity) {
        super.method_9502(world.data, entity.data);
    }

    /**
     * Marked final so the wrapping step cannot be skipped. Any call from the engine always goes to
     * onEntityLand2, and that method is the one subclasses override.
     */
    @Override
    public final void method_9502(class_1922 world, class_1297 entity) {
        // A new holder is built for each call, so a subclass should not keep these wrappers and
        // expect to get the same instances back on a later call.
        onEntityLand2(new BlockView(world), new Entity(entity));
    }

    public void neighborUpdate2(BlockState state, World world, BlockPos pos, Block sourceBlock, BlockPos sourcePos, boolean notify) {
        super.method_9612(state.data, world.data, pos.data, sourceBlock.data, sourcePos.data, notify);
    }

    @Override
    public final void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_2338 sourcePos, boolean notify) {
        neighborUpdate2(new BlockState(state), new World(world), new BlockPos(pos), new Block(sourceBlock), new BlockPos(sourcePos), notify);
    }

    /**
     * The static forwarders reach the inherited statics through class_2323 directly. A subclass
     * cannot override them, and they add only holder unwrapping.
     */
    public static void dropStacks2(BlockState state, World world, BlockPos pos) {
        class_2323.method_9497(state.data, world.data, pos.data);
    }

    public static void dropStacks2(BlockState state, WorldAccess world, BlockPos pos, BlockEntity blockEntity) {
        // Only blockEntity is allowed to be null here. The state, world and pos holders are
        // dereferenced without a check.
        class_2323.method_9610(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data);
    }

    public static void dropStacks2(BlockState state, World world, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack stack) {
        // blockEntity and entity may each be null and are passed through as null, but stack must
        // not be null because stack.data is read directly.
        class_2323.method_9511(state.data, world.data, pos.data, blockEntity == null ? null : blockEntity.data, entity == null ? null : entity.data, stack.data);
    }

    public void scheduledTick2(BlockState state, ServerWorld world, BlockPos pos, Random random) {
        super.method_9588(state.data, world.data, pos.data, random.data);
    }

    @Override
    public final void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        scheduledTick2(new BlockState(state), new ServerWorld(world), new BlockPos(pos), new Random(random));
    }

    /**
     * settings is unwrapped to its raw form, while blockSetType is already a raw class_8177 and is
     * handed to the superclass as it is.
     */
    public DoorBlockAbstractMapping(class_8177 blockSetType, BlockSettings settings) {
        super(blockSetType, settings.data);
    }

    public float getAmbientOcclusionLightLevel2(BlockState state, BlockView world, BlockPos pos) {
        return super.method_9575(state.data, world.data, pos.data);
    }

    @Override
    public final float method_9575(class_2680 state, class_1922 world, class_2338 pos) {
        return getAmbientOcclusionLightLevel2(new BlockState(state), new BlockView(world), new BlockPos(pos));
    }

    public void onBroken2(WorldAccess world, BlockPos pos, BlockState state) {
        super.method_9585(world.data, pos.data, state.data);
    }

    @Override
    public final void method_9585(class_1936 world, class_2338 pos, class_2680 state) {
        onBroken2(new WorldAccess(world), new BlockPos(pos), new BlockState(state));
    }

    public void randomTick2(BlockState state, ServerWorld world, BlockPos pos, Random random) {
        super.method_9514(state.data, world.data, pos.data, random.data);
    }

    @Override
    public final void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        randomTick2(new BlockState(state), new ServerWorld(world), new BlockPos(pos), new Random(random));
    }

    public static BlockState getStateFromRawId2(int id) {
        return new BlockState(class_2323.method_9531(id));
    }

    /**
     * The superclass result is wrapped without a null check, so a null from super becomes a
     * FluidState holding null rather than a null holder.
     */
    public FluidState getFluidState2(BlockState state) {
        return new FluidState(super.method_9545(state.data));
    }

    @Override
    public final class_3610 method_9545(class_2680 state) {
        // This is the reverse of the wrapping step. A subclass may return null from
        // getFluidState2, and that null goes back to the caller as a raw null instead of causing
        // an NPE. The same null guard appears on every raw override that returns an object.
        FluidState result = getFluidState2(new BlockState(state));
        return result == null ? null : result.data;
    }

    public void onEntityCollision2(BlockState state, World world, BlockPos pos, Entity entity) {
        super.method_9548(state.data, world.data, pos.data, entity.data);
    }

    @Override
    public final void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        onEntityCollision2(new BlockState(state), new World(world), new BlockPos(pos), new Entity(entity));
    }

    public static boolean isShapeFullCube2(VoxelShape shape) {
        return class_2323.method_9614(shape.data);
    }

    public float calcBlockBreakingDelta2(BlockState state, PlayerEntity player, BlockView world, BlockPos pos) {
        return super.method_9594(state.data, player.data, world.data, pos.data);
    }

    @Override
    public final float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        return calcBlockBreakingDelta2(new BlockState(state), new PlayerEntity(player), new BlockView(world), new BlockPos(pos));
    }

    public void onDestroyedByExplosion2(World world, BlockPos pos, Explosion explosion) {
        super.method_9586(world.data, pos.data, explosion.data);
    }

    @Override
    public final void method_9586(class_1937 world, class_2338 pos, class_1927 explosion) {
        onDestroyedByExplosion2(new World(world), new BlockPos(pos), new Explosion(explosion));
    }

    /**
     * The raw render type is not wrapped with new. It is mapped through BlockRenderType.convert,
     * and the raw override reads the result back through its data field.
     */
    public cn.garvelio.rte.mapping.holder.BlockRenderType getRenderType2(BlockState state) {
        return cn.garvelio.rte.mapping.holder.BlockRenderType.convert(super.method_9604(state.data));
    }

    @Override
    public final class_2464 method_9604(class_2680 state) {
        // For example, a null from getRenderType2 becomes a null class_2464, and a non-null holder
        // yields its data.
        BlockRenderType result = getRenderType2(new BlockState(state));
        return result == null ? null : result.data;
    }

    public VoxelShape getCollisionShape2(BlockState state, BlockView world, BlockPos pos, ShapeContext context) {
        return new VoxelShape(super.method_9549(state.data, world.data, pos.data, context.data));
    }

    @Override
    public final class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        VoxelShape result = getCollisionShape2(new BlockState(state), new BlockView(world), new BlockPos(pos), new ShapeContext(context));
        return result == null ? null : result.data;
    }

    public static VoxelShape createCuboidShape2(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(class_2323.method_9541(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public boolean onSyncedBlockEvent2(BlockState state, World world, BlockPos pos, int type, int data) {
        return super.method_9592(state.data, world.data, pos.data, type, data);
    }

    @Override
    public final boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int type, int data) {
        return onSyncedBlockEvent2(new BlockState(state), new World(world), new BlockPos(pos), type, data);
    }

    public BlockState mirror2(BlockState state, cn.garvelio.rte.mapping.holder.Mirror mirror) {
        return new BlockState(super.method_9569(state.data, mirror.data));
    }

    @Override
    public final class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // The incoming mirror is converted with Mirror.convert, while mirror2 passes mirror.data
        // back to super. Both conversions must stay consistent for the default round trip to
        // return the superclass result unchanged.
        BlockState result = mirror2(new BlockState(state), cn.garvelio.rte.mapping.holder.Mirror.convert(mirror));
        return result == null ? null : result.data;
    }

    public static boolean canOpenByHand2(World world, BlockPos pos) {
        return class_2323.method_24795(world.data, pos.data);
    }

    public static void dropStack2(World world, BlockPos pos, ItemStack stack) {
        class_2323.method_9577(world.data, pos.data, stack.data);
    }

    public void randomDisplayTick2(BlockState state, World world, BlockPos pos, Random random) {
        super.method_9496(state.data, world.data, pos.data, random.data);
    }

    @Override
    public final void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
        randomDisplayTick2(new BlockState(state), new World(world), new BlockPos(pos), new Random(random));
    }

    public boolean canReplace2(BlockState state, ItemPlacementContext context) {
        return super.method_9616(state.data, context.data);
    }

    @Override
    public final boolean method_9616(class_2680 state, class_1750 context) {
        return canReplace2(new BlockState(state), new ItemPlacementContext(context));
    }

    public static Block getBlockFromItem2(Item item) {
        // A null item is passed on as a raw null. The returned Block wraps whatever the static
        // lookup returns, with no null check on that result.
        return new Block(class_2323.method_9503((item == null ? null : item.data)));
    }

    public Item asItem2() {
        return new Item(super.method_8389());
    }

    @Override
    public final class_1792 method_8389() {
        Item result = asItem2();
        return result == null ? null : result.data;
    }

    public void onBlockBreakStart2(BlockState state, World world, BlockPos pos, PlayerEntity player) {
        super.method_9606(state.data, world.data, pos.data, player.data);
    }

    @Override
    public final void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        onBlockBreakStart2(new BlockState(state), new World(world), new BlockPos(pos), new PlayerEntity(player));
    }

    public MutableText getName2() {
        return new MutableText(super.method_9518());
    }

    @Override
    public final class_5250 method_9518() {
        MutableText result = getName2();
        return result == null ? null : result.data;
    }

    public boolean isSideInvisible2(BlockState state, BlockState stateFrom, Direction direction) {
        return super.method_9522(state.data, stateFrom.data, direction.data);
    }

    @Override
    public final boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) {
        // Direction uses the convert factory rather than a constructor. isSideInvisible2 reads
        // direction.data to go back the other way.
        return isSideInvisible2(new BlockState(state), new BlockState(stateFrom), Direction.convert(direction));
    }

    /**
     * This overload and the next differ only by maxUpdateDepth, and each forwards to a different
     * inherited static. The flags and depth values are passed through untouched.
     */
    public static void replace2(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags) {
        class_2323.method_30094(state.data, newState.data, world.data, pos.data, flags);
    }

    public static void replace2(BlockState state, BlockState newState, WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        class_2323.method_9611(state.data, newState.data, world.data, pos.data, flags, maxUpdateDepth);
    }

    public static boolean hasTopRim2(BlockView world, BlockPos pos) {
        return class_2323.method_16361(world.data, pos.data);
    }

    public BlockState rotate2(BlockState state, BlockRotation rotation) {
        return new BlockState(super.method_9598(state.data, rotation.data));
    }

    @Override
    public final class_2680 method_9598(class_2680 state, class_2470 rotation) {
        BlockState result = rotate2(new BlockState(state), BlockRotation.convert(rotation));
        return result == null ? null : result.data;
    }

    /**
     * Six arguments are unwrapped in order and the result is wrapped again. The raw override below
     * wraps direction with Direction.convert, unlike the constructor-wrapped positions and states.
     */
    public BlockState getStateForNeighborUpdate2(BlockState state, Direction direction, BlockState newState, WorldAccess world, BlockPos pos, BlockPos posFrom) {
        return new BlockState(super.method_9559(state.data, direction.data, newState.data, world.data, pos.data, posFrom.data));
    }

    @Override
    public final class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 newState, class_1936 world, class_2338 pos, class_2338 posFrom) {
        BlockState result = getStateForNeighborUpdate2(new BlockState(state), Direction.convert(direction), new BlockState(newState), new WorldAccess(world), new BlockPos(pos), new BlockPos(posFrom));
        return result == null ? null : result.data;
    }

    public boolean shouldDropItemsOnExplosion2(Explosion explosion) {
        return super.method_9533(explosion.data);
    }

    @Override
    public final boolean method_9533(class_1927 explosion) {
        return shouldDropItemsOnExplosion2(new Explosion(explosion));
    }

    public static boolean isFaceFullSquare2(VoxelShape shape, Direction direction) {
        return class_2323.method_9501(shape.data, direction.data);
    }

    public long getRenderingSeed2(BlockState state, BlockPos pos) {
        return super.method_9535(state.data, pos.data);
    }

    @Override
    public final long method_9535(class_2680 state, class_2338 pos) {
        return getRenderingSeed2(new BlockState(state), new BlockPos(pos));
    }

    public boolean canBucketPlace2(BlockState state, Fluid fluid) {
        return super.method_22358(state.data, fluid.data);
    }

    @Override
    public final boolean method_22358(class_2680 state, class_3611 fluid) {
        return canBucketPlace2(new BlockState(state), new Fluid(fluid));
    }

    /**
     * Unlike most "2" methods, this one checks the superclass result for null before wrapping it.
     * A null placement state therefore reaches the caller as a null holder, and the raw override
     * then turns it back into a raw null.
     */
    public BlockState getPlacementState2(ItemPlacementContext ctx) {
        class_2680 result = super.method_9605(ctx.data);
        return result == null ? null : new BlockState(result);
    }

    @Override
    public final class_2680 method_9605(class_1750 ctx) {
        BlockState result = getPlacementState2(new ItemPlacementContext(ctx));
        return result == null ? null : result.data;
    }

    public void afterBreak2(World world, PlayerEntity player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack stack) {
        super.method_9556(world.data, player.data, pos.data, state.data, blockEntity == null ? null : blockEntity.data, stack.data);
    }

    @Override
    public final void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 stack) {
        // blockEntity is the only argument wrapped conditionally, so afterBreak2 can receive a
        // null BlockEntity. afterBreak2 keeps that null when it calls super, while stack is always
        // wrapped and unwrapped.
        afterBreak2(new World(world), new PlayerEntity(player), new BlockPos(pos), new BlockState(state), blockEntity == null ? null : new BlockEntity(blockEntity), new ItemStack(stack));
    }

    public MapColor getDefaultMapColor2() {
        return new MapColor(super.method_26403());
    }

    @Override
    public final class_3620 method_26403() {
        MapColor result = getDefaultMapColor2();
        return result == null ? null : result.data;
    }

    public void prepare2(BlockState state, WorldAccess world, BlockPos pos, int flags, int maxUpdateDepth) {
        super.method_9517(state.data, world.data, pos.data, flags, maxUpdateDepth);
    }

    @Override
    public final void method_9517(class_2680 state, class_1936 world, class_2338 pos, int flags, int maxUpdateDepth) {
        prepare2(new BlockState(state), new WorldAccess(world), new BlockPos(pos), flags, maxUpdateDepth);
    }

    public static BlockState postProcessState2(BlockState state, WorldAccess world, BlockPos pos) {
        return new BlockState(class_2323.method_9510(state.data, world.data, pos.data));
    }

    /**
     * This method is final, and no raw override pairs with it. It is a read-only wrapper around
     * the inherited default state and gives subclasses no hook.
     */
    public final BlockState getDefaultState2() {
        return new BlockState(super.method_9564());
    }

    public static int getRawIdFromState2(BlockState state) {
        // A null holder is accepted and passed to the static lookup as a raw null.
        return class_2323.method_9507((state == null ? null : state.data));
    }

    public int getComparatorOutput2(BlockState state, World world, BlockPos pos) {
        return super.method_9572(state.data, world.data, pos.data);
    }

    @Override
    public final int method_9572(class_2680 state, class_1937 world, class_2338 pos) {
        return getComparatorOutput2(new BlockState(state), new World(world), new BlockPos(pos));
    }

    /**
     * placer and stack are dereferenced without a check, so a null holder for either fails before
     * super runs.
     */
    public void onPlaced2(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.method_9567(world.data, pos.data, state.data, placer.data, stack.data);
    }

    @Override
    public final void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        onPlaced2(new World(world), new BlockPos(pos), new BlockState(state), new LivingEntity(placer), new ItemStack(stack));
    }

    /**
     * Strings need no holder, so the translation key passes through in both directions unchanged,
     * and a null from a subclass stays null.
     */
    public String getTranslationKey2() {
        return super.method_9539();
    }

    @Override
    public final String method_9539() {
        return getTranslationKey2();
    }

    /**
     * Each call wraps the inherited static property in a new holder. Callers get equal content but
     * distinct instances, so identity comparison between two calls does not match.
     */
    public static BooleanProperty getOpenMapped() {
        return new BooleanProperty(field_10945);
    }

    public static BooleanProperty getPoweredMapped() {
        return new BooleanProperty(field_10940);
    }

    /**
     * The facing field is wrapped as a DirectionProperty, unlike the two boolean properties above.
     */
    public static DirectionProperty getFacingMapped() {
        return new DirectionProperty(field_10938);
    }
}
