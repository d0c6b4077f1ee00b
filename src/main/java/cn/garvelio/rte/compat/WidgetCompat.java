package cn.garvelio.rte.compat;

import net.minecraft.class_339;

/**
 * Widget position setters of the game (class_339).
 */
public final class WidgetCompat {
    private WidgetCompat() {
    }

    public static void setWidgetX(class_339 widget, int x) {
        widget.method_46421(x);
    }

    public static void setWidgetY(class_339 widget, int y) {
        widget.method_46419(y);
    }
}
