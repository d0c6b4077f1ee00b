/*
 * Builds the ImGui rail brush-edit screen for a rail, falling back to the given parent screen when
 * there is no rail or ImGui is unavailable. The one-argument form reads the rail and its end
 * positions from RailPicker's picked fields.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.gui.imgui.ImGuiBrushEditRailScreen;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.render.RailPicker;

import org.mtr.core.data.Rail;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.Screen;

public final class BrushEditRailScreen {
	private BrushEditRailScreen() {
	}

	public static Screen createScreen(Screen parent) {
		return createScreen(RailPicker.pickedRail, RailPicker.pickedPosStart, RailPicker.pickedPosEnd, parent);
	}

	public static Screen createScreen(Rail rail, BlockPos posStart, BlockPos posEnd, Screen parent) {
		if (rail == null) {
			return parent;
		}
		if (!RteImGuiHost.isAvailable()) {
			RteImGuiHost.notifyUnavailable();
			return parent;
		}
		return new Screen(new ImGuiBrushEditRailScreen(rail, posStart.data, posEnd.data, parent));
	}
}
