/*
 * Opens the ImGui error-list screen over the client's current screen, or returns the parent when
 * ImGui is unavailable; an empty list shows nothing.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.gui.imgui.ImGuiErrorScreen;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ErrorScreen {
	private ErrorScreen() {
	}

	public static void show(class_310 client, List<String> errorList) {
		if (errorList.isEmpty()) {
			return;
		}
		class_437 screen = createScreen(errorList, client.field_1755);
		// createScreen may return a null parent, and the switch is handed to client.execute rather
		// than calling method_1507 directly.
		if (screen != null) {
			client.execute(() -> client.method_1507(screen));
		}
	}

	public static class_437 createScreen(List<String> errorList, class_437 parent) {
		if (!RteImGuiHost.isAvailable()) {
			RteImGuiHost.notifyUnavailable();
			return parent;
		}
		return new ImGuiErrorScreen(errorList, parent);
	}
}
