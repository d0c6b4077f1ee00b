/*
 * Draws a clickable text label that can span several lines, with optional background, hover and
 * selected fills. Lines wider than the widget scroll inside a scissor box. The height is set from
 * the line count, 10 px per line, and is recomputed on every render.
 */
package cn.garvelio.rte.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class WidgetLabel extends class_339 {
    public boolean alignR = false;
    public boolean centre = true;
    public boolean selected = false;
    /**
     * Text color passed to the draw calls. A colour of 0x00000000 turns off the matching fill in
     * the three background fields below.
     */
    public int color = -1;
    public int backgroundColor = 0x00000000;
    public int hoverBackgroundColor = 0x88A8A8AD;
    public int selectedBackgroundColor = 0x88785BCB;
    public String disabledPrefix = "!";
    private final Runnable onClick;

    public WidgetLabel(int x, int y, int width, class_2561 txt) {
        this(x, y, width, txt, null);
    }

    public WidgetLabel(int x, int y, int width, class_2561 txt, Runnable onClick) {
        // The -1 limit keeps trailing empty lines, but render splits without it and resets the
        // height. For "a\n", the widget starts 20 px high and becomes 10 px on the first render.
        super(x, y, width, txt.getString().split("\n", -1).length * 10, txt);
        this.onClick = onClick;
    }

    @Override
    public void method_48579(class_332 g, int mx, int my, float pt) {
        if (!field_22764) return;
        String[] txt = method_25369().getString().split("\n");
        field_22759 = txt.length * 10;
        boolean hover = mx >= method_46426() && mx < method_46426() + method_25368() && my >= method_46427() && my < method_46427() + method_25364();
        var tr = class_310.method_1551().field_1772;
        if (backgroundColor != 0x00000000) g.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), backgroundColor);
        // A selected label shows the selected fill and never the hover fill. The plain background
        // is drawn underneath either one.
        if (selected && selectedBackgroundColor != 0x00000000) g.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), selectedBackgroundColor);
        else if (hover && hoverBackgroundColor != 0x00000000) g.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), hoverBackgroundColor);
        for (int i = 0; i < txt.length; i++) {
            int len = tr.method_1727(txt[i]);
            // Centring wins over right alignment; with both off the text is left-aligned.
            int tx = centre ? method_46426() + (method_25368() - len) / 2 : alignR ? method_46426() + method_25368() - len : method_46426();
            int ty = method_46427() + 10 * i;
            if (len > field_22758) {
                // Scroll text that is wider than the widget
                int tc = (int)(System.currentTimeMillis() / 25L % (len + 40));
                AbstractScrollWidget.vcEnableScissor(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759);
                g.method_25303(class_310.method_1551().field_1772, txt[i], tx - tc, ty, color);
                g.method_25303(class_310.method_1551().field_1772, txt[i], tx + len + 40 - tc, ty, color);
                RenderSystem.disableScissor();
            } else g.method_25303(class_310.method_1551().field_1772, txt[i], tx, ty, color);
            // When the widget is inactive, a red prefix is drawn 8 px left of each line.
            if (!method_37303()) g.method_25303(class_310.method_1551().field_1772, disabledPrefix, tx - 8, ty, 0xFFFF0000);
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        super.method_25348(mouseX, mouseY);
        // The base click handling runs first, then the optional callback.
        if (onClick != null) onClick.run();
    }

    @Override
    protected void method_47399(class_6382 builder) {}

    /**
     * Any height set here lasts only until the next render recomputes it from the text.
     */
    public void method_53533(int height) {
        field_22759 = height;
    }
}
