/*
 * Keeps a static, ordered list of open panels, where the last one added is the topmost. drawAll
 * puts a pass-through dock space over the main viewport and then draws every panel in the current
 * ImGui frame. activateRemaining moves to the next panel when one closes.
 */
package cn.garvelio.rte.gui.imgui;

import imgui.ImGui;
import imgui.flag.ImGuiDockNodeFlags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * ImGui 多窗口工作台：管理当前打开的 ImGui 窗口，并提供父窗口语义。
 */
public final class ImGuiWorkspace {

	/**
	 * The list is in opening order, which is what makes the last entry the topmost.
	 */
	private static final List<Panel> PANELS = new ArrayList<>();

	private ImGuiWorkspace() {
	}

	/**
	 * 将一个 Screen 作为 ImGui Panel 开启。
	 */
	public static void open(Panel panel) {
		if (panel != null && !PANELS.contains(panel)) {
			PANELS.add(panel);
		}
	}

	public static void close(Panel panel) {
		PANELS.remove(panel);
	}

	public static void closeAll() {
		PANELS.clear();
	}

	public static boolean isEmpty() {
		return PANELS.isEmpty();
	}

	public static int count() {
		return PANELS.size();
	}

	public static Panel topmost() {
		return PANELS.isEmpty() ? null : PANELS.get(PANELS.size() - 1);
	}

	/**
	 * 关闭当前面板后，若还有上层/前一个 ImGui 工作窗口，切回它；否则清空工作台。
	 *
	 * @return true 表示已切换到剩余工作窗口
	 */
	public static boolean activateRemaining(class_310 client, Panel self) {
		close(self);
		final Panel remaining = topmost();
		// If the remaining panel is a class_437 other than self, the client switches to it.
		// Otherwise the whole workspace is cleared.
		if (client != null && remaining instanceof class_437 screen && remaining != self) {
			client.method_1507(screen);
			return true;
		}
		closeAll();
		return false;
	}

	/**
	 * 在当前 ImGui 帧中绘制所有打开窗口。
	 */
	public static void drawAll() {
		if (!PANELS.isEmpty()) {
			ImGui.dockSpaceOverViewport(ImGui.getMainViewport(), ImGuiDockNodeFlags.PassthruCentralNode);
		}
		// A copy is iterated, so a panel can open or close panels inside drawPanel without
		// breaking the loop.
		for (final Panel panel : new ArrayList<>(PANELS)) {
			panel.drawPanel();
		}
	}

	public interface Panel {
		void drawPanel();
	}
}
