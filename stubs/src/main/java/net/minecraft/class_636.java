// Stand-in for the game's MultiPlayerGameMode / ClientPlayerInteractionManager (class_636): the client's player actions
// that the server must carry out; the server runs in this JVM, so they reach its player of the same id at once.
package net.minecraft;

public class class_636 {
	private final class_310 client;

	public class_636(class_310 client) {
		this.client = client;
	}

	/** clickCreativeStack: a creative player puts the stack into that slot of its inventory menu (36-44 the hotbar). */
	public void method_2909(class_1799 stack, int slot) {
		final class_1657 player = serverPlayer();
		if (player != null && slot >= 9 && slot < 45) {
			player.method_31548().method_5447(slot >= 36 ? slot - 36 : slot, stack.method_7972());
		}
	}

	/** pickFromInventory: the inventory slot's stack goes to the hotbar, on the server and (as the server syncs it) here. */
	public void method_2916(int slot) {
		client.field_1724.method_31548().method_7365(slot);
		final class_1657 player = serverPlayer();
		if (player != null) {
			player.method_31548().method_7365(slot);
		}
	}

	private class_1657 serverPlayer() {
		return client.method_1576() == null ? null : client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
	}
}
