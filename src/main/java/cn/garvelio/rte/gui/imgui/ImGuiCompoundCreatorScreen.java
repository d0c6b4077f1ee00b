/*
 * Edits the ordered task list stored on the item in the player's given hand, drawing one ImGui
 * window each frame. The list is read from the stack once, at construction, and every add, remove,
 * copy, clear, rename, reorder or editor save changes that in-memory list and then calls update.
 * update rewrites the whole tasks compound on the stack and sends it to the server. While
 * railEdited is non-null the frame draws the rail editor instead of the list; it works on a copy
 * of one rail modifier task plus separate input buffers, and only Save folds them back into the
 * listed task. Slice tasks are edited on a canvas screen that commits through a callback and then
 * reopens this same screen instance.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.client.gui.SliceTaskCanvasScreen;
import cn.garvelio.rte.data.ConfigResponder;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.item.CompoundCreatorLogic;
import cn.garvelio.rte.network.PacketUpdateHoldingItem;
import cn.garvelio.rte.util.RailRebuildHelper;

import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiDir;
import imgui.type.ImFloat;
import imgui.type.ImInt;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.mtr.core.data.Rail;
import cn.garvelio.rte.mapping.holder.ClientPlayerEntity;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.MinecraftClient;
import cn.garvelio.rte.bridge.network.RteClientNetwork;

public class ImGuiCompoundCreatorScreen extends ImGuiScreenBase {

	private static final String TAG_TASKS = "tasks";
	/**
	 * Index in this array equals the opening direction value 0..3, so the combo and the summary
	 * label both read it by position.
	 */
	private static final String[] OPENING_DIRECTIONS = {"None", "Left", "Right", "Both"};

	private final Hand hand;
	private final List<CompoundCreatorLogic.Task> tasks = new ArrayList<>();
	/**
	 * Text buffers for the name fields, keyed by the task object's identity hash so a buffer
	 * follows its task when rows are swapped; cleared whenever tasks are removed or reloaded.
	 */
	private final Map<Integer, ImString> nameBuffers = new HashMap<>();
	/**
	 * -1 means no row is selected; otherwise an index into tasks.
	 */
	private int selectedIndex = -1;

	private CompoundCreatorLogic.RailModifierTask railOriginal;
	/**
	 * Non-null exactly while the rail editor is open; buildWindow switches on it. railOriginal is
	 * the listed task that Save copies into.
	 */
	private CompoundCreatorLogic.RailModifierTask railEdited;
	private final ImString railType = new ImString(64);
	private final ImInt speedLimit = new ImInt(0);
	private final ImFloat verticalRadius = new ImFloat(0F);
	private final ImInt openingDirection = new ImInt(0);
	/**
	 * Each entry is {position along the rail in metres, roll angle in radians}.
	 */
	private final List<float[]> rollNodes = new ArrayList<>();
	/**
	 * One-element array because the ImGui slider writes its value through an array holder.
	 */
	private final float[] rollOffset = new float[1];
	private int rollSelected = -1;

	public ImGuiCompoundCreatorScreen(class_437 parent, Hand hand, int selectedIndex) {
		super(class_2561.method_43471("gui.rte.compound_creator.title"), parent);
		this.hand = hand;
		load();
		// Clamps the requested index into the loaded list, e.g. 5 with 3 tasks gives 2, -4 gives
		// 0, and an empty list gives -1.
		this.selectedIndex = tasks.isEmpty() ? -1 : Math.max(0, Math.min(selectedIndex, tasks.size() - 1));
	}

	private void load() {
		tasks.clear();
		nameBuffers.clear();
		tasks.addAll(CompoundCreatorLogic.getTasks(getStack()));
	}

	private ItemStack getStack() {
		ClientPlayerEntity player = MinecraftClient.getInstance().getPlayerMapped();
		return player == null ? ItemStack.getEmptyMapped() : player.getStackInHand(hand);
	}

	/**
	 * Rewrites every task under keys "0", "1", ... in list order, renumbering order to match, then
	 * notifies the server for this hand. If the hand is empty nothing is written, though the
	 * in-memory list keeps the change.
	 */
	private void update() {
		ItemStack stack = getStack();
		if (stack.isEmpty()) {
			return;
		}

		CompoundTag tag = stack.getOrCreateTag();
		CompoundTag tasksTag = new CompoundTag();
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).order = i;
			tasksTag.data.method_10566(String.valueOf(i), tasks.get(i).toCompoundTag().data);
		}
		tag.data.method_10566(TAG_TASKS, tasksTag.data);
		RteClientNetwork.sendToServer(new PacketUpdateHoldingItem(hand));
	}

	@Override
	protected void buildWindow() {
		if (railEdited != null) {
			buildRailEditorWindow();
		} else {
			buildListWindow();
		}
	}

	private void buildListWindow() {
		ImGui.setNextWindowSize(760F, 520F, ImGuiCond.FirstUseEver);
		ImGui.begin(t("gui.rte.compound_creator.title") + "###rte_compound_creator");
		ImGui.textDisabled(t("gui.rte.compound_creator.hint"));

		if (ImGui.button("+###cc_add")) {
			ImGui.openPopup("###cc_add_popup");
		}
		if (ImGui.beginPopup("###cc_add_popup")) {
			if (ImGui.menuItem(t("gui.rte.compound_creator.slice_task") + "###cc_add_slice")) {
				addTask(new CompoundCreatorLogic.SliceTask());
			}
			if (ImGui.menuItem(t("gui.rte.compound_creator.rail_modifier") + "###cc_add_rail")) {
				addTask(new CompoundCreatorLogic.RailModifierTask());
			}
			ImGui.endPopup();
		}

		ImGui.sameLine();
		// Captured before the buttons run so each beginDisabled below is paired with endDisabled
		// even after a click changes the selection in the same frame.
		boolean hasSelection = selectedIndex >= 0 && selectedIndex < tasks.size();
		if (!hasSelection) {
			ImGui.beginDisabled();
		}
		if (ImGui.button("-###cc_remove") && hasSelection) {
			tasks.remove(selectedIndex);
			// Keeps the selection on the same position, or moves it to the new last row; e.g.
			// removing row 3 of 3 selects row 2.
			selectedIndex = tasks.isEmpty() ? -1 : Math.min(selectedIndex, tasks.size() - 1);
			nameBuffers.clear();
			update();
		}

		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.compound_creator.copy") + "###cc_copy") && hasSelection) {
			CompoundCreatorLogic.Task copiedTask = CompoundCreatorLogic.copyTask(tasks.get(selectedIndex));
			copiedTask.order = tasks.size();
			// The copy is appended at the end with a suffixed name, e.g. "Bridge" becomes "Bridge
			// Copy".
			copiedTask.name = copiedTask.name + " Copy";
			tasks.add(copiedTask);
			selectedIndex = tasks.size() - 1;
			update();
		}
		if (!hasSelection) {
			ImGui.endDisabled();
		}

		ImGui.sameLine();
		boolean noTasks = tasks.isEmpty();
		if (noTasks) {
			ImGui.beginDisabled();
		}
		if (ImGui.button(t("gui.rte.compound_creator.clear") + "###cc_clear") && !noTasks) {
			tasks.clear();
			selectedIndex = -1;
			nameBuffers.clear();
			update();
		}
		if (noTasks) {
			ImGui.endDisabled();
		}

		ImGui.separator();
		// A height of -36 leaves space under the list for the Back button.
		ImGui.beginChild("###cc_list", 0, -36, true);
		for (int i = 0; i < tasks.size(); i++) {
			CompoundCreatorLogic.Task task = tasks.get(i);
			// Scopes the fixed ###cc_* ids to this row so each row's widgets stay distinct.
			ImGui.pushID(i);
			if (ImGui.selectable("#" + (i + 1) + "###cc_row", i == selectedIndex, 0, 30, 0)) {
				selectedIndex = i;
			}

			ImGui.sameLine();
			ImString nameBuffer = nameBuffers.computeIfAbsent(System.identityHashCode(task), k -> new ImString(task.name, 256));
			ImGui.setNextItemWidth(160);
			if (ImGui.inputText("###cc_name", nameBuffer)) {
				task.name = nameBuffer.get();
				selectedIndex = i;
				update();
			}

			ImGui.sameLine();
			if (ImGui.button(t("gui.rte.compound_creator.edit") + "###cc_edit")) {
				selectedIndex = i;
				openTaskEditor(task);
			}

			ImGui.sameLine();
			if (i <= 0) {
				ImGui.beginDisabled();
			}
			if (ImGui.arrowButton("###cc_up", ImGuiDir.Up) && i > 0) {
				// Swaps with the row above; the loop continues at i + 1, so the moved task is not
				// drawn twice this frame.
				tasks.set(i, tasks.get(i - 1));
				tasks.set(i - 1, task);
				selectedIndex = i - 1;
				update();
			}
			if (i <= 0) {
				ImGui.endDisabled();
			}
			ImGui.sameLine();
			if (i >= tasks.size() - 1) {
				ImGui.beginDisabled();
			}
			// The upper bound is rechecked here because the disabled state only greys the button
			// out.
			if (ImGui.arrowButton("###cc_down", ImGuiDir.Down) && i < tasks.size() - 1) {
				tasks.set(i, tasks.get(i + 1));
				tasks.set(i + 1, task);
				selectedIndex = i + 1;
				update();
			}
			if (i >= tasks.size() - 1) {
				ImGui.endDisabled();
			}

			ImGui.sameLine();
			ImGui.textDisabled(buildSummary(task));
			ImGui.popID();
		}
		if (tasks.isEmpty()) {
			ImGui.textDisabled(t("gui.rte.compound_creator.no_task_selected"));
		}
		ImGui.endChild();

		if (ImGui.button(t("gui.rte.imgui.back") + "###cc_back")) {
			method_25419();
		}
		ImGui.end();
	}

	/**
	 * Appends, selects the new last row and persists at once.
	 */
	private void addTask(CompoundCreatorLogic.Task task) {
		task.order = tasks.size();
		tasks.add(task);
		selectedIndex = tasks.size() - 1;
		update();
	}

	private void openTaskEditor(CompoundCreatorLogic.Task task) {
		// Fills the editor buffers from the copy's stored or inferred values; the original stays
		// as it is until Save.
		if (task instanceof CompoundCreatorLogic.RailModifierTask railModifierTask) {
			railOriginal = railModifierTask;
			railEdited = new CompoundCreatorLogic.RailModifierTask(railModifierTask);
			RailExtraSupplier extra = extraOf(railEdited.rail);
			railType.set(RailRebuildHelper.getStoredOrInferredRailTypeName(railEdited.rail));
			speedLimit.set(RailRebuildHelper.getStoredOrCurrentSpeedLimitKph(railEdited.rail));
			verticalRadius.set(extra.getVerticalCurveRadius());
			// Clamped so the combo index is always valid, e.g. a stored 7 becomes 3.
			openingDirection.set(Math.max(0, Math.min(3, extra.getOpeningDirection())));
			rollNodes.clear();
			for (var entry : extra.getRollAngleMap().entrySet()) {
				rollNodes.add(new float[]{entry.getKey().floatValue(), entry.getValue()});
			}
			// Sorted by position so the node list opens in order along the rail.
			rollNodes.sort((a, b) -> Float.compare(a[0], b[0]));
			rollOffset[0] = extra.getRollingOffset();
			rollSelected = rollNodes.isEmpty() ? -1 : 0;
		} else if (task instanceof CompoundCreatorLogic.SliceTask sliceTask) {
			// The canvas screen hands back an edited task; its fields are copied into the listed
			// task so the list keeps the same object, then the item is rewritten.
			Consumer<CompoundCreatorLogic.SliceTask> commit = updatedTask -> {
				sliceTask.copyFrom(updatedTask);
				update();
			};
			ImGuiCompoundCreatorScreen self = this;
			field_22787.method_1507(new SliceTaskCanvasScreen(sliceTask, commit, () -> field_22787.method_1507(self)));
		}
	}


	private void buildRailEditorWindow() {
		ImGui.setNextWindowSize(560F, 0F, ImGuiCond.FirstUseEver);
		ImGui.begin(t("gui.rte.compound_creator.task.rail_modifier.title") + "###rte_cc_rail_editor");
		// Everything below edits the rail of the copy, railEdited, not the listed task.
		RailExtraSupplier extra = extraOf(railEdited.rail);

		ImGui.text(modelLabel(extra));
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.imgui.select") + "###ccr_model")) {
			ImGuiCompoundCreatorScreen self = this;
			// The select screen writes the chosen key straight into the copy's rail and then
			// returns to this screen.
			field_22787.method_1507(ImGuiSelectScreen.create(() -> self, RailModelRegistry.TREE, extra::getModelKey, (mc, screen, key) -> {
				extra.setModelKey(key);
				field_22787.method_1507(self);
			}, "https://docs.example/#/railmodel"));
			// The rest of the window is skipped this frame, so the window is closed here to keep
			// begin and end paired.
			ImGui.end();
			return;
		}

		// A blank type is allowed; otherwise the trimmed, upper-cased text must be a known type,
		// e.g. " ballast " is checked as "BALLAST". Invalid text is drawn red and blocks Save.
		boolean railTypeValid = railType.get().isBlank() || RailRebuildHelper.isRailTypeValid(railType.get().trim().toUpperCase(Locale.ROOT));
		if (!railTypeValid) {
			ImGui.pushStyleColor(ImGuiCol.Text, 1F, 0.35F, 0.35F, 1F);
		}
		ImGui.inputText(t("gui.rte.brush_edit_rail.rail_type") + "###ccr_rail_type", railType);
		if (!railTypeValid) {
			ImGui.popStyleColor();
		}
		ImGui.inputInt(t("gui.rte.brush_edit_rail.speed_limit_kph") + "###ccr_speed", speedLimit);
		ImGui.inputFloat(t("gui.rte.brush_edit_rail.vertical_curve_radius") + "###ccr_vr", verticalRadius);
		// The checkbox only reports a click, so the field is flipped by hand.
		if (ImGui.checkbox(t("gui.rte.compound_creator.isOneWay") + "###ccr_oneway", railEdited.isOneWay)) {
			railEdited.isOneWay = !railEdited.isOneWay;
		}
		ImGui.sameLine();
		if (ImGui.checkbox(t("gui.rte.compound_creator.isReversed") + "###ccr_reversed", railEdited.isReversed)) {
			railEdited.isReversed = !railEdited.isReversed;
		}
		ImGui.combo(t("gui.rte.brush_edit_rail.opening_direction") + "###ccr_opening", openingDirection, OPENING_DIRECTIONS);

		ImGui.separator();
		ImGui.text(t("gui.rte.imgui.roll_angle_editor"));
		drawRollEditor(extra);

		Map<String, ConfigResponder> responders = extra.getCustomResponders();
		if (responders != null && !responders.isEmpty()) {
			ImGui.separator();
			ImGuiWidgets.drawResponders("cc_rail_custom", extra.getCustomConfigs(), responders);
		}

		ImGui.separator();
		// Save needs a valid type and a speed of zero or more.
		boolean canSave = railTypeValid && speedLimit.get() >= 0;
		if (!canSave) {
			ImGui.beginDisabled();
		}
		if (ImGui.button(t("gui.rte.compound_creator.save") + "###ccr_save") && canSave) {
			saveRailTask(extra);
		}
		if (!canSave) {
			ImGui.endDisabled();
		}
		ImGui.sameLine();
		// Closes without copying or calling update, so nothing from this edit is written to the
		// item.
		if (ImGui.button(t("gui.rte.compound_creator.back") + "###ccr_cancel")) {
			closeRailEditor();
		}
		ImGui.end();
	}

	private void drawRollEditor(RailExtraSupplier extra) {
		// The first roll config entry supplies angle bounds in degrees, the second the offset
		// bounds.
		ClientConfig.Entry rotation = ClientConfig.rollAnglesListEntryGroup.entries[0];
		ClientConfig.Entry offset = ClientConfig.rollAnglesListEntryGroup.entries[1];
		float length = (float) extra.getLength();
		ImGui.indent();

		if (ImGui.sliderFloat(t("gui.rte.brush_edit_rail.offset_input") + "###ccr_roll_offset", rollOffset, offset.min, offset.max, "%.4f m")) {
			// Model, offset and roll nodes are written into the copy's rail as soon as they
			// change, while type, speed, radius and opening direction wait for Save.
			extra.setRollingOffset(rollOffset[0]);
		}

		if (ImGui.button("+###ccr_roll_add")) {
			// A new node starts at mid-length with no roll, e.g. position 10 on a 20 m rail.
			rollNodes.add(new float[]{length / 2F, 0F});
			rollSelected = rollNodes.size() - 1;
			pushRollChanges(extra);
		}
		ImGui.sameLine();
		boolean hasSelection = rollSelected >= 0 && rollSelected < rollNodes.size();
		if (!hasSelection) {
			ImGui.beginDisabled();
		}
		if (ImGui.button("-###ccr_roll_remove") && hasSelection) {
			rollNodes.remove(rollSelected);
			// After a removal the selection returns to the first node, or to none if the list is
			// empty.
			rollSelected = rollNodes.isEmpty() ? -1 : 0;
			pushRollChanges(extra);
		}
		if (!hasSelection) {
			ImGui.endDisabled();
		}
		ImGui.sameLine();
		boolean rollEmpty = rollNodes.isEmpty();
		if (rollEmpty) {
			ImGui.beginDisabled();
		}
		if (ImGui.button(t("gui.rte.brush_edit_rail.clear") + "###ccr_roll_clear") && !rollEmpty) {
			rollNodes.clear();
			rollSelected = -1;
			pushRollChanges(extra);
		}
		if (rollEmpty) {
			ImGui.endDisabled();
		}

		for (int i = 0; i < rollNodes.size(); i++) {
			float[] node = rollNodes.get(i);
			// The angle is stored in radians and shown in degrees, e.g. 0.5236 gives 30.00°. Nodes
			// are not re-sorted after edits, so numbering follows list order.
			String label = String.format(Locale.ROOT, "#%d  %.2f m  %.2f\u00b0###ccr_roll_node_%d", i + 1, node[0], Math.toDegrees(node[1]), i);
			if (ImGui.selectable(label, i == rollSelected)) {
				rollSelected = i;
			}
		}

		if (rollSelected >= 0 && rollSelected < rollNodes.size()) {
			float[] node = rollNodes.get(rollSelected);
			float[] positionHolder = {node[0]};
			// Position is limited to 0..rail length by the slider range.
			if (ImGui.sliderFloat(t("gui.rte.brush_edit_rail.position_input") + "###ccr_roll_pos", positionHolder, 0F, length, "%.2f m")) {
				node[0] = positionHolder[0];
				pushRollChanges(extra);
			}
			float[] angleHolder = {(float) Math.toDegrees(node[1])};
			if (ImGui.sliderFloat(t("gui.rte.brush_edit_rail.angle_input") + "###ccr_roll_angle", angleHolder, rotation.min, rotation.max, "%.2f\u00b0")) {
				node[1] = (float) Math.toRadians(angleHolder[0]);
				pushRollChanges(extra);
			}
		}

		ImGui.unindent();
	}

	/**
	 * Rebuilds the whole map from the node list on every change; two nodes at the same position
	 * collapse to one key, and the later node in the list wins.
	 */
	private void pushRollChanges(RailExtraSupplier extra) {
		Map<Double, Float> map = new HashMap<>();
		for (float[] node : rollNodes) {
			map.put((double) node[0], node[1]);
		}
		extra.setRollAngleMap(map);
	}

	/**
	 * The editor values are applied to the copy's rail before the rail is rebuilt so the rebuild
	 * sees them. The result is then copied into the listed task, persisted, and the editor is
	 * closed.
	 */
	private void saveRailTask(RailExtraSupplier extra) {
		extra.setRailType(railType.get().trim().toUpperCase(Locale.ROOT));
		// Negative speeds are floored to 0, though canSave already blocks them.
		extra.setSpeedLimitKph(Math.max(0, speedLimit.get()));
		extra.setVerticalCurveRadius(verticalRadius.get());
		extra.setOpeningDirection(openingDirection.get());
		railEdited.rail = RailRebuildHelper.rebuildFromCurrentState(railEdited.rail);
		railOriginal.copyFrom(railEdited);
		update();
		closeRailEditor();
	}

	private void closeRailEditor() {
		railOriginal = null;
		railEdited = null;
	}

	private static RailExtraSupplier extraOf(Rail rail) {
		// Every rail handled here must implement RailExtraSupplier, or this cast throws.
		return (RailExtraSupplier) rail;
	}

	/**
	 * Falls back from the registered model name to the raw model key, and finally to a translated
	 * "select model" prompt when both are missing or blank.
	 */
	private static String modelLabel(RailExtraSupplier extra) {
		RailModelProperties properties = RailModelRegistry.getProperty(extra.getModelKey());
		String label = properties == null || properties.name == null || properties.name.getString().isBlank()
				? extra.getModelKey()
				: properties.name.getString();
		return label == null || label.isBlank() ? class_1074.method_4662("gui.rte.compound_creator.task.rail_modifier.select_model") : label;
	}

	private static String openingDirectionLabel(int value) {
		// Out-of-range values are clamped, e.g. -1 gives "None" and 5 gives "Both".
		return OPENING_DIRECTIONS[Math.max(0, Math.min(3, value))];
	}

	private static int countFilledLumps(CompoundCreatorLogic.SliceTask task) {
		int count = 0;
		for (CompoundCreatorLogic.Lump lump : task.lumps) {
			// Only lumps that exist and carry a block state count as filled.
			if (lump != null && lump.blockState != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * One-line description for the list row, e.g. "Slice | 3x2 start=0.0 len=all intv=once ..."
	 * when length and interval are null. Unknown task types show only their class name.
	 */
	private static String buildSummary(CompoundCreatorLogic.Task task) {
		if (task instanceof CompoundCreatorLogic.RailModifierTask railModifierTask) {
			RailExtraSupplier extra = extraOf(railModifierTask.rail);
			RailModelProperties properties = RailModelRegistry.getProperty(extra.getModelKey());
			String modelName = properties == null || properties.name == null || properties.name.getString().isBlank()
					? extra.getModelKey()
					: properties.name.getString();
			return String.format(
					Locale.ROOT,
					"Modifier | %s | type=%s speed=%skph open=%s ow=%s rev=%s vr=%.1f",
					modelName,
					RailRebuildHelper.getStoredOrInferredRailTypeName(railModifierTask.rail),
					RailRebuildHelper.getStoredOrCurrentSpeedLimitKph(railModifierTask.rail),
					openingDirectionLabel(extra.getOpeningDirection()),
					railModifierTask.isOneWay,
					railModifierTask.isReversed,
					extra.getVerticalCurveRadius()
			);
		}
		if (task instanceof CompoundCreatorLogic.SliceTask sliceTask) {
			return String.format(
					Locale.ROOT,
					"Slice | %dx%d start=%.1f len=%s intv=%s inc=%.2f fill=%d yaw=%s pitch=%s roll=%s",
					sliceTask.width,
					sliceTask.height,
					sliceTask.start,
					sliceTask.length == null ? "all" : String.format(Locale.ROOT, "%.1f", sliceTask.length),
					sliceTask.interval == null ? "once" : String.format(Locale.ROOT, "%.1f", sliceTask.interval),
					sliceTask.increment,
					countFilledLumps(sliceTask),
					sliceTask.useYaw,
					sliceTask.usePitch,
					sliceTask.useRoll
			);
		}
		return task.getClass().getSimpleName();
	}
}
