/*
 * Wraps a class_1841 object so callers can use it through holder types instead of raw game
 * classes. Each instance method takes holder arguments, passes their data fields to the matching
 * numbered method of the wrapped object, and wraps the raw result in a new holder. The static
 * methods do the same through static calls on class_1841. No state is kept beyond the wrapped
 * object, so calls can come in any order.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1841;

public final class PlaceableOnWaterItem extends HolderBase<class_1841> {
	public PlaceableOnWaterItem(class_1841 data) {
		super(data);
	}

	/**
	 * Throws ClassCastException when the holder's data is not a class_1841, so check isInstance
	 * first.
	 */
	public static PlaceableOnWaterItem cast(HolderBase<?> holder) {
		return new PlaceableOnWaterItem((class_1841) holder.data);
	}

	public static boolean isInstance(HolderBase<?> holder) {
		return holder != null && holder.data instanceof class_1841;
	}

	@Override
	public boolean equals(Object rhs) {
		return rhs instanceof HolderBase && data.equals(((HolderBase<?>) rhs).data);
	}

	/**
	 * Arguments are read through their data fields. A null holder here, or in any method below
	 * without an explicit check, throws NullPointerException before the call reaches the wrapped
	 * object.
	 */
	public boolean canMine(BlockState state, World world, BlockPos pos, PlayerEntity player) {
		return data.method_7885(state.data, world.data, pos.data, player.data);
	}

	public static Item byRawId(int id) {
		return new Item(class_1841.method_7875(id));
	}

	public Text getName(ItemStack stack) {
		return new Text(data.method_7864(stack.data));
	}

	public Text getName() {
		return new Text(data.method_7848());
	}

	/**
	 * Unlike most wrappers here, a null raw result is passed on as null instead of being wrapped.
	 */
	public ItemPlacementContext getPlacementContext(ItemPlacementContext context) {
		class_1750 ret = data.method_16356(context.data);
		return ret == null ? null : new ItemPlacementContext(ret);
	}

	public void inventoryTick(ItemStack stack, World world, Entity entity, int slot, boolean selected) {
		data.method_7888(stack.data, world.data, entity.data, slot, selected);
	}

	public boolean postMine(ItemStack stack, World world, BlockState state, BlockPos pos, LivingEntity miner) {
		return data.method_7879(stack.data, world.data, state.data, pos.data, miner.data);
	}

	public int getEnchantability() {
		return data.method_7837();
	}

	public Item asItem() {
		return new Item(data.method_8389());
	}

	public boolean isEnchantable(ItemStack stack) {
		return data.method_7870(stack.data);
	}

	public float getMiningSpeedMultiplier(ItemStack stack, BlockState state) {
		return data.method_58404(stack.data, state.data);
	}

	/**
	 * Builds a new class_1841 from the block's and settings' data, whereas the other constructor
	 * adopts an existing object.
	 */
	public PlaceableOnWaterItem(Block block, ItemSettings settings) {
		super(new class_1841(block.data, settings.data));
	}

	public static Item fromBlock(Block block) {
		return new Item(class_1841.method_7867(block.data));
	}

	public static int getRawId(Item item) {
		return class_1841.method_7880(item.data);
	}

	public ItemStack getDefaultStack() {
		return new ItemStack(data.method_7854());
	}

	/**
	 * ActionResult.convert maps the raw class_1269 result, as it does for every method here that
	 * returns ActionResult.
	 */
	public ActionResult useOnEntity(ItemStack stack, PlayerEntity user, LivingEntity entity, Hand hand) {
		return ActionResult.convert(data.method_7847(stack.data, user.data, entity.data, hand.data));
	}

	/**
	 * The only method here that accepts a null argument: a null player is passed on as null to the
	 * static call.
	 */
	public static boolean writeNbtToBlockEntity(World world, PlayerEntity player, BlockPos pos, ItemStack stack) {
		return class_1841.method_7714(world.data, player == null ? null : player.data, pos.data, stack.data);
	}

	public String getTranslationKey() {
		return data.method_7876();
	}

	public Block getBlock() {
		return new Block(data.method_7711());
	}

	public ActionResult useOnBlock(ItemUsageContext context) {
		return ActionResult.convert(data.method_7884(context.data));
	}

	public void onStoppedUsing(ItemStack stack, World world, LivingEntity user, int remainingUseTicks) {
		data.method_7840(stack.data, world.data, user.data, remainingUseTicks);
	}

	public ActionResult place(ItemPlacementContext context) {
		return ActionResult.convert(data.method_7712(context.data));
	}

	/**
	 * Final, and like getPlacementContext it returns null when the raw remainder is null.
	 */
	public final Item getRecipeRemainder() {
		class_1792 ret = data.method_7858();
		return ret == null ? null : new Item(ret);
	}

	public boolean postHit(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		return data.method_7873(stack.data, target.data, attacker.data);
	}

	public void usageTick(World world, LivingEntity user, ItemStack stack, int remainingUseTicks) {
		data.method_7852(world.data, user.data, stack.data, remainingUseTicks);
	}

	/**
	 * The raw stack is wrapped without a null check.
	 */
	public ItemStack finishUsing(ItemStack stack, World world, LivingEntity user) {
		return new ItemStack(data.method_7861(stack.data, world.data, user.data));
	}

}
