/*
 * Lets the player cycle through the loaded rail styles and apply one, or flip the direction of the
 * current styles, on a rail from the client rail data. Building the widgets reloads the style list
 * and resets the selection to index 0. Prev and Next move the index with wraparound and relabel
 * the Apply button. Apply and Flip each take the first rail in MinecraftClientData's rail set,
 * build a copy with a new style list and send it to the server as an update request; they do
 * nothing when there is no rail or no local player.
 */
package cn.garvelio.rte.fabric.client.gui;

import cn.garvelio.rte.compat.WidgetCompat;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.mtr.core.data.Rail;
import org.mtr.core.operation.UpdateDataRequest;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2BooleanArrayMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;
import org.mtr.client.CustomResourceLoader;
import org.mtr.client.MinecraftClientData;
import cn.garvelio.rte.mapping.mtr.PacketUpdateData;
import org.mtr.resource.RailResource;

public class BrushEditRailScreenRTE extends class_437 {

    /**
     * Rail styles reloaded from CustomResourceLoader each time the widgets are built; if the list
     * is empty, every lookup falls back to "default".
     */
    private ObjectImmutableList<RailResource> allRails;
    /**
     * Index into allRails, kept in 0..size-1 by the wraparound in prev and next.
     */
    private int selectedIndex;
    /** 应用按钮（随选中轨道实时更新名字）。 */
    private class_4185 applyButton;

    public static class_437 create() {
        return new BrushEditRailScreenRTE();
    }

    public BrushEditRailScreenRTE() {
        super(class_2561.method_43470("RTE Brush"));
    }

    /**
     * Returns whichever rail the client rail set yields first, or null when the client has no
     * rails; Apply and Flip act only on this rail.
     */
    private static Rail getFirstRail() {
        ObjectArraySet<Rail> rails = MinecraftClientData.getInstance().rails;
        if (rails.isEmpty()) {
            return null;
        }
        return rails.iterator().next();
    }

    @Override
    protected void method_25426() {
        allRails = CustomResourceLoader.getRails();
        selectedIndex = 0;
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // 左列：上一条 / 下一条样式；右列：应用样式 / 翻转样式
        this.method_37063(WidgetCompat.button(class_2561.method_43470("Prev Style"), b -> prev(), cx - 160, cy - 35, 120, 20));
        applyButton = WidgetCompat.button(class_2561.method_43470("Apply: default"), b -> applySelected(), cx - 35, cy - 35, 230, 20);
        this.method_37063(applyButton);
        this.method_37063(WidgetCompat.button(class_2561.method_43470("Next Style"), b -> next(), cx - 160, cy - 10, 120, 20));
        this.method_37063(WidgetCompat.button(class_2561.method_43470("Flip Style"), b -> flipStyle(), cx - 35, cy - 10, 230, 20));

        // 关闭按钮（居中）
        this.method_37063(WidgetCompat.button(class_2561.method_43470("Close"), b -> this.method_25419(), cx - 100, cy + 15, 200, 20));

        // Labels the Apply button with the entry at index 0 straight away, because the button is
        // created with a placeholder label.
        refreshApplyButton();
    }

    private void applySelected() {
        Rail rail = getFirstRail();
        if (rail == null) {
            return;
        }
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return;
        }

        String selectedId = getSelectedRailId();
        ObjectArrayList<String> styles = new ObjectArrayList<>();
        // The default style replaces all other styles and carries no direction suffix.
        if (selectedId.equals("default")) {
            styles.add("default");
        } else {
            // 读取现有轨道的 _1/_2 方向，选新样式默认保留当前方向
            Object2BooleanArrayMap<String> existingDirections = new Object2BooleanArrayMap<>();
            rail.getStyles().forEach(style -> {
                if (!style.equals("default")) {
                    existingDirections.put(RailResource.getIdWithoutDirection(style), style.endsWith("_2"));
                }
            });
            // Keeps the direction the rail already has for this style. With styles ["abc_2"] and
            // selection "abc" the result is "abc_2". A style the rail lacks reads as false and
            // gets "_1".
            styles.add(selectedId + (existingDirections.getBoolean(selectedId) ? "_2" : "_1"));
        }

        // Sends a copy of the rail with the new style list to the server instead of changing the
        // local rail.
        UpdateDataRequest req = new UpdateDataRequest(MinecraftClientData.getInstance()).addRail(Rail.copy(rail, styles));
        new PacketUpdateData(req).sendToServer();
    }

    private void flipStyle() {
        Rail rail = getFirstRail();
        if (rail == null) {
            return;
        }
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return;
        }
        ObjectImmutableList<String> current = rail.getStyles();
        ObjectArrayList<String> styles = new ObjectArrayList<>();
        for (int i = 0; i < current.size(); i++) {
            String s = current.get(i);
            // Toggles the direction: "abc_2" becomes "abc_1", "abc_1" or "abc" becomes "abc_2";
            // "default" has no direction and is kept.
            String ns = s.equals("default") ? s
                    : s.endsWith("_2") ? s.substring(0, s.length() - 2) + "_1"
                    : s.endsWith("_1") ? s.substring(0, s.length() - 2) + "_2"
                    : s + "_2";
            styles.add(ns);
        }
        // A rail with no styles is flipped to "default_2".
        if (styles.isEmpty()) {
            styles.add("default_2");
        }
        UpdateDataRequest req = new UpdateDataRequest(MinecraftClientData.getInstance()).addRail(Rail.copy(rail, styles));
        new PacketUpdateData(req).sendToServer();
    }

    private void prev() {
        if (allRails == null || allRails.size() == 0) {
            return;
        }
        // Adding size before the modulo keeps the index non-negative: with 5 styles, index 0
        // becomes 4.
        selectedIndex = (selectedIndex - 1 + allRails.size()) % allRails.size();
        refreshApplyButton();
    }

    private void next() {
        if (allRails == null || allRails.size() == 0) {
            return;
        }
        // With 5 styles, index 4 wraps to 0.
        selectedIndex = (selectedIndex + 1) % allRails.size();
        refreshApplyButton();
    }

    private void refreshApplyButton() {
        if (applyButton == null) {
            return;
        }
        String id = getSelectedRailId();
        applyButton.method_25355(class_2561.method_43470("Apply: " + id));
    }

    /**
     * Falls back to "default" when no styles are loaded or the selected entry is null.
     */
    private String getSelectedRailId() {
        if (allRails == null || allRails.size() == 0) {
            return "default";
        }
        RailResource railResource = allRails.get(selectedIndex);
        return railResource == null ? "default" : railResource.getId();
    }

    // The game keeps running while this screen is open.
    @Override
    public boolean method_25421() {
        return false;
    }
}
