/*
 * Asks the player to pick one of three JcmCompat options. Each button stores its choice in
 * ClientConfig.jcmJsChoice, saves the config and closes the screen. The disable choice also hands
 * field_22787::method_1521 to field_22787.execute after closing.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.util.JcmCompat;

import imgui.ImGui;
import imgui.flag.ImGuiCond;

import net.minecraft.class_2561;

/**
 * JCM 处理方式的确认屏（ImGui 版）。
 */
public class ImGuiJcmPromptScreen extends ImGuiScreenBase {

    public ImGuiJcmPromptScreen() {
        // Built with a null parent.
        super(class_2561.method_43471("gui.rte.jcm_prompt.title"), null);
    }

    @Override
    protected void buildWindow() {
        // Places the window's first position 260 by 120 unscaled pixels up and left of the display
        // center; after that, ImGui keeps it wherever the user moves it.
        ImGui.setNextWindowPos(ImGui.getIO().getDisplaySizeX() / 2.0f - 260.0f, ImGui.getIO().getDisplaySizeY() / 2.0f - 120.0f, ImGuiCond.FirstUseEver);
        ImGui.setNextWindowSize(RteImGuiHost.scaled(520.0f), 0.0f, ImGuiCond.FirstUseEver);
        ImGui.begin(t("gui.rte.jcm_prompt.title") + "###rte_jcm_prompt");

        ImGui.textWrapped(t("gui.rte.jcm_prompt.body"));
        ImGui.spacing();
        if (ImGui.button(t("gui.rte.jcm_prompt.dedupe") + "###jcm_dedupe")) {
            ClientConfig.jcmJsChoice = JcmCompat.CHOICE_AUTO_DEDUPE;
            ClientConfig.save();
            this.method_25419();
        }
        ImGui.textDisabled(t("gui.rte.jcm_prompt.dedupe_hint"));
        ImGui.separator();
        if (ImGui.button(t("gui.rte.jcm_prompt.disable") + "###jcm_disable")) {
            ClientConfig.jcmJsChoice = JcmCompat.CHOICE_DISABLE_RTE_JS;
            ClientConfig.save();
            this.method_25419();
            field_22787.execute(field_22787::method_1521);
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.jcm_prompt.ignore") + "###jcm_ignore")) {
            ClientConfig.jcmJsChoice = JcmCompat.CHOICE_IGNORE;
            ClientConfig.save();
            this.method_25419();
        }
        ImGui.textDisabled(t("gui.rte.jcm_prompt.hint"));

        ImGui.end();
    }
}
