/*
 * Subclasses class_1841 so that code written against holder types can change its behaviour. For
 * each supported method the game-facing override is final: it wraps the raw arguments in new
 * holders, calls the matching method with a 2 suffix, and unwraps that result, turning a null
 * holder into a null raw value. By default each 2-suffixed method unwraps its holders again and
 * calls the base class_1841 method through super, so behaviour is unchanged until a subclass
 * overrides the 2 method. The static 2 methods and getRecipeRemainder2 override nothing and only
 * forward.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1841;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;

/**
 * Declared abstract with no abstract methods, so it can be instantiated only through a subclass.
 */
public abstract class PlaceableOnWaterItemAbstractMapping extends class_1841 {
	/**
	 * Reads the holders' data for the class_1841 constructor, so a null block or settings throws
	 * NullPointerException before the super constructor runs.
	 */
	public PlaceableOnWaterItemAbstractMapping(Block block, ItemSettings settings) {
		super(block.data, settings.data);
	}

	/**
	 * Must call super.method_7885, not method_7885: the final override below calls this method, so
	 * going through this would recurse until the stack overflows. The same holds for every
	 * 2-suffixed instance method here that forwards to super.
	 */
	public boolean canMine2(BlockState state, World world, BlockPos pos, PlayerEntity player) {
		return super.method_7885(state.data, world.data, pos.data, player.data);
	}

	/**
	 * Final so subclasses cannot go around canMine2. Each call allocates four new holders around
	 * the raw arguments.
	 */
	@Override
	public final boolean method_7885(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
		return canMine2(
				new BlockState(state),
				new World(world),
				new BlockPos(pos),
				new PlayerEntity(player)
		);
	}

	/**
	 * Static, so it overrides nothing and a subclass cannot redirect it; it only forwards to
	 * class_1841.method_7875.
	 */
	public static Item byRawId2(int id) {
		return new Item(class_1841.method_7875(id));
	}

	public Text getName2(ItemStack stack) {
		return new Text(super.method_7864(stack.data));
	}

	/**
	 * For example, a subclass whose getName2(ItemStack) returns null makes this method return null
	 * to the game, since a null holder is unwrapped as null.
	 */
	@Override
	public final class_2561 method_7864(class_1799 stack) {
		Text ret = getName2(new ItemStack(stack));
		return ret == null ? null : ret.data;
	}

	public Text getName2() {
		return new Text(super.method_7848());
	}

	@Override
	public final class_2561 method_7848() {
		Text ret = getName2();
		return ret == null ? null : ret.data;
	}

	public ItemPlacementContext getPlacementContext2(ItemPlacementContext context) {
		class_1750 ret = super.method_16356(context.data);
		return ret == null ? null : new ItemPlacementContext(ret);
	}

	/**
	 * A null raw context from super becomes a null holder in getPlacementContext2, and a null
	 * holder becomes a null raw result here, so null passes through in both directions.
	 */
	@Override
	public final class_1750 method_16356(class_1750 context) {
		ItemPlacementContext ret = getPlacementContext2(new ItemPlacementContext(context));
		return ret == null ? null : ret.data;
	}

	public void inventoryTick2(ItemStack stack, World world, Entity entity, int slot, boolean selected) {
		super.method_7888(stack.data, world.data, entity.data, slot, selected);
	}

	@Override
	public final void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
		inventoryTick2(
				new ItemStack(stack),
				new World(world),
				new Entity(entity),
				slot,
				selected
		);
	}

	public boolean postMine2(ItemStack stack, World world, BlockState state, BlockPos pos, LivingEntity miner) {
		return super.method_7879(stack.data, world.data, state.data, pos.data, miner.data);
	}

	@Override
	public final boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
		return postMine2(
				new ItemStack(stack),
				new World(world),
				new BlockState(state),
				new BlockPos(pos),
				new LivingEntity(miner)
		);
	}

	public int getEnchantability2() {
		return super.method_7837();
	}

	/**
	 * Primitive and String results need no wrapping, so this override and those for isEnchantable,
	 * getMiningSpeedMultiplier and getTranslationKey return the 2 method's value as is.
	 */
	@Override
	public final int method_7837() {
		return getEnchantability2();
	}

	public Item asItem2() {
		return new Item(super.method_8389());
	}

	@Override
	public final class_1792 method_8389() {
		Item ret = asItem2();
		return ret == null ? null : ret.data;
	}

	public boolean isEnchantable2(ItemStack stack) {
		return super.method_7870(stack.data);
	}

	@Override
	public final boolean method_7870(class_1799 stack) {
		return isEnchantable2(new ItemStack(stack));
	}

	public float getMiningSpeedMultiplier2(ItemStack stack, BlockState state) {
		return super.method_58404(stack.data, state.data);
	}

	@Override
	public final float method_58404(class_1799 stack, class_2680 state) {
		return getMiningSpeedMultiplier2(
				new ItemStack(stack),
				new BlockState(state)
		);
	}

	/**
	 * Static like byRawId2, so a same-named method in a subclass only hides it and the game never
	 * calls it.
	 */
	public static Item fromBlock2(Block block) {
		return new Item(class_1841.method_7867(block.data));
	}

	public static int getRawId2(Item item) {
		return class_1841.method_7880(item.data);
	}

	public ItemStack getDefaultStack2() {
		return new ItemStack(super.method_7854());
	}

	@Override
	public final class_1799 method_7854() {
		ItemStack ret = getDefaultStack2();
		return ret == null ? null : ret.data;
	}

	public ActionResult useOnEntity2(ItemStack stack, PlayerEntity user, LivingEntity entity, Hand hand) {
		return ActionResult.convert(super.method_7847(stack.data, user.data, entity.data, hand.data));
	}

	/**
	 * Hand.convert turns the raw class_1268 into its holder, while the result goes back through
	 * the ActionResult holder's data field.
	 */
	@Override
	public final class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
		ActionResult ret = useOnEntity2(
				new ItemStack(stack),
				new PlayerEntity(user),
				new LivingEntity(entity),
				Hand.convert(hand)
		);
		return ret == null ? null : ret.data;
	}

	/**
	 * The only method in this class that passes a null argument, the player, on as null instead of
	 * reading its data.
	 */
	public static boolean writeNbtToBlockEntity2(World world, PlayerEntity player, BlockPos pos, ItemStack stack) {
		return class_1841.method_7714(world.data, player == null ? null : player.data, pos.data, stack.data);
	}

	public String getTranslationKey2() {
		return super.method_7876();
	}

	@Override
	public final String method_7876() {
		return getTranslationKey2();
	}

	public Block getBlock2() {
		return new Block(super.method_7711());
	}

	@Override
	public final class_2248 method_7711() {
		Block ret = getBlock2();
		return ret == null ? null : ret.data;
	}

	public ActionResult useOnBlock2(ItemUsageContext context) {
		return ActionResult.convert(super.method_7884(context.data));
	}

	@Override
	public final class_1269 method_7884(class_1838 context) {
		ActionResult ret = useOnBlock2(new ItemUsageContext(context));
		return ret == null ? null : ret.data;
	}

	/**
	 * Uses timeLeft where the holder class says remainingUseTicks; the value is passed through
	 * unchanged.
	 */
	public void onStoppedUsing2(ItemStack stack, World world, LivingEntity entity, int timeLeft) {
		super.method_7840(stack.data, world.data, entity.data, timeLeft);
	}

	@Override
	public final void method_7840(class_1799 stack, class_1937 world, class_1309 entity, int timeLeft) {
		onStoppedUsing2(
				new ItemStack(stack),
				new World(world),
				new LivingEntity(entity),
				timeLeft
		);
	}

	public ActionResult place2(ItemPlacementContext context) {
		return ActionResult.convert(super.method_7712(context.data));
	}

	@Override
	public final class_1269 method_7712(class_1750 context) {
		ActionResult ret = place2(new ItemPlacementContext(context));
		return ret == null ? null : ret.data;
	}

	/**
	 * Final, and no override of method_7858 sits beside it, so a subclass cannot change what the
	 * game sees here. A null raw remainder becomes null.
	 */
	public final Item getRecipeRemainder2() {
		class_1792 ret = super.method_7858();
		return ret == null ? null : new Item(ret);
	}

	public boolean postHit2(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		return super.method_7873(stack.data, target.data, attacker.data);
	}

	@Override
	public final boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
		return postHit2(
				new ItemStack(stack),
				new LivingEntity(target),
				new LivingEntity(attacker)
		);
	}

	public void usageTick2(World world, LivingEntity user, ItemStack stack, int remainingUseTicks) {
		super.method_7852(world.data, user.data, stack.data, remainingUseTicks);
	}

	@Override
	public final void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
		usageTick2(
				new World(world),
				new LivingEntity(user),
				new ItemStack(stack),
				remainingUseTicks
		);
	}

	public ItemStack finishUsing2(ItemStack stack, World world, LivingEntity user) {
		return new ItemStack(super.method_7861(stack.data, world.data, user.data));
	}

	/**
	 * By default finishUsing2 wraps super's raw stack without a null check, and this override
	 * unwraps whatever holder comes back, returning null only when the holder itself is null.
	 */
	@Override
	public final class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
		ItemStack ret = finishUsing2(
				new ItemStack(stack),
				new World(world),
				new LivingEntity(user)
		);
		return ret == null ? null : ret.data;
	}

}
