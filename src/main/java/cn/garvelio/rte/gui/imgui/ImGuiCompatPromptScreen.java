package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.util.CompatArbiter;

import imgui.ImGui;
import imgui.flag.ImGuiCond;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Conflict adjudication matrix for detected rival mods. Per domain: global owner toggles, plus
 * an optional per-rival override tree shown when 2+ rivals of that domain are loaded. Confirming
 * sets {@link ClientConfig#compatAsked} and saves the config.
 */
public class ImGuiCompatPromptScreen extends ImGuiScreenBase {

    /** Rivals listed as detected when loaded. */
    private static final String[] MOD_IDS = {"jsblock", "fangsu", "s1mtraddon"};

    public ImGuiCompatPromptScreen() {
        super(class_2561.method_43471("gui.rte.compat.title"), null);
    }

    public ImGuiCompatPromptScreen(class_437 parent) {
        super(class_2561.method_43471("gui.rte.compat.title"), parent);
    }

    @Override
    protected void buildWindow() {
        ImGui.setNextWindowPos(ImGui.getIO().getDisplaySizeX() / 2f - 320f, ImGui.getIO().getDisplaySizeY() / 2f - 200f, ImGuiCond.FirstUseEver);
        ImGui.setNextWindowSize(640f, 0f, ImGuiCond.FirstUseEver);

        ImGui.begin(t("gui.rte.compat.title") + "###rte_compat_prompt");

        ImGui.textWrapped(t("gui.rte.compat.body"));
        ImGui.spacing();

        // Detected rivals.
        ImGui.text(t("gui.rte.compat.detected"));
        boolean any = false;
        for (String modId : MOD_IDS) {
            if (CompatArbiter.isModLoaded(modId)) {
                any = true;
                ImGui.bulletText(t("gui.rte.compat.mod." + modId));
            }
        }
        if (!any) ImGui.textDisabled(t("gui.rte.compat.none"));

        ImGui.separator();

        // Per-domain adjudication.
        for (CompatArbiter.Domain domain : CompatArbiter.Domain.values()) {
            if (!CompatArbiter.hasRival(domain)) continue;
            renderDomain(domain);
            ImGui.separator();
        }

        // Bottom bar.
        if (ImGui.button(t("gui.rte.compat.use_defaults") + "###compat_defaults")) {
            CompatArbiter.applyDefaults();
            commit();
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.compat.confirm") + "###compat_confirm")) {
            commit();
        }
        ImGui.textDisabled(t("gui.rte.compat.hint"));

        ImGui.end();
    }

    /** One conflict domain: a global owner row, plus a per-rival override tree when 2+ rivals are loaded. */
    private void renderDomain(CompatArbiter.Domain domain) {
        ImGui.text(t("gui.rte.compat.domain." + domain.key));
        ImGui.textDisabled("  " + t("gui.rte.compat.domain." + domain.key + ".desc"));

        String current = CompatArbiter.ownerOf(domain);
        renderOwnerRow(domain, null, current);

        // Per-rival override: shown when 2+ rivals of this domain are loaded, or when the user already
        // has an override saved (so it stays visible/changeable). With a single rival the global row
        // fully covers it, so no tree is offered.
        List<String> loadedRivals = new ArrayList<>();
        for (String modId : domain.rivals()) if (CompatArbiter.isModLoaded(modId)) loadedRivals.add(modId);
        if (loadedRivals.size() >= 2 || CompatArbiter.hasPerModChoice(domain)) {
            if (ImGui.treeNode(t("gui.rte.compat.per_mod") + "###" + domain.key + "_permod")) {
                for (String modId : loadedRivals) {
                    ImGui.text("  " + t("gui.rte.compat.mod." + modId)); // plain two-space indent
                    renderOwnerRow(domain, modId, CompatArbiter.ownerOf(domain, modId));
                }
                ImGui.treePop();
            }
        }
    }

    /**
     * Owner row for a domain (or a single rival's override). Script domains offer dedupe, both and
     * other; all other domains offer rte and other.
     */
    private void renderOwnerRow(CompatArbiter.Domain domain, String modId, String current) {
        boolean scripted = domain == CompatArbiter.Domain.SCRIPT_VEHICLE || domain == CompatArbiter.Domain.SCRIPT_EYECANDY;
        if (scripted) {
            option(domain, modId, "dedupe", current, "gui.rte.compat.owner.dedupe");
            ImGui.sameLine();
            option(domain, modId, "both", current, "gui.rte.compat.owner.both");
            ImGui.sameLine();
            option(domain, modId, "other", current, "gui.rte.compat.owner.other");
        } else {
            option(domain, modId, "rte", current, "gui.rte.compat.owner.rte");
            ImGui.sameLine();
            option(domain, modId, "other", current, "gui.rte.compat.owner.other");
        }
    }

    /** One owner option button; a leading {@code *} marks the currently selected choice. */
    private void option(CompatArbiter.Domain domain, String modId, String owner, String current, String labelKey) {
        boolean selected = owner.equals(current);
        String label = (selected ? "* " : "") + t(labelKey) + "###" + domain.key + "_" + (modId == null ? "all" : modId) + "_" + owner;
        if (ImGui.button(label)) {
            if (modId == null) CompatArbiter.setOwner(domain, owner);
            else CompatArbiter.setOwner(domain, modId, owner);
        }
    }

    private void commit() {
        CompatArbiter.syncVehicleChoiceToLegacy();
        ClientConfig.compatAsked = true;
        ClientConfig.save();
        method_25419();
        if (this.field_22787 != null) this.field_22787.execute(this.field_22787::method_1521);
    }
}
