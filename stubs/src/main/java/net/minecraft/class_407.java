// Stand-in for the game's ConfirmLinkScreen (class_407): asks whether to open a link and reports the answer.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_407 extends class_437 {
	private final BooleanConsumer callback;
	private final String link;

	public class_407(BooleanConsumer callback, String link, boolean trusted) {
		super(class_2561.method_43471("chat.link.confirmTrusted"));
		this.callback = callback;
		this.link = link;
	}

	/** Stand-in only: the player's answer. */
	public void answer(boolean confirmed) {
		callback.accept(confirmed);
	}

	public String link() {
		return link;
	}
}
