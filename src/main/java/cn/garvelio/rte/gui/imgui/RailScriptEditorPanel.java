/*
 * Holds all state as statics so that a rail-settings section, a separate script editor window and
 * network callbacks can share it. drawSection reloads the group and script id when a different
 * rail is shown. It also sends one empty-id request to fetch the script id list, and it assigns or
 * clears the rail's group and script. The Edit button requests a script's text, and acceptContent
 * later fills three lazily created text editors and sets loadedId. drawWindow draws only once
 * loadedId is non-empty and OPEN is set. Save sends the three parts. acceptErrors records
 * per-script error maps, shown as markers on the server tab, and adds valid new ids to the list.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mechanism.RailScriptStore;
import cn.garvelio.rte.network.PacketAssignRailScript;
import cn.garvelio.rte.network.PacketRailScriptContent;
import cn.garvelio.rte.network.PacketRequestRailScript;
import cn.garvelio.rte.network.PacketSaveRailScript;

import imgui.ImGui;
import imgui.extension.texteditor.TextEditor;
import imgui.extension.texteditor.TextEditorLanguageDefinition;
import imgui.extension.texteditor.flag.TextEditorPaletteIndex;
import imgui.flag.ImGuiCond;
import imgui.type.ImBoolean;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.mtr.core.data.Rail;

public final class RailScriptEditorPanel {
    /**
     * These words are given to the JavaScript editors as highlighted keywords, including the
     * literals true, false, null and undefined.
     */
    private static final String[] KEYWORDS = {"break", "case", "catch", "class", "const", "continue", "default", "delete",
            "do", "else", "export", "extends", "finally", "for", "function", "if", "import", "in", "instanceof", "let",
            "new", "return", "switch", "this", "throw", "try", "typeof", "var", "void", "while", "with", "yield",
            "true", "false", "null", "undefined"};

    /**
     * The buffers are static, so their text carries over between screens and rails unless
     * drawSection reloads it.
     */
    private static final ImString GROUP = new ImString(64);
    private static final ImString NEW_ID = new ImString(64);
    /**
     * OPEN is passed to ImGui.begin, so the window's close button clears it.
     */
    private static final ImBoolean OPEN = new ImBoolean(false);
    /**
     * Maps script id to the error map that is handed to setErrorMarkers on the server editor.
     */
    private static final Map<String, Map<Integer, String>> ERRORS = new HashMap<>();
    /**
     * acceptContent replaces this list wholesale, while acceptErrors only appends to it.
     */
    private static List<String> ids = new ArrayList<>();
    private static String selectedId = "";
    /**
     * Names the script whose text the editors hold; drawWindow draws nothing while it is empty.
     */
    private static String loadedId = "";
    private static TextEditor serverEditor;
    private static TextEditor clientEditor;
    private static TextEditor metaEditor;
    /**
     * Fields are reloaded from the rail only when its hex id changes, so typing into GROUP is not
     * overwritten every frame.
     */
    private static String lastRailId = "";
    /**
     * Limits the id-list request to one until a save clears this flag.
     */
    private static boolean requested;

    private RailScriptEditorPanel() {}

    private static String t(String key) { return class_2561.method_43471(key).getString(); }

    public static void drawSection(Rail rail) {
        // A rail that is not a RailExtraSupplier gets no section at all.
        if (!(rail instanceof RailExtraSupplier extra)) return;
        if(!rail.getHexId().equals(lastRailId)) {
            lastRailId = rail.getHexId();
            GROUP.set(extra.getMechanismGroup());
            selectedId = extra.getRailScriptId();
        }
        if (!requested) {
            requested = true;
            // The request is sent before the collapsed-header check, so the id list loads even
            // while the section is closed. An empty id makes acceptContent update only the list.
            RteClientNetwork.sendToServer(new PacketRequestRailScript(""));
        }
        if (!ImGui.collapsingHeader(t("gui.rte.rail_script.header") + "###rte_rail_script")) return;
        ImGui.inputText(t("gui.rte.rail_script.group") + "###rte_rail_script_group", GROUP);
        // "-" stands for no script, and picking it sets selectedId to the empty string.
        if (ImGui.beginCombo(t("gui.rte.rail_script.script") + "###rte_rail_script_id", selectedId.isEmpty() ? "-" : selectedId)) {
            if (ImGui.selectable("-", selectedId.isEmpty())) selectedId = "";
            for (String id : ids) if (ImGui.selectable(id, id.equals(selectedId))) selectedId = id;
            ImGui.endCombo();
        }
        if (ImGui.button(t("gui.rte.rail_script.apply") + "###rte_rail_script_apply")) {
            // Only this rail's hex id is sent, in a one-element list, along with the current group
            // and selection.
            RteClientNetwork.sendToServer(new PacketAssignRailScript(List.of(rail.getHexId()), GROUP.get(), selectedId));
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.rail_script.clear") + "###rte_rail_script_clear_group")) {
            GROUP.set("");
            // Both group and script are sent as empty strings. selectedId is left as it is, so the
            // combo keeps showing the old choice.
            RteClientNetwork.sendToServer(new PacketAssignRailScript(List.of(rail.getHexId()), "", ""));
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.rail_script.edit") + "###rte_rail_script_edit")) {
            // The window stays hidden until a content reply sets loadedId. With nothing selected,
            // it opens only if some script was already loaded.
            OPEN.set(true);
            if (!selectedId.isEmpty()) {
                RteClientNetwork.sendToServer(new PacketRequestRailScript(selectedId));
            }
        }
        ImGui.inputText(t("gui.rte.rail_script.new_id") + "###rte_rail_script_new_id", NEW_ID);
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.rail_script.create") + "###rte_rail_script_create")) {
            String id = NEW_ID.get().trim();
            // A new script is only seeded locally, with the server and meta templates and empty
            // client text; nothing reaches the server until Save.
            if(RailScriptStore.isValidId(id)) {
                selectedId = id;
                loadedId = id;
                editors();
                serverEditor.setText(RailScriptTemplates.SERVER);
                clientEditor.setText("");
                metaEditor.setText(RailScriptTemplates.META);
                OPEN.set(true);
            }
        }
        // The warning shows only for non-empty input whose trimmed form is not a valid id.
        if (!RailScriptStore.isValidId(NEW_ID.get().trim()) && !NEW_ID.get().isEmpty())
            ImGui.textColored(1.0f, 0.4f, 0.4f, 1.0f, t("gui.rte.rail_script.bad_id"));
    }

    public static void drawWindow() {
        if (!OPEN.get() || loadedId.isEmpty()) return;
        editors();
        ImGui.setNextWindowSize(RteImGuiHost.scaled(900), RteImGuiHost.scaled(640), ImGuiCond.FirstUseEver);
        // When begin returns false, end is still called before returning, so begin and end stay
        // balanced.
        if (!ImGui.begin(t("gui.rte.rail_script.editor_title") + " - " + loadedId + "###rte_rail_script_editor", OPEN)) {
            ImGui.end();
            return;
        }
        if (ImGui.button(t("gui.rte.rail_script.save") + "###rte_rail_script_save")) {
            // The three parts go out as separate packets in the order meta, client, server.
            // Clearing requested makes drawSection fetch the id list again on its next frame.
            PacketSaveRailScript.send(loadedId, RailScriptStore.Part.META, metaEditor.getText());
            PacketSaveRailScript.send(loadedId, RailScriptStore.Part.CLIENT, clientEditor.getText());
            PacketSaveRailScript.send(loadedId, RailScriptStore.Part.SERVER, serverEditor.getText());
            requested = false;
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.rail_script.reload") + "###rte_rail_script_reload"))
            RteClientNetwork.sendToServer(new PacketRequestRailScript(loadedId));
        // A script with no recorded errors gets an empty map, which hides the counter and clears
        // the markers.
        Map<Integer, String> errors = ERRORS.getOrDefault(loadedId, Map.of());
        if (!errors.isEmpty()) {
            ImGui.sameLine();
            ImGui.textColored(1, 0.4f, 0.4f, 1, t("gui.rte.rail_script.errors") + " " + errors.size());
        }
        if (ImGui.beginTabBar("###rte_rail_script_tabs")) {
            if (ImGui.beginTabItem("server.js###rte_rail_script_tab_server")) {
                // Markers are reapplied every frame the server tab is shown, so new errors appear
                // without reopening it.
                serverEditor.setErrorMarkers(errors);
                serverEditor.render("###rte_rail_script_server");
                ImGui.endTabItem();
            }
            if (ImGui.beginTabItem("client.js###rte_rail_script_tab_client")) {
                clientEditor.render("###rte_rail_script_client");
                ImGui.endTabItem();
            }
            if (ImGui.beginTabItem("json###rte_rail_script_tab_meta")) {
                metaEditor.render("###rte_rail_script_meta");
                ImGui.endTabItem();
            }
            ImGui.endTabBar();
        }
        ImGui.end();
    }

    private static void editors() {
        // Checking only serverEditor is enough because all three editors are created together.
        if (serverEditor != null) return;
        serverEditor = editor(true);
        clientEditor = editor(true);
        metaEditor = editor(false);
    }

    /**
     * Passing false gives a plain editor without a language definition, which is used for the JSON
     * meta part.
     */
    private static TextEditor editor(boolean javascript) {
        TextEditor editor = new TextEditor();
        editor.setTabSize(2);
        editor.setShowWhitespaces(false);
        if (javascript) {
            TextEditorLanguageDefinition language = new TextEditorLanguageDefinition();
            language.setName("JavaScript");
            language.setKeywords(KEYWORDS);
            language.setSingleLineComment("//");
            language.setCommentStart("/*");
            language.setCommentEnd("*/");
            language.setAutoIdentation(true);
            // A LinkedHashMap keeps the patterns in the order they are put here when handed to
            // setTokenRegexStrings.
            Map<String, Integer> tokens = new LinkedHashMap<>();
            tokens.put("\"(\\\\.|[^\"])*\"", TextEditorPaletteIndex.String);
            tokens.put("'(\\\\.|[^'])*'", TextEditorPaletteIndex.String);
            tokens.put("`(\\\\.|[^`])*`", TextEditorPaletteIndex.String);
            // Matches forms such as 42, 3., .5, +2 and 1e-3.
            tokens.put("[+-]?([0-9]+([.][0-9]*)?|[.][0-9]+)([eE][+-]?[0-9]+)?", TextEditorPaletteIndex.Number);
            // Matches hexadecimal literals such as 0x1F.
            tokens.put("0[xX][0-9a-fA-F]+", TextEditorPaletteIndex.Number);
            // Identifiers may start with a letter, _ or $, so $el and _tmp match.
            tokens.put("[a-zA-Z_$][a-zA-Z0-9_$]*", TextEditorPaletteIndex.Identifier);
            tokens.put("[\\[\\]\\{\\}\\!\\%\\^\\&\\*\\(\\)\\-\\+\\=\\~\\|\\<\\>\\?\\/\\;\\,\\.\\:]", TextEditorPaletteIndex.Punctuation);
            language.setTokenRegexStrings(tokens);
            editor.setLanguageDefinition(language);
        }
        return editor;
    }

    public static void acceptContent(PacketRailScriptContent content) {
        // The update is passed to execute rather than applied on the calling thread's stack.
        class_310.method_1551().execute(() -> {
            ids = new ArrayList<>(content.ids);
            // A reply with an empty id only refreshes the list and leaves the editors untouched.
            if (content.id.isEmpty()) return;
            editors();
            loadedId = content.id;
            selectedId = content.id;
            // An empty server source or meta falls back to its template, while an empty client
            // source stays empty.
            serverEditor.setText(content.serverSource.isEmpty() ? RailScriptTemplates.SERVER : content.serverSource);
            clientEditor.setText(content.clientSource);
            metaEditor.setText(content.meta.isEmpty() ? RailScriptTemplates.META : content.meta);
        });
    }

    public static void acceptErrors(String scriptId, Map<Integer, String> errors) {
        class_310.method_1551().execute(() -> {
            // An empty error map removes the entry, which hides the error counter for that script.
            if (errors.isEmpty()) ERRORS.remove(scriptId);
            else ERRORS.put(scriptId, new HashMap<>(errors));
            // A valid id not yet listed is appended, and the list is re-sorted so the combo stays
            // alphabetical.
            if (!ids.contains(scriptId) && RailScriptStore.isValidId(scriptId)) {
                ids.add(scriptId);
                ids.sort(String::compareTo);
            }
        });
    }
}
