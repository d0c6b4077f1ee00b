/*
 * An editing screen for a SliceTask's grid of block cells. The grid is drawn as a pannable canvas,
 * with a searchable palette of every block's default state along the right edge, a brush preview,
 * and an ImGui panel for the name, the size, the numeric settings, segments, piers, range edits, a
 * 3D preview and copying blocks from the world. All edits go to workingTask, which is built from
 * the passed task. Save, closing, or S with the modifier check commits through onCommit and then
 * onBack, and the closed flag lets that happen only once. rte$activeLumps chooses which lump list
 * (the base grid or one segment) every paint, fill, capture and preview acts on. The hover fields
 * that drawing fills in are read by the tooltips and by the Delete key.
 */
package cn.garvelio.rte.client.gui;

import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.item.CompoundCreatorLogic.Lump;
import cn.garvelio.rte.item.CompoundCreatorLogic.SliceTask;
import cn.garvelio.rte.util.PinyinUtils;

import com.mojang.blaze3d.systems.RenderSystem;

import imgui.ImGui;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImDouble;
import imgui.type.ImInt;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_1723;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2769;
import net.minecraft.class_289;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_757;
import net.minecraft.class_776;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.Property;

public class SliceTaskCanvasScreen extends class_437 {
	/**
	 * Pixel size of one square, used for canvas cells and palette slots alike. Pan and scroll
	 * steps are twice this, 36 pixels.
	 */
	private static final int CELL_SIZE = 18;
	private static final int INVENTORY_WIDTH = 104;
	private static final int INVENTORY_COLUMNS = 5;
	/**
	 * Ruler labels appear every 3 cells out from the centre once half the grid size reaches 3.
	 */
	private static final int AXIS_STEP = 3;

	private final SliceTask originalTask;
	/**
	 * The only task that edits touch; it is handed to onCommit.
	 */
	private final SliceTask workingTask;
	private final Consumer<SliceTask> onCommit;
	private final Runnable onBack;
	/**
	 * allStates holds one default state per registered block, filled once. filteredStates is the
	 * subset that matches the search and is drawn in the palette.
	 */
	private final List<BlockState> allStates = new ArrayList<>();
	private final List<BlockState> filteredStates = new ArrayList<>();

	private final ImString nameBuffer = new ImString(256);
	private final ImString searchBuffer = new ImString(128);
	private final ImDouble startHolder = new ImDouble(0);
	/**
	 * ImGui inputs need mutable holders. For length and interval, -1 shows a null value, and any
	 * entry of 0 or below writes null back.
	 */
	private final ImDouble lengthHolder = new ImDouble(-1);
	private final ImDouble intervalHolder = new ImDouble(-1);
	private final ImDouble incrementHolder = new ImDouble(0.1);

	private StateTarget propertyTarget;
	/**
	 * Pixel shift of the grid centre from the canvas centre, kept within bounds by clampPan.
	 */
	private int panX = 0;
	private int panY = 0;
	/**
	 * Pixel offset of the palette. It is 0 or negative, and clampInventoryScroll keeps it between
	 * getMinInventoryScroll and 0.
	 */
	private int inventoryScroll = 0;
	private boolean draggingInventorySlider = false;
	private boolean closed = false;
	private BlockState brushState = null;
	private boolean brushReplacement = true;
	private CellHit hoveredCanvasCell = null;
	private BlockState hoveredInventoryState = null;
	/**
	 * Button that began the current canvas press, or -1 when none is held. A left drag paints only
	 * while this is 0.
	 */
	private int activePaintButton = -1;
	/**
	 * Last cell painted in this stroke, so dragging inside one cell writes it only once. Reset to
	 * -1 on release.
	 */
	private int lastPaintIndex = -1;

	public SliceTaskCanvasScreen(SliceTask task, Consumer<SliceTask> onCommit, Runnable onBack) {
		super(class_2561.method_43471("gui.rte.compound_creator.slice_task"));
		this.originalTask = task;
		this.workingTask = new SliceTask(task);
		this.onCommit = onCommit;
		this.onBack = onBack;
	}

	/**
	 * The block list and holders are filled only while allStates is empty, so a second call keeps
	 * the search results and the typed values. Pan is re-clamped on every call because the canvas
	 * size depends on the screen size.
	 */
	@Override
	protected void method_25426() {
		if (allStates.isEmpty()) {
			for (class_2248 block : class_7923.field_41175) {
				allStates.add(new BlockState(block.method_9564()));
			}
			filteredStates.addAll(allStates);
			nameBuffer.set(workingTask.name);
			startHolder.set(workingTask.start);
			lengthHolder.set(workingTask.length == null ? -1.0 : workingTask.length);
			intervalHolder.set(workingTask.interval == null ? -1.0 : workingTask.interval);
			incrementHolder.set(workingTask.increment);
		}
		method_37067();
		clampPan();
	}

	/**
	 * Hover fields are cleared first, then set again by renderCanvas and renderInventory, so the
	 * tooltips below show only what is under the mouse this frame. Tooltip priority is canvas
	 * cell, then palette slot, then brush. The ImGui frame is built last so its windows draw over
	 * everything else.
	 */
	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		hoveredCanvasCell = null;
		hoveredInventoryState = null;

		final Rect canvasFrame = getCanvasFrame();
		final Rect canvasArea = getCanvasArea();
		final Rect inventoryArea = getInventoryArea();
		final Rect brushPreview = getBrushPreviewRect();

		graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFF);
		graphics.method_25294(canvasFrame.x - 1, canvasFrame.y - 1, canvasFrame.x + canvasFrame.width + 1, canvasFrame.y + canvasFrame.height + 1, 0xFF3A3A42);
		graphics.method_25294(canvasFrame.x, canvasFrame.y, canvasFrame.x + canvasFrame.width, canvasFrame.y + canvasFrame.height, 0xF017171B);

		graphics.method_25294(canvasArea.x - 1, canvasArea.y - 1, canvasArea.x + canvasArea.width + 1, canvasArea.y + canvasArea.height + 1, 0xFF3A3A42);
		graphics.method_25294(canvasArea.x, canvasArea.y, canvasArea.x + canvasArea.width, canvasArea.y + canvasArea.height, 0xFF202026);

		graphics.method_25294(brushPreview.x - 1, brushPreview.y - 1, brushPreview.x + brushPreview.width + 1, brushPreview.y + brushPreview.height + 1, 0xFF3A3A42);
		graphics.method_25294(brushPreview.x, brushPreview.y, brushPreview.x + brushPreview.width, brushPreview.y + brushPreview.height, 0xF017171B);
		// The brush preview passes fixed=true, so it always carries the yellow centre mark.
		renderCell(graphics, brushPreview.x, brushPreview.y, brushState, brushReplacement, true, mouseX, mouseY, partialTick);
		graphics.method_27535(this.field_22793, class_2561.method_43470("Brush"), brushPreview.x + 22, brushPreview.y + 5, 0xE0E0E0);
		graphics.method_27535(this.field_22793, class_2561.method_43470(getBrushStatus()), brushPreview.x + 22, brushPreview.y + 15, 0xB0B0B0);

		renderAxisRulers(graphics, canvasFrame, canvasArea);
		renderCanvas(graphics, canvasArea, mouseX, mouseY, partialTick);
		renderInventory(graphics, inventoryArea, mouseX, mouseY, partialTick);

		if (hoveredCanvasCell != null) {
			renderCanvasTooltip(graphics, mouseX, mouseY, hoveredCanvasCell);
		} else if (hoveredInventoryState != null) {
			renderStateTooltip(graphics, mouseX, mouseY, hoveredInventoryState, true);
		} else if (brushPreview.contains(mouseX, mouseY) && brushState != null) {
			renderStateTooltip(graphics, mouseX, mouseY, brushState, brushReplacement);
		}

		RteImGuiHost.beginFrame();
		buildImGuiPanel();
		if (propertyTarget != null) {
			buildPropertyWindow();
		}
		RteImGuiHost.endFrame();
	}

	private void buildImGuiPanel() {
		// FirstUseEver applies position and size only the first time, so the user can move the
		// window afterwards. Text after ### is the ImGui ID, which keeps widget identity stable
		// whatever the translated label says.
		ImGui.setNextWindowPos(10, ImGui.getIO().getDisplaySizeY() - 460, ImGuiCond.FirstUseEver);
		ImGui.setNextWindowSize(320, 0, ImGuiCond.FirstUseEver);
		ImGui.begin(class_2561.method_43471("gui.rte.compound_creator.slice_task").getString() + "###rte_slice_panel", ImGuiWindowFlags.NoCollapse);

		if (ImGui.inputText(class_2561.method_43471("gui.rte.compound_creator.name").getString() + "###slice_name", nameBuffer)) {
			workingTask.name = nameBuffer.get();
		}

		if (ImGui.inputTextWithHint("###slice_search", class_2561.method_43469("gui.rte.compound_creator.search_blocks", filteredStates.size(), allStates.size()).getString(), searchBuffer)) {
			filterInventory(searchBuffer.get());
		}

		// The filled count comes from countFilledLumps, which reads only the base lumps, even
		// while a segment is being edited.
		ImGui.text(class_2561.method_43469("gui.rte.compound_creator.size_filled", workingTask.width, workingTask.height, countFilledLumps(workingTask)).getString());
		if (ImGui.button("+W###slice_wp")) {
			// Size changes come in steps of 2, so an odd width or height stays odd. Whether a size
			// is accepted is up to SliceTask.setWidthAndHeight.
			resizeTask(workingTask.width + 2, workingTask.height);
		}
		ImGui.sameLine();
		if (ImGui.button("-W###slice_wm")) {
			resizeTask(workingTask.width - 2, workingTask.height);
		}
		ImGui.sameLine();
		if (ImGui.button("+H###slice_hp")) {
			resizeTask(workingTask.width, workingTask.height + 2);
		}
		ImGui.sameLine();
		if (ImGui.button("-H###slice_hm")) {
			resizeTask(workingTask.width, workingTask.height - 2);
		}
		ImGui.sameLine();
		if (ImGui.button("0###slice_center")) {
			centerCanvas();
		}

		ImGui.textDisabled(getBrushStatus());
		ImGui.textDisabled(class_2561.method_43471("gui.rte.compound_creator.hint_canvas").getString());

		if (ImGui.collapsingHeader(class_2561.method_43471("gui.rte.compound_creator.config").getString() + "###slice_config")) {
			if (ImGui.inputDouble("Start###slice_start", startHolder)) {
				workingTask.start = startHolder.get();
			}
			if (ImGui.inputDouble("Length###slice_length", lengthHolder)) {
				// Example: typing 0 or -3 stores null. Typing 12.5 stores 12.5.
				workingTask.length = lengthHolder.get() <= 0 ? null : lengthHolder.get();
			}
			if (ImGui.inputDouble("Interval###slice_interval", intervalHolder)) {
				workingTask.interval = intervalHolder.get() <= 0 ? null : intervalHolder.get();
			}
			if (ImGui.inputDouble("Increment###slice_increment", incrementHolder)) {
				// Increment never drops below 0.01. An entry of 0 is stored as 0.01.
				workingTask.increment = Math.max(0.01, incrementHolder.get());
			}
			// The plain boolean overload of checkbox returns true on a click but does not change
			// its argument, so the field is flipped by hand. The same pattern is used for every
			// checkbox in this screen.
			if (ImGui.checkbox("Yaw###slice_yaw", workingTask.useYaw)) {
				workingTask.useYaw = !workingTask.useYaw;
			}
			ImGui.sameLine();
			if (ImGui.checkbox("Pitch###slice_pitch", workingTask.usePitch)) {
				workingTask.usePitch = !workingTask.usePitch;
			}
			ImGui.sameLine();
			if (ImGui.checkbox("Roll###slice_roll", workingTask.useRoll)) {
				workingTask.useRoll = !workingTask.useRoll;
			}
		}

		rte$buildSegmentPanel();

		rte$buildRangePanel();

		rte$buildPreviewPanel();

		rte$buildCapturePanel();
		ImGui.separator();
		if (ImGui.button(class_2561.method_43471("gui.rte.compound_creator.save").getString() + "###slice_save")) {
			closeAndCommit();
		}
		ImGui.sameLine();
		if (ImGui.button(class_2561.method_43471("gui.rte.compound_creator.back").getString() + "###slice_back")) {
			// Back only runs onBack, without onCommit, so the edits are dropped. The closed flag
			// also stops a later close from committing them.
			if (!closed) {
				closed = true;
				onBack.run();
			}
		}
		ImGui.end();
	}

	private int rte$captureOffset = 0;
	private boolean rte$captureFlip = false;

	/**
	 * Copies a width by height patch of world blocks into the active lumps. The patch is centred
	 * on the player's block position moved rte$captureOffset blocks along the facing. Columns run
	 * along a side direction chosen by rte$captureFlip. Example, width 5: col 0 sits 2 blocks
	 * along lateral and col 4 sits -2. Row 0 is shifted height/2 through method_10086, and the
	 * last row the opposite way. Cells whose world state passes method_26215 are cleared to null.
	 * The rest get a wrapped state and are counted in the log line.
	 */
	private void rte$captureFromWorld() {
		net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
		if (mc.field_1724 == null || mc.field_1687 == null) {
			return;
		}
		net.minecraft.class_2350 facing = mc.field_1724.method_5735();
		net.minecraft.class_2350 lateral = rte$captureFlip ? facing.method_10170() : facing.method_10160();
		net.minecraft.class_2338 centre = mc.field_1724.method_24515().method_10079(facing, rte$captureOffset);
		java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> target = rte$activeLumps();
		int idx, captured = 0;
		for (int row = 0; row < workingTask.height; row++) {
			for (int col = 0; col < workingTask.width; col++) {
				idx = row * workingTask.width + col;
				// Guards a lump list shorter than width*height, so out-of-range cells are skipped
				// instead of throwing.
				if (idx >= target.size()) {
					continue;
				}
				net.minecraft.class_2338 pos = centre
						.method_10079(lateral, (workingTask.width / 2) - col)
						.method_10086((workingTask.height / 2) - row);
				net.minecraft.class_2680 state = mc.field_1687.method_8320(pos);
				if (state.method_26215()) {
					target.get(idx).blockState = null;
				} else {
					target.get(idx).blockState = new cn.garvelio.rte.mapping.holder.BlockState(state);
					captured++;
				}
			}
		}
		cn.garvelio.rte.RTE.LOGGER.info("[CompoundCreator] captured {} block(s) from world at {} facing {}", captured,
				centre, facing);
	}

	private void rte$buildCapturePanel() {
		ImGui.separator();
		if (!ImGui.collapsingHeader(t("gui.rte.compound_creator.capture") + "###slice_capture")) {
			return;
		}
		ImGui.textDisabled("  " + t("gui.rte.compound_creator.capture.hint"));
		// The ImInt is rebuilt from the field every frame, and any edit is clamped to -64..64
		// before it is stored.
		ImInt offsetHolder = new ImInt(rte$captureOffset);
		if (ImGui.inputInt(t("gui.rte.compound_creator.capture.offset") + "###cap_offset", offsetHolder)) {
			rte$captureOffset = Math.max(-64, Math.min(64, offsetHolder.get()));
		}
		if (ImGui.checkbox(t("gui.rte.compound_creator.capture.flip") + "###cap_flip", rte$captureFlip)) {
			rte$captureFlip = !rte$captureFlip;
		}
		if (ImGui.button(t("gui.rte.compound_creator.capture.run") + "###cap_run")) {
			rte$captureFromWorld();
		}
	}

	private final SlicePreview3D rte$preview3d = new SlicePreview3D();

	private void rte$buildPreviewPanel() {
		ImGui.separator();
		if (!ImGui.collapsingHeader(t("gui.rte.compound_creator.preview3d") + "###slice_preview3d_hdr")) {
			return;
		}
		// The preview gets the active lumps, so while a segment is selected it shows that segment
		// instead of the base grid.
		rte$preview3d.draw(workingTask, rte$activeLumps(), workingTask.name);
		ImGui.separator();
		// ghost is read once before the checkbox, so a click hides it if it was shown and shows it
		// otherwise. The ghost gets the current depthBlocks value and the capture flip at the
		// moment it is shown.
		boolean ghost = cn.garvelio.rte.render.SliceGhostRenderer.isActive();
		if (ImGui.checkbox(t("gui.rte.compound_creator.ghost") + "###slice_ghost", ghost)) {
			if (ghost) {
				cn.garvelio.rte.render.SliceGhostRenderer.hide();
			} else {
				cn.garvelio.rte.render.SliceGhostRenderer.show(workingTask, rte$preview3d.depthBlocks(),
						rte$captureFlip);
			}
		}
		ImGui.textDisabled("  " + t("gui.rte.compound_creator.ghost.hint"));
		if (ghost) {
			if (ImGui.button(t("gui.rte.compound_creator.ghost.close") + "###slice_ghost_close")) {
				cn.garvelio.rte.render.SliceGhostRenderer.hide();
				// Closing here goes through method_25419, which commits the edits and runs onBack.
				this.method_25419();
			}
		}
	}

	private final imgui.type.ImInt rte$selX1 = new imgui.type.ImInt(0);
	private final imgui.type.ImInt rte$selY1 = new imgui.type.ImInt(0);
	private final imgui.type.ImInt rte$selX2 = new imgui.type.ImInt(0);
	private final imgui.type.ImInt rte$selY2 = new imgui.type.ImInt(0);

	/**
	 * Calls action with the lump index of each cell in the selected rectangle. The corners may
	 * come in any order and are clamped to the grid. Example, width 4, height 4, corners (5,1) and
	 * (2,3): columns 2..3, rows 1..3. An index past the end of the list is skipped.
	 */
	private void rte$forEachSelected(java.util.function.IntConsumer action) {
		int width = Math.max(1, workingTask.width), height = Math.max(1, workingTask.height);
		int columnStart = Math.max(0, Math.min(width - 1, Math.min(rte$selX1.get(), rte$selX2.get())));
		int columnEnd = Math.max(0, Math.min(width - 1, Math.max(rte$selX1.get(), rte$selX2.get())));
		int rowStart = Math.max(0, Math.min(height - 1, Math.min(rte$selY1.get(), rte$selY2.get())));
		int rowEnd = Math.max(0, Math.min(height - 1, Math.max(rte$selY1.get(), rte$selY2.get())));
		java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> lumps = rte$activeLumps();
		for (int row = rowStart; row <= rowEnd; row++) {
			for (int col = columnStart; col <= columnEnd; col++) {
				int index = row * width + col;
				if (index < lumps.size()) {
					action.accept(index);
				}
			}
		}
	}

	private void rte$buildRangePanel() {
		ImGui.separator();
		if (!ImGui.collapsingHeader(t("gui.rte.compound_creator.range") + "###slice_range")) {
			return;
		}
		ImGui.textDisabled("  " + t("gui.rte.compound_creator.range.hint"));
		ImGui.setNextItemWidth(70);
		// The step argument 0 hides the +/- buttons, leaving only typed entry.
		ImGui.inputInt("x1###rng_x1", rte$selX1, 0);
		ImGui.sameLine();
		ImGui.setNextItemWidth(70);
		ImGui.inputInt("y1###rng_y1", rte$selY1, 0);
		ImGui.sameLine();
		ImGui.setNextItemWidth(70);
		ImGui.inputInt("x2###rng_x2", rte$selX2, 0);
		ImGui.sameLine();
		ImGui.setNextItemWidth(70);
		ImGui.inputInt("y2###rng_y2", rte$selY2, 0);
		if (ImGui.button(t("gui.rte.compound_creator.range.all") + "###rng_all")) {
			rte$selX1.set(0);
			rte$selY1.set(0);
			rte$selX2.set(Math.max(0, workingTask.width - 1));
			rte$selY2.set(Math.max(0, workingTask.height - 1));
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.compound_creator.range.fill") + "###rng_fill")) {
			// The brush is captured now. With an empty brush, Fill clears the range just as Clear
			// does.
			BlockState state = brushState;
			java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> lumps = rte$activeLumps();
			rte$forEachSelected(i -> lumps.get(i).blockState = state);
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.compound_creator.range.clear") + "###rng_clear")) {
			java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> lumps = rte$activeLumps();
			rte$forEachSelected(i -> lumps.get(i).blockState = null);
		}
		if (ImGui.button(t("gui.rte.compound_creator.range.replacement_on") + "###rng_rep_on")) {
			java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> lumps = rte$activeLumps();
			rte$forEachSelected(i -> lumps.get(i).replacement = true);
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.compound_creator.range.replacement_off") + "###rng_rep_off")) {
			java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> lumps = rte$activeLumps();
			rte$forEachSelected(i -> lumps.get(i).replacement = false);
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.compound_creator.range.mirror") + "###rng_mirror")) {
			rte$mirrorSelection();
		}
	}

	/**
	 * Swaps each selected cell with the cell at the mirrored column of the same row. Indices are
	 * gathered first, and a pair is swapped only from its smaller index, so no pair is swapped
	 * twice and the centre column stays put. Example, width 5: index 6 (row 1, col 1) swaps with
	 * 8, and 8 then skips because 6 <= 8. Cells whose mirror lies left of them are never the ones
	 * that start a swap, so a selection on the right half alone changes nothing.
	 */
	private void rte$mirrorSelection() {
		int width = Math.max(1, workingTask.width);
		java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> lumps = rte$activeLumps();
		java.util.List<Integer> selected = new java.util.ArrayList<>();
		rte$forEachSelected(selected::add);
		for (int i : selected) {
			int row = i / width, col = i % width, mirror = row * width + (width - 1 - col);
			if (mirror >= lumps.size() || mirror <= i) {
				continue;
			}
			cn.garvelio.rte.item.CompoundCreatorLogic.Lump a = lumps.get(i), b = lumps.get(mirror);
			BlockState tmpS = a.blockState;
			boolean tmpR = a.replacement;
			a.blockState = b.blockState;
			a.replacement = b.replacement;
			b.blockState = tmpS;
			b.replacement = tmpR;
		}
	}

	/**
	 * -1 means the base grid. Otherwise it is an index into workingTask.segments.
	 */
	private int rte$editingSegment = -1;

	/**
	 * Falls back to the base lumps whenever the segment index is out of range or the list is null.
	 * A stale index therefore never throws here.
	 */
	private java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> rte$activeLumps() {
		if (rte$editingSegment >= 0 && workingTask.segments != null
				&& rte$editingSegment < workingTask.segments.size()) {
			return workingTask.segments.get(rte$editingSegment).lumps;
		}
		return workingTask.lumps;
	}

	private void rte$buildSegmentPanel() {
		ImGui.separator();
		if (!ImGui.collapsingHeader(t("gui.rte.compound_creator.segments") + "###slice_segments")) {
			return;
		}
		ImGui.textDisabled("  " + t("gui.rte.compound_creator.segments.hint"));
		// Opening the section creates an empty segment list if there was none.
		if (workingTask.segments == null) {
			workingTask.segments = new java.util.ArrayList<>();
		}

		boolean baseActive = rte$editingSegment < 0;
		if (ImGui
				.button((baseActive ? "* " : "") + t("gui.rte.compound_creator.segments.base") + "###seg_base")) {
			rte$editingSegment = -1;
		}
		for (int i = 0; i < workingTask.segments.size(); i++) {
			cn.garvelio.rte.item.CompoundCreatorLogic.Segment segment = workingTask.segments.get(i);
			boolean active = rte$editingSegment == i;
			if (ImGui.button((active ? "* " : "")
					+ t("gui.rte.compound_creator.segments.item", i + 1) + "###seg_" + i)) {
				rte$editingSegment = i;
			}
			ImGui.sameLine();
			ImDouble lenHolder = new ImDouble(segment.length);
			ImGui.pushItemWidth(90);
			if (ImGui.inputDouble(t("gui.rte.compound_creator.segments.length") + "###seg_len_" + i,
					lenHolder)) {
				// Segment lengths have a floor of 0.1.
				segment.length = Math.max(0.1, lenHolder.get());
			}
			ImGui.popItemWidth();
			ImGui.sameLine();
			if (ImGui.button(t("gui.rte.compound_creator.segments.remove") + "###seg_del_" + i)) {
				// Removing a segment moves the selection so it keeps pointing at the same segment
				// when one before it was removed. Example: editing 2, remove 0, now editing 1.
				// Removing the last remaining segment leaves size-1 = -1, which is the base grid.
				// The loop breaks because the list has just changed under the index.
				workingTask.segments.remove(i);
				if (rte$editingSegment > i) {
					rte$editingSegment--;
				}
				if (rte$editingSegment >= workingTask.segments.size()) {
					rte$editingSegment = workingTask.segments.size() - 1;
				}
				break;
			}
		}
		if (ImGui.button(t("gui.rte.compound_creator.segments.add") + "###seg_add")) {
			// A new segment starts as a copy, made by Lump.copyFrom, of whichever lumps are active
			// now, with length 1.0, and it becomes the segment being edited.
			java.util.List<cn.garvelio.rte.item.CompoundCreatorLogic.Lump> copy = cn.garvelio.rte.item.CompoundCreatorLogic.Lump
					.copyFrom(rte$activeLumps());
			workingTask.segments.add(new cn.garvelio.rte.item.CompoundCreatorLogic.Segment(copy, 1.0));
			rte$editingSegment = workingTask.segments.size() - 1;
		}
		if (!workingTask.segments.isEmpty()) {
			ImGui.sameLine();
			ImGui.textDisabled(t("gui.rte.compound_creator.segments.cycle",
					String.format(java.util.Locale.ROOT, "%.1f", workingTask.segmentCycleLength())));
		}

		ImGui.separator();
		ImGui.text(t("gui.rte.compound_creator.pier"));
		ImGui.textDisabled("  " + t("gui.rte.compound_creator.pier.hint"));
		imgui.type.ImDouble pierHolder = new imgui.type.ImDouble(workingTask.pierInterval);
		if (ImGui.inputDouble(t("gui.rte.compound_creator.pier.interval") + "###pier_interval", pierHolder)) {
			// Pier interval has a floor of 0. Depth is clamped to 0..256.
			workingTask.pierInterval = Math.max(0, pierHolder.get());
		}
		imgui.type.ImInt pierDepthHolder = new imgui.type.ImInt(workingTask.pierDepth);
		if (ImGui.inputInt(t("gui.rte.compound_creator.pier.depth") + "###pier_depth", pierDepthHolder)) {
			workingTask.pierDepth = Math.max(0, Math.min(256, pierDepthHolder.get()));
		}
	}

	/** Resolve a translation key to a plain String for ImGui. */
	private static String t(String key, Object... args) {
		return class_2561.method_43469(key, args).getString();
	}

	/**
	 * Edits whatever propertyTarget points at. If that target's state is now null, for example a
	 * cell cleared after the window opened, the window is dropped instead of drawn. Each property
	 * of the block gets a combo, and index keeps the combo IDs unique inside the window.
	 */
	private void buildPropertyWindow() {
		BlockState state = propertyTarget.getState();
		if (state == null) {
			propertyTarget = null;
			return;
		}

		ImGui.setNextWindowPos(ImGui.getIO().getDisplaySizeX() / 2 - 180, ImGui.getIO().getDisplaySizeY() / 2 - 160, ImGuiCond.FirstUseEver);
		ImGui.setNextWindowSize(360, 0, ImGuiCond.FirstUseEver);
		ImGui.begin(state.getBlock().getName().getString() + "###rte_slice_property", ImGuiWindowFlags.NoCollapse);

		if (ImGui.checkbox("Replacement###prop_replacement", propertyTarget.getReplacement())) {
			propertyTarget.setReplacement(!propertyTarget.getReplacement());
		}

		Collection<class_2769<?>> properties = state.getBlock().data.method_9595().method_11659();
		int index = 0;
		for (class_2769<?> property : properties) {
			drawPropertyCombo(property, index++);
		}

		ImGui.separator();
		if (ImGui.button(class_2561.method_43471("gui.rte.imgui.back").getString() + "###prop_close")) {
			propertyTarget = null;
		}
		ImGui.end();
	}

	/**
	 * Lists the property's values by name, selects the current one (or the first if the name is
	 * not found), and on a change parses the chosen name back and writes
	 * currentState.with(property, value) to the target. currentState is read once, so only one
	 * property changes per edit.
	 */
	private void drawPropertyCombo(class_2769 property, int index) {
		Property wrappedProperty = new Property(property);
		BlockState currentState = propertyTarget.getState();
		List<String> values = new ArrayList<>();
		for (Object value : wrappedProperty.getValues()) {
			@SuppressWarnings("unchecked")
			String name = wrappedProperty.name((Comparable) value);
			values.add(name);
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		String current = wrappedProperty.name((Comparable) currentState.get(wrappedProperty));
		ImInt indexHolder = new ImInt(Math.max(0, values.indexOf(current)));
		if (ImGui.combo(wrappedProperty.getName() + "###prop_" + index, indexHolder, values.toArray(new String[0]))) {
			@SuppressWarnings("unchecked")
			Optional parsed = wrappedProperty.parse(values.get(indexHolder.get()));
			parsed.ifPresent(obj -> {
				@SuppressWarnings("unchecked")
				Comparable cmp = (Comparable) obj;
				propertyTarget.setState(currentState.with(wrappedProperty, cmp));
			});
		}
	}

	/**
	 * A target with no state is ignored, so no window opens for an empty cell or brush.
	 */
	private void openPropertyScreen(StateTarget target) {
		if (target.getState() == null) {
			return;
		}
		propertyTarget = target;
	}

	/**
	 * Routes a mouse event by region in a fixed order. ImGui windows take it first, then the
	 * superclass, then the brush preview (right button edits the brush itself), then a palette
	 * slot, then the 5-pixel slider strip on the right edge, then a canvas cell. Buttons 0, 1 and
	 * 2 are treated as paint/pick, properties and eyedrop.
	 */
	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (imGuiCapturesMouse()) {
			return true;
		}

		if (super.method_25402(mouseX, mouseY, button)) {
			return true;
		}

		Rect brushPreview = getBrushPreviewRect();
		if (brushPreview.contains(mouseX, mouseY) && brushState != null && button == 1) {
			openPropertyScreen(new StateTarget() {
				@Override
				public BlockState getState() {
					return brushState;
				}

				@Override
				public void setState(BlockState state) {
					brushState = state;
				}

				@Override
				public boolean getReplacement() {
					return brushReplacement;
				}

				@Override
				public void setReplacement(boolean replacement) {
					brushReplacement = replacement;
				}
			});
			return true;
		}

		InventoryHit inventoryHit = getInventoryHit(mouseX, mouseY);
		if (inventoryHit != null) {
			if (button == 0 || button == 2) {
				// Picking from the palette always resets replacement to true.
				brushState = inventoryHit.state;
				brushReplacement = true;
				return true;
			}
			if (button == 1) {
				BlockState sampledState = inventoryHit.state;
				// The target starts from the sampled palette state and the current replacement
				// flag, and each edit also writes into the brush. The brush itself changes only
				// once something is edited.
				openPropertyScreen(new StateTarget() {
					private BlockState state = sampledState;
					private boolean replacement = brushReplacement;

					@Override
					public BlockState getState() {
						return state;
					}

					@Override
					public void setState(BlockState state) {
						this.state = state;
						brushState = state;
					}

					@Override
					public boolean getReplacement() {
						return replacement;
					}

					@Override
					public void setReplacement(boolean replacement) {
						this.replacement = replacement;
						brushReplacement = replacement;
					}
				});
				return true;
			}
		}

		int sliderTop = getInventorySliderTop();
		int sliderHeight = getInventorySliderHeight();
		if (canScrollInventory() && mouseX >= this.field_22789 - 5 && mouseX <= this.field_22789 && mouseY >= sliderTop && mouseY <= sliderTop + sliderHeight) {
			draggingInventorySlider = true;
			setInventoryScrollFromMouse((int) mouseY);
			return true;
		}

		CellHit cellHit = getCanvasCell(mouseX, mouseY);
		if (cellHit != null) {
			// activePaintButton is recorded for any button, but only 0 lets a drag keep painting.
			activePaintButton = button;
			if (button == 0) {
				paintCell(cellHit.index);
			} else if (button == 1 && cellHit.lump.blockState != null) {
				openPropertyScreen(new CellTarget(cellHit.index));
			} else if (button == 2) {
				brushState = cellHit.lump.blockState;
				brushReplacement = cellHit.lump.replacement;
			}
			return true;
		}

		return false;
	}

	private boolean imGuiCapturesMouse() {
		return ImGui.getIO().getWantCaptureMouse();
	}

	/**
	 * Drags are passed to ImGui only when no canvas stroke or slider drag is under way. That way a
	 * stroke that moves over an ImGui window keeps its own handling. While the slider is held,
	 * scroll follows the mouse y. A left drag that started on the canvas paints each new cell it
	 * enters.
	 */
	@Override
	public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (imGuiCapturesMouse() && activePaintButton < 0 && !draggingInventorySlider) {
			return true;
		}
		if (draggingInventorySlider) {
			setInventoryScrollFromMouse((int) mouseY);
			return true;
		}

		if (button == 0 && activePaintButton == 0) {
			CellHit cellHit = getCanvasCell(mouseX, mouseY);
			if (cellHit != null) {
				paintCell(cellHit.index);
				return true;
			}
		}

		return super.method_25403(mouseX, mouseY, button, dragX, dragY);
	}

	/**
	 * Ends any slider drag or paint stroke, so the next press starts fresh.
	 */
	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		draggingInventorySlider = false;
		activePaintButton = -1;
		lastPaintIndex = -1;
		return super.method_25406(mouseX, mouseY, button);
	}

	/**
	 * Only the sign of amount is used. Over the canvas frame, each notch pans 36 pixels:
	 * horizontally when method_25442 holds, otherwise vertically. Over the palette it shifts the
	 * scroll offset 36 pixels, clamped to its range.
	 */
	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double amount) {
		if (imGuiCapturesMouse()) {
			return true;
		}

		if (getCanvasFrame().contains(mouseX, mouseY)) {
			if (method_25442()) {
				nudgePan((int) Math.signum(amount) * CELL_SIZE * 2, 0);
			} else {
				nudgePan(0, (int) Math.signum(amount) * CELL_SIZE * 2);
			}
			return true;
		}

		if (getInventoryArea().contains(mouseX, mouseY) && canScrollInventory()) {
			int next = inventoryScroll + (int) Math.signum(amount) * CELL_SIZE * 2;
			inventoryScroll = clampInventoryScroll(next);
			return true;
		}

		return super.method_25401(mouseX, mouseY, scrollX, amount);
	}

	/**
	 * Every close of the screen commits the working task.
	 */
	@Override
	public void method_25419() {
		closeAndCommit();
	}

	public boolean method_25421() {
		return false;
	}

	/**
	 * Escape is let through even while ImGui has the keyboard. The arrow keys move the grid 36
	 * pixels the opposite way, so Left shifts the content right. Delete and Backspace clear the
	 * cell that was hovered in the last frame drawn.
	 */
	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (ImGui.getIO().getWantCaptureKeyboard() && keyCode != GLFW.GLFW_KEY_ESCAPE) {
			return true;
		}

		switch (keyCode) {
			case GLFW.GLFW_KEY_LEFT:
				nudgePan(CELL_SIZE * 2, 0);
				return true;
			case GLFW.GLFW_KEY_RIGHT:
				nudgePan(-CELL_SIZE * 2, 0);
				return true;
			case GLFW.GLFW_KEY_UP:
				nudgePan(0, CELL_SIZE * 2);
				return true;
			case GLFW.GLFW_KEY_DOWN:
				nudgePan(0, -CELL_SIZE * 2);
				return true;
			case GLFW.GLFW_KEY_HOME:
				centerCanvas();
				return true;
			case GLFW.GLFW_KEY_R:
				brushReplacement = !brushReplacement;
				return true;
			case GLFW.GLFW_KEY_DELETE:
			case GLFW.GLFW_KEY_BACKSPACE:
				clearHoveredCell();
				return true;
			default:
				if (keyCode == GLFW.GLFW_KEY_S && method_25441()) {
					closeAndCommit();
					return true;
				}
				return super.method_25404(keyCode, scanCode, modifiers);
		}
	}

	/**
	 * The grid is centred on the canvas centre plus the pan. Example, width 5: startX = centerX -
	 * 45, so cell column 2 spans centerX-9 to centerX+9. Hover tests use inclusive edges, so on a
	 * shared border the later index wins. The four translucent bands are drawn at ±9 pixels from
	 * the centre and frame the centre row and column.
	 */
	private void renderCanvas(class_332 graphics, Rect canvasArea, int mouseX, int mouseY, float partialTick) {
		int centerX = canvasArea.x + canvasArea.width / 2 + panX;
		int centerY = canvasArea.y + canvasArea.height / 2 + panY;
		int startX = centerX - workingTask.width * CELL_SIZE / 2;
		int startY = centerY - workingTask.height * CELL_SIZE / 2;

		graphics.method_44379(canvasArea.x, canvasArea.y, canvasArea.x + canvasArea.width, canvasArea.y + canvasArea.height);
		for (int index = 0; index < rte$activeLumps().size(); index++) {
			int x = startX + (index % workingTask.width) * CELL_SIZE;
			int y = startY + (index / workingTask.width) * CELL_SIZE;
			Lump lump = rte$activeLumps().get(index);
			renderCell(graphics, x, y, lump.blockState, lump.replacement, false, mouseX, mouseY, partialTick);

			if (x <= mouseX && mouseX <= x + CELL_SIZE && y <= mouseY && mouseY <= y + CELL_SIZE) {
				hoveredCanvasCell = new CellHit(index, lump);
			}
		}

		int guideY1 = centerY - CELL_SIZE / 2;
		int guideY2 = guideY1 + CELL_SIZE;
		int guideX1 = centerX - CELL_SIZE / 2;
		int guideX2 = guideX1 + CELL_SIZE;
		graphics.method_25294(startX, guideY1, startX + workingTask.width * CELL_SIZE, guideY1 + 2, 0x50E06C75);
		graphics.method_25294(startX, guideY2, startX + workingTask.width * CELL_SIZE, guideY2 + 2, 0x50E06C75);
		graphics.method_25294(guideX1, startY, guideX1 + 2, startY + workingTask.height * CELL_SIZE, 0x5098C379);
		graphics.method_25294(guideX2, startY, guideX2 + 2, startY + workingTask.height * CELL_SIZE, 0x5098C379);
		graphics.method_44380();
	}

	private void renderInventory(class_332 graphics, Rect inventoryArea, int mouseX, int mouseY, float partialTick) {
		// The dark background and divider reach the full screen height. The divider turns blue
		// while the mouse is right of it.
		graphics.method_25294(inventoryArea.x - 1, 0, this.field_22789, this.field_22790, 0xF0141418);
		graphics.method_25294(inventoryArea.x - 1, 0, inventoryArea.x, this.field_22790, mouseX >= inventoryArea.x - 1 ? 0xFF4296FA : 0xFF3A3A42);
		graphics.method_44379(inventoryArea.x, inventoryArea.y, inventoryArea.x + inventoryArea.width, inventoryArea.y + inventoryArea.height);

		int startX = inventoryArea.x + 3;
		for (int i = 0; i < filteredStates.size(); i++) {
			int x = startX + (i % INVENTORY_COLUMNS) * CELL_SIZE;
			int y = inventoryArea.y + inventoryScroll + (i / INVENTORY_COLUMNS) * CELL_SIZE;
			// Slots lying wholly above or below the visible area are skipped. The fixed mark shows
			// on the slot equal to the brush, but only while the brush is in replacement mode.
			if (y + CELL_SIZE < inventoryArea.y || y > inventoryArea.y + inventoryArea.height) {
				continue;
			}
			renderCell(graphics, x, y, filteredStates.get(i), true, isSameState(filteredStates.get(i), brushState) && brushReplacement, mouseX, mouseY, partialTick);
			if (x <= mouseX && mouseX <= x + CELL_SIZE && y <= mouseY && mouseY <= y + CELL_SIZE) {
				hoveredInventoryState = filteredStates.get(i);
			}
		}
		graphics.method_44380();

		if (canScrollInventory()) {
			int sliderTop = getInventorySliderTop();
			int sliderHeight = getInventorySliderHeight();
			graphics.method_25294(this.field_22789 - 5, sliderTop, this.field_22789, sliderTop + sliderHeight, 0xFF5A5A64);
		}
	}

	/**
	 * Draws an 18-pixel slot. The border is blue when hovered. An empty state stops after the
	 * background. Otherwise the block is drawn, then a 4-pixel corner mark in purple for
	 * replacement or blue for keep, and a yellow centre mark when fixed is set.
	 */
	private void renderCell(class_332 graphics, int x, int y, BlockState state, boolean replacement, boolean fixed, int mouseX, int mouseY, float partialTick) {
		boolean hovered = x <= mouseX && mouseX <= x + CELL_SIZE && y <= mouseY && mouseY <= y + CELL_SIZE;
		graphics.method_25294(x, y, x + CELL_SIZE, y + CELL_SIZE, hovered ? 0xFF4296FA : 0xFF33333A);
		graphics.method_25294(x + 1, y + 1, x + CELL_SIZE - 1, y + CELL_SIZE - 1, 0xFF26262B);
		if (state == null) {
			return;
		}
		renderBlockState(graphics, x + 1, y + 1, partialTick, state);
		graphics.method_25294(x + 1, y + 1, x + 5, y + 5, replacement ? 0xE0B180F0 : 0xE050A8F0);
		if (fixed) {
			graphics.method_25294(x + 7, y + 7, x + 11, y + 11, 0xE0F0D060);
		}
	}

	/**
	 * The pose is pushed and popped around the block so the transform does not leak into later GUI
	 * drawing. The negative y scale flips the model to screen orientation, and the translate to
	 * the slot bottom puts it back inside the slot. The buffer is flushed right away so the block
	 * lands under the marks drawn after it.
	 */
	private void renderBlockState(class_332 graphics, int x, int y, float partialTick, BlockState state) {
		class_776 blockRenderer = this.field_22787.method_1541();
		graphics.method_51448().method_22903();
		graphics.method_51448().method_46416(x, y + CELL_SIZE - 2, 200.0f);
		graphics.method_51448().method_22905(CELL_SIZE - 2.5f, -CELL_SIZE + 2.5f, CELL_SIZE - 2.5f);
		graphics.method_51448().method_22907(class_7833.field_40714.rotationDegrees(3.0f));
		class_4597.class_4598 buffer = class_4597.method_22991(class_289.method_1348().method_1349());
		RenderSystem.enableDepthTest();
		RenderSystem.setShader(class_757::method_34542);
		RenderSystem.setShaderTexture(0, class_1723.field_21668);
		blockRenderer.method_3353(state.data, graphics.method_51448(), buffer, 15728880, class_4608.field_21444);
		buffer.method_22993();
		graphics.method_51448().method_22909();
	}

	private void renderStateTooltip(class_332 graphics, int mouseX, int mouseY, BlockState state, boolean replacement) {
		List<class_2561> lines = new ArrayList<>();
		if (state == null) {
			lines.add(class_2561.method_43470("Empty"));
		} else {
			lines.add(class_2561.method_43470("Replacement: " + replacement));
			lines.add(state.getBlock().getName().data);
			lines.add(class_2561.method_43470(state.getBlock().getTranslationKey()));
			Collection<class_2769<?>> properties = state.getBlock().data.method_9595().method_11659();
			for (class_2769<?> property : properties) {
				lines.add(class_2561.method_43470(property.method_11899() + ": " + state.data.method_11654(property)));
			}
		}
		graphics.method_51437(this.field_22793, lines, Optional.empty(), mouseX, mouseY);
	}

	/**
	 * Coordinates are relative to the centre cell, with y growing downward to match the rulers.
	 * Example, width 5, height 3, index 7: x = 2 - 2 = 0, y = 1 - 1 = 0.
	 */
	private void renderCanvasTooltip(class_332 graphics, int mouseX, int mouseY, CellHit cellHit) {
		List<class_2561> lines = new ArrayList<>();
		int x = cellHit.index % workingTask.width - workingTask.width / 2;
		int y = cellHit.index / workingTask.width - workingTask.height / 2;
		lines.add(class_2561.method_43470(String.format(Locale.ROOT, "Canvas X %d | Y %d", x, y)));
		if (cellHit.lump.blockState == null) {
			lines.add(class_2561.method_43470("Empty"));
		} else {
			lines.add(class_2561.method_43470("Replacement: " + cellHit.lump.replacement));
			lines.add(cellHit.lump.blockState.getBlock().getName().data);
			lines.add(class_2561.method_43470(cellHit.lump.blockState.getBlock().getTranslationKey()));
			Collection<class_2769<?>> properties = cellHit.lump.blockState.getBlock().data.method_9595().method_11659();
			for (class_2769<?> property : properties) {
				lines.add(class_2561.method_43470(property.method_11899() + ": " + cellHit.lump.blockState.data.method_11654(property)));
			}
		}
		graphics.method_51437(this.field_22793, lines, Optional.empty(), mouseX, mouseY);
	}

	private void resizeTask(int width, int height) {
		// Pan is re-clamped only when SliceTask accepts the new size.
		if (workingTask.setWidthAndHeight(width, height)) {
			clampPan();
		}
	}

	private void centerCanvas() {
		panX = 0;
		panY = 0;
	}

	private void nudgePan(int deltaX, int deltaY) {
		panX += deltaX;
		panY += deltaY;
		clampPan();
	}

	/**
	 * Does nothing with an empty brush, an index out of range, or the cell already painted in this
	 * stroke.
	 */
	private void paintCell(int index) {
		if (brushState == null || index == lastPaintIndex || index < 0 || index >= rte$activeLumps().size()) {
			return;
		}
		Lump lump = rte$activeLumps().get(index);
		lump.blockState = brushState;
		lump.replacement = brushReplacement;
		lastPaintIndex = index;
	}

	/**
	 * A cleared cell goes back to replacement true, the same as a fresh palette pick.
	 */
	private void clearHoveredCell() {
		if (hoveredCanvasCell == null) {
			return;
		}
		Lump lump = rte$activeLumps().get(hoveredCanvasCell.index);
		lump.blockState = null;
		lump.replacement = true;
	}

	/**
	 * A blank search restores every state. Otherwise the lowercase needle is matched against the
	 * display name and translation key, and then against the name's full pinyin or its initials.
	 * Scroll goes back to 0 either way, because the old offset may fall outside the new list.
	 */
	private void filterInventory(String search) {
		filteredStates.clear();
		if (search == null || search.isBlank()) {
			filteredStates.addAll(allStates);
			inventoryScroll = 0;
			return;
		}

		String needle = search.toLowerCase(Locale.ROOT);
		for (BlockState state : allStates) {
			String blockName = state.getBlock().getName().getString().toLowerCase(Locale.ROOT);
			String descriptionId = state.getBlock().getTranslationKey().toLowerCase(Locale.ROOT);
			if (blockName.contains(needle) || descriptionId.contains(needle)) {
				filteredStates.add(state);
				continue;
			}

			String pinyin = PinyinUtils.getPinyin(blockName).toLowerCase(Locale.ROOT);
			String initials = PinyinUtils.getPinyinInitials(blockName).toLowerCase(Locale.ROOT);
			if (pinyin.contains(needle) || initials.contains(needle)) {
				filteredStates.add(state);
			}
		}
		inventoryScroll = 0;
	}

	private String getBrushStatus() {
		if (brushState == null) {
			return "Empty";
		}
		return String.format(Locale.ROOT, "%s | %s", brushReplacement ? "Replacement" : "Keep", brushState.getBlock().getName().getString());
	}

	/**
	 * Compares the wrapped data, so two wrappers of the same state match. Null never matches, even
	 * another null.
	 */
	private static boolean isSameState(BlockState first, BlockState second) {
		return first != null && second != null && first.data.equals(second.data);
	}

	/**
	 * Uses the same slot layout as renderInventory, including the scroll offset, so a click hits
	 * the slot drawn under it.
	 */
	private InventoryHit getInventoryHit(double mouseX, double mouseY) {
		Rect inventoryArea = getInventoryArea();
		if (!inventoryArea.contains(mouseX, mouseY)) {
			return null;
		}
		int startX = inventoryArea.x + 3;
		for (int i = 0; i < filteredStates.size(); i++) {
			int x = startX + (i % INVENTORY_COLUMNS) * CELL_SIZE;
			int y = inventoryArea.y + inventoryScroll + (i / INVENTORY_COLUMNS) * CELL_SIZE;
			if (x <= mouseX && mouseX <= x + CELL_SIZE && y <= mouseY && mouseY <= y + CELL_SIZE) {
				return new InventoryHit(i, filteredStates.get(i));
			}
		}
		return null;
	}

	/**
	 * Inverts renderCanvas's layout. floor keeps positions left of or above the grid negative, so
	 * the bounds check rejects them.
	 */
	private CellHit getCanvasCell(double mouseX, double mouseY) {
		Rect canvasArea = getCanvasArea();
		if (!canvasArea.contains(mouseX, mouseY)) {
			return null;
		}
		int centerX = canvasArea.x + canvasArea.width / 2 + panX;
		int centerY = canvasArea.y + canvasArea.height / 2 + panY;
		int startX = centerX - workingTask.width * CELL_SIZE / 2;
		int startY = centerY - workingTask.height * CELL_SIZE / 2;
		int localX = (int) Math.floor((mouseX - startX) / (double) CELL_SIZE);
		int localY = (int) Math.floor((mouseY - startY) / (double) CELL_SIZE);
		if (localX < 0 || localY < 0 || localX >= workingTask.width || localY >= workingTask.height) {
			return null;
		}
		int index = localY * workingTask.width + localX;
		return new CellHit(index, rte$activeLumps().get(index));
	}

	private Rect getCanvasFrame() {
		// The frame leaves 40 pixels at the left and top, and 12 pixels plus the palette width on
		// the right. The canvas area sits 20 pixels in from the left and 10 from the top, which
		// leaves room for the rulers.
		return new Rect(40, 40, this.field_22789 - 40 - 12 - INVENTORY_WIDTH, this.field_22790 - 90);
	}

	private Rect getCanvasArea() {
		Rect frame = getCanvasFrame();
		return new Rect(frame.x + 20, frame.y + 10, frame.width - 24, frame.height - 20);
	}

	private Rect getInventoryArea() {
		return new Rect(this.field_22789 - INVENTORY_WIDTH, 26, INVENTORY_WIDTH, this.field_22790 - 60);
	}

	private Rect getBrushPreviewRect() {
		return new Rect(228, 8, CELL_SIZE, CELL_SIZE);
	}

	/**
	 * Places the slider centre at the mouse and scales its travel to the scroll range. Example:
	 * area height 200 with 50 rows makes content 900, a slider of 44, travel 156 and a minimum
	 * scroll of -700. Then relativeY 78 gives round(78/156*-700) = -350.
	 */
	private void setInventoryScrollFromMouse(int mouseY) {
		if (!canScrollInventory()) {
			inventoryScroll = 0;
			return;
		}

		Rect area = getInventoryArea();
		int sliderHeight = getInventorySliderHeight();
		int maxDelta = area.height - sliderHeight;
		int relativeY = mouseY - area.y - sliderHeight / 2;
		int maxScroll = getMinInventoryScroll();
		int next = maxDelta <= 0 ? 0 : (int) Math.round((double) relativeY / maxDelta * maxScroll);
		inventoryScroll = clampInventoryScroll(next);
	}

	private boolean canScrollInventory() {
		return getInventoryContentHeight() > getInventoryArea().height;
	}

	private int getInventoryContentHeight() {
		int rows = (int) Math.ceil(filteredStates.size() / (double) INVENTORY_COLUMNS);
		return rows * CELL_SIZE;
	}

	/**
	 * Negative once the content is taller than the area; 0 otherwise.
	 */
	private int getMinInventoryScroll() {
		return Math.min(0, getInventoryArea().height - getInventoryContentHeight());
	}

	private int clampInventoryScroll(int next) {
		if (!canScrollInventory()) {
			return 0;
		}
		return Math.max(getMinInventoryScroll(), Math.min(0, next));
	}

	private int getInventorySliderHeight() {
		Rect area = getInventoryArea();
		float total = getInventoryContentHeight();
		// The slider takes the visible fraction of the area, with a minimum of 5 pixels. Example:
		// 200*(200/900) = 44.
		return Math.max(5, (int) (area.height * (area.height / total)));
	}

	private int getInventorySliderTop() {
		Rect area = getInventoryArea();
		int sliderHeight = getInventorySliderHeight();
		int maxDelta = area.height - sliderHeight;
		if (maxDelta <= 0 || getMinInventoryScroll() == 0) {
			return area.y;
		}
		// Maps the scroll back to the slider position. With the numbers above, scroll -350 gives
		// area.y + round(350/700*156) = area.y + 78.
		return area.y + (int) Math.round((double) (-inventoryScroll) / (-getMinInventoryScroll()) * maxDelta);
	}

	/**
	 * Pan may move the grid at most half of its overflow past the canvas. If the grid fits, pan is
	 * forced to 0. Example: width 41 is 738 pixels; in a 500-pixel area, maxPanX = 119.
	 */
	private void clampPan() {
		Rect canvasArea = getCanvasArea();
		int maxPanX = Math.max(0, (workingTask.width * CELL_SIZE - canvasArea.width) / 2);
		int maxPanY = Math.max(0, (workingTask.height * CELL_SIZE - canvasArea.height) / 2);
		panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
		panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
	}

	private void closeAndCommit() {
		if (closed) {
			return;
		}
		// closed is set before the callbacks, so a second close, Save or S press during or after
		// them does nothing.
		closed = true;
		onCommit.accept(workingTask);
		onBack.run();
	}

	private void renderAxisRulers(class_332 graphics, Rect canvasFrame, Rect canvasArea) {
		int centerX = canvasArea.x + canvasArea.width / 2 + panX;
		int centerY = canvasArea.y + canvasArea.height / 2 + panY;
		int halfWidth = workingTask.width / 2;
		int halfHeight = workingTask.height / 2;
		int topLabelY = canvasFrame.y + 2;
		int leftLabelX = canvasFrame.x + 10;

		// Labels are clipped to a 12-pixel strip above the canvas. Below half 3, only ±half is
		// labelled. Otherwise every 3rd cell out to half is labelled on both sides.
		graphics.method_44379(canvasArea.x, canvasFrame.y, canvasArea.x + canvasArea.width, canvasFrame.y + 12);
		graphics.method_25300(this.field_22793, "0", centerX, topLabelY, 0xFFA8A8B0);
		if (halfWidth > 0) {
			if (halfWidth < AXIS_STEP) {
				graphics.method_25300(this.field_22793, "+" + halfWidth, centerX + halfWidth * CELL_SIZE, topLabelY, 0xFF7A7A84);
				graphics.method_25300(this.field_22793, "-" + halfWidth, centerX - halfWidth * CELL_SIZE, topLabelY, 0xFF7A7A84);
			} else {
				for (int i = AXIS_STEP; i <= halfWidth; i += AXIS_STEP) {
					graphics.method_25300(this.field_22793, "+" + i, centerX + i * CELL_SIZE, topLabelY, 0xFF7A7A84);
					graphics.method_25300(this.field_22793, "-" + i, centerX - i * CELL_SIZE, topLabelY, 0xFF7A7A84);
				}
			}
		}
		graphics.method_44380();

		graphics.method_44379(canvasFrame.x, canvasArea.y, canvasFrame.x + 22, canvasArea.y + canvasArea.height);
		graphics.method_25300(this.field_22793, "0", leftLabelX, centerY - 5, 0xFFA8A8B0);
		if (halfHeight > 0) {
			if (halfHeight < AXIS_STEP) {
				graphics.method_25300(this.field_22793, "+" + halfHeight, leftLabelX, centerY - 5 + halfHeight * CELL_SIZE, 0xFF7A7A84);
				graphics.method_25300(this.field_22793, "-" + halfHeight, leftLabelX, centerY - 5 - halfHeight * CELL_SIZE, 0xFF7A7A84);
			} else {
				for (int i = AXIS_STEP; i <= halfHeight; i += AXIS_STEP) {
					// Negative labels go above centre and positive below, matching the y sign
					// shown in the canvas tooltip.
					graphics.method_25300(this.field_22793, "-" + i, leftLabelX, centerY - 5 - i * CELL_SIZE, 0xFF7A7A84);
					graphics.method_25300(this.field_22793, "+" + i, leftLabelX, centerY - 5 + i * CELL_SIZE, 0xFF7A7A84);
				}
			}
		}
		graphics.method_44380();
	}

	private static int countFilledLumps(SliceTask task) {
		int count = 0;
		for (Lump lump : task.lumps) {
			if (lump != null && lump.blockState != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Lets the property window read and write one state and replacement flag without knowing
	 * whether it belongs to the brush, a sampled palette state or a canvas cell.
	 */
	private interface StateTarget {
		BlockState getState();

		void setState(BlockState state);

		boolean getReplacement();

		void setReplacement(boolean replacement);
	}

	/**
	 * Looks up the active lumps on every call, so if the edited segment changes while the window
	 * is open, the same index now addresses the other list.
	 */
	private final class CellTarget implements StateTarget {
		private final int index;

		private CellTarget(int index) {
			this.index = index;
		}

		@Override
		public BlockState getState() {
			return rte$activeLumps().get(index).blockState;
		}

		@Override
		public void setState(BlockState state) {
			rte$activeLumps().get(index).blockState = state;
		}

		@Override
		public boolean getReplacement() {
			return rte$activeLumps().get(index).replacement;
		}

		@Override
		public void setReplacement(boolean replacement) {
			rte$activeLumps().get(index).replacement = replacement;
		}
	}

	private static final class Rect {
		private final int x;
		private final int y;
		private final int width;
		private final int height;

		private Rect(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		/**
		 * Both edges count as inside.
		 */
		private boolean contains(double mouseX, double mouseY) {
			return mouseX >= this.x && mouseX <= this.x + this.width && mouseY >= this.y && mouseY <= this.y + this.height;
		}
	}

	private static final class CellHit {
		private final int index;
		private final Lump lump;

		private CellHit(int index, Lump lump) {
			this.index = index;
			this.lump = lump;
		}
	}

	private static final class InventoryHit {
		private final int index;
		private final BlockState state;

		private InventoryHit(int index, BlockState state) {
			this.index = index;
			this.state = state;
		}
	}
}
