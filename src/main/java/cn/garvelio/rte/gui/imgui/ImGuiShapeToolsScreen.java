/*
 * Draws a tool panel for one picked rail segment: a geometry rating line, chain editing,
 * parallel-track copying and trackside placement. The constructor resolves the rail and analyses
 * it, and status() runs that analysis again after every action, so the rating line reflects the
 * latest edit. Slider and combo settings are static, so they carry over to the next panel that is
 * opened. A screen switch requested while the panel is drawing is stored in pendingScreen and
 * carried out in method_25394, after the ImGui frame has ended.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.data.MsdBridge;
import cn.garvelio.rte.data.ParallelLineTool;
import cn.garvelio.rte.data.RailChainSelection;
import cn.garvelio.rte.data.RailGeometryAnalysis;
import cn.garvelio.rte.data.TracksidePlacer;
import cn.garvelio.rte.util.RailRebuildHelper;

import imgui.ImGui;
import imgui.type.ImBoolean;
import imgui.type.ImInt;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mtr.core.data.Depot;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.World;

/**
 * 形状工具页（ImGui）：轨道几何分析、链段编辑、平行线、沿线布置。
 */
public class ImGuiShapeToolsScreen extends class_437 implements ImGuiWorkspace.Panel {
	@Override
	protected void method_25426() {
		// The superclass setup runs first, then the panel registers with the workspace.
		// ImGuiWorkspace.open ignores a panel that is already listed, so a repeated init does not
		// draw this window twice.
		super.method_25426();
		ImGuiWorkspace.open(this);
	}


	/**
	 * These are one-element arrays because ImGui sliders write into index 0. Being static, they
	 * keep the chosen spacing and interval across instances.
	 */
	private static final float[] parallelSpacing = {4.5F};
	private static final ImBoolean parallelMirrorOneWay = new ImBoolean(true);
	private static final float[] tracksideInterval = {30F};
	private static final ImInt catenaryTypeIndex = new ImInt(0);
	/**
	 * The order must match catenaryTypeIndex: the combo's index selects the name that is copied
	 * into TracksidePlacer.catenaryTypeName.
	 */
	private static final String[] CATENARY_TYPES = {"ELECTRIC", "CATENARY", "RIGID_CATENARY", "RIGID_SOFT_CATENARY", "NONE"};

	private final Rail pickedRail;
	private final BlockPos posStart;
	private final BlockPos posEnd;
	private final class_437 parent;
	/**
	 * This is null when the rail cannot be resolved, and the rating line is then not drawn.
	 */
	private RailGeometryAnalysis.Analysis analysis;
	private String statusLine = "";
	/**
	 * This holds a screen requested during drawPanel. It is opened only after the frame ends.
	 */
	private class_437 pendingScreen;

	public ImGuiShapeToolsScreen(Rail pickedRail, BlockPos posStart, BlockPos posEnd, class_437 parent) {
		super(class_2561.method_43471("gui.rte.rail_shape_tools"));
		this.pickedRail = pickedRail;
		this.posStart = posStart;
		this.posEnd = posEnd;
		this.parent = parent;
		refreshData();
	}

	private void refreshData() {
		// The rail is resolved again from the two positions each time, with pickedRail passed as
		// well, so the analysis follows the rail as it stands after edits.
		final Rail rail = RailRebuildHelper.resolveClientRail(posStart, posEnd, pickedRail);
		analysis = rail == null ? null : RailGeometryAnalysis.analyze(rail);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		RteImGuiHost.beginFrame();
		ImGuiWorkspace.drawAll();
		RteImGuiHost.endFrame();
		// The field is cleared before switching so that a later render call does not switch a
		// second time.
		if (pendingScreen != null) {
			final class_437 next = pendingScreen;
			pendingScreen = null;
			class_310.method_1551().method_1507(next);
		}
	}

	@Override
	public void drawPanel() {
		// A height of 0 with FirstUseEver sets only the first layout. After that, the user's
		// resizing is kept.
		ImGui.setNextWindowSize(560, 0, imgui.flag.ImGuiCond.FirstUseEver);
		// The "###" suffix fixes the ImGui window ID while the visible title changes with the
		// language.
		ImGui.begin(field_22785.getString() + "###rte_shape_tools");

		if (analysis != null) {
			final float r;
			final float g;
			final float b;
			// A rating of 0 gives green, 1 gives yellow and any other value gives red. The second
			// switch picks the matching label.
			switch (analysis.rating()) {
				case 0:
					r = 0.35F;
					g = 0.9F;
					b = 0.4F;
					break;
				case 1:
					r = 0.95F;
					g = 0.85F;
					b = 0.3F;
					break;
				default:
					r = 0.95F;
					g = 0.35F;
					b = 0.3F;
			}
			final String rating;
			switch (analysis.rating()) {
				case 0:
					rating = "● " + t("gui.rte.rail_rating.green");
					break;
				case 1:
					rating = "● " + t("gui.rte.rail_rating.yellow");
					break;
				default:
					rating = "● " + t("gui.rte.rail_rating.red");
					break;
			}
			ImGui.textColored(r, g, b, 1F, rating);
			ImGui.sameLine();
			// For example, a length of 123.45, a radius of 300.4, a grade of 12.34 and a speed of
			// 80 give " 123.5 m | R min 300 m | 12.3‰ | 80 km/h". A null radius is printed as "∞".
			ImGui.text(String.format(
					java.util.Locale.ROOT, " %.1f m | R min %s m | %.1f‰ | %.0f km/h",
					analysis.lengthMeters(),
					analysis.minRadiusMeters() == null ? "∞" : String.format(java.util.Locale.ROOT, "%.0f", analysis.minRadiusMeters()),
					analysis.maxGradePermille(),
					analysis.suggestedSpeedKph()
			));
		}

		// This section also draws the depot rule entries above the chain controls.
		drawChainSection();

		ImGui.separator();
		ImGui.text(t("gui.rte.parallel.title"));
		ImGui.sliderFloat("##parallel_spacing", parallelSpacing, 2F, 12F, "%.1f m");
		ImGui.checkbox(t("gui.rte.parallel.mirror_one_way") + "###parallel_mirror", parallelMirrorOneWay);
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.imgui.copy_left") + "###copy_left")) {
			// A false fourth argument copies to the left and true copies to the right. The
			// returned count replaces "%s" in the result text.
			final int created = ParallelLineTool.copyParallel(posStart, posEnd, parallelSpacing[0], false, parallelMirrorOneWay.get());
			status(t("gui.rte.parallel.result").replace("%s", String.valueOf(created)));
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.imgui.copy_right") + "###copy_right")) {
			final int created = ParallelLineTool.copyParallel(posStart, posEnd, parallelSpacing[0], true, parallelMirrorOneWay.get());
			status(t("gui.rte.parallel.result").replace("%s", String.valueOf(created)));
		}

		ImGui.separator();
		ImGui.text(t("gui.rte.imgui.trackside"));
		ImGui.sliderFloat("##trackside_interval", tracksideInterval, 5F, 60F, "%.0f m");
		// Only when MsdBridge is loaded are the combo shown and catenaryTypeName written, and the
		// write repeats every frame.
		if (MsdBridge.isLoaded()) {
			ImGui.combo(t("gui.rte.imgui.catenary_type"), catenaryTypeIndex, CATENARY_TYPES);
			TracksidePlacer.catenaryTypeName = CATENARY_TYPES[catenaryTypeIndex.get()];
		}
		if (MsdBridge.isLoaded() && ImGui.button(t("gui.rte.catenary_planner.open") + "###open_catenary_planner")) {
			// The switch is deferred through pendingScreen. Passing this as the parent lets the
			// planner come back here.
			pendingScreen = new ImGuiCatenaryPlannerScreen(posStart, posEnd, this);
		}
		if (ImGui.button(t("gui.rte.trackside.array") + "###trackside_array")) {
			final int result = TracksidePlacer.arrayAlongChain(posStart.data, posEnd.data, tracksideInterval[0]);
			// A result of -2 means no anchor, any other negative value means failure, and zero or
			// more is the number placed.
			status(result == -2 ? t("gui.rte.trackside.no_anchor") : result < 0 ? t("gui.rte.trackside.failed") : t("gui.rte.trackside.result").replace("%s", String.valueOf(result)));
		}

		if (!statusLine.isEmpty()) {
			ImGui.separator();
			ImGui.textColored(0.6F, 0.85F, 1F, 1F, statusLine);
		}

		ImGui.separator();
		if (ImGui.button(t("gui.rte.imgui.back") + "###back")) {
			method_25419();
		}

		ImGui.end();
	}

	/**
	 * 站场标轨规则入口，进入独立的标记模式。
	 */
	private void drawDepotRuleSection() {
		ImGui.separator();
		ImGui.text(t("gui.rte.depot_rules.title"));
		ImGui.textDisabled(t("gui.rte.depot_rules.hint"));
		// The data may be null, and that is handled the same way as having no depots.
		final org.mtr.client.MinecraftClientData data = org.mtr.client.MinecraftClientData.getInstance();
		if (data == null || data.depots.isEmpty()) {
			ImGui.textDisabled(t("gui.rte.depot_rules.none"));
			return;
		}
		for (final Depot depot : data.depots) {
			// Only the text before the first "|" is shown as the name.
			final String name = depot.getName().split("\\|")[0];
			final int marked = cn.garvelio.rte.data.DepotRailRules.rulesOf(depot.getId()).size();
			// The depot id after "###" keeps the button IDs distinct even when two depots share a
			// name. The number in brackets is the count of marked rules.
			if (ImGui.button(String.format(java.util.Locale.ROOT, "%s (%d)###depot_rule_%d", name, marked, depot.getId()))) {
				cn.garvelio.rte.render.DepotRailMarking.enter(depot.getId(), name);
				// The method returns right after closing, so no more depot buttons are drawn for a
				// panel that has already closed.
				method_25419();
				return;
			}
		}
	}

	/**
	 * 综合链段区：多轨道自动衔接的结果展示、接管、拖拽点编辑。
	 */
	private void drawChainSection() {
		drawDepotRuleSection();
		ImGui.separator();
		final org.mtr.client.MinecraftClientData data = org.mtr.client.MinecraftClientData.getInstance();
		final Position anchorA = cn.garvelio.rte.mapping.mtr.Init.blockPosToPosition(posStart);
		final Position anchorB = cn.garvelio.rte.mapping.mtr.Init.blockPosToPosition(posEnd);
		// The chain counts as manual when RailChainSelection.resolve finds a selection for these
		// two anchors.
		final boolean manual = RailChainSelection.resolve(anchorA, anchorB) != null;

		ImGui.text(t("gui.rte.chain.title"));
		ImGui.sameLine();
		if (manual) {
			ImGui.textColored(0.95F, 0.85F, 0.3F, 1F, " " + t("gui.rte.chain.manual"));
		} else {
			ImGui.textDisabled(" " + t("gui.rte.chain.auto"));
		}

		if (!manual) {
			if (ImGui.button(t("gui.rte.chain.take_over") + "###chain_take_over")) {
				// The automatically walked chain between the anchors is stored as the manual
				// selection. The editing controls appear on the next frame, because this branch
				// returns.
				RailChainSelection.adopt(cn.garvelio.rte.data.RailChainSmoother.walkChainAuto(data, anchorA, anchorB), anchorA, anchorB);
				status(t("gui.rte.chain.taken_over"));
			}
			return;
		}

		ImGui.text(String.format(java.util.Locale.ROOT, "%s: %d", t("gui.rte.chain.nodes"), RailChainSelection.size()));

		if (ImGui.button(t("gui.rte.chain.drag_mode") + "###chain_drag_mode")) {
			// Drag mode takes over input, so the panel closes straight after entering it.
			cn.garvelio.rte.render.RailChainHandles.enter();
			method_25419();
			return;
		}
		ImGui.textDisabled(t("gui.rte.chain.drag_mode.hint"));
		if (ImGui.button(t("gui.rte.chain.trim_start") + "###chain_trim_start")) {
			// True trims at the start and false at the end. A false return means the trim was
			// refused.
			if (RailChainSelection.trim(true)) {
				status(t("gui.rte.chain.changed"));
			} else {
				status(t("gui.rte.chain.trim_blocked"));
			}
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.chain.trim_end") + "###chain_trim_end")) {
			if (RailChainSelection.trim(false)) {
				status(t("gui.rte.chain.changed"));
			} else {
				status(t("gui.rte.chain.trim_blocked"));
			}
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.chain.reset") + "###chain_reset")) {
			RailChainSelection.reset();
			status(t("gui.rte.chain.reset_done"));
		}

		// Extension candidates are offered for the start first, then for the end.
		drawExtensionButtons(data, true);
		drawExtensionButtons(data, false);
	}

	private void drawExtensionButtons(org.mtr.client.MinecraftClientData data, boolean atStart) {
		final java.util.List<Position> candidates = RailChainSelection.extensionCandidates(data, atStart);
		// When there are no candidates, neither the heading nor any buttons are drawn for that
		// side.
		if (candidates.isEmpty()) {
			return;
		}
		ImGui.text(t(atStart ? "gui.rte.chain.extend_start" : "gui.rte.chain.extend_end"));
		for (int i = 0; i < candidates.size(); i++) {
			final Position candidate = candidates.get(i);
			if (i > 0) {
				ImGui.sameLine();
			}
			// The label shows the candidate's coordinates. The ID part, built from side and index,
			// keeps buttons distinct when two sides offer the same position.
			final String label = String.format(java.util.Locale.ROOT, "%d,%d,%d###chain_ext_%s_%d",
					candidate.getX(), candidate.getY(), candidate.getZ(), atStart ? "s" : "e", i);
			// Because of short-circuit evaluation, extend is called only on the frame the button
			// is clicked.
			if (ImGui.button(label) && RailChainSelection.extend(candidate, atStart)) {
				status(t("gui.rte.chain.changed"));
			}
		}
	}

	private void status(String message) {
		statusLine = message;
		// Every action goes through here, so the rating line is refreshed after each change.
		refreshData();
	}

	private static World world() {
		return new World(class_310.method_1551().field_1687);
	}

	private static String t(String key) {
		// The key is translated with no format arguments.
		return class_1074.method_4662(key, new Object[0]);
	}

	@Override
	public void method_25419() {
		// activateRemaining removes this panel first. If another panel is still open, it becomes
		// the current screen instead of the parent.
		if (ImGuiWorkspace.activateRemaining(class_310.method_1551(), this)) {
			return;
		}
		field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25421() {
		// Always returns false.
		return false;
	}
}
