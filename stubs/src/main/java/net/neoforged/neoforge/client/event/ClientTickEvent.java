// Stand-in for NeoForge's ClientTickEvent: Pre and Post, posted on the game bus at the start and the end of each
// client tick.
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent {
	public static class Pre extends ClientTickEvent {
	}

	public static class Post extends ClientTickEvent {
	}
}
