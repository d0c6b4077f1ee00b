/*
 * Static helpers that each make one call on a class_339 widget to read or set its x or y, plus one
 * that builds a class_4185 from a message, press handler and bounds.
 */
package cn.garvelio.rte.compat;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_4185;

/**
 * Widget position getters and setters of the game (class_339).
 */
public final class WidgetCompat {
    private WidgetCompat() {
    }

    public static int widgetX(class_339 widget) {
        return widget.method_46426();
    }

    public static int widgetY(class_339 widget) {
        return widget.method_46427();
    }

    public static void setWidgetX(class_339 widget, int x) {
        widget.method_46421(x);
    }

    public static void setWidgetY(class_339 widget, int y) {
        widget.method_46419(y);
    }

    /**
     * The bounds go in one call after the message and handler, and the result of the last call is
     * returned.
     */
    public static class_4185 button(class_2561 message, class_4185.class_4241 onPress, int x, int y, int width, int height) {
        return class_4185.method_46430(message, onPress).method_46434(x, y, width, height).method_46431();
    }
}
