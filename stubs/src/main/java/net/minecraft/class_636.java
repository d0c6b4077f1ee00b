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

	/** interactBlock: the block is used, or the held item on it, here and then (as the packet would) by the server's player. */
	public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
		final class_1269 result = useOn(player, hand, hit);
		final class_1657 onServer = serverPlayer();
		if (onServer != null) {
			useOn(onServer, hand, hit);
		}
		return result;
	}

	/** interactItem: the held item is used in the air, here and then by the server's player. */
	public class_1269 method_2919(class_1657 player, class_1268 hand) {
		final class_1269 result = player.method_5998(hand).method_7909().method_7836(player.method_37908(), player, hand).method_5467();
		final class_1657 onServer = serverPlayer();
		if (onServer != null) {
			onServer.method_5998(hand).method_7909().method_7836(onServer.method_37908(), onServer, hand);
		}
		return result;
	}

	/** The game's use on a block: the block's own use (main hand, unless sneaking with an item), else the item's use on it. */
	private static class_1269 useOn(class_1657 player, class_1268 hand, class_3965 hit) {
		final class_1799 stack = player.method_5998(hand);
		if (hand == class_1268.field_5808 && !(player.method_5715() && (!player.method_6047().method_7960() || !player.method_6079().method_7960()))) {
			final class_1269 result = player.method_37908().method_8320(hit.method_17777()).method_55781(player.method_37908(), player, hit);
			if (result != class_1269.field_5811) {
				return result;
			}
		}
		return stack.method_7960() ? class_1269.field_5811 : stack.method_7981(new class_1838(player, hand, hit));
	}

	private class_1657 serverPlayer() {
		return client.method_1576() == null ? null : client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
	}
}
