/*
 * Shows a list of error strings in an ImGui window, each as a colored bullet with wrapped text,
 * plus a back button that calls method_25419.
 */
package cn.garvelio.rte.gui.imgui;

import imgui.ImGui;
import imgui.flag.ImGuiCond;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * 错误列表页（ImGui 版）。
 */
public class ImGuiErrorScreen extends ImGuiScreenBase {

    private final List<String> errorList;

    public ImGuiErrorScreen(List<String> errorList, class_437 parent) {
        super(class_2561.method_43471("gui.rte.error.title"), parent);
        this.errorList = errorList;
    }

    @Override
    protected void buildWindow() {
        ImGui.setNextWindowSize(RteImGuiHost.scaled(640.0f), RteImGuiHost.scaled(400.0f), ImGuiCond.FirstUseEver);
        ImGui.begin(this.field_22785.getString() + "###rte_error_screen");
        ImGui.textWrapped(t("gui.rte.error.explain"));
        ImGui.separator();
        // Height -32 makes the scrolling child fill the window except for a bottom strip kept for
        // the back button; an empty list leaves the child blank.
        ImGui.beginChild("###error_list", 0.0f, -32.0f, true);
        for (String error : errorList) {
            ImGui.textColored(0.95f, 0.45f, 0.4f, 1.0f, "• ");
            ImGui.sameLine();
            ImGui.textWrapped(error);
            ImGui.spacing();
        }
        ImGui.endChild();
        if (ImGui.button(t("gui.rte.imgui.back") + "###error_back")) {
            this.method_25419();
        }
        ImGui.end();
    }
}
