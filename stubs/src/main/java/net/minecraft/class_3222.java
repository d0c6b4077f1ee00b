// Stand-in for the game's ServerPlayer (class_3222): a player on the server; chat sent to it is printed by the host.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final MinecraftServer field_13995;

	public class_3222(MinecraftServer server, class_3218 level, GameProfile profile, class_8791 clientInformation) {
		super(level, profile);
		field_13995 = server;
	}

	public class_3218 method_51469() {
		return (class_3218) level;
	}

	/** Operators (per the server's operator list) may use commands up to their level. */
	@Override
	public boolean method_5687(int level) {
		return field_13995.method_3835(method_7334()) >= level;
	}

	/** A chat line to this player. */
	public void method_43496(class_2561 message) {
		System.out.println("[to " + method_7334().getName() + "] " + message.getString());
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** copyFrom */ public void method_14203(class_3222 a0, boolean a1) {}
	/** setExperiencePoints */ public void method_14228(int a0) {}
	/** teleport: into that level, at that place and facing */ public void method_14251(class_3218 a0, double a1, double a2, double a3, float a4, float a5) {level = a0; method_5808(a1, a2, a3, a4, a5);}
	/** updateInput */ public void method_14218(float a0, float a1, boolean a2, boolean a3) {}
	/** getLastActionTime */ public long method_14219() {return 0L;}
	/** dropSelectedItem */ public boolean method_37413(boolean a0) {return false;}
}
