package cn.garvelio.rte.client.gui;

import cn.garvelio.rte.item.CompoundCreatorLogic;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.type.ImInt;

import java.util.List;

/**
 * The slice drawn as a solid of depth layers in an oblique view: every filled cell repeats along the track. The depth
 * chosen here is also how many layers the ghost preview in the world shows.
 */
public final class SlicePreview3D {
	private static final float CELL = 10F;
	private static final float SHIFT = CELL / 2;
	private final ImInt depth = new ImInt(8);

	public int depthBlocks() {
		return depth.get();
	}

	public void draw(CompoundCreatorLogic.SliceTask task, List<CompoundCreatorLogic.Lump> lumps, String name) {
		ImGui.text(name);
		ImGui.sliderInt("###slice_preview3d_depth", depth.getData(), 1, 64);
		final ImVec2 origin = ImGui.getCursorScreenPos();
		final ImDrawList drawList = ImGui.getWindowDrawList();
		final float top = origin.y + depth.get() * SHIFT;
		// Back layers first, so the front layer (the slice itself, lighter) covers them.
		for (int layer = depth.get() - 1; layer >= 0; layer--) {
			for (int row = 0; row < task.height; row++) {
				for (int col = 0; col < task.width; col++) {
					final int index = row * task.width + col;
					if (index >= lumps.size() || lumps.get(index).blockState == null) {
						continue;
					}
					final float x = origin.x + col * CELL + layer * SHIFT;
					final float y = top + row * CELL - layer * SHIFT;
					drawList.addRectFilled(x, y, x + CELL, y + CELL, layer == 0 ? 0xFFB0B0B0 : 0xFF707070);
					drawList.addRect(x, y, x + CELL, y + CELL, 0xFF202020);
				}
			}
		}
		ImGui.dummy(task.width * CELL + depth.get() * SHIFT, task.height * CELL + depth.get() * SHIFT);
	}
}
