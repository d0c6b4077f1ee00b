/*
 * Shows a searchable ImGui list of keys and reports a click on an unselected row through
 * SelectedCallback. Rows come from a key-to-name map, a key list or a Tree.Branch, and sit in a
 * case-insensitive TreeMap, so they list alphabetically by key. In the tree form, sub-branch rows
 * and the merge button open a new screen whose parent supplier returns this one, so going back
 * climbs one level at a time. Each frame, buildWindow filters the rows by the search text,
 * matching labels and their pinyin forms. The static create methods return the parent screen
 * instead when ImGui is unavailable.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.data.Tree;
import cn.garvelio.rte.util.PinyinUtils;

import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiCond;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_407;
import net.minecraft.class_437;
import net.minecraft.class_5250;

public class ImGuiSelectScreen extends ImGuiScreenBase {

    /**
     * Resolved only on close; the base class's parentScreen is always null for this screen.
     */
    private final Supplier<class_437> parentSupplier;
    /**
     * Used as the stable part of the ImGui window ID, while headerText is the visible title; in
     * the tree form they differ, with the path key here and the translated path name there.
     */
    private final String screenKey;
    private final String headerText;
    private final String instructionLink;
    private final Supplier<String> getSelected;
    private final SelectedCallback onSelected;

    /**
     * A non-null onOpenBranch marks a sub-branch row that navigates instead of selecting.
     */
    private record Row(String key, String label, Runnable onOpenBranch) {}

    public interface SelectedCallback { void accept(class_310 mc, class_437 screen, String key); }

    /**
     * Keys that differ only by case collide, so the later put replaces the earlier row: "Stone"
     * followed by "stone" leaves one row.
     */
    private final TreeMap<String, Row> rows = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Fixed 128-character search buffer that keeps its text across frames.
     */
    private final ImString search = new ImString(128);
    /**
     * Set only in the tree form when the branch has sub-branches; while it is null the merge
     * button is hidden.
     */
    private Runnable onMerge;

    /** Flat key → name map; names go through translation. */
    public ImGuiSelectScreen(Supplier<class_437> parent, class_5250 screenKey, Map<String, String> keyNameMap,
                             Supplier<String> getSelected, SelectedCallback onSelected, String instructionLink) {
        super(class_2561.method_43470("SelectScreen"), null);
        this.parentSupplier = parent;
        this.screenKey = screenKey.getString();
        this.headerText = screenKey.getString();
        this.instructionLink = instructionLink;
        this.getSelected = getSelected;
        this.onSelected = onSelected;
        for (var entry : keyNameMap.entrySet()) {
            // The map value is a translation key, so the label is its translated text.
            rows.put(entry.getKey(), new Row(entry.getKey(), class_2561.method_43471(entry.getValue()).getString(), null));
        }
    }

    /** Flat key list (name is the translated key). */
    public ImGuiSelectScreen(Supplier<class_437> parent, class_5250 screenKey, List<String> keys,
                             Supplier<String> getSelected, SelectedCallback onSelected, String instructionLink) {
        super(class_2561.method_43470("SelectScreen"), null);
        this.parentSupplier = parent;
        this.screenKey = screenKey.getString();
        this.headerText = screenKey.getString();
        this.instructionLink = instructionLink;
        this.getSelected = getSelected;
        this.onSelected = onSelected;
        for (String key : keys) {
            rows.put(key, new Row(key, class_2561.method_43471(key).getString(), null));
        }
    }

    /** Tree-backed: shows the branch's nodes; sub-branch rows navigate in, the merge button flattens one level. */
    public <T> ImGuiSelectScreen(Supplier<class_437> parent, Tree.Branch<T> tree, Supplier<String> getSelected,
                                 SelectedCallback onSelected, String instructionLink) {
        super(class_2561.method_43470("SelectScreen"), null);
        this.parentSupplier = parent;
        this.screenKey = tree.getPathKey();
        this.headerText = tree.getPathName().getString();
        this.instructionLink = instructionLink;
        this.getSelected = getSelected;
        this.onSelected = onSelected;
        // Nodes that are neither Data nor Branch get no row.
        for (Tree.Node<T> node : tree.getNodes().values()) {
            if (node instanceof Tree.Data<T> data) {
                rows.put(node.key, new Row(data.key, data.name.getString(), null));
            } else if (node instanceof Tree.Branch<T> sub) {
                // The new screen's parent supplier returns this screen, so closing it comes back
                // here.
                rows.put(node.key, new Row(node.key, "▶ " + sub.name.getString(),
                        () -> field_22787.method_1507(new ImGuiSelectScreen(() -> this, sub,
                                getSelected, onSelected, instructionLink))));
            }
        }
        if (tree.hasSubBranches()) {
            this.onMerge = () -> {
                // The merge is computed at click time, and the merged rows open in the flat map
                // form under a title of the merged prefix plus the branch path name.
                Map<String, Tree.Data<T>> merged = tree.mergeLevel();
                Map<String, String> m = new HashMap<>();
                for (var e : merged.entrySet()) m.put(e.getKey(), e.getValue().name.getString());
                field_22787.method_1507(new ImGuiSelectScreen(() -> this,
                        class_2561.method_43471("gui.rte.select_screen.merged").method_10852(tree.getPathName()),
                        m, getSelected, onSelected, instructionLink));
            };
        }
    }

    @Override
    protected void buildWindow() {
        ImGui.setNextWindowSize(520, 560, ImGuiCond.FirstUseEver);
        // ImGui uses only the text after "###" as the window ID, so the visible title can change
        // without losing the window's saved position, and FirstUseEver applies the 520 by 560 size
        // only the first time.
        ImGui.begin(headerText + "###rte_select_" + screenKey);

        ImGui.inputTextWithHint("###select_search", t("gui.rte.imgui.search_hint"), search);
        if (onMerge != null) {
            ImGui.sameLine();
            if (ImGui.button(t("gui.rte.select_screen.merge") + "###select_merge")) onMerge.run();
        }

        // A null supplier or null value becomes "", so no row is marked selected unless a key is
        // empty.
        String selected = getSelected == null ? "" : (getSelected.get() == null ? "" : getSelected.get());
        String filter = search.get().toLowerCase(Locale.ROOT);

        // The height of -60 leaves 60 pixels below the list for the link and back buttons.
        ImGui.beginChild("###select_list", 0, -60, true);
        for (Row row : filteredRows(filter)) {
            boolean isSelected = row.key().equals(selected);
            if (row.onOpenBranch() != null) {
                // Branch rows get yellow text and never show a selected state.
                ImGui.pushStyleColor(ImGuiCol.Text, 0.95F, 0.85F, 0.35F, 1F);
                boolean clicked = ImGui.selectable(row.label() + "###row_" + row.key());
                ImGui.popStyleColor();
                if (clicked) row.onOpenBranch().run();
            } else {
                // The "###row_" key suffix keeps the row ID the same whether or not the "● "
                // marker is shown.
                if (ImGui.selectable((isSelected ? "● " : "") + row.label() + "###row_" + row.key(), isSelected)) {
                    // Clicking the row that is already selected does nothing, and the callback
                    // always receives a null screen.
                    if (!isSelected) onSelected.accept(field_22787, null, row.key());
                }
            }
        }
        ImGui.endChild();

        if (instructionLink != null && !instructionLink.isEmpty()) {
            if (ImGui.button(t("tooltip.rte.select_screen.info") + "###select_link")) {
                class_437 self = this;
                // After the confirm screen answers, the link opens only if confirmed, and this
                // screen is shown again either way.
                field_22787.method_1507(new class_407(confirmed -> {
                    if (confirmed) class_156.method_668().method_670(instructionLink);
                    field_22787.method_1507(self);
                }, instructionLink, true));
            }
            ImGui.sameLine();
        }
        if (ImGui.button(t("gui.rte.imgui.back") + "###select_back")) method_25419();

        ImGui.end();
    }

    private List<Row> filteredRows(String filter) {
        List<Row> result = new ArrayList<>();
        for (Row row : rows.values()) {
            // An empty filter keeps every row; otherwise a row is kept if the lowercased label,
            // its pinyin or its pinyin initials contain the filter, so "brick" keeps "Stone
            // Brick".
            if (filter.isEmpty()) { result.add(row); continue; }
            String label = row.label().toLowerCase(Locale.ROOT);
            if (label.contains(filter)
                    || PinyinUtils.getPinyin(label).toLowerCase(Locale.ROOT).contains(filter)
                    || PinyinUtils.getPinyinInitials(label).toLowerCase(Locale.ROOT).contains(filter)) {
                result.add(row);
            }
        }
        return result;
    }

    @Override
    public void method_25419() {
        // Unlike the base close, this never hands over to another workspace panel; it removes
        // itself and shows the parent, or null when there is no parent supplier.
        ImGuiWorkspace.close(this);
        field_22787.method_1507(parentSupplier == null ? null : parentSupplier.get());
    }

    public static class_437 create(Supplier<class_437> parent, class_5250 screenKey, Map<String, String> keyNameMap,
                                   Supplier<String> getSelected, SelectedCallback onSelected, String instructionLink) {
        // When ImGui is unavailable, the user is notified and the caller gets the parent screen,
        // or null, to show instead.
        if (!RteImGuiHost.isAvailable()) {
            RteImGuiHost.notifyUnavailable();
            return parent == null ? null : parent.get();
        }
        return new ImGuiSelectScreen(parent, screenKey, keyNameMap, getSelected, onSelected, instructionLink);
    }

    public static <T> class_437 create(Supplier<class_437> parent, Tree.Branch<T> tree, Supplier<String> getSelected,
                                       SelectedCallback onSelected, String instructionLink) {
        // Same fallback as the map form, applied before any tree nodes are read.
        if (!RteImGuiHost.isAvailable()) {
            RteImGuiHost.notifyUnavailable();
            return parent == null ? null : parent.get();
        }
        return new ImGuiSelectScreen(parent, tree, getSelected, onSelected, instructionLink);
    }
}
