// Stand-in for the game's LocalPlayer (class_746): the client's own player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
	public class_746(class_638 level, GameProfile profile) {
		super(level, profile);
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** setExperience */ public void method_3145(float a0, int a1, int a2) {}
	/** isAutoJumpEnabled */ public boolean method_3149() {return false;}
	/** dropSelectedItem */ public boolean method_7290(boolean a0) {return false;}
	public class_638 field_17892;
	public class_634 field_3944;

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** positionInPortal */ public static class_243 method_31079(class_243 a0) {return null;}

	/** The game's constructor (added by client): a player of the client's level with a fresh profile. */
	public class_746(class_310 client, class_638 level, class_634 connection, class_3469 stats, class_299 recipeBook, boolean lastSneaking, boolean lastSprinting) {
		this(level, new GameProfile(java.util.UUID.randomUUID(), "Player"));
	}
}
