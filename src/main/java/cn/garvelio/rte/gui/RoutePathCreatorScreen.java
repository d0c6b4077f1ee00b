/*
 * Edits the route path stored on a held RoutePathCreator item and turns it into a train route.
 * pullData reads the path from the item's tag into pathData and builds one WidgetLabel per part.
 * Clicks and keys change the selection set and page, and the ImGui panel drawn each frame edits
 * the selected parts' rail type or dwell time. Each edit is written back through pushData and
 * pushTag, which store the tag on the stack and notify the server of the held item. A valid path
 * can then be sent to the server as a new Route.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.GuiArgs;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.WidgetCompat;
import cn.garvelio.rte.data.IRoute;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.item.CompoundCreatorLogic;
import cn.garvelio.rte.item.RoutePathCreator;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.mtr.PacketUpdateData;
import cn.garvelio.rte.network.PacketUpdateHoldingItem;
import cn.garvelio.rte.util.RailRebuildHelper;

import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1074;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.TransportMode;
import org.mtr.core.operation.UpdateDataRequest;

public class RoutePathCreatorScreen extends class_437 {

	/**
	 * Returned by the selection readers when selected parts disagree; syncImGuiFields shows it as
	 * an empty field rather than as text.
	 */
	private static final String MIXED_VALUE = "<mixed>";

	private final class_1268 hand;
	private final class_437 parent;
	/**
	 * Path parts in travel order; an index here is also the index of its label in pathParts and
	 * the value held in selectedParts.
	 */
	private final List<PathData> pathData = new ArrayList<>();
	/**
	 * Rebuilt from pathData by rebuildPathParts, because each label captures its index in its
	 * click handler.
	 */
	private final List<WidgetLabel> pathParts = new ArrayList<>();
	/**
	 * Indices into pathData; pullData drops any that fall outside the list after a reload.
	 */
	private final Set<Integer> selectedParts = new HashSet<>();
	/**
	 * Working tag for the held item; only pushTag writes it back to the stack.
	 */
	private class_2487 tag = new class_2487();
	private int currentPage = 0;
	private boolean refreshingFields = false;
	/**
	 * Fixed end of a shift range selection; -1 means no anchor.
	 */
	private int selectionAnchor = -1;

	// ImGui state
	private final ImString imRailType = new ImString(64);
	private final ImString imDwellTime = new ImString(16);
	private final ImString imRouteName = new ImString(128);
	private final ImString imRouteColor = new ImString(8);
	/**
	 * Set when a non-empty rail type fails validation; the next frame shows the field in red.
	 */
	private boolean imRailTypeInvalid = false;
	private boolean imDwellInvalid = false;
	/**
	 * Cleared whenever the selection or data changes, so the next panel build refills the text
	 * fields from the current selection and tag.
	 */
	private boolean imFieldsInitialized = false;

	/**
	 * Loads the path at once so the screen holds data before method_25426 runs.
	 */
	public RoutePathCreatorScreen(class_1268 hand, class_437 parent) {
		super(class_2561.method_43471("item.rte.route_path_creator"));
		this.hand = hand;
		this.parent = parent;
		this.pullData();
	}

	/**
	 * Maps true to class_1268.field_5808 and false to field_5810; the parent is null, so
	 * method_25419 hands null to method_1507.
	 */
	public static void open(boolean mainHand) {
		class_310.method_1551().method_1507(new RoutePathCreatorScreen(mainHand ? class_1268.field_5808 : class_1268.field_5810,
				null));
	}

	@Override
	protected void method_25426() {
		// Reloads from the stack, clears the screen's children and re-adds every label, then
		// forces the ImGui fields to resync; edit methods call this after changing data.
		this.pullData();
		this.method_37067();
		this.pathParts.forEach(this::method_37063);
		this.imFieldsInitialized = false;
		this.refreshSelectedFields();
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTicks) {
		// Page and label positions are refreshed before super draws, since the part count or
		// screen height may have changed since the last frame.
		this.updatePageWidgets();
		this.layoutPathLabels();
		super.method_25394(GuiArgs.of(graphics), mouseX, mouseY, partialTicks);

		// The ImGui panel is built between beginFrame and endFrame, after the screen's own widgets
		// are drawn.
		RteImGuiHost.beginFrame();
		this.buildImGuiPanel();
		RteImGuiHost.endFrame();
	}

	/**
	 * Build the full RoutePathCreator panel using ImGui.
	 */
	private void buildImGuiPanel() {
		// One-time field initialization
		if (!imFieldsInitialized) {
			// The route name and color come from the tag, while rail type and dwell come from the
			// selection.
			syncImGuiFields();
			imRouteName.set(this.getRouteName());
			// Formats the color as six uppercase hex digits, for example 16746496 becomes
			// "FF8800", the form parseColor reads back.
			imRouteColor.set(String.format(java.util.Locale.ROOT, "%06X", this.getRouteColor()));
			imFieldsInitialized = true;
		}

		float displayW = ImGui.getIO().getDisplaySizeX();
		// FirstUseEver places the window near the right edge only once, so later moves by the user
		// are kept; a height of 0 lets ImGui fit the content.
		ImGui.setNextWindowPos(displayW - 360, 40, ImGuiCond.FirstUseEver);
		ImGui.setNextWindowSize(340, 0, ImGuiCond.FirstUseEver);

		int flags = ImGuiWindowFlags.NoCollapse;
		// The text after "###" is the ImGui ID, so the window keeps its state even when the
		// translated title changes.
		ImGui.begin(this.field_22785.getString() + "###rte_route_path_panel", flags);

		// — Path controls —
		boolean hasParts = !this.pathData.isEmpty();
		// With no parts, remove and clear are disabled; beginDisabled and endDisabled must stay
		// paired for every frame.
		if (!hasParts) ImGui.beginDisabled();
		if (ImGui.button("-###rpc_remove")) this.removeLast();
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.route_path_creator.clear") + "###rpc_clear")) this.clearPath();
		if (!hasParts) ImGui.endDisabled();
		ImGui.separator();

		// — Segment editing (rail type + dwell) —
		boolean hasSelection = this.getSelectedIndex() != null;
		if (!hasSelection) ImGui.beginDisabled();

		// Read once before the input, which may change it, so push and pop stay paired.
		boolean railTypeInvalid = imRailTypeInvalid;
		if (railTypeInvalid) ImGui.pushStyleColor(ImGuiCol.Text, 1f, 0.35f, 0.35f, 1f);
		if (ImGui.inputText(t("gui.rte.route_path_creator.rail_type") + "###rpc_rail_type", imRailType)) {
			imguiApplyRailType(imRailType.get());
		}
		if (railTypeInvalid) ImGui.popStyleColor();

		boolean dwellInvalid = imDwellInvalid;
		if (dwellInvalid) ImGui.pushStyleColor(ImGuiCol.Text, 1f, 0.35f, 0.35f, 1f);
		if (ImGui.inputText(t("gui.rte.route_path_creator.dwell") + "###rpc_dwell", imDwellTime)) {
			imguiApplyDwell(imDwellTime.get());
		}
		if (dwellInvalid) ImGui.popStyleColor();

		if (!hasSelection) ImGui.endDisabled();
		ImGui.separator();

		// — Pagination —
		boolean canPrev = this.currentPage > 0;
		if (!canPrev) ImGui.beginDisabled();
		// canPrev is checked again so the page only changes when the button was enabled.
		if (ImGui.button("<###rpc_prev") && canPrev) this.changePage(-1);
		if (!canPrev) ImGui.endDisabled();
		ImGui.sameLine();
		ImGui.text(String.format(java.util.Locale.ROOT, "%d / %d",
				this.currentPage + 1, this.maxPage() + 1));
		ImGui.sameLine();
		boolean canNext = this.currentPage < this.maxPage();
		if (!canNext) ImGui.beginDisabled();
		if (ImGui.button(">###rpc_next") && canNext) this.changePage(1);
		if (!canNext) ImGui.endDisabled();
		ImGui.separator();

		// — Validation info —
		class_2561 error = this.getValidationError();
		// Sums over every selected part, not only the first, so a range of three 40 m parts shows
		// 120.0.
		double selectedLength = this.selectedParts.stream().mapToDouble(index -> this.pathData.get(index).getRailLength()).sum();
		// Dwell is stored in milliseconds and shown in seconds, so 2500 shows as 2.5.
		double selectedDwellSeconds = this.selectedParts.stream().mapToDouble(index -> this.pathData.get(index).getDwellTime() / 1000D).sum();

		if (error == null) {
			ImGui.textColored(0.4f, 1f, 0.4f, 1f, t("gui.rte.route_path_creator.path_valid"));
		} else {
			ImGui.textColored(1f, 0.45f, 0.45f, 1f, error.getString());
		}
		ImGui.text(t("gui.rte.route_path_creator.selection", this.selectedParts.size(), this.pathData.size()));
		ImGui.text(t("gui.rte.route_path_creator.selection_total", oneDecimal(selectedLength), oneDecimal(selectedDwellSeconds)));

		// — Selected part detail —
		Integer selectedIndex = this.getSelectedIndex();
		// Only the lowest selected index is detailed, even when several parts are selected.
		if (selectedIndex != null && selectedIndex >= 0 && selectedIndex < this.pathData.size()) {
			PathData selected = this.pathData.get(selectedIndex);
			ImGui.textDisabled("[" + (selectedIndex + 1) + "] " + RailRebuildHelper.getStoredOrInferredRailTypeName(selected.getRail()));
			ImGui.textDisabled(RoutePathCreator.formatPosition(selected.getOrderedPosition1()) + " -> " +
					RoutePathCreator.formatPosition(selected.getOrderedPosition2()));
			ImGui.textDisabled(t("gui.rte.route_path_creator.segment_detail",
					oneDecimal(selected.getRailLength()), selected.getSavedRailBaseId(), oneDecimal(selected.getDwellTime() / 1000D)));
		}
		ImGui.separator();

		// — Route settings —
		if (ImGui.inputText(class_2561.method_43471("gui.mtr.route_name").getString() + "###rpc_route_name", imRouteName)) {
			this.persistRouteSettings(imRouteName.get(), parseColor(imRouteColor.get()));
			this.pushTag();
		}

		// Checked before the input so the red style push and pop stay paired even if the text
		// changes this frame.
		boolean colorValid = parseColor(imRouteColor.get()) != null;
		if (!colorValid) ImGui.pushStyleColor(ImGuiCol.Text, 1f, 0.35f, 0.35f, 1f);
		if (ImGui.inputText(class_2561.method_43471("gui.mtr.route_color").getString() + "###rpc_route_color", imRouteColor)) {
			// Invalid color text is kept in the field but never stored.
			if (parseColor(imRouteColor.get()) != null) {
				this.persistRouteSettings(imRouteName.get(), parseColor(imRouteColor.get()));
				this.pushTag();
			}
		}
		if (!colorValid) ImGui.popStyleColor();

		boolean canCreate = error == null;
		if (!canCreate) ImGui.beginDisabled();
		// Settings are saved and pushed first, so createRoute reads the latest name and color from
		// the tag.
		if (ImGui.button(t("gui.rte.route_path_creator.create_route") + "###rpc_create")) {
			this.persistRouteSettings(imRouteName.get(), parseColor(imRouteColor.get()));
			this.pushTag();
			this.createRoute();
		}
		if (!canCreate) ImGui.endDisabled();
		ImGui.separator();

		if (ImGui.button(class_1074.method_4662("gui.rte.imgui.back") + "###rpc_back")) {
			this.method_25419();
		}

		ImGui.end();
	}

	/**
	 * Shortcut for a translated string with format arguments.
	 */
	private static String t(String key, Object... args) {
		return class_1074.method_4662(key, args);
	}

	private static String oneDecimal(double value) {
		// Locale.ROOT keeps "." as the decimal mark whatever the player's locale.
		return String.format(java.util.Locale.ROOT, "%.1f", value);
	}

	/** Sync ImGui string fields from current selection. */
	private void syncImGuiFields() {
		Integer selectedIndex = this.getSelectedIndex();
		boolean hasSelection = selectedIndex != null;
		String railType = hasSelection ? this.getSelectedRailTypeValue() : "";
		String dwellTime = hasSelection ? this.getSelectedDwellValue() : "";
		imRailType.set(MIXED_VALUE.equals(railType) ? "" : railType);
		imDwellTime.set(MIXED_VALUE.equals(dwellTime) ? "" : dwellTime);
		imRailTypeInvalid = false;
		imDwellInvalid = false;
	}

	/** Apply rail type from ImGui input to selected nodes. */
	private void imguiApplyRailType(String value) {
		if (this.selectedParts.isEmpty()) return;
		// Input is trimmed and uppercased before validation, so " st " is checked as "ST".
		String normalized = value.trim().toUpperCase(Locale.ROOT);
		if (normalized.isEmpty() || !RailRebuildHelper.isRailTypeValid(normalized)) {
			imRailTypeInvalid = !normalized.isEmpty();
			return;
		}
		imRailTypeInvalid = false;
		boolean changed = false;
		for (int index : this.selectedParts) {
			PathData oldPath = this.pathData.get(index);
			// Each selected rail is copied, retyped and rebuilt, then wrapped in a new PathData
			// that keeps the base id, dwell time and stop index.
			Rail newRail = CompoundCreatorLogic.RailModifierTask.copyRail(oldPath.getRail());
			((RailExtraSupplier) newRail).setRailType(normalized);
			Rail rebuilt = RailRebuildHelper.rebuildFromCurrentState(newRail);
			// When reversePositions is set, the ordered positions are passed to the constructor
			// swapped.
			this.pathData.set(index, new PathData(rebuilt, oldPath.getSavedRailBaseId(), oldPath.getDwellTime(), oldPath.getStopIndex(), oldPath.reversePositions ? oldPath.getOrderedPosition2() : oldPath.getOrderedPosition1(), oldPath.reversePositions ? oldPath.getOrderedPosition1() : oldPath.getOrderedPosition2()));
			changed = true;
		}
		if (changed) {
			// Writes to the item, rebuilds labels, then method_25426 reloads and resets the
			// fields, so the field then shows the value stored for the selection.
			this.pushData();
			this.rebuildPathParts();
			this.method_25426();
		}
	}

	/** Apply dwell time from ImGui input to selected nodes. */
	private void imguiApplyDwell(String value) {
		if (this.selectedParts.isEmpty()) return;
		Long dwellTime = parseDwellTimeMillis(value);
		if (dwellTime == null) {
			imDwellInvalid = true;
			return;
		}
		imDwellInvalid = false;
		boolean changed = false;
		for (int index : this.selectedParts) {
			PathData oldPath = this.pathData.get(index);
			if (oldPath.getDwellTime() == dwellTime) continue;
			this.pathData.set(index, RoutePathCreator.copyPathDataWithDwellTime(oldPath, dwellTime));
			changed = true;
		}
		if (changed) {
			this.pushData();
			this.rebuildPathParts();
			this.method_25426();
		}
	}

	@Override
	public void method_25419() {
		// Returns to the screen given at construction.
		this.field_22787.method_1507(this.parent);
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// While the pointer is over the ImGui panel the event is consumed here, so clicks never
		// reach the path labels beneath it.
		if (ImGui.getIO().getWantCaptureMouse()) return true;
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
		if (ImGui.getIO().getWantCaptureMouse()) return true;
		return super.method_25401(mouseX, mouseY, horizontal, vertical);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// While an ImGui text field has focus all keys except Escape go to it, so Delete or arrow
		// keys do not also edit the path.
		if (ImGui.getIO().getWantCaptureKeyboard() && keyCode != GLFW.GLFW_KEY_ESCAPE) return true;
		// Home and End jump to the first or last part, extending from the anchor when shift is
		// held.
		if (keyCode == GLFW.GLFW_KEY_HOME) { // HOME
			this.moveSelectionToBoundary(true, this.method_25442());
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_END) { // END
			this.moveSelectionToBoundary(false, this.method_25442());
			return true;
		}
		// Ctrl+Delete must be tested before plain Delete, or it would only remove the last part.
		if (keyCode == GLFW.GLFW_KEY_DELETE && this.method_25441()) { // CTRL + DELETE
			this.clearPath();
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_DELETE) { // DELETE
			this.removeLast();
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_PAGE_UP) { // PAGE_UP
			this.changePage(-1);
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) { // PAGE_DOWN
			this.changePage(1);
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_UP) { // ARROW_UP
			this.moveSelection(-1, this.method_25442());
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_DOWN) { // ARROW_DOWN
			this.moveSelection(1, this.method_25442());
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_A && this.method_25441()) { // CTRL + A
			this.selectAllParts();
			return true;
		}
		// Escape first clears a selection; only with nothing selected does it fall through to
		// super.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE && !this.selectedParts.isEmpty()) { // ESCAPE with selection
			this.clearSelection();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	/**
	 * Reloads pathData from the held item, or resets all path state when the hand holds no
	 * RoutePathCreator.
	 */
	private void pullData() {
		if (!this.pullTag()) {
			this.pathData.clear();
			this.pathParts.clear();
			this.selectedParts.clear();
			this.currentPage = 0;
			return;
		}
		CompoundTag data = new CompoundTag(this.tag);
		RoutePathCreator.ensureDefaults(data);
		this.pathData.clear();
		this.pathData.addAll(RoutePathCreator.readPath(data));
		// Removes selected indices that no longer exist, for example index 4 after the path shrank
		// to 3 parts.
		this.selectedParts.removeIf(index -> index < 0 || index >= this.pathData.size());
		if (this.selectionAnchor >= this.pathData.size()) {
			// Moves an out-of-range anchor to the new last part, or to -1 when the path is empty.
			this.selectionAnchor = this.pathData.isEmpty() ? -1 : this.pathData.size() - 1;
		}
		this.rebuildPathParts();
		// Clamps the page after rebuilding labels, since maxPage counts pathParts.
		this.currentPage = Math.min(this.currentPage, this.maxPage());
	}

	/**
	 * Returns false and empties the tag when the stack is empty or is not a RoutePathCreator.
	 */
	private boolean pullTag() {
		final class_1799 stack = this.getStack();
		if (stack.method_7960() || !(stack.method_7909() instanceof RoutePathCreator)) {
			this.tag = new class_2487();
			return false;
		}

		this.tag = ItemData.getOrCreateTag(stack).method_10553();
		return true;
	}

	/**
	 * Writes the path into the tag and records the last part's end block position as a long under
	 * "rte_last_pos", then stores the tag on the stack.
	 */
	private void pushData() {
		CompoundTag data = new CompoundTag(this.tag);
		RoutePathCreator.writePath(this.pathData, data);
		if (this.pathData.isEmpty()) {
			data.remove("rte_last_pos");
		} else {
			// Uses the ordered second position of the final part, the point where the path
			// currently ends.
			Position endPosition = this.pathData.get(this.pathData.size() - 1).getOrderedPosition2();
			this.tag.method_10544("rte_last_pos", McCompat.blockPos(endPosition.getX(), endPosition.getY(), endPosition.getZ()).method_10063());
		}
		this.pushTag();
	}

	/**
	 * Returns false when the hand is empty; otherwise stores the tag on the stack and sends a
	 * held-item update for this hand.
	 */
	private boolean pushTag() {
		final class_1799 stack = this.getStack();
		if (stack.method_7960()) {
			return false;
		}

		ItemData.setTag(stack, this.tag.method_10553());
		this.syncHeldItem();
		return true;
	}

	private void rebuildPathParts() {
		this.pathParts.clear();
		for (int i = 0; i < this.pathData.size(); i++) {
			this.pathParts.add(this.createPathLabel(i));
		}
	}

	/**
	 * Builds a label such as "ST:80km/h\n120.0m 30.0s" for one part; the speed is the larger of
	 * the two directions, truncated to whole km/h.
	 */
	private WidgetLabel createPathLabel(int index) {
		PathData data = this.pathData.get(index);
		// Flags whether a neighbouring part is the opposite rail of this one, which marks a
		// reversal point.
		final boolean isLastPrevOpposite = index > 0 && this.pathData.get(index - 1).isOppositeRail(data);
		final boolean isLastNextOpposite = index < this.pathData.size() - 1 && this.pathData.get(index + 1).isOppositeRail(data);
		int speedLimit = Math.max(
				(int) data.getRail().getSpeedLimitKilometersPerHour(false),
				(int) data.getRail().getSpeedLimitKilometersPerHour(true)
		);
		// "TB<" marks a reversal at the previous part and "TB>" at the next; the padding gives
		// both marked cases four lines, where unmarked labels have two.
		String headText = isLastPrevOpposite ? "TB<\n" : isLastNextOpposite ? "\n" : "";
		String trailText = isLastNextOpposite ? "\nTB>" : isLastPrevOpposite ? "\n " : "";
		String text = String.format(Locale.ROOT, "%s%s:%dkm/h\n%.1fm %.1fs%s", headText, RailRebuildHelper.getStoredOrInferredRailTypeName(data.getRail()), speedLimit, data.getRailLength(), data.getDwellTime() / 1000D, trailText);

		// The click handler captures this index, so labels must be rebuilt whenever parts are
		// added, removed or reordered.
		WidgetLabel label = new WidgetLabel(0, 0, 80, class_2561.method_43470(text), () -> this.handlePartSelection(index));
		label.backgroundColor = 0x22202020;
		label.hoverBackgroundColor = 0x665A5A5A;
		label.selectedBackgroundColor = 0x886534AA;
		return label;
	}

	/**
	 * Replaces the selection with the valid indices given; the first non-null argument becomes the
	 * anchor, and a call with no arguments clears both.
	 */
	private void selectPart(Integer... indices) {
		this.selectedParts.clear();
		if (indices != null) {
			for (Integer index : indices) {
				if (index != null && index >= 0 && index < this.pathData.size()) {
					this.selectedParts.add(index);
				}
			}
		}
		if (indices != null && indices.length > 0 && indices[0] != null) {
			this.selectionAnchor = indices[0];
		} else if (this.selectedParts.isEmpty()) {
			this.selectionAnchor = -1;
		}
		this.refreshSelectedFields();
	}

	/**
	 * Shift selects the inclusive range from the anchor to index without moving the anchor, Ctrl
	 * toggles index, and a plain click selects only index.
	 */
	private void handlePartSelection(int index) {
		if (this.method_25442() && this.selectionAnchor >= 0 && this.selectionAnchor < this.pathData.size()) {
			int start = Math.min(this.selectionAnchor, index);
			int end = Math.max(this.selectionAnchor, index);
			this.selectedParts.clear();
			for (int i = start; i <= end; i++) {
				this.selectedParts.add(i);
			}
			this.refreshSelectedFields();
			return;
		}
		if (this.method_25441()) {
			if (this.selectedParts.contains(index)) {
				// Removes by value: selectedParts is a set of indices, not a list.
				this.selectedParts.remove(index);
				if (this.selectedParts.isEmpty()) {
					this.selectionAnchor = -1;
				}
			} else {
				this.selectedParts.add(index);
				this.selectionAnchor = index;
			}
			this.refreshSelectedFields();
			return;
		}
		this.selectPart(index);
	}

	/**
	 * With no selection, down starts at part 0 and up at the last part; the result is clamped to
	 * the path's range and the page follows it.
	 */
	private void moveSelection(int offset, boolean isShiftDown) {
		if (this.pathData.isEmpty()) {
			return;
		}
		Integer selectedIndex = this.getSelectedIndex();
		int currentIndex = selectedIndex == null ? (offset > 0 ? 0 : this.pathData.size() - 1) : selectedIndex;
		// When extending with shift from the anchor, the move starts from the highest selected
		// index; with {2,3,4}, anchor 2 and down, the range grows to 2..5.
		if (isShiftDown && selectedIndex != null && selectedIndex == this.selectionAnchor) {
			currentIndex = this.selectedParts.stream().max(Integer::compare).orElse(selectedIndex);
		}
		int newIndex = Math.max(0, Math.min(this.pathData.size() - 1, currentIndex + offset));
		if (isShiftDown && this.selectionAnchor >= 0) {
			this.handlePartSelection(newIndex);
		} else {
			this.selectPart(newIndex);
		}
		// Each page holds partPerPage parts, so index 7 with 5 per page lands on page 1.
		this.currentPage = newIndex / this.partPerPage();
		this.refreshSelectedFields();
	}

	private void moveSelectionToBoundary(boolean toStart, boolean isShiftDown) {
		if (this.pathData.isEmpty()) {
			return;
		}
		int newIndex = toStart ? 0 : this.pathData.size() - 1;
		if (isShiftDown && this.selectionAnchor >= 0) {
			this.handlePartSelection(newIndex);
		} else {
			this.selectPart(newIndex);
		}
		this.currentPage = newIndex / this.partPerPage();
		this.refreshSelectedFields();
	}

	private void selectAllParts() {
		this.selectedParts.clear();
		for (int i = 0; i < this.pathData.size(); i++) {
			this.selectedParts.add(i);
		}
		// The anchor goes to part 0, so a later shift move extends from the start.
		this.selectionAnchor = this.pathData.isEmpty() ? -1 : 0;
		this.refreshSelectedFields();
	}

	private void clearSelection() {
		this.selectedParts.clear();
		this.selectionAnchor = -1;
		this.refreshSelectedFields();
	}

	/**
	 * Forces the ImGui fields to reload from the selection on the next frame.
	 */
	private void refreshSelectedFields() {
		this.refreshingFields = true;
		this.imFieldsInitialized = false;
		Integer selectedIndex = this.getSelectedIndex();
		boolean hasSelection = selectedIndex != null;
		String railType = hasSelection ? this.getSelectedRailTypeValue() : "";
		String dwellTime = hasSelection ? this.getSelectedDwellValue() : "";
		this.refreshingFields = false;
	}

	private void changePage(int offset) {
		// Clamps to the valid page range, so Page Up on page 0 stays there.
		this.currentPage = Math.max(0, Math.min(this.maxPage(), this.currentPage + offset));
		this.refreshSelectedFields();
	}

	/**
	 * After removing, the selection is cleared and the data round-trips through the stack so
	 * labels match what was stored.
	 */
	private void removeLast() {
		if (this.pathData.isEmpty()) {
			return;
		}
		this.pathData.remove(this.pathData.size() - 1);
		this.selectPart();
		this.pushData();
		this.pullData();
		this.method_25426();
	}

	private void clearPath() {
		this.pathData.clear();
		this.selectPart();
		this.pushData();
		this.pullData();
		this.method_25426();
	}

	/**
	 * Does nothing while validation fails; otherwise builds a train Route named and colored from
	 * the tag, using the current path, and sends it to the server in an update request.
	 */
	private void createRoute() {
		if (this.getValidationError() != null) {
			return;
		}

		final Route route = new Route(TransportMode.TRAIN, MinecraftClientData.getDashboardInstance());
		route.setName(RoutePathCreator.getRouteName(new CompoundTag(this.tag)));
		route.setColor(RoutePathCreator.getRouteColor(new CompoundTag(this.tag)));
		((IRoute) route).setPathData(this.pathData);
		new PacketUpdateData(new UpdateDataRequest(MinecraftClientData.getDashboardInstance()).addRoute(route)).sendToServer();
	}

	/**
	 * The color is written only when it parsed; a null color leaves the stored color as it was.
	 */
	private void persistRouteSettings(String routeName, Integer routeColor) {
		CompoundTag data = new CompoundTag(this.tag);
		RoutePathCreator.setRouteName(data, routeName);
		if (routeColor != null) {
			RoutePathCreator.setRouteColor(data, routeColor);
		}
	}

	private void updatePageWidgets() {
		// Called every frame, so the page stays in range when parts are removed or the screen
		// height changes.
		this.currentPage = Math.max(0, Math.min(this.currentPage, this.maxPage()));
	}

	/**
	 * Stacks each page's labels from y 50 in 30 pixel steps, centred on each row, showing only the
	 * current page and highlighting selected parts.
	 */
	private void layoutPathLabels() {
		for (int page = 0; page <= this.maxPage(); page++) {
			for (int i = 0; i < this.partPerPage(); i++) {
				int index = page * this.partPerPage() + i;
				if (index >= this.pathParts.size()) {
					break;
				}
				WidgetLabel label = this.pathParts.get(index);
				label.field_22764 = page == this.currentPage;
				label.color = this.selectedParts.contains(index) ? 0xFF78CB : 0xFFFFFF;
				label.selected = this.selectedParts.contains(index);
				WidgetCompat.setWidgetX(label, 0);
				WidgetCompat.setWidgetY(label, 50 + i * 30 - label.method_25364() / 2);
				label.method_25358(80);
			}
		}
	}

	/**
	 * Rows of 30 pixels fit between a 50 pixel top and a 30 pixel bottom margin; height 240 gives
	 * (240 - 80) / 30 = 5, and the result is never below 1.
	 */
	private int partPerPage() {
		return Math.max((field_22790 - 50 - 30) / 30, 1);
	}

	/**
	 * Index of the last page, never negative; 12 parts at 5 per page give ceil(12 / 5) - 1 = 2,
	 * and 0 parts give 0.
	 */
	private int maxPage() {
		int pages = (int) Math.ceil((double) this.pathParts.size() / this.partPerPage());
		return Math.max(0, pages - 1);
	}

	@SuppressWarnings("unused")
	private int getEditorX() {
		int pathX = 80;
		int editorX = field_22789 - pathX;
		int editorWidth = this.getEditorWidth();
		return pathX + (editorX - editorWidth) / 2;
	}

	private int getEditorWidth() {
		return 100;
	}

	/**
	 * Lowest selected index, or null when nothing is selected.
	 */
	private Integer getSelectedIndex() {
		return this.selectedParts.stream().sorted().findFirst().orElse(null);
	}

	private class_1799 getStack() {
		final class_746 player = class_310.method_1551().field_1724;
		// Returns the empty stack when there is no player, which pullTag and pushTag both treat as
		// no item.
		return player == null ? class_1799.field_8037 : player.method_5998(this.hand);
	}

	private String getRouteName() {
		return RoutePathCreator.getRouteName(new CompoundTag(this.tag));
	}

	private int getRouteColor() {
		return RoutePathCreator.getRouteColor(new CompoundTag(this.tag));
	}

	/**
	 * Returns the shared rail type name of all selected parts, MIXED_VALUE when two differ, or ""
	 * when none are selected.
	 */
	private String getSelectedRailTypeValue() {
		String value = null;
		for (int index : this.selectedParts) {
			String part = RailRebuildHelper.getStoredOrInferredRailTypeName(this.pathData.get(index).getRail());
			if (value == null) {
				value = part;
			} else if (!value.equals(part)) {
				return MIXED_VALUE;
			}
		}
		return value == null ? "" : value;
	}

	private String getSelectedDwellValue() {
		Long value = null;
		for (int index : this.selectedParts) {
			long dwellTime = this.pathData.get(index).getDwellTime();
			if (value == null) {
				value = dwellTime;
			} else if (value != dwellTime) {
				return MIXED_VALUE;
			}
		}
		// Formats milliseconds as seconds, for example 2500 becomes "2.5".
		return value == null ? "" : String.format(Locale.ROOT, "%.1f", value / 1000D);
	}

	private void syncHeldItem() {
		RteClientNetwork.sendToServer(new PacketUpdateHoldingItem(this.hand == class_1268.field_5808 ? Hand.MAIN_HAND : Hand.OFF_HAND));
	}

	/**
	 * Checks in order: empty path, fewer than three parts, a first part with base id 0, a last
	 * part that is not a platform, a path ending on a reversal, then the progress check in
	 * RoutePathCreator.
	 */
	private class_2561 getValidationError() {
		if (this.pathData.isEmpty()) {
			return class_2561.method_43471("tooltip.rte.route_path_creator.empty");
		}
		if (this.pathData.size() < 3) {
			return class_2561.method_43471("gui.rte.route_path_creator.action_screen.illegal_path");
		}
		if (this.pathData.get(0).getSavedRailBaseId() == 0) {
			return class_2561.method_43471("gui.rte.route_path_creator.action_screen.illegal_path");
		}
		if (!this.pathData.get(this.pathData.size() - 1).getRail().isPlatform()) {
			return class_2561.method_43471("gui.rte.route_path_creator.action_screen.illegal_path");
		}
		if (this.pathData.size() > 1 && this.pathData.get(this.pathData.size() - 2).isOppositeRail(this.pathData.get(this.pathData.size() - 1))) {
			return class_2561.method_43471("gui.rte.route_path_creator.action_screen.illegal_path");
		}
		RoutePathCreator.PathValidationError validationError = RoutePathCreator.validatePathProgress(this.pathData);
		if (validationError != null) {
			return class_2561.method_43471(validationError.translationKey);
		}
		return null;
	}

	/**
	 * Accepts six hex digits with an optional "#": "#ff8800" gives 16746496, while "FFF" or
	 * "GG0000" give null.
	 */
	private static Integer parseColor(String value) {
		if (value == null) return null;
		String normalized = value.trim().replace("#", "");
		if (normalized.length() != 6) return null;
		try {
			return Integer.parseInt(normalized, 16);
		} catch (NumberFormatException ignored) {
			return null;
		}
	}

	/**
	 * Reads seconds and rounds to the nearest half second in milliseconds: 2.3 becomes round(4.6)
	 * * 500 = 2500; negative or unparsable input gives null.
	 */
	private static Long parseDwellTimeMillis(String value) {
		try {
			double seconds = Double.parseDouble(value);
			if (seconds < 0D) return null;
			return Math.round(seconds * 2D) * 500L;
		} catch (NumberFormatException ignored) {
			return null;
		}
	}
}
