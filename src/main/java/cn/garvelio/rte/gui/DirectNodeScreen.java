/*
 * Chooses the screen to open for a direct-node block entity. It gives the ImGui direct-node editor
 * when an entity is present and ImGui is available. Otherwise it gives the parent, which is
 * fetched from its supplier only at that point, or null when no supplier is given.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.gui.imgui.ImGuiDirectNodeScreen;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;

import java.util.function.Supplier;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_437;

public final class DirectNodeScreen {
	private DirectNodeScreen() {
	}

	public static class_437 createScreen(BlockDirectNode.BlockEntityDirectNode entity, Supplier<class_437> parent) {
		return createScreen(entity, parent, null);
	}

	public static class_437 createScreen(BlockDirectNode.BlockEntityDirectNode entity, Supplier<class_437> parent,
			Runnable onAngleChanged) {
		if (entity == null) {
			return parent == null ? null : parent.get();
		}
		if (!RteImGuiHost.isAvailable()) {
			RteImGuiHost.notifyUnavailable();
			return parent == null ? null : parent.get();
		}
		return new ImGuiDirectNodeScreen(entity, parent == null ? null : parent.get(), onAngleChanged);
	}

	/**
	 * Looks up the block entity at pos and delegates, with no angle-change callback, only when it
	 * is a BlockEntityDirectNode; any other block entity, or none, yields the parent.
	 */
	public static class_437 createScreen(class_1937 world, class_2338 pos, Supplier<class_437> parent) {
		if (world == null) {
			return parent == null ? null : parent.get();
		}
		class_2586 blockEntity = world.method_8321(pos);
		return blockEntity instanceof BlockDirectNode.BlockEntityDirectNode directNode
				? createScreen(directNode, parent)
				: parent == null ? null : parent.get();
	}
}
