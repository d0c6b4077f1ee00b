package cn.garvelio.rte.client.gui;

import cn.garvelio.rte.gui.imgui.ImGuiCompoundCreatorScreen;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.Screen;

/**
 * Opens the compound creator editor for the item in that hand, with its first task selected.
 */
public final class CompoundCreatorScreen {
	private CompoundCreatorScreen() {
	}

	/**
	 * Without ImGui the parent is returned, wrapped even when null, so callers can read data.
	 */
	public static Screen createScreen(Screen parent, Hand hand) {
		if (!RteImGuiHost.isAvailable()) {
			RteImGuiHost.notifyUnavailable();
			return new Screen(parent == null ? null : parent.data);
		}
		return new Screen(new ImGuiCompoundCreatorScreen(parent == null ? null : parent.data, hand, 0));
	}
}
