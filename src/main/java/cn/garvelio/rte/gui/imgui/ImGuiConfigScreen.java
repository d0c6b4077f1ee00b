/*
 * Builds an ImGui settings window whose widgets read and write the static fields of ClientConfig
 * directly, laying out checkboxes, number fields and collapsible groups each time buildWindow
 * runs. Numeric inputs are edited through ImInt/ImFloat holders that are seeded from the config
 * once, when the screen is constructed, and clamped values are written back to both the holder and
 * the config. Most edits only set the dirty flag, and the config is saved once in method_25419
 * when the screen closes. The texture-downsample, script-texture, preload and heap-ceiling
 * settings call ClientConfig.save immediately instead. Some toggles also queue client work such as
 * a level renderer reload or a call to method_1521.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.render.ShadersModHandler;

import imgui.ImGui;
import imgui.flag.ImGuiCond;
import imgui.type.ImFloat;
import imgui.type.ImInt;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class ImGuiConfigScreen extends ImGuiScreenBase {
    /**
     * Holders like this one copy the config value only once, at construction, and are changed
     * afterwards only by the user's edits in this screen.
     */
    private final ImInt railInterval = new ImInt(ClientConfig.railDistanceRendererInterval);
    private final ImFloat trainCollisionHeight = new ImFloat((float) ClientConfig.trainCollisionHeight);
    private final ImInt mtrMeshDedupeLimit = new ImInt(ClientConfig.mtrMeshDedupeFaceLimit);
    // The texture downsample ceiling is exposed as a dropdown limited to powers of two — 0 means
    // "off" (no downsampling).
    private static final int[] TEXTURE_SIZES = {512, 1024, 2048, 4096};
    private static final String[] TEXTURE_SIZE_LABELS = {"512", "1024", "2048", "4096"};
    /**
     * The index is computed even when downsampling is off, so enabling it later picks up a valid
     * entry from TEXTURE_SIZES.
     */
    private final ImInt textureSizeIndex = new ImInt(textureSizeIndexOf(ClientConfig.maxTextureSize));
    /**
     * Set when the downsample size changes and cleared by the apply button, which is shown only
     * while this is true.
     */
    private boolean textureReloadPending;
    private final ImInt scriptTextureLimit = new ImInt(ClientConfig.scriptTextureLimit);
    private final ImInt bbModelPreloadLimit = new ImInt(ClientConfig.bbModelPreloadLimit);
    private final ImInt preloadHeapCeiling = new ImInt(ClientConfig.preloadHeapCeilingPercent);
    /**
     * The field shows a plain distance while the config stores its square, so 65536 displays as
     * 256; Math.max keeps a negative value from turning into NaN under sqrt.
     */
    private final ImInt railMaxDistance = new ImInt((int) Math.round(Math.sqrt(Math.max(0, ClientConfig.railDistanceRendererMaxDistanceSqr))));
    /**
     * Lazily created per entry and keyed by group, entry and bound, so each input keeps its own
     * buffer between calls to buildWindow.
     */
    private final Map<String, ImFloat> floatHolders = new HashMap<>();
    private final Map<String, ImInt> intHolders = new HashMap<>();
    /**
     * Set by edits whose saving is deferred; method_25419 saves the config only if this is true.
     */
    private boolean dirty;

    public ImGuiConfigScreen(class_437 parent) {
        super(class_2561.method_43471("gui.rte.config.client.title"), parent);
    }

    @Override
    protected void buildWindow() {
        ImGui.setNextWindowSize(RteImGuiHost.scaled(620.0F), RteImGuiHost.scaled(640.0F), ImGuiCond.FirstUseEver);
        // Text after "###" is the ImGui ID, so the window keeps its identity and layout even if
        // the translated title changes.
        ImGui.begin(field_22785.getString() + "###rte_config_screen");

        // The checkbox takes a plain boolean and returns true only on the click, so the code flips
        // the field itself.
        if (ImGui.checkbox(t("gui.rte.config.client.hideridingtrain") + "###cfg_hideriding", ClientConfig.hideRidingTrain)) {
            ClientConfig.hideRidingTrain = !ClientConfig.hideRidingTrain;
            dirty = true;
        }
        // The yellow warning shows when buffer drawing is unavailable; the green message shows
        // only when buffer drawing works and the shader-pack GPU path is active.
        if (!ShadersModHandler.canDrawWithBuffer()) {
            ImGui.textColored(0.95F, 0.85F, 0.30F, 1.0F, t("gui.rte.config.client.shaderactive"));
        } else if (ShadersModHandler.isShaderPackGpuPathActive()) {
            ImGui.textColored(0.50F, 0.85F, 0.50F, 1.0F, t("gui.rte.config.client.shaderactive_gpu"));
        }
        if (ImGui.checkbox(t("gui.rte.config.client.rail3d") + "###cfg_rail3d", ClientConfig.enableRail3D)) {
            ClientConfig.enableRail3D = !ClientConfig.enableRail3D;
            reloadLevelRenderer();
            dirty = true;
        }
        ImGui.textDisabled(t("gui.rte.config.client.rail3d.description"));
        if (ImGui.checkbox(t("gui.rte.config.client.brush_editing") + "###cfg_brushedit", ClientConfig.rteBrushEditing)) {
            ClientConfig.rteBrushEditing = !ClientConfig.rteBrushEditing;
            dirty = true;
        }
        ImGui.textDisabled(t("gui.rte.config.client.brush_editing.hint"));
        if (ImGui.checkbox(t("gui.rte.config.client.override_mtr_screens") + "###cfg_ovrscreen", ClientConfig.overrideMtrScreens)) {
            ClientConfig.overrideMtrScreens = !ClientConfig.overrideMtrScreens;
            dirty = true;
        }
        ImGui.textDisabled(t("gui.rte.config.client.override_mtr_screens.hint"));
        if (ImGui.checkbox(t("gui.rte.config.client.rail_deform") + "###cfg_deform", ClientConfig.enableRailDeform)) {
            ClientConfig.enableRailDeform = !ClientConfig.enableRailDeform;
            // The level renderer is reloaded only while 3D rails are on; otherwise the flag is
            // just flipped.
            if (ClientConfig.enableRail3D) {
                reloadLevelRenderer();
            }
            dirty = true;
        }
        // isItemHovered refers to the last widget drawn, so this tooltip belongs to the deform
        // checkbox and must stay directly after it.
        if (ImGui.isItemHovered()) {
            ImGui.setTooltip(t("gui.rte.config.client.rail_deform.description"));
        }
        if (ImGui.checkbox(t("gui.rte.config.client.preloadbbmodel") + "###cfg_preload", ClientConfig.enableBbModelPreload)) {
            ClientConfig.enableBbModelPreload = !ClientConfig.enableBbModelPreload;
            dirty = true;
            class_310 client = class_310.method_1551();
            // method_1521 is queued through client.execute rather than called inside the ImGui
            // frame; the texture apply button below does the same.
            client.execute(client::method_1521);
        }
        ImGui.textDisabled(t("gui.rte.config.client.preloadbbmodel.description"));
        // toggle returns true on a click, so the |= chain marks dirty if any of these switches
        // changes.
        dirty |= toggle("gui.rte.config.client.mesh_disk_cache", "cfg_mesh_disk_cache", ClientConfig.vehicleMeshDiskCache, v -> ClientConfig.vehicleMeshDiskCache = v);
        ImGui.textDisabled(t("gui.rte.config.client.mesh_disk_cache.description"));
        dirty |= toggle("gui.rte.config.client.slider", "cfg_slider", ClientConfig.useEditBoxSetRailRolling, v -> ClientConfig.useEditBoxSetRailRolling = v);
        dirty |= toggle("gui.rte.config.client.scriptdebugoverlay", "cfg_scriptdebug", ClientConfig.scriptDebugOverlay, v -> ClientConfig.scriptDebugOverlay = v);
        dirty |= toggle("gui.rte.config.client.renderdiag", "cfg_renderdiag", ClientConfig.enableRenderDiagnostics, v -> ClientConfig.enableRenderDiagnostics = v);
        dirty |= toggle("gui.rte.config.client.gpu_translucent", "cfg_gpu_translucent", ClientConfig.gpuTranslucentRendering, v -> ClientConfig.gpuTranslucentRendering = v);
        dirty |= toggle("gui.rte.config.client.shaderpack_gpu", "cfg_shaderpack_gpu", ClientConfig.shaderPackGpuRendering, v -> ClientConfig.shaderPackGpuRendering = v);
        ImGui.textDisabled(t("gui.rte.config.client.shaderpack_gpu.description"));
        dirty |= toggle("gui.rte.config.client.instanced_vehicle", "cfg_instanced_vehicle", ClientConfig.instancedVehicleRendering, v -> ClientConfig.instancedVehicleRendering = v);
        ImGui.textDisabled(t("gui.rte.config.client.instanced_vehicle.description"));
        ImGui.separator();

        ImGui.text(t("gui.rte.config.client.category.misc"));
        dirty |= toggle("gui.rte.config.client.translucentsort", "cfg_sort", ClientConfig.translucentSort, v -> ClientConfig.translucentSort = v);
        dirty |= toggle("gui.rte.config.client.shadercompat", "cfg_shader", ClientConfig.enableOptimization, v -> ClientConfig.enableOptimization = v);
        ImGui.textDisabled(t("gui.rte.config.client.shadercompat.description"));
        // The same warning is repeated here, but only while the optimization option is on.
        if (ClientConfig.enableOptimization && !ShadersModHandler.canDrawWithBuffer()) {
            ImGui.textColored(0.95F, 0.85F, 0.30F, 1.0F, t("gui.rte.config.client.shaderactive"));
        }
        dirty |= toggle("gui.rte.config.client.trainrender", "cfg_trainrender", ClientConfig.enableTrainRender, v -> ClientConfig.enableTrainRender = v);
        dirty |= toggle("gui.rte.config.client.trainsound", "cfg_trainsound", ClientConfig.enableTrainSound, v -> ClientConfig.enableTrainSound = v);
        dirty |= toggle("gui.rte.config.client.railrender", "cfg_railrender", ClientConfig.enableRailRender, v -> ClientConfig.enableRailRender = v);
        dirty |= toggle("gui.rte.config.client.slsmoke", "cfg_smoke", ClientConfig.enableSmoke, v -> ClientConfig.enableSmoke = v);
        dirty |= toggle("gui.rte.config.client.rolling", "cfg_rolling", ClientConfig.enableRolling, v -> ClientConfig.enableRolling = v);
        dirty |= toggle("gui.rte.config.client.vehicle_lights", "cfg_vehicle_lights", ClientConfig.vehicleLights, v -> ClientConfig.vehicleLights = v);
        ImGui.textDisabled(t("gui.rte.config.client.vehicle_lights.description"));
        if (ImGui.button(t("gui.rte.light_editor.open") + "###cfg_light_editor")) {
            class_310.method_1551().method_1507(new ImGuiVehicleLightEditorScreen(0L, this));
        }
        // Auto-light toggle is only shown while lights are on.
        if (ClientConfig.vehicleLights) {
            // The auto-light flag keeps its stored value while hidden; it is simply not editable
            // then.
            dirty |= toggle("gui.rte.config.client.vehicle_lights_auto", "cfg_vehicle_lights_auto", ClientConfig.vehicleLightsAuto, v -> ClientConfig.vehicleLightsAuto = v);
        }
        dirty |= toggle("gui.rte.config.client.train_collision", "cfg_train_collision", ClientConfig.trainCollision, v -> ClientConfig.trainCollision = v);
        ImGui.textDisabled(t("gui.rte.config.client.train_collision.description"));
        // Because of the short-circuit, the height field is not drawn at all while collision is
        // off.
        if (ClientConfig.trainCollision
                && ImGui.inputFloat(t("gui.rte.config.client.train_collision_height") + "###cfg_train_collision_height", trainCollisionHeight, 0.25F, 1.0F, "%.2f")) {
            // The height is clamped to the range 1 to 8, so typing 10 stores and shows 8.
            float height = Math.max(1.0F, Math.min(8.0F, trainCollisionHeight.get()));
            trainCollisionHeight.set(height);
            ClientConfig.trainCollisionHeight = height;
            dirty = true;
        }

        if (ImGui.inputInt(t("gui.rte.config.client.rail_distance_renderer_interval") + "###cfg_interval", railInterval)) {
            // The interval is clamped to 1 to 120, so 0 becomes 1, and the holder is reset so the
            // field shows the clamped value.
            ClientConfig.railDistanceRendererInterval = Math.max(1, Math.min(120, railInterval.get()));
            railInterval.set(ClientConfig.railDistanceRendererInterval);
            dirty = true;
        }
        if (ImGui.inputInt(t("gui.rte.config.client.rail_distance_renderer_max_distance_sqr") + "###cfg_maxdist", railMaxDistance)) {
            // The distance is clamped to 0 to 4096 before squaring; 4096 squared is 16,777,216,
            // which fits in an int, and 300 is stored as 90000.
            int distance = Math.max(0, Math.min(4096, railMaxDistance.get()));
            railMaxDistance.set(distance);
            ClientConfig.railDistanceRendererMaxDistanceSqr = distance * distance;
            dirty = true;
        }
        // Captured before the checkbox call, so a click means the new state is the opposite: an
        // enabled ceiling becomes 0, and a disabled one takes the size at the current dropdown
        // index.
        boolean downsample = ClientConfig.maxTextureSize > 0;
        if (ImGui.checkbox(t("gui.rte.config.client.texture_downsample") + "###cfg_downsample", downsample)) {
            ClientConfig.maxTextureSize = downsample ? 0 : TEXTURE_SIZES[textureSizeIndex.get()];
            ClientConfig.save();
            textureReloadPending = true;
        }
        // The size dropdown is drawn only while a ceiling is set.
        if (ClientConfig.maxTextureSize > 0
                && ImGui.combo(t("gui.rte.config.client.texture_downsample_size") + "###cfg_downsample_size",
                textureSizeIndex, TEXTURE_SIZE_LABELS)) {
            ClientConfig.maxTextureSize = TEXTURE_SIZES[textureSizeIndex.get()];
            ClientConfig.save();
            textureReloadPending = true;
        }
        ImGui.textDisabled(t("gui.rte.config.client.texture_downsample.hint"));
        // Clicking apply clears the pending flag first, so the button disappears on the next build
        // after the reload is queued.
        if (textureReloadPending && ImGui.button(t("gui.rte.config.client.texture_downsample.apply") + "###cfg_downsample_apply")) {
            textureReloadPending = false;
            class_310 client = class_310.method_1551();
            client.execute(client::method_1521);
        }
        // The value is clamped to 0 to 4096 and saved immediately rather than through dirty.
        if (ImGui.inputInt(t("gui.rte.config.client.script_texture_limit") + "###cfg_scripttex", scriptTextureLimit)) {
            ClientConfig.scriptTextureLimit = Math.max(0, Math.min(4096, scriptTextureLimit.get()));
            scriptTextureLimit.set(ClientConfig.scriptTextureLimit);
            ClientConfig.save();
        }
        if (ImGui.inputInt(t("gui.rte.config.client.bbmodel_preload_limit") + "###cfg_bbpreload", bbModelPreloadLimit)) {
            ClientConfig.bbModelPreloadLimit = Math.max(0, Math.min(4096, bbModelPreloadLimit.get()));
            bbModelPreloadLimit.set(ClientConfig.bbModelPreloadLimit);
            ClientConfig.save();
        }
        if (ImGui.inputInt(t("gui.rte.config.client.preload_heap_ceiling") + "###cfg_preheap", preloadHeapCeiling)) {
            // The heap ceiling is kept between 5 and 80 percent.
            ClientConfig.preloadHeapCeilingPercent = Math.max(5, Math.min(80, preloadHeapCeiling.get()));
            preloadHeapCeiling.set(ClientConfig.preloadHeapCeilingPercent);
            ClientConfig.save();
        }
        ImGui.textDisabled(t("gui.rte.config.client.preload_heap_ceiling.hint"));
        if (ImGui.inputInt(t("gui.rte.config.client.mtr_mesh_dedupe_limit") + "###cfg_meshdedupe", mtrMeshDedupeLimit)) {
            // The face limit is clamped to 0 to 1,000,000, and saving waits for close like the
            // other dirty-flag edits.
            ClientConfig.mtrMeshDedupeFaceLimit = Math.max(0, Math.min(1_000_000, mtrMeshDedupeLimit.get()));
            mtrMeshDedupeLimit.set(ClientConfig.mtrMeshDedupeFaceLimit);
            dirty = true;
        }
        ImGui.textDisabled(t("gui.rte.config.client.mtr_mesh_dedupe_limit.description"));

        drawEntryGroup(ClientConfig.eyecandyScreenGroup);
        // This single entry gets its own header and uses "direct_node_screen" as the key prefix
        // for its input IDs and holders.
        if (ImGui.collapsingHeader(t("gui.rte.imgui.group.direct_node_screen") + "###grp_direct_node_screen")) {
            drawEntry("direct_node_screen", ClientConfig.directNodeScreenGroup);
        }
        drawEntryGroup(ClientConfig.rollAnglesListEntryGroup);

        ImGui.separator();
        // drawResponders reports whether any custom responder changed, and that result is folded
        // into dirty.
        dirty |= ImGuiWidgets.drawResponders("client_cfg", ClientConfig.getCustomConfigs(), ClientConfig.getCustomResponders());
        ImGui.separator();
        if (ImGui.button(t("gui.rte.workbench.title") + "###cfg_workbench")) {
            // The window is ended before the early return so that begin and end stay paired, and
            // the back button is skipped for this build.
            field_22787.method_1507(new ImGuiResourceWorkbenchScreen(this));
            ImGui.end();
            return;
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.imgui.back") + "###cfg_back")) {
            // This goes through the override below, which saves pending changes before closing.
            method_25419();
        }
        ImGui.end();
    }

    private void drawEntryGroup(ClientConfig.EntryGroup group) {
        // Each group's header label and ID are both derived from group.key, so group keys must be
        // unique to keep the ImGui IDs apart.
        if (ImGui.collapsingHeader(t("gui.rte.imgui.group." + group.key) + "###grp_" + group.key)) {
            for (ClientConfig.Entry entry : group.entries) {
                drawEntry(group.key, entry);
            }
        }
    }

    /**
     * Values are written straight into the entry object without clamping; the holders keep the
     * user's text across builds because they are created from the entry only on first use.
     */
    private void drawEntry(String groupKey, ClientConfig.Entry entry) {
        String base = groupKey + "_" + entry.key;
        ImFloat min = floatHolders.computeIfAbsent(base + "_min", k -> new ImFloat(entry.min));
        ImFloat max = floatHolders.computeIfAbsent(base + "_max", k -> new ImFloat(entry.max));
        ImInt step = intHolders.computeIfAbsent(base + "_step", k -> new ImInt(entry.step));
        if (ImGui.inputFloat(t("gui.rte." + entry.tooltipKey + ".min") + "###" + base + "_min", min)) {
            entry.min = min.get(); dirty = true;
        }
        if (ImGui.inputFloat(t("gui.rte." + entry.tooltipKey + ".max") + "###" + base + "_max", max)) {
            entry.max = max.get(); dirty = true;
        }
        if (ImGui.inputInt(t("gui.rte." + entry.tooltipKey + ".step") + "###" + base + "_step", step)) {
            entry.step = step.get(); dirty = true;
        }
        ImGui.spacing();
    }

    /**
     * Index of the downsample dropdown entry nearest to {@code size}. A size that is not one of the
     * options snaps to the closest option; 0 ("off") is not represented by any entry.
     */
    private static int textureSizeIndexOf(int size) {
        // Default to 2048 (index 2) when downsampling is off.
        int best = 2;
        for (int i = 0; i < TEXTURE_SIZES.length; i++) {
            // With size 0 the condition never holds and index 2 is returned; because the test is
            // strict, ties keep the earlier best, so 1536 (512 from both 1024 and 2048) stays at
            // index 2.
            if (size > 0 && Math.abs(TEXTURE_SIZES[i] - size) < Math.abs(TEXTURE_SIZES[best] - size)) {
                best = i;
            }
        }
        return best;
    }

    /**
     * The new value, !current, is passed through the setter so one helper can write any static
     * boolean field via a lambda.
     */
    private static boolean toggle(String key, String id, boolean current, BoolSetter setter) {
        if (ImGui.checkbox(t(key) + "###" + id, current)) {
            setter.set(!current);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when field_1687 is null; otherwise calls method_3279 on field_1769.
     */
    private static void reloadLevelRenderer() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) {
            client.field_1769.method_3279();
        }
    }

    @Override
    public void method_25419() {
        // The workspace is closed first, then deferred changes are saved, and only then does the
        // base close run.
        ImGuiWorkspace.close(this);
        if (dirty) {
            ClientConfig.save();
        }
        super.method_25419();
    }

    /**
     * Lets toggle assign to a static config field through a lambda without boxing the value.
     */
    private interface BoolSetter { void set(boolean value); }
}
