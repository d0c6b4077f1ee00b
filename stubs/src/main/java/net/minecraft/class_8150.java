// Stand-in for the game's Interaction entity (class_8150): an invisible box that only receives clicks.
package net.minecraft;

import java.util.UUID;

public class class_8150 extends class_1297 {

	public class_8150(UUID uuid, class_1937 level) {
		super(uuid, level);
	}

	/** tick (added by mixA): the interaction box has nothing of its own to do. */
	@Override
	public void method_5773() {
		super.method_5773();
	}
}
