/*
 * Edits a rail brush, stored as a CompoundTag through RailBrushHelper, against one picked rail,
 * and applies the result when the screen is left. Every frame buildWindow draws the sections in a
 * fixed order. Each property has an enable checkbox: turning it on writes the key, seeded from a
 * local ImGui buffer or the rail, and turning it off removes the key. The buffers are filled once
 * by loadFields, which takes the brush value first and then the rail's value. The roll editor
 * keeps its nodes in metres, writes them straight to railExtra for the preview, and stores them in
 * the brush with positions divided by rail length. Train triggers are a separate path that writes
 * the rail's custom configs only when their save button is pressed. When method_25419 or
 * method_25432 runs, rte$syncAndFlush compares the brush with the snapshot taken at open and
 * applies it, or sends a packet, only if the brush changed.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailGeometryAnalysis;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.data.RailTrainTriggers;
import cn.garvelio.rte.gui.DirectNodeScreen;
import cn.garvelio.rte.gui.RailPathEditorScreen;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Screen;
import cn.garvelio.rte.network.PacketReplaceRailNode;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.network.util.DoubleFloatMapSerializer;
import cn.garvelio.rte.util.RailBrushHelper;
import cn.garvelio.rte.util.RailCollisionManager;
import cn.garvelio.rte.util.RailRebuildHelper;

import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiCond;
import imgui.type.ImBoolean;
import imgui.type.ImFloat;
import imgui.type.ImInt;
import imgui.type.ImString;

import java.util.Locale;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;

/**
 * 笔刷编辑轨道界面 (ImGui 版).
 *
 * <p>编辑"铁轨刷"NBT, 关闭界面时应用到选中的轨道.
 */
public class ImGuiBrushEditRailScreen extends ImGuiScreenBase {

	/**
	 * Rail being edited. Positions, analysis, previews and every resolveClientRail lookup are
	 * keyed on it together with posStart and posEnd.
	 */
	private final Rail pickedRail;
	private final class_2338 posStart;
	private final class_2338 posEnd;
	/**
	 * The same object as pickedRail when it implements RailExtraSupplier, otherwise null. The
	 * opening-direction, speed, collision, roll, custom-config and trigger sections are skipped
	 * when it is null.
	 */
	private final RailExtraSupplier railExtra;
	/**
	 * Its data is handed to the superclass, and reopen passes it on so a rebuilt screen gets the
	 * same parent.
	 */
	private final Screen mtrParent;

	/**
	 * Edit buffers bound to ImGui controls. Their start values match the defaults loadFields falls
	 * back to when neither the brush nor the rail supplies a value.
	 */
	private final ImInt openingDirection = new ImInt(0);
	private final ImString railType = new ImString(64);
	private final ImFloat verticalCurveRadius = new ImFloat(0);
	private final ImInt speedLimitKph = new ImInt(0);
	private final ImFloat collisionWidth = new ImFloat(3);
	private final ImFloat collisionHeight = new ImFloat(0.25f);
	private final ImFloat collisionLength = new ImFloat(0.75f);
	private final ImFloat collisionSpacing = new ImFloat(0.5f);
	private final ImFloat collisionYOffset = new ImFloat(-0.25f);
	private final ImFloat collisionSideOffset = new ImFloat(0);
	private final ImString collisionColumns = new ImString(256);

	/**
	 * Working roll nodes, each {position in metres along the rail, roll in radians}. Positions are
	 * divided by rail length only when they are written into the brush.
	 */
	private final java.util.List<float[]> rollNodes = new java.util.ArrayList<>();
	/**
	 * One-element array because sliderFloat edits a float[] in place.
	 */
	private final float[] rollOffset = new float[1];
	/**
	 * Index into rollNodes, or -1 for no selection. Draw code range-checks it before use.
	 */
	private int rollSelected = -1;
	/**
	 * False makes the next drawRollEditor call reload the nodes and offset from railExtra,
	 * discarding local edits.
	 */
	private boolean rollLoaded;

	/**
	 * mtrParent may be null, in which case null goes to the superclass. The field buffers are
	 * filled before the first frame is drawn.
	 */
	public ImGuiBrushEditRailScreen(Rail pickedRail, class_2338 posStart, class_2338 posEnd, Screen mtrParent) {
		super(class_2561.method_43471("gui.rte.brush_edit_rail.title"), mtrParent == null ? null : mtrParent.data);
		this.pickedRail = pickedRail;
		this.posStart = posStart;
		this.posEnd = posEnd;
		this.railExtra = pickedRail instanceof RailExtraSupplier ? (RailExtraSupplier) pickedRail : null;
		this.mtrParent = mtrParent;
		loadFields(pickedRail);
	}

	/**
	 * For each field the brush value wins, then the rail's value, then a fixed default. For
	 * example, with no CollisionWidth in the brush and a rail that is not a RailExtraSupplier, the
	 * width buffer becomes 3. It reads from its parameter, not the railExtra field, so
	 * rte$pickFromRail can reload from the freshly resolved rail.
	 */
	private void loadFields(Rail rail) {
		final RailExtraSupplier railExtra = rail instanceof RailExtraSupplier ? (RailExtraSupplier) rail : null;
		final CompoundTag tag = brushTag();
		// Unlike the other fields, opening direction has no contains check and no fallback to the
		// rail.
		openingDirection.set(tag.getInt("OpeningDirection"));
		railType.set(tag.contains("RailType") ? tag.getString("RailType") : RailRebuildHelper.getStoredOrInferredRailTypeName(rail));
		verticalCurveRadius.set(tag.contains("VerticalCurveRadius") ? tag.getFloat("VerticalCurveRadius") : (railExtra != null ? railExtra.getVerticalCurveRadius() : 0));
		speedLimitKph.set(tag.contains("SpeedLimitKph") ? tag.getInt("SpeedLimitKph") : RailRebuildHelper.getStoredOrCurrentSpeedLimitKph(rail));
		collisionWidth.set(tag.contains("CollisionWidth") ? tag.getFloat("CollisionWidth") : (railExtra != null ? railExtra.getCollisionWidth() : 3));
		collisionHeight.set(tag.contains("CollisionHeight") ? tag.getFloat("CollisionHeight") : (railExtra != null ? railExtra.getCollisionHeight() : 0.25f));
		collisionLength.set(tag.contains("CollisionLength") ? tag.getFloat("CollisionLength") : (railExtra != null ? railExtra.getCollisionLength() : 0.75f));
		collisionSpacing.set(tag.contains("CollisionSpacing") ? tag.getFloat("CollisionSpacing") : (railExtra != null ? railExtra.getCollisionSpacing() : 0.5f));
		collisionYOffset.set(tag.contains("CollisionYOffset") ? tag.getFloat("CollisionYOffset") : (railExtra != null ? railExtra.getCollisionYOffset() : -0.25f));
		collisionSideOffset.set(tag.contains("CollisionSideOffset") ? tag.getFloat("CollisionSideOffset") : (railExtra != null ? railExtra.getCollisionSideOffset() : 0));
		collisionColumns.set(tag.contains("CollisionColumns") ? tag.getString("CollisionColumns") : RailCollisionManager.getColumns(railExtra));
	}

	/**
	 * Picks the held brush's tag when a brush is held, otherwise the detached tag. In the held
	 * case a null tag becomes a new empty CompoundTag, so edits apply to a throwaway tag rather
	 * than failing.
	 */
	private static CompoundTag brushTag() {
		if (!RailBrushHelper.isHoldingBrush()) {
			return RailBrushHelper.getDetachedBrushTag();
		}
		final CompoundTag tag = RailBrushHelper.getBrushTag();
		return tag == null ? new CompoundTag() : tag;
	}

	/**
	 * Only the first call sets the baseline. Repeated calls keep the brush state from when the
	 * screen first ran, so later edits still count as changes on close.
	 */
	@Override
	protected void method_25426() {
		super.method_25426();
		if (rte$openSnapshot == null) rte$openSnapshot = rte$snapshotOfBrush();
	}

	@Override
	protected void buildWindow() {
		// FirstUseEver applies the scaled size only when ImGui has no stored size for this window.
		ImGui.setNextWindowSize(RteImGuiHost.scaled(600), RteImGuiHost.scaled(640), ImGuiCond.FirstUseEver);
		// Text after ### is the ImGui ID, so the window keeps its identity and position whatever
		// the translated title is.
		ImGui.begin(field_22785.getString() + "###rte_brush_edit");

		drawNodeSection();
		drawRatingSection();
		drawToolsSection();
		ImGui.separator();
		ImGui.textDisabled(t("gui.rte.brush_edit_rail.brush_hint"));
		drawBrushSection();
		drawCustomConfigSection();
		drawTrainTriggerSection();
		// The script section takes the picked rail directly; its floating window is drawn
		// separately after end.
		RailScriptEditorPanel.drawSection(pickedRail);

		ImGui.separator();
		// 渲染镜像方向
		CompoundTag mirrorTag = brushTag();
		boolean hasMirror = mirrorTag.contains("RenderReversed");
		// A fresh ImBoolean is built each frame from the tag, so a missing key shows as unchecked.
		// After a click it holds the new value written below.
		ImBoolean mirror = new ImBoolean(hasMirror && mirrorTag.getBoolean("RenderReversed"));
		if (ImGui.checkbox(t("gui.rte.brush_edit_rail.mirror_direction") + "###brush_mirror", mirror)) {
			rte$updateBrushTag(tag -> tag.putBoolean("RenderReversed", mirror.get()));
		}
		ImGui.sameLine();
		// Shown only while the key exists. Removing the key differs from storing false: the
		// checkbox reads unchecked either way, but only an explicit value stays in the brush.
		if (hasMirror && ImGui.button(t("gui.rte.brush_edit_rail.reset") + "###brush_mirror_reset")) {
			rte$updateBrushTag(tag -> tag.remove("RenderReversed"));
		}

		ImGui.separator();
		// Overwrites the brush from the resolved rail and resets the change baseline, so picking
		// alone does not count as an edit on close.
		if (ImGui.button(t("gui.rte.brush_edit_rail.pick_from_rail") + "###brush_pick")) {
			rte$pickFromRail();
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.brush_edit_rail.clear_brush") + "###brush_clear")) {
			rte$updateBrushTag(tag -> {
				// Removes every key this screen writes. The local buffers keep their values, so
				// re-enabling a section seeds it from those last values.
				for (String key : new String[]{"ModelKey", "ModelKeys", "VerticalCurveRadius", "RollAngleMap", "RollingOffset", "RailType",
						"SpeedLimitKph", "OpeningDirection", "RenderReversed", "CollisionEnabled", "CollisionWidth", "CollisionHeight",
						"CollisionLength", "CollisionSpacing", "CollisionYOffset", "CollisionSideOffset", "CollisionColumns"}) {
					tag.remove(key);
				}
			});
		}

		ImGui.separator();
		if (ImGui.button(t("gui.rte.imgui.apply_and_back") + "###brush_apply")) {
			// Leaving through this button runs the same sync path as any other close.
			method_25419();
		}
		ImGui.end();
		// 脚本编辑窗口, 每帧绘制
		RailScriptEditorPanel.drawWindow();
	}

	/** 直连节点: 调整角度后重建轨道. MTR 节点: 切换为直连节点. */
	private void drawNodeSection() {
		// Nothing in this section is drawn until the client object's field_1687 is present,
		// because both node checks query it at posStart.
		final class_310 client = class_310.method_1551();
		if (client.field_1687 == null) {
			return;
		}
		// A BlockEntityDirectNode at the start position offers angle adjustment. The node screen
		// receives reopen and rebuildPickedRailFromWorldNodes as its callbacks.
		if (client.field_1687.method_8321(posStart) instanceof BlockDirectNode.BlockEntityDirectNode be) {
			if (ImGui.button(t("gui.rte.brush_edit_rail.adjust_angle") + "###brush_adjust_angle")) {
				client.method_1507(DirectNodeScreen.createScreen(
						be,
						this::reopen,
						this::rebuildPickedRailFromWorldNodes));
			}
		} else if (pickedRail.getTransportMode() == TransportMode.TRAIN) {
			// Only train rails whose start block state MtrBridge.isNode accepts get the switch
			// button. The replace packet is given reopen as its callback.
			final class_2680 state = client.field_1687.method_8320(posStart);
			if (MtrBridge.isNode(state) && ImGui.button(t("gui.rte.brush_edit_rail.switch_to_direct_node") + "###brush_to_direct")) {
				PacketReplaceRailNode.sendUpdateC2S(client.field_1687, posStart, state, this::reopen);
			}
		}
		// 路径模式编辑 (仅 RTE 轨道)
		if (railExtra != null && posStart != null && posEnd != null) {
			ImGui.sameLine();
			final String pathModeKey;
			// Modes 1 to 3 get their own labels. Any other value, including 0, is labelled as the
			// original path.
			switch (railExtra.getPathMode()) {
				case 1: pathModeKey = "tooltip.rte.rail.path_mode.bezier"; break;
				case 2: pathModeKey = "tooltip.rte.rail.path_mode.fitting"; break;
				case 3: pathModeKey = "tooltip.rte.rail.path_mode.manual_bezier"; break;
				default: pathModeKey = "tooltip.rte.rail.path_mode.original"; break;
			}
			if (ImGui.button(t("gui.rte.brush_edit_rail.path_mode", t(pathModeKey)) + "###brush_path_mode")) {
				// The supplier wraps a freshly reopened screen in a Screen holder for the editor
				// to return to. A null editor means no screen is opened.
				final Screen pathScreen = RailPathEditorScreen.createScreen(new cn.garvelio.rte.mapping.holder.BlockPos(posStart), new cn.garvelio.rte.mapping.holder.BlockPos(posEnd), pickedRail, () -> new Screen(reopen()));
				if (pathScreen != null) class_310.method_1551().method_1507(pathScreen.data);
			}
		}
	}

	/** 几何评级与分析数据. */
	private void drawRatingSection() {
		// Analysis runs every frame. A null result hides the whole rating line.
		final RailGeometryAnalysis.Analysis analysis = RailGeometryAnalysis.analyze(pickedRail);
		if (analysis == null) {
			return;
		}
		final float[] color;
		// Rating 0 shows green, 1 yellow, and any other value red. The label switch below uses the
		// same split so colour and text always agree.
		switch (analysis.rating()) {
			case 0: color = new float[]{0.35f, 0.9f, 0.4f}; break;
			case 1: color = new float[]{0.95f, 0.85f, 0.3f}; break;
			default: color = new float[]{0.95f, 0.35f, 0.3f}; break;
		}
		final String ratingKey;
		switch (analysis.rating()) {
			case 0: ratingKey = "gui.rte.rail_rating.green"; break;
			case 1: ratingKey = "gui.rte.rail_rating.yellow"; break;
			default: ratingKey = "gui.rte.rail_rating.red"; break;
		}
		ImGui.textColored(color[0], color[1], color[2], 1.0f, "● " + t(ratingKey));
		ImGui.sameLine();
		// Locale.ROOT keeps a dot as the decimal separator. For example, length 123.45, no minimum
		// radius, grade 12.34 and speed 80 give " 123.5 m | R min ∞ m | 12.3‰ | 80 km/h".
		ImGui.text(String.format(Locale.ROOT, " %.1f m | R min %s m | %.1f‰ | %.0f km/h",
				analysis.lengthMeters(),
				analysis.minRadiusMeters() == null ? "∞" : String.format(Locale.ROOT, "%.0f", analysis.minRadiusMeters()),
				analysis.maxGradePermille(),
				analysis.suggestedSpeedKph()));
	}

	/** 形状工具入口. */
	private void drawToolsSection() {
		// Short-circuit order means the button is drawn only for train rails with railExtra and
		// both positions. The tools screen gets this screen as its parent.
		if (railExtra != null && posStart != null && posEnd != null
				&& pickedRail.getTransportMode() == TransportMode.TRAIN
				&& ImGui.button(t("gui.rte.rail_shape_tools") + "###brush_shape_tools")) {
			class_310.method_1551().method_1507(new ImGuiShapeToolsScreen(pickedRail, new cn.garvelio.rte.mapping.holder.BlockPos(posStart), new cn.garvelio.rte.mapping.holder.BlockPos(posEnd), this));
		}
	}

	/** 笔刷属性: 开门方向 / 铁轨类型 / 模型键 / 竖曲线半径 / 限速 / 碰撞 / 滚转, 各带启用开关. */
	private void drawBrushSection() {
		// The brush is read once, so every enable flag below keeps its start-of-frame value. A
		// toggle click therefore shows its effect from the next frame.
		final CompoundTag brush = brushTag();

		if (railExtra != null) {
			final boolean enableOD = brush.contains("OpeningDirection");
			// The checkbox displays the key's presence. A click either seeds the key (when it was
			// absent) or removes it.
			if (ImGui.checkbox(t("gui.rte.brush_edit_rail.enable_opening_direction") + "###brush_od_toggle", enableOD)) {
				rte$updateBrushTag(tag -> {
					// Enabling seeds from the rail's current direction. The buffer is reset to
					// that value on both enable and disable.
					if (!enableOD) tag.putInt("OpeningDirection", railExtra.getOpeningDirection());
					else tag.remove("OpeningDirection");
				});
				openingDirection.set(railExtra.getOpeningDirection());
			}
			if (enableOD) {
				final int[] od = new int[]{openingDirection.get()};
				// The slider limits the direction to 0 to 3. The same value goes to the buffer and
				// the brush.
				if (ImGui.sliderInt(t("gui.rte.brush_edit_rail.opening_direction") + "###brush_od", od, 0, 3)) {
					openingDirection.set(od[0]);
					rte$updateBrushTag(tag -> tag.putInt("OpeningDirection", od[0]));
				}
				if (ImGui.isItemHovered()) ImGui.setTooltip(t("gui.rte.brush_edit_rail.opening_direction_tooltip"));
			}
		}

		final boolean enableRT = brush.contains("RailType");
		if (ImGui.checkbox(t("gui.rte.brush_edit_rail.enable_rail_type") + "###brush_rt_toggle", enableRT)) {
			rte$updateBrushTag(tag -> {
				// Enabling seeds the type from the buffer, which holds the brush value or the
				// rail's stored or inferred type.
				if (!enableRT) tag.putString("RailType", railType.get());
				else tag.remove("RailType");
			});
		}
		if (enableRT) {
			// Validity is taken before the input is drawn, and the push and pop both test this one
			// value. The colour stack therefore stays balanced even if typing makes the text valid
			// mid-frame.
			final boolean valid = RailRebuildHelper.isRailTypeValid(railType.get());
			if (!valid) ImGui.pushStyleColor(ImGuiCol.Text, 0.95f, 0.35f, 0.3f, 1.0f);
			if (ImGui.inputText(t("gui.rte.brush_edit_rail.rail_type") + "###brush_rt", railType)) {
				// Invalid text stays only in the buffer, so the brush keeps its last valid type.
				if (RailRebuildHelper.isRailTypeValid(railType.get())) rte$updateBrushTag(tag -> tag.putString("RailType", railType.get()));
			}
			if (!valid) {
				ImGui.popStyleColor();
				ImGui.textColored(0.95f, 0.35f, 0.3f, 1.0f, t("gui.rte.brush_edit_rail.rail_type_error"));
			}
		}

		// Model keys count as enabled if either the list key or the single key is present.
		final boolean enableMK = brush.contains("ModelKey") || brush.contains("ModelKeys");
		final String primaryModelKey = normalizeModelKey(railExtra != null ? railExtra.getModelKey() : "");
		if (ImGui.checkbox(t("gui.rte.brush_edit_rail.enable_model_key") + "###brush_mk_toggle", enableMK)) {
			if (!enableMK) {
				// Seeds from the rail's key list, or, if that is empty, from its primary key when
				// that key is registered. With no keys at all, the brush gets an empty list and an
				// empty ModelKey.
				final java.util.List<String> seed = railExtra != null ? new java.util.ArrayList<>(railExtra.getModelKeys()) : new java.util.ArrayList<>();
				if (seed.isEmpty() && !primaryModelKey.isEmpty()) seed.add(primaryModelKey);
				rte$updateBrushTag(tag -> {
					tag.putString("ModelKeys", RailBrushHelper.joinModelKeys(seed));
					tag.putString("ModelKey", seed.isEmpty() ? "" : seed.get(0));
				});
			} else {
				rte$updateBrushTag(tag -> { tag.remove("ModelKey"); tag.remove("ModelKeys"); });
			}
		}
		if (enableMK) {
			// Read from the start-of-frame brush. Both the remove buttons and the pickers work
			// from this list.
			final java.util.List<String> keys = rte$brushModelKeys(brush);
			if (keys.isEmpty()) {
				ImGui.text(t("gui.rte.brush_edit_rail.present", "Default"));
			} else {
				for (int i = 0; i < keys.size(); i++) {
					final String key = keys.get(i);
					final RailModelProperties properties = RailModelRegistry.getProperty(key);
					// Uses the registry's display name when it has a non-empty one, otherwise the
					// raw key.
					final String label = properties != null && properties.name != null && !properties.name.getString().isEmpty() ? properties.name.getString() : key;
					// The first key is indented to line up with the "+ " that marks each
					// additional key.
					ImGui.text((i == 0 ? "  " : "+ ") + label);
					ImGui.sameLine();
					// The index suffix keeps the remove buttons' IDs distinct when labels repeat.
					if (ImGui.button(t("gui.rte.brush_edit_rail.model_remove") + "###brush_mk_del_" + i)) {
						final java.util.List<String> next = new java.util.ArrayList<>(keys);
						next.remove(i);
						rte$applyModelKeys(next);
						// After applying, the list being iterated no longer matches the brush, so
						// the loop stops for this frame.
						break;
					}
				}
			}
			// Select replaces the whole list with the chosen model; add appends it.
			if (ImGui.button(t("gui.rte.imgui.select") + "###brush_mk_select")) {
				rte$openModelPicker(keys, true);
			}
			ImGui.sameLine();
			if (ImGui.button(t("gui.rte.brush_edit_rail.model_add") + "###brush_mk_add")) {
				rte$openModelPicker(keys, false);
			}
			ImGui.textDisabled(t("gui.rte.brush_edit_rail.model_add.hint"));
		}

		final boolean enableVCR = brush.contains("VerticalCurveRadius");
		if (ImGui.checkbox(t("gui.rte.brush_edit_rail.enable_vertical_curve_radius") + "###brush_vcr_toggle", enableVCR)) {
			rte$updateBrushTag(tag -> {
				// Enabling stores the buffer's radius, which loadFields took from the brush, the
				// rail, or 0.
				if (!enableVCR) tag.putFloat("VerticalCurveRadius", verticalCurveRadius.get());
				else tag.remove("VerticalCurveRadius");
			});
		}
		if (enableVCR) {
			if (ImGui.inputFloat(t("gui.rte.brush_edit_rail.vertical_curve_radius") + "###brush_vcr", verticalCurveRadius)) {
				rte$updateBrushTag(tag -> tag.putFloat("VerticalCurveRadius", verticalCurveRadius.get()));
			}
			// Helper lines are recomputed from the typed value every frame.
			for (String line : verticalValueLines(verticalCurveRadius.get())) ImGui.textDisabled(line);
		}

		if (railExtra != null) {
			final boolean enableSL = brush.contains("SpeedLimitKph");
			if (ImGui.checkbox(t("gui.rte.brush_edit_rail.enable_speed_limit") + "###brush_sl_toggle", enableSL)) {
				rte$updateBrushTag(tag -> {
					if (!enableSL) tag.putInt("SpeedLimitKph", speedLimitKph.get());
					else tag.remove("SpeedLimitKph");
				});
			}
			if (enableSL) {
				if (ImGui.inputInt(t("gui.rte.brush_edit_rail.speed_limit_kph") + "###brush_sl", speedLimitKph)) {
					// Negative input is clamped to 0 in both the buffer and the brush, so typing
					// -20 shows and stores 0.
					final int kph = Math.max(0, speedLimitKph.get());
					speedLimitKph.set(kph);
					rte$updateBrushTag(tag -> tag.putInt("SpeedLimitKph", kph));
				}
			}

			drawCollisionEditor(brush);

			final boolean enableRA = brush.contains("RollAngleMap");
			if (ImGui.checkbox(t("gui.rte.brush_edit_rail.enable_roll_angle") + "###brush_ra_toggle", enableRA)) {
				rte$updateBrushTag(tag -> {
					// Enabling stores the rail's current roll map, normalised by length, together
					// with its rolling offset. Disabling removes both keys.
					if (!enableRA) {
						tag.putString("RollAngleMap", DoubleFloatMapSerializer.serializeToString(getNormalizedRollAngleMap()));
						tag.putFloat("RollingOffset", railExtra.getRollingOffset());
					} else {
						tag.remove("RollAngleMap");
						tag.remove("RollingOffset");
					}
				});
				// Forces the roll editor to reload from railExtra the next time it is drawn.
				rollLoaded = false;
			}
			ImGui.sameLine();
			// Stores an empty map and a zero offset instead of removing the keys, so roll stays
			// enabled but flat.
			if (ImGui.button(t("gui.rte.brush_edit_rail.roll_set_clear") + "###brush_ra_setclear")) {
				rte$updateBrushTag(tag -> {
					tag.putString("RollAngleMap", "");
					tag.putFloat("RollingOffset", 0);
				});
				rollNodes.clear();
				rollSelected = -1;
				rollOffset[0] = 0;
				// Marks the cleared list as loaded, so drawRollEditor does not refill it from
				// railExtra, which this button leaves unchanged.
				rollLoaded = true;
			}
			// isItemHovered refers to the last drawn item, the set-clear button.
			if (ImGui.isItemHovered()) ImGui.setTooltip(t("gui.rte.brush_edit_rail.roll_set_clear_tooltip"));
			if (enableRA) drawRollEditor();
		}
	}

	/** 自定义配置: 按 responder 绘制控件. */
	private void drawCustomConfigSection() {
		// Drawn only when the rail has a non-empty responder map. The configs and responders come
		// straight from railExtra.
		if (railExtra == null) return;
		final java.util.Map<String, String> configs = railExtra.getCustomConfigs();
		final java.util.Map<String, cn.garvelio.rte.data.ConfigResponder> responders = railExtra.getCustomResponders();
		if (responders == null || responders.isEmpty()) return;
		ImGui.separator();
		ImGuiWidgets.drawResponders("brush_custom", configs, responders);
	}

	/*
	 * 列车触发器: 编辑轨道 CustomConfig 中的 train.<key> 规则.
	 * 进入界面时读取, 保存时写回.
	 */

	private final java.util.List<ImString[]> triggerRows = new java.util.ArrayList<>();
	/**
	 * Set once per screen instance. reopen creates a new instance, which reloads the rows from the
	 * rail.
	 */
	private boolean triggerRowsLoaded;

	private void drawTrainTriggerSection() {
		if (railExtra == null) return;
		if (!triggerRowsLoaded) {
			triggerRowsLoaded = true;
			// Copying into a TreeMap lists rows in key order. The substring assumes every trigger
			// key starts with "train.", which is dropped for display.
			for (java.util.Map.Entry<String, String> entry : new java.util.TreeMap<>(railExtra.getCustomConfigs()).entrySet()) {
				if (RailTrainTriggers.isTriggerKey(entry.getKey())) {
					triggerRows.add(triggerRow(entry.getKey().substring("train.".length()), entry.getValue()));
				}
			}
		}
		ImGui.separator();
		// Rows are loaded above even when the header is collapsed; only the editing controls are
		// skipped.
		if (!ImGui.collapsingHeader(t("gui.rte.rail_trigger.header") + "###rte_rail_trigger")) return;
		ImGui.textWrapped(t("gui.rte.rail_trigger.hint"));
		// Removal waits until after the loop so indices stay valid while the rows are drawn.
		int remove = -1;
		for (int i = 0; i < triggerRows.size(); i++) {
			final ImString[] row = triggerRows.get(i);
			// pushID gives each row its own ID scope, so the shared "##key", "##value" and
			// "###remove" IDs do not collide.
			ImGui.pushID("rail_trigger_" + i);
			ImGui.setNextItemWidth(160);
			ImGui.inputTextWithHint("##key", t("gui.rte.rail_trigger.key"), row[0]);
			ImGui.sameLine();
			ImGui.setNextItemWidth(200);
			ImGui.inputTextWithHint("##value", t("gui.rte.rail_trigger.value"), row[1]);
			ImGui.sameLine();
			if (ImGui.button(t("gui.rte.rail_trigger.remove") + "###remove")) remove = i;
			ImGui.popID();
		}
		if (remove >= 0) triggerRows.remove(remove);
		// New rows start blank. Rows with blank keys are dropped on save.
		if (ImGui.button(t("gui.rte.rail_trigger.add") + "###rail_trigger_add")) {
			triggerRows.add(triggerRow("", ""));
		}
		ImGui.sameLine();
		if (ImGui.button(t("gui.rte.rail_trigger.save") + "###rail_trigger_save")) {
			saveTrainTriggers();
		}
	}

	/**
	 * Null becomes an empty string. The key buffer is sized 64 and the value buffer 256.
	 */
	private static ImString[] triggerRow(String key, String value) {
		final ImString k = new ImString(64); k.set(key == null ? "" : key);
		final ImString v = new ImString(256); v.set(value == null ? "" : value);
		return new ImString[]{k, v};
	}

	/**
	 * Does nothing if the rail cannot be resolved on the client. Otherwise it replaces all trigger
	 * keys in a copy of the configs while keeping the other keys.
	 */
	private void saveTrainTriggers() {
		final Rail resolved = RailRebuildHelper.resolveClientRail(posStart, posEnd, pickedRail);
		if (resolved == null) return;
		final java.util.Map<String, String> configs = new java.util.HashMap<>(((RailExtraSupplier) resolved).getCustomConfigs());
		configs.keySet().removeIf(RailTrainTriggers::isTriggerKey);
		for (ImString[] row : triggerRows) {
			// Keys are trimmed but values are not. A row (" door ", "x") becomes "train.door" =
			// "x", and when two rows share a key the later row wins.
			final String key = row[0].get().trim();
			if (key.isEmpty()) continue;
			configs.put("train." + key, row[1].get());
		}
		((RailExtraSupplier) resolved).setCustomConfigs(configs);
		railExtra.setCustomConfigs(new java.util.HashMap<>(configs));
		cn.garvelio.rte.network.PacketUpdateRail.sendUpdateC2S(resolved);
	}

	/** 碰撞箱: 启用开关 + 尺寸/偏移参数 + 碰撞列. */
	private void drawCollisionEditor(CompoundTag brush) {
		// Enabling writes all eight collision keys from the buffers, with the enabled flag copied
		// from the rail. Disabling removes all eight.
		final boolean enableCollision = brush.contains("CollisionEnabled");
		if (ImGui.checkbox(t("gui.rte.brush_edit_rail.enable_collision") + "###brush_collision_apply", enableCollision)) {
			rte$updateBrushTag(tag -> {
				if (enableCollision) {
					for (String key : new String[]{"CollisionEnabled", "CollisionWidth", "CollisionHeight", "CollisionLength",
							"CollisionSpacing", "CollisionYOffset", "CollisionSideOffset", "CollisionColumns"}) {
						tag.remove(key);
					}
				} else {
					tag.putBoolean("CollisionEnabled", railExtra.isCollisionEnabled());
					tag.putFloat("CollisionWidth", collisionWidth.get());
					tag.putFloat("CollisionHeight", collisionHeight.get());
					tag.putFloat("CollisionLength", collisionLength.get());
					tag.putFloat("CollisionSpacing", collisionSpacing.get());
					tag.putFloat("CollisionYOffset", collisionYOffset.get());
					tag.putFloat("CollisionSideOffset", collisionSideOffset.get());
					tag.putString("CollisionColumns", collisionColumns.get());
				}
			});
		}
		if (!enableCollision) return;

		// This is the stored collision flag itself, separate from whether collision keys are in
		// the brush. Clicking flips it.
		final boolean enabled = brush.getBoolean("CollisionEnabled");
		if (ImGui.checkbox(t("gui.rte.brush_edit_rail.collision_enabled") + "###brush_collision_enabled", enabled)) {
			rte$updateBrushTag(tag -> tag.putBoolean("CollisionEnabled", !enabled));
		}
		// Size, offset and column fields are hidden while the stored flag is false.
		if (!enabled) {
			return;
		}

		if (ImGui.inputFloat(t("gui.rte.brush_edit_rail.collision_width") + "###brush_collision_width", collisionWidth)) {
			// The buffer is clamped before it is written, so the brush never holds an out-of-range
			// value. For example, width 50 becomes 32 and width 0 becomes 0.05.
			collisionWidth.set(clamp(collisionWidth.get(), 0.05f, 32f));
			rte$updateBrushTag(tag -> tag.putFloat("CollisionWidth", collisionWidth.get()));
		}
		if (ImGui.inputFloat(t("gui.rte.brush_edit_rail.collision_height") + "###brush_collision_height", collisionHeight)) {
			collisionHeight.set(clamp(collisionHeight.get(), 0.05f, 16f));
			rte$updateBrushTag(tag -> tag.putFloat("CollisionHeight", collisionHeight.get()));
		}
		if (ImGui.inputFloat(t("gui.rte.brush_edit_rail.collision_length") + "###brush_collision_length", collisionLength)) {
			collisionLength.set(clamp(collisionLength.get(), 0.05f, 16f));
			rte$updateBrushTag(tag -> tag.putFloat("CollisionLength", collisionLength.get()));
		}
		if (ImGui.inputFloat(t("gui.rte.brush_edit_rail.collision_spacing") + "###brush_collision_spacing", collisionSpacing)) {
			collisionSpacing.set(clamp(collisionSpacing.get(), 0.01f, 16f));
			rte$updateBrushTag(tag -> tag.putFloat("CollisionSpacing", collisionSpacing.get()));
		}
		if (ImGui.inputFloat(t("gui.rte.brush_edit_rail.collision_y_offset") + "###brush_collision_y", collisionYOffset)) {
			collisionYOffset.set(clamp(collisionYOffset.get(), -32f, 32f));
			rte$updateBrushTag(tag -> tag.putFloat("CollisionYOffset", collisionYOffset.get()));
		}
		if (ImGui.inputFloat(t("gui.rte.brush_edit_rail.collision_side_offset") + "###brush_collision_side", collisionSideOffset)) {
			collisionSideOffset.set(clamp(collisionSideOffset.get(), -32f, 32f));
			rte$updateBrushTag(tag -> tag.putFloat("CollisionSideOffset", collisionSideOffset.get()));
		}
		if (ImGui.inputText(t("gui.rte.brush_edit_rail.collision_columns") + "###brush_collision_columns", collisionColumns)) {
			rte$updateBrushTag(tag -> tag.putString("CollisionColumns", collisionColumns.get()));
		}
		ImGui.textDisabled(t("gui.rte.brush_edit_rail.collision_hint"));
	}

	/**
	 * Non-finite input, including positive infinity, returns the minimum rather than the nearest
	 * bound. So clamp(NaN, 0.05, 32) gives 0.05, and clamp(40, 0.05, 32) gives 32.
	 */
	private static float clamp(float value, float min, float max) {
		return Float.isFinite(value) ? Math.max(min, Math.min(max, value)) : min;
	}

	/**
	 * 竖曲线半径的辅助信息: 说明 / 可达最大半径 / 对应坡度 (‰),
	 * 依轨道高差与长度实时计算.
	 */
	private String[] verticalValueLines(float value) {
		// Shows a single placeholder line when there is no railExtra, since height and length come
		// from it.
		if (railExtra == null) {
			return new String[]{"(???)"};
		}
		final int slope = Math.abs(railExtra.getHeight());
		final double length = railExtra.getLength();
		// Largest radius for a height difference h over length L is (h² + L²) / 4h, or 0 when the
		// rail is level. For h = 4 and L = 40 this gives (16 + 1600) / 16 = 101.0.
		final double maxRadius = slope == 0 ? 0 : (slope * slope + length * length) / (slope * 4D);
		final double grade;
		// A negative radius gives the plain average grade: h = 4 over L = 40 gives 100‰. A
		// zero-length rail gives 0.
		if (value < 0) {
			grade = length == 0 ? 0 : 1000D * slope / length;
		} else if (value == 0 || value > maxRadius) {
			// The tangent of the angle from getVTheta is the grade as a ratio, and multiplying by
			// 1000 gives per-mille.
			grade = Math.tan(RailExtraSupplier.getVTheta(pickedRail, maxRadius)) * 1000D;
		} else {
			grade = Math.tan(RailExtraSupplier.getVTheta(pickedRail, value)) * 1000D;
		}
		return new String[]{
				t("gui.rte.brush_edit_rail.vertical_curve_radius_values.1"),
				t("gui.rte.brush_edit_rail.vertical_curve_radius_values.2", String.format(Locale.ROOT, "%.1f", maxRadius)),
				t("gui.rte.brush_edit_rail.vertical_curve_radius_values.3", String.format(Locale.ROOT, "%.1f", grade))
		};
	}

	/**
	 * Nodes are loaded lazily, sorted by position, with the first node selected. Edits then
	 * persist in rollNodes until rollLoaded is cleared.
	 */
	private void drawRollEditor() {
		if (!rollLoaded) {
			rollNodes.clear();
			for (java.util.Map.Entry<Double, Float> entry : railExtra.getRollAngleMap().entrySet()) {
				rollNodes.add(new float[]{entry.getKey().floatValue(), entry.getValue()});
			}
			rollNodes.sort((a, b) -> Float.compare(a[0], b[0]));
			rollOffset[0] = railExtra.getRollingOffset();
			rollSelected = rollNodes.isEmpty() ? -1 : 0;
			rollLoaded = true;
		}
		// Entry 0 of the client config group supplies the angle slider bounds and entry 1 the
		// offset slider bounds.
		final cn.garvelio.rte.ClientConfig.Entry rotation =
				cn.garvelio.rte.ClientConfig.rollAnglesListEntryGroup.entries[0];
		final cn.garvelio.rte.ClientConfig.Entry offsetEntry =
				cn.garvelio.rte.ClientConfig.rollAnglesListEntryGroup.entries[1];
		final float length = (float) railExtra.getLength();

		ImGui.indent();
		// The offset goes to railExtra and the preview at once. The brush write passes false for
		// flush, unlike the one-argument overload.
		if (ImGui.sliderFloat(t("gui.rte.brush_edit_rail.offset_input") + "###roll_offset", rollOffset,
				offsetEntry.min, offsetEntry.max, "%.4f m")) {
			railExtra.setRollingOffset(rollOffset[0]);
			rte$refreshPreview();
			rte$updateBrushTag(tag -> tag.putFloat("RollingOffset", rollOffset[0]), false);
		}
		if (ImGui.button("+###roll_add")) {
			// Adds a flat node at mid-length and selects it. For a 30 m rail, that node sits at 15
			// m.
			rollNodes.add(new float[]{length / 2F, 0F});
			rollSelected = rollNodes.size() - 1;
			pushRollChanges();
		}
		ImGui.sameLine();
		final boolean hasSel = rollSelected >= 0 && rollSelected < rollNodes.size();
		// Begin and end are both tied to the same hasSel value, so the disabled block stays
		// balanced even when a click changes the selection. The repeated hasSel check guards the
		// click.
		if (!hasSel) ImGui.beginDisabled();
		if (ImGui.button(t("gui.rte.brush_edit_rail.copy") + "###roll_copy") && hasSel) {
			final float[] node = rollNodes.get(rollSelected);
			rollNodes.add(new float[]{node[0], node[1]});
			rollSelected = rollNodes.size() - 1;
			pushRollChanges();
		}
		ImGui.sameLine();
		if (ImGui.button("-###roll_remove") && hasSel) {
			rollNodes.remove(rollSelected);
			// After a removal, selection moves to the first node, or to -1 if none remain.
			rollSelected = rollNodes.isEmpty() ? -1 : 0;
			pushRollChanges();
		}
		if (!hasSel) ImGui.endDisabled();
		ImGui.sameLine();
		// Same balanced disable pattern for clear, keyed on the list being empty at the start of
		// this step.
		final boolean empty = rollNodes.isEmpty();
		if (empty) ImGui.beginDisabled();
		if (ImGui.button(t("gui.rte.brush_edit_rail.clear") + "###roll_clear") && !empty) {
			rollNodes.clear();
			rollSelected = -1;
			pushRollChanges();
		}
		if (empty) ImGui.endDisabled();
		// Shows the coordinates of the rail's first extra position, or "?" when it is null.
		ImGui.textDisabled(t("gui.rte.imgui.roll_origin_hint", railExtra.getExtraPosition1() == null ? "?"
				: railExtra.getExtraPosition1().getX() + "," + railExtra.getExtraPosition1().getY() + "," + railExtra.getExtraPosition1().getZ()));

		// 交界点对齐: 按相邻轨道在 p1/p2 处的滚转设置节点
		final Rail resolvedRail = RailRebuildHelper.resolveClientRail(posStart, posEnd, pickedRail);
		// The rail is resolved every frame. A null neighbour roll hides that end's button, and the
		// row is skipped when both are null.
		final Float align1 = resolvedRail == null ? null : RailExtraSupplier.neighborEdgeRollForAlignment(resolvedRail, true);
		final Float align2 = resolvedRail == null ? null : RailExtraSupplier.neighborEdgeRollForAlignment(resolvedRail, false);
		if (align1 != null || align2 != null) {
			if (align1 != null) {
				if (ImGui.button(t("gui.rte.imgui.roll_align_p1", String.format(Locale.ROOT, "%.2f", Math.toDegrees(align1))) + "###roll_align_p1")) {
					// The p1 end is position 0 and the p2 end is the full rail length. The button
					// labels show the neighbour roll in degrees.
					alignJunctionNode(0F, align1);
				}
				if (align2 != null) ImGui.sameLine();
			}
			if (align2 != null && ImGui.button(t("gui.rte.imgui.roll_align_p2", String.format(Locale.ROOT, "%.2f", Math.toDegrees(align2))) + "###roll_align_p2")) {
				alignJunctionNode((float) railExtra.getLength(), align2);
			}
		}
		for (int i = 0; i < rollNodes.size(); i++) {
			final float[] node = rollNodes.get(i);
			// Example label: "#1  12.50 m  5.00°". The ### index suffix keeps the ID unique when
			// two nodes have the same position and angle.
			final String label = String.format(Locale.ROOT, "#%d  %.2f m  %.2f°###roll_node_%d", i + 1, node[0], Math.toDegrees(node[1]), i);
			if (ImGui.selectable(label, i == rollSelected)) {
				rollSelected = i;
			}
		}
		if (rollSelected >= 0 && rollSelected < rollNodes.size()) {
			final float[] node = rollNodes.get(rollSelected);
			final float[] position = new float[]{node[0]};
			// Position is limited to 0 to length. The node changes in place without re-sorting,
			// which the written map does not depend on.
			if (ImGui.sliderFloat(t("gui.rte.brush_edit_rail.position_input") + "###roll_pos", position, 0, length, "%.2f m")) {
				node[0] = position[0];
				pushRollChanges();
			}
			final float[] angle = new float[]{(float) Math.toDegrees(node[1])};
			// The slider works in degrees within the config bounds, and the node stores radians.
			if (ImGui.sliderFloat(t("gui.rte.brush_edit_rail.angle_input") + "###roll_angle", angle, rotation.min, rotation.max, "%.2f°")) {
				node[1] = (float) Math.toRadians(angle[0]);
				pushRollChanges();
			}
		}
		ImGui.unindent();
	}

	/** 把交界点节点设为对齐转角 (移除 0.5 m 内的旧节点). */
	private void alignJunctionNode(float position, float roll) {
		// Drops nodes within 0.5 m of the end, adds the aligned node, sorts by position and
		// selects index 0. With nodes at 0.3 m and 2 m, aligning at 0 gives [0, 2].
		rollNodes.removeIf(node -> Math.abs(node[0] - position) < 0.5F);
		rollNodes.add(new float[]{position, roll});
		rollNodes.sort((a, b) -> Float.compare(a[0], b[0]));
		rollSelected = rollNodes.isEmpty() ? -1 : 0;
		pushRollChanges();
	}

	/**
	 * Rebuilds the map from scratch, so nodes at the same position collapse to the last one's
	 * roll. The metre map goes to railExtra for the preview before the normalised copy is written
	 * to the brush.
	 */
	private void pushRollChanges() {
		final java.util.Map<Double, Float> map = new java.util.HashMap<>();
		for (float[] node : rollNodes) {
			map.put((double) node[0], node[1]);
		}
		railExtra.setRollAngleMap(map);
		rte$refreshPreview();
		final double length = railExtra.getLength();
		final java.util.Map<Double, Float> normalized = new java.util.HashMap<>();
		for (java.util.Map.Entry<Double, Float> entry : map.entrySet()) {
			// Each position is divided by length: a node at 10 m on a 40 m rail is stored as 0.25.
			// Zero length maps every node to 0, leaving one entry.
			normalized.put(length == 0 ? 0 : entry.getKey() / length, entry.getValue());
		}
		rte$updateBrushTag(tag -> tag.putString("RollAngleMap", DoubleFloatMapSerializer.serializeToString(normalized)), false);
	}

	/**
	 * Same normalisation as pushRollChanges, applied to the rail's own map. Returns an empty map
	 * when there is no railExtra.
	 */
	private java.util.Map<Double, Float> getNormalizedRollAngleMap() {
		final java.util.Map<Double, Float> normalized = new java.util.HashMap<>();
		if (railExtra == null) {
			return normalized;
		}
		final double length = railExtra.getLength();
		for (java.util.Map.Entry<Double, Float> entry : railExtra.getRollAngleMap().entrySet()) {
			normalized.put(length == 0 ? 0 : entry.getKey() / length, entry.getValue());
		}
		return normalized;
	}

	/** 直连节点调整角度后按世界节点重建选中轨道, 并发给服务端. */
	private void rebuildPickedRailFromWorldNodes() {
		final class_310 client = class_310.method_1551();
		if (client.field_1687 == null) return;
		final Rail resolvedRail = RailRebuildHelper.resolveClientRail(posStart, posEnd, pickedRail);
		// The rail is rebuilt from the node angles now in the world. The packet is sent only when
		// a different object comes back; the same instance or null sends nothing.
		final Rail updatedRail = RailRebuildHelper.rebuildFromWorldNodeAngles(client.field_1687, posStart, posEnd, resolvedRail);
		if (updatedRail != null && updatedRail != resolvedRail) {
			PacketUpdateRail.sendUpdateC2S(resolvedRail, updatedRail);
		}
	}

	/**
	 * A new instance reloads every buffer, trigger row and roll node from the brush and the rail.
	 */
	private class_437 reopen() {
		return new ImGuiBrushEditRailScreen(pickedRail, posStart, posEnd, mtrParent);
	}

	/** 从铁轨刷读模型键列表 (ModelKeys 优先, 回退单 ModelKey). */
	private java.util.List<String> rte$brushModelKeys(CompoundTag brush) {
		// A ModelKeys entry wins even if it splits to nothing. Otherwise the single ModelKey is
		// used only when it is registered.
		if (brush.contains("ModelKeys")) return RailBrushHelper.splitModelKeys(brush.getString("ModelKeys"));
		final java.util.List<String> single = new java.util.ArrayList<>();
		final String key = normalizeModelKey(brush.getString("ModelKey"));
		if (!key.isEmpty()) single.add(key);
		return single;
	}

	/** 写模型键列表到铁轨刷 (ModelKey 取首个) 并同步 railExtra + 刷新预览. */
	private void rte$applyModelKeys(java.util.List<String> keys) {
		final String packed = RailBrushHelper.joinModelKeys(keys);
		rte$updateBrushTag(tag -> {
			tag.putString("ModelKeys", packed);
			tag.putString("ModelKey", keys.isEmpty() ? "" : keys.get(0));
		});
		if (railExtra != null) {
			railExtra.setModelKeys(keys);
			rte$refreshPreview();
		}
	}

	/** 修改铁轨刷字段. */
	private void rte$updateBrushTag(java.util.function.Consumer<CompoundTag> modifier) {
		// Every write made through this overload passes true for flush.
		rte$updateBrushTag(modifier, true);
	}

	private void rte$updateBrushTag(java.util.function.Consumer<CompoundTag> modifier, boolean flush) {
		RailBrushHelper.updateBrushTag(modifier, flush, posStart, posEnd, pickedRail);
	}

	/** 驱逐本轨道及其反向轨道的渲染缓存, 刷新预览. */
	private void rte$refreshPreview() {
		// Evicts both the rail and its transposition by hex id. Any exception is ignored, and a
		// failure in the first eviction skips the second.
		try {
			cn.garvelio.rte.RTEClient.railRenderDispatcher.evictRailByHexId(pickedRail.getHexId());
			cn.garvelio.rte.RTEClient.railRenderDispatcher.evictRailByHexId(railExtra.getTransposition().getHexId());
		} catch (Exception ignored) {
		}
	}

	/** 打开模型选择界面 (父=本界面). {@code replace}=替换列表, 否则追加. */
	private void rte$openModelPicker(java.util.List<String> current, boolean replace) {
		// The picker returns to this screen and pre-selects the first current key. Its callback
		// rebuilds the list from the current one.
		class_310.method_1551().method_1507(ImGuiSelectScreen.create(() -> this,
				RailModelRegistry.TREE,
				() -> current.isEmpty() ? "" : current.get(0),
				(mc, screen, key) -> {
					final String normalized = normalizeModelKey(key);
					final java.util.List<String> next = replace ? new java.util.ArrayList<>() : new java.util.ArrayList<>(current);
					// Unregistered and duplicate keys are skipped. Adding "b" to [a, b] reapplies
					// [a, b], and replacing with "c" gives [c].
					if (!normalized.isEmpty() && !next.contains(normalized)) next.add(normalized);
					rte$applyModelKeys(next);
				},
				"https://docs.example/railmodel"));
	}

	/**
	 * Null becomes "", and the key is trimmed. Only registered keys survive, so " x " becomes "x"
	 * if "x" is registered, otherwise "".
	 */
	private static String normalizeModelKey(String key) {
		if (key == null) {
			return "";
		}
		final String value = key.trim();
		return RailModelRegistry.ELEMENTS.containsKey(value) ? value : "";
	}

	/**
	 * 打开时对铁轨刷拍快照; 关闭时若无改动则不重复应用/发包.
	 */
	private String rte$openSnapshot = null;
	/**
	 * Both method_25419 and method_25432 call the sync, so this flag limits it to once per
	 * instance.
	 */
	private boolean rte$flushed = false;

	/**
	 * The snapshot is the tag data's string form, with "" when there is no tag. An exception
	 * yields null, which turns off the unchanged check so the brush is applied.
	 */
	private String rte$snapshotOfBrush() {
		try {
			final CompoundTag tag = RailBrushHelper.getBrushTag();
			return tag == null ? "" : tag.data.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** 用被选轨道的属性填充铁轨刷 (重置快照). */
	private void rte$pickFromRail() {
		final Rail resolvedRail = RailRebuildHelper.resolveClientRail(posStart, posEnd, pickedRail);
		if (!(resolvedRail instanceof RailExtraSupplier)) {
			return;
		}
		final RailExtraSupplier source = (RailExtraSupplier) resolvedRail;
		rte$updateBrushTag(tag -> {
			// An exception inside the writer is ignored, leaving whichever keys were already
			// written.
			try {
				final java.util.List<String> modelKeys = source.getModelKeys();
				if (modelKeys.isEmpty()) {
					tag.remove("ModelKey");
					tag.remove("ModelKeys");
				} else {
					tag.putString("ModelKey", modelKeys.get(0));
					tag.putString("ModelKeys", RailBrushHelper.joinModelKeys(modelKeys));
				}
				tag.putFloat("VerticalCurveRadius", source.getVerticalCurveRadius());
				tag.putFloat("RollingOffset", source.getRollingOffset());
				tag.putInt("OpeningDirection", source.getOpeningDirection());
				tag.putInt("SpeedLimitKph", source.getSpeedLimitKph());
				tag.putBoolean("CollisionEnabled", source.isCollisionEnabled());
				tag.putFloat("CollisionWidth", source.getCollisionWidth());
				tag.putFloat("CollisionHeight", source.getCollisionHeight());
				tag.putFloat("CollisionLength", source.getCollisionLength());
				tag.putFloat("CollisionSpacing", source.getCollisionSpacing());
				tag.putFloat("CollisionYOffset", source.getCollisionYOffset());
				tag.putFloat("CollisionSideOffset", source.getCollisionSideOffset());
				tag.putString("CollisionColumns", RailCollisionManager.getColumns(source));

				// 铁轨类型: 有则写入, 否则移除
				final String type = source.getRailType();
				if (type != null && !type.isEmpty()) tag.putString("RailType", type);
				else tag.remove("RailType");
				// 滚转: 按长度归一化写入, 无表则删
				final java.util.Map<Double, Float> rollMap = source.getRollAngleMap();
				final double length = source.getLength();
				// The roll map is stored only when it is non-empty and the length is positive.
				// Otherwise the key is removed.
				if (rollMap != null && !rollMap.isEmpty() && length > 0) {
					final java.util.Map<Double, Float> normalized = new java.util.HashMap<>();
					for (java.util.Map.Entry<Double, Float> entry : rollMap.entrySet()) {
						normalized.put(entry.getKey() / length, entry.getValue());
					}
					tag.putString("RollAngleMap", DoubleFloatMapSerializer.serializeToString(normalized));
				} else {
					tag.remove("RollAngleMap");
				}
			} catch (Exception ignored) {
			}
		});
		// Flushes before reloading the buffers from the resolved rail. The snapshot is retaken
		// last, so the picked values become the new baseline.
		RailBrushHelper.flushBrushTag();
		loadFields(resolvedRail);
		rte$openSnapshot = rte$snapshotOfBrush();
	}

	/** 只有相对打开时真的改过笔刷才应用并发包. */
	private void rte$syncAndFlush() {
		// The flag is set before comparing, so even an unchanged brush is never checked twice.
		if (rte$flushed) {
			return;
		}
		rte$flushed = true;
		final String now = rte$snapshotOfBrush();
		// Skips only when both snapshots exist and are equal. A null on either side applies the
		// brush.
		if (rte$openSnapshot != null && now != null && rte$openSnapshot.equals(now)) {
			return; // 什么都没改, 不重复应用/发包
		}
		final CompoundTag brushTag = RailBrushHelper.getBrushTag();
		final Rail resolvedRail = RailRebuildHelper.resolveClientRail(posStart, posEnd, pickedRail);
		if (brushTag != null && resolvedRail != null) {
			// When both brush and rail are available, the brush is applied to the resolved rail.
			// If that returns false, the rail is sent as-is in an update packet.
			if (!RailBrushHelper.applyBrushToPickedRail(posStart, posEnd, resolvedRail, brushTag, false)) {
				PacketUpdateRail.sendUpdateC2S(resolvedRail);
			}
		} else {
			// Without a brush tag or a resolved rail, falls back to the overload that takes only
			// the tag.
			RailBrushHelper.applyBrushToPickedRail(RailBrushHelper.getBrushTag(), false);
		}
		RailBrushHelper.flushBrushTag();
	}

	@Override
	public void method_25419() {
		// The workspace entry is closed first, then the brush is synced, before the superclass
		// runs.
		ImGuiWorkspace.close(this);
		rte$syncAndFlush();
		super.method_25419();
	}

	/** 任何关闭路径都先落笔刷. */
	@Override
	public void method_25432() {
		// The synced flag makes this a no-op when method_25419 has already synced.
		rte$syncAndFlush();
		super.method_25432();
	}
}
