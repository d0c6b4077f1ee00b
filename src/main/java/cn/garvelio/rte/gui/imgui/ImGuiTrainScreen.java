/*
 * Builds an ImGui window for editing a vehicle's string key/value custom configs and writes
 * changes back when the screen closes. The constructor casts the vehicle to TrainExtraSupplier and
 * takes its config map and responder map. buildWindow edits that map directly. Keys that have a
 * responder are drawn through ImGuiWidgets.drawResponders, and drawRawConfigs shows each remaining
 * key as a text field. Every edit sets the shared dirty flag. When method_25419 runs with dirty
 * set, the map is handed back to the supplier and, for a Vehicle, sent to the server.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.data.ConfigResponder;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.network.PacketUpdateTrainCustomConfigs;

import imgui.ImGui;
import imgui.flag.ImGuiCond;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.mtr.core.data.Vehicle;

public class ImGuiTrainScreen extends ImGuiScreenBase {
    private final Object vehicle;
    private final TrainExtraSupplier supplier;
    private final Map<String, String> customConfigs;
    private final Map<String, ConfigResponder> responders;
    private boolean dirty;

    public ImGuiTrainScreen(Object vehicle, class_437 parent) {
        super(class_2561.method_43471("gui.rte.train_screen.title"), parent);
        this.vehicle = vehicle;
        // The constructor requires an object that implements TrainExtraSupplier; any other object
        // makes this cast throw ClassCastException.
        this.supplier = (TrainExtraSupplier) vehicle;
        this.customConfigs = supplier.getCustomConfigs();
        this.responders = supplier.getConfigResponders();
    }

    @Override
    protected void buildWindow() {
        ImGui.setNextWindowSize(RteImGuiHost.scaled(520), 0, ImGuiCond.FirstUseEver);
        ImGui.begin(this.field_22785.getString() + "###rte_train_screen");

        // The add-key row below is drawn even when the map is empty, so this is how the first key
        // gets created.
        if (customConfigs.isEmpty()) {
            ImGui.text(t("gui.rte.custom_config.null"));
        } else {
            // The |= keeps dirty true once it is set, so a later frame with no responder change
            // cannot clear it.
            dirty |= ImGuiWidgets.drawResponders("train", customConfigs, responders);
            drawRawConfigs();
        }

        ImGui.setNextItemWidth(180);
        ImGui.inputTextWithHint("##train_new_key", t("gui.rte.rail_trigger.key"), newKey);
        ImGui.sameLine();
        // The trimmed key must be non-empty, so "  speed " is stored as "speed" and a blank entry
        // is ignored. putIfAbsent leaves the value of an existing key untouched.
        if (ImGui.button(t("gui.rte.rail_trigger.add") + "###train_add_key") && !newKey.get().trim().isEmpty()) {
            customConfigs.putIfAbsent(newKey.get().trim(), "");
            newKey.set("");
            dirty = true;
        }

        ImGui.separator();
        // The light editor opens only for a Vehicle and receives this screen as its parent.
        if (ImGui.button(t("gui.rte.light_editor.open") + "###train_light_editor") && vehicle instanceof Vehicle train) {
            class_310.method_1551().method_1507(new ImGuiVehicleLightEditorScreen(train.getId(), this));
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.imgui.back") + "###train_back")) {
            method_25419();
        }

        ImGui.end();
    }
    /**
     * This map holds one ImString buffer per raw key so typed text survives from frame to frame.
     */
    private final Map<String, ImString> rawValues = new HashMap<>();
    private final ImString newKey = new ImString(64);


    private void drawRawConfigs() {
        List<String> keys = new ArrayList<>();
        for (String key : customConfigs.keySet()) {
            // When responders is null, every key is shown as a raw field.
            if (responders == null || !responders.containsKey(key)) {
                keys.add(key);
            }
        }
        if (keys.isEmpty()) return;
        // Sorting keeps the rows in alphabetical order whatever the map's iteration order is.
        Collections.sort(keys);
        ImGui.text(t("gui.rte.custom_config.raw"));
        for (String key : keys) {
            // Each buffer is filled from the map only when it is first created, with a capacity of
            // 256.
            ImString value = rawValues.computeIfAbsent(key, ignored -> {
                ImString text = new ImString(256);
                text.set(customConfigs.getOrDefault(key, ""));
                return text;
            });
            // Pushing the key as an ID keeps the shared "##value" and "###remove" labels distinct
            // from row to row.
            ImGui.pushID("train_raw_" + key);
            ImGui.text(key);
            ImGui.sameLine();
            ImGui.setNextItemWidth(220);
            if (ImGui.inputText("##value", value)) {
                customConfigs.put(key, value.get());
                dirty = true;
            }
            ImGui.sameLine();
            if (ImGui.button(t("gui.rte.rail_trigger.remove") + "###remove")) {
                // Removing during the loop is fine because the loop walks the copied key list. The
                // buffer is dropped too, so a re-added key starts from the map's value.
                customConfigs.remove(key);
                rawValues.remove(key);
                dirty = true;
            }
            ImGui.popID();
        }
    }

    @Override
    public void method_25419() {
        ImGuiWorkspace.close(this);
        // Changes are written back only if some edit set dirty. The workspace is closed before the
        // superclass handles the close.
        if (dirty) {
            supplier.setCustomConfigs(customConfigs);
            if (vehicle instanceof Vehicle train) {
                PacketUpdateTrainCustomConfigs.sendUpdateC2S(train, customConfigs);
            }
        }
        super.method_25419();
    }
}
