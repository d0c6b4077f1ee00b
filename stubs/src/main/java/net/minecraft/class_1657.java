// Stand-in for the game's Player (class_1657): an entity with a game profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
	private final GameProfile profile;

	protected class_1657(class_1937 level, GameProfile profile) {
		super(profile.getId(), level);
		this.profile = profile;
	}

	public GameProfile method_7334() {
		return profile;
	}

	/** getName: the profile's name. */
	@Override
	public class_2561 method_5477() {
		return class_2561.method_43470(profile.getName());
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** increaseStat */ public void method_7339(class_2960 a0, int a1) {}
	/** getScore */ public int method_7272() {return 0;}
	/** startFallFlying */ public void method_23669() {}
	/** canHarvest */ public boolean method_7305(class_2680 a0) {return false;}
	/** getBlockBreakingSpeed */ public float method_7351(class_2680 a0) {return 0.0F;}
	/** setScore */ public void method_7320(int a0) {}
	/** getSleepTimer */ public int method_7297() {return 0;}
	/** incrementStat */ public void method_7281(class_2960 a0) {}
	/** stopFallFlying */ public void method_23670() {}
	/** getLuck */ public float method_7292() {return 0.0F;}
	/** wakeUp */ public void method_7358(boolean a0, boolean a1) {}
	/** isCreative */ public boolean method_7337() {return false;}
	/** canConsume */ public boolean method_7332(boolean a0) {return false;}
	/** setReducedDebugInfo */ public void method_7268(boolean a0) {}
	/** shouldDamagePlayer */ public boolean method_7256(class_1657 a0) {return false;}
	/** sendMessage: shown to the player; the stand-in keeps the last one in lastMessage */ public void method_7353(class_2561 a0, boolean a1) {lastMessage = a0;}
	/** Stand-in only: the last message shown to this player (chat or action bar). */
	public class_2561 lastMessage;
	/** attack */ public void method_7324(class_1297 a0) {}
	public float field_7510;
	public int field_7495;
	public int field_7520;

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** canPlaceOn: a player who may build may place anywhere */ public boolean method_7343(class_2338 a0, class_2350 a1, class_1799 a2) {return method_7294();}
	/** applyEnchantmentCosts */ public void method_7286(class_1799 a0, int a1) {}
	/** getOffHandStack */ public class_1799 method_6079() {return offHand;}
	/** getShoulderEntityLeft */ public class_2487 method_7356() {return null;}
	/** getMainHandStack: the selected hotbar slot's stack */ public class_1799 method_6047() {return inventory.method_5438(inventory.field_7545);}
	/** interact */ public class_1269 method_7287(class_1297 a0, class_1268 a1) {return null;}
	/** giveItemStack */ public boolean method_7270(class_1799 a0) {return false;}
	/** getActiveItem */ public class_1799 method_6030() {return field_6266 == null ? class_1799.field_8037 : method_5998(field_6266);}
	/** useBook */ public void method_7315(class_1799 a0, class_1268 a1) {}
	/** getShoulderEntityRight */ public class_2487 method_7308() {return null;}

	// Abilities (added by client).
	private final class_1656 abilities = new class_1656();

	/** mayBuild: whether the player's abilities let it change blocks */
	public boolean method_7294() {
		return method_31549().field_7476;
	}

	public class_1656 method_31549() {
		return abilities;
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** playSound */ public void method_17356(class_3414 a0, class_3419 a1, float a2, float a3) {}
	/** isBlockBreakingRestricted */ public boolean method_21701(class_1937 a0, class_2338 a1, class_1934 a2) {return false;}

	public class_269 method_7327() {
		return level.method_8428();
	}

	// Inventory (added by mixA): the main hand is the selected hotbar slot.
	private final class_1661 inventory = new class_1661();

	public class_1661 method_31548() {
		return inventory;
	}

	@Override
	public class_1799 method_5998(class_1268 hand) {
		return hand == class_1268.field_5810 ? super.method_5998(hand) : method_6047();
	}

	@Override
	public void method_6122(class_1268 hand, class_1799 stack) {
		if (hand == class_1268.field_5810) super.method_6122(hand, stack); else inventory.method_5447(inventory.field_7545, stack);
	}

	@Override
	public boolean method_24518(class_1792 item) {
		return method_6047().method_7909() == item || method_6079().method_7909() == item;
	}
}
