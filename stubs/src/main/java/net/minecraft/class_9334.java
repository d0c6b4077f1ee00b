// Stand-in for the game's DataComponents (class_9334): the item data kinds the mod uses.
package net.minecraft;

public final class class_9334 {
	public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
	public static final class_9331<class_9279> field_49611 = new class_9331<>("minecraft:block_entity_data");

	private class_9334() {
	}
}
