// Stand-in for the game's Connection (class_2535), client end: disconnecting closes it and the client leaves the world.
package net.minecraft;

public class class_2535 {
	private final class_310 client;

	public class_2535(class_310 client) {
		this.client = client;
	}

	public void method_10747(class_2561 reason) {
		client.leave();
	}
}
