// Stand-in for the game's ClientLevel (class_638): the client's copy of a dimension; it has no server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
	public class_638(class_5321<class_1937> dimension) {
		super(dimension);
	}

	@Override
	public MinecraftServer method_8503() {
		return null;
	}

	@Override
	public boolean method_8608() {
		return true;
	}
}
