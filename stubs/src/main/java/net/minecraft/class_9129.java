// Stand-in for the game's RegistryByteBuf (class_9129): the packet buffer that the play phase's custom payloads use.
// The registry access it carries in the game is not needed by anything here.
package net.minecraft;

public class class_9129 extends class_2540 {
	public class_9129() {
	}

	public class_9129(class_2540 source) {
		super(source);
	}
}
