/*
 * Identity helper: of returns the same class_332 it was given, with no wrapping.
 */
package cn.garvelio.rte.compat;

import net.minecraft.class_332;

public final class GuiArgs {
    private GuiArgs() {
    }

    public static class_332 of(class_332 graphics) {
        return graphics;
    }
}
