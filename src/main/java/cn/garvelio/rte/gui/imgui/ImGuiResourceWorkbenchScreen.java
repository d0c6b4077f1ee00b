/*
 * Builds, each frame, a window that lists the subfolders of the workbench root. A project is
 * marked for autoload by a file named "autoload" inside its folder. Ticking a box creates or
 * deletes that file, and the box shows whether it exists. Buttons load every marked project now or
 * return to the parent screen.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.data.ResourceWorkbench;

import imgui.ImGui;
import imgui.flag.ImGuiCond;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Lists the workbench's resource projects; each can be marked to load when the client enters a
 * world, and all marked ones can be loaded now.
 */
public class ImGuiResourceWorkbenchScreen extends ImGuiScreenBase {

    public ImGuiResourceWorkbenchScreen(class_437 parent) {
        super(class_2561.method_43471("gui.rte.workbench.title"), parent);
    }

    @Override
    protected void buildWindow() {
        ImGui.setNextWindowSize(RteImGuiHost.scaled(520.0f), RteImGuiHost.scaled(400.0f), ImGuiCond.FirstUseEver);
        // Text after "###" is the ImGui id, so the window keeps its place and size while the
        // translated title changes.
        ImGui.begin(this.field_22785.getString() + "###rte_resource_workbench");
        ImGui.textWrapped(t("gui.rte.workbench.folder", ResourceWorkbench.root().toString()));
        ImGui.separator();
        for (Path project : projects()) {
            final Path marker = project.resolve("autoload");
            // The checkbox reports a click; the marker file is toggled and its existence is read
            // again next frame.
            if (ImGui.checkbox(project.getFileName() + "###wb_" + project.getFileName(), Files.exists(marker))) {
                try {
                    // A failed create or delete is ignored, and the box simply keeps its old
                    // state.
                    if (Files.exists(marker)) Files.delete(marker); else Files.createFile(marker);
                } catch (IOException ignored) {
                }
            }
        }
        ImGui.separator();
        if (ImGui.button(t("gui.rte.workbench.load_now") + "###wb_load")) {
            ResourceWorkbench.autoloadAll();
        }
        ImGui.sameLine();
        ImGui.text(t("gui.rte.workbench.loaded", ResourceWorkbench.LOADED.size()));
        if (ImGui.button(t("gui.rte.imgui.back") + "###wb_back")) {
            this.method_25419();
        }
        ImGui.end();
    }

    private static List<Path> projects() {
        // A missing root or a failed listing gives no projects; folders are sorted by path.
        if (!Files.isDirectory(ResourceWorkbench.root())) return List.of();
        try (Stream<Path> list = Files.list(ResourceWorkbench.root())) {
            return list.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            return List.of();
        }
    }
}
