/*
 * Draws dots, lines, polylines, filled rectangles, a map background, a grid, a ruler and a scale
 * bar onto ImGui's background draw list. Every method takes GUI-unit coordinates and multiplies
 * them by guiScale() at the moment of drawing to get screen pixels. Colours arrive as packed ARGB
 * ints and go through toImColor before reaching ImGui. drawGrid is the composite entry: it derives
 * grid spacing from pixelsPerBlock, then draws minor and major lines, the origin axes, an optional
 * ruler and the scale bar. No state is kept between calls; toolbarFlags only returns a window flag
 * mask.
 */
package cn.garvelio.rte.gui.imgui;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;

/**
 * ImGui 背景绘制画布：GUI 坐标系下的
 * 圆点 / 折线 / 矩形填充，按 guiScale 换算到屏幕像素坐标。
 *
 * <p>ARGB(MC) 转 ImGui 颜色：R↔B 对调，A、G 不变。
 */
public final class CanvasPainter {
    private CanvasPainter() {}

    /**
     * Read fresh on every primitive call, so a changed scale shows up on the next draw without any
     * cached value to reset.
     */
    public static float guiScale() {
        return (float) class_310.method_1551().method_22683().method_4495();
    }

    /** 将 0xAARRGGBB 转为 ImGui 的 R8G8B8A8（R↔B 对调） */
    public static int toImColor(int argb) {
        // Example: 0x80FF0000 splits into a=0x80, r=0xFF, g=0, b=0 and comes back as 0x800000FF,
        // with red now in the low byte.
        int a = (argb >>> 24) & 0xff;
        int r = (argb >>> 16) & 0xff;
        int g = (argb >>> 8) & 0xff;
        int b = argb & 0xff;
        // B<<16 | G<<8 | R<<0 = RGBA little-endian（低字节是 Red）
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    /** 在 GUI 坐标 (x1,y1)-(x2,y2) 绘制实心矩形 */
    public static void fillRect(double x1, double y1, double x2, double y2, int argb) {
        float s = guiScale();
        ImGui.getBackgroundDrawList().addRectFilled((float) (x1 * s), (float) (y1 * s),
                (float) (x2 * s), (float) (y2 * s), toImColor(argb));
    }

    public static void drawLine(double x1, double y1, double x2, double y2, int argb, float thicknessGui) {
        float s = guiScale();
        // Thickness is scaled, then halved, then floored at 1 px. For example, 1.6 at scale 2
        // gives 1.6 px, and 1 at scale 1 gives 0.5, which is raised to 1.
        ImGui.getBackgroundDrawList().addLine((float) (x1 * s), (float) (y1 * s),
                (float) (x2 * s), (float) (y2 * s), toImColor(argb), Math.max(1f, thicknessGui * s * 0.5f));
    }

    public static void drawCircle(double cx, double cy, double radiusGui, int argb) {
        float s = guiScale();
        // The circle is always tessellated with 20 segments, whatever its radius.
        ImGui.getBackgroundDrawList().addCircleFilled((float) (cx * s), (float) (cy * s),
                (float) (radiusGui * s), toImColor(argb), 20);
    }

    public static void drawPolyline(List<double[]> pointsGui, int argb, float thicknessGui) {
        // Null or single-point input draws nothing. Each consecutive pair becomes one drawLine
        // segment, reading only indices 0 and 1 of each array.
        if (pointsGui == null || pointsGui.size() < 2) return;
        for (int i = 0; i + 1 < pointsGui.size(); i++) {
            double[] a = pointsGui.get(i);
            double[] b = pointsGui.get(i + 1);
            drawLine(a[0], a[1], b[0], b[1], argb, thicknessGui);
        }
    }

    /**
     * 绘制地图背景：半透明底色 + 边框。
     *
     * @param x1,y1,x2,y2 GUI 坐标下的地图区域
     */
    public static void drawBackground(int x1, int y1, int x2, int y2) {
        // The dark fill goes first so the four 1-unit edges, which lie inside the rectangle, are
        // drawn over it.
        fillRect(x1, y1, x2, y2, 0x44000000);                       // 深色底
        fillRect(x1, y1, x2, y1 + 1, 0x66FFFFFF);                   // 上
        fillRect(x1, y2 - 1, x2, y2, 0x66FFFFFF);                   // 下
        fillRect(x1, y1, x1 + 1, y2, 0x66FFFFFF);                   // 左
        fillRect(x2 - 1, y1, x2, y2, 0x66FFFFFF);                   // 右
    }

    /**
     * 绘制地图网格 + 坐标尺 + 比例尺。
     * 网格大小随缩放自动调整，保证格子不会太密/太稀；坐标尺按"每5格"显示连续坐标。
     *
     * @param x1,y1,x2,y2 GUI 坐标下的地图区域
     * @param centerX 世界原点在屏幕上的 X
     * @param centerY 世界原点在屏幕上的 Y
     * @param pixelsPerBlock 每方块像素数
     */
    public static void drawGrid(int x1, int y1, int x2, int y2,
                                int centerX, int centerY, double pixelsPerBlock) {
        // Returning here skips everything below, including the scale bar.
        if (pixelsPerBlock < 1.5) return; // 过小则不画网格，避免卡顿

        // 自动选取基础网格间距（方块数），保证格子不小于 14 像素
        double baseBlocks = 1;
        // Example: at 3 px per block, baseBlocks goes 1, 2, 4, 8 (24 px) and stops, so a major
        // cell is 40 blocks, or 120 px.
        while (baseBlocks * pixelsPerBlock < 14)
            baseBlocks *= (baseBlocks % 3 == 0) ? 2.5 : 2;
        double majorBlocks = baseBlocks * 5; // 大格 = 5 个小格

        // 小网格（淡）—— 行距 = 基础间距 × 缩放后像素
        drawGridLines(x1, y1, x2, y2, centerX, centerY,
                baseBlocks * pixelsPerBlock, 0x0EFFFFFF, 1f);
        // 大网格（略强）
        drawGridLines(x1, y1, x2, y2, centerX, centerY,
                majorBlocks * pixelsPerBlock, 0x28FFFFFF, 1f);

        // 原点十字轴
        drawLine(centerX, y1, centerX, y2, 0x66FF7070, 1.6f);
        // The axes span the whole area and are drawn after both grids so they sit on top. The
        // vertical one is reddish and the horizontal one is bluish.
        drawLine(x1, centerY, x2, centerY, 0x6670B0FF, 1.6f);

        // 坐标尺（仅在大格 ≥ ~46px 时绘制文字，避免拥挤）
        if (majorBlocks * pixelsPerBlock >= 46) drawRuler(x1, y1, x2, centerX,
                majorBlocks * pixelsPerBlock, majorBlocks);

        // 比例尺（左下角）
        drawScaleBar(x1, y2, pixelsPerBlock);
    }

    /** 绘制一组平行网格线，从 centerPx 向两侧展开直到覆盖区域 */
    private static void drawGridLines(int x1, int y1, int x2, int y2,
                                      int centerX, int centerY, double stepPx, int argb, float thicknessGui) {
        // 步长过小（<6px）直接跳过，避免逐像素重绘卡顿
        if (stepPx < 6) return;
        // Lines start one step away from the origin, since the origin line is drawn later as an
        // axis. The strict comparisons keep lines off the area's own borders.
        for (double offset = stepPx + centerX; offset < x2; offset += stepPx)
            drawLine(offset, y1, offset, y2, argb, thicknessGui);
        for (double offset = -stepPx + centerX; offset > x1; offset -= stepPx)
            drawLine(offset, y1, offset, y2, argb, thicknessGui);
        for (double offset = stepPx + centerY; offset < y2; offset += stepPx)
            drawLine(x1, offset, x2, offset, argb, thicknessGui);
        for (double offset = -stepPx + centerY; offset > y1; offset -= stepPx)
            drawLine(x1, offset, x2, offset, argb, thicknessGui);
    }

    /** 沿顶部边缘标注大格坐标（仅数字），仿经典 X 轴刻度 */
    private static void drawRuler(int x1, int y1, int x2, int centerX, double gridPx, double gridBlocks) {
        float s = guiScale();
        ImDrawList listR = ImGui.getBackgroundDrawList();
        // 半透明白色文字
        int color = toImColor(0x77FFFFFF);
        // 正方向
        int rulerX = 0;
        // rulerX counts major steps from the origin. Step 0 is left unlabelled, and labels stop 24
        // units short of the right edge to leave room for text. With gridBlocks 40 they read 40,
        // 80, 120, …
        for (double offset = centerX; offset < x2 - 24; offset += gridPx, rulerX++) {
            if (rulerX > 0)
                listR.addText((float)((offset + 3) * s), (float)((y1 + 3) * s), color,
                        String.format(Locale.ROOT, "%.0f", rulerX * gridBlocks));
        }
        // 负方向
        rulerX = 0;
        // The negative side starts one step left of the origin, so the label uses rulerX + 1: the
        // first reads -40, not -0.
        for (double offset = centerX - gridPx; offset > x1 + 24; offset -= gridPx, rulerX++) {
            listR.addText((float)((offset + 3) * s), (float)((y1 + 3) * s), color,
                    String.format(Locale.ROOT, "-%.0f", (rulerX + 1) * gridBlocks));
        }
    }

    /** 左下角比例尺横线：当前像素 = 多少个方块 */
    public static void drawScaleBar(int x1, int y2, double pixelsPerBlock) {
        // Without this guard, a zero scale would leave blocks * pixelsPerBlock below 40 forever
        // and the doubling loop would never end.
        if (pixelsPerBlock <= 0) return;
        float s = guiScale();
        // 选一个合适的刻度长度（10 × 2^n 个方块）
        double blocks = 10;
        while (blocks * pixelsPerBlock < 40) blocks *= 2;
        while (blocks * pixelsPerBlock > 160) blocks /= 2;
        double lenPx = blocks * pixelsPerBlock;
        // The bar is anchored 8 units in from the left and 10 units above the bottom; its label
        // sits 13 units above it.
        double bx = x1 + 8, by = y2 - 10;
        int barColor = 0xCCFFFFFF;
        // 横线主干
        fillRect(bx, by, bx + lenPx, by + 1.5, barColor);
        // 两端竖刻度
        fillRect(bx, by - 3, bx + 1.5, by + 4, barColor);
        fillRect(bx + lenPx - 1.5, by - 3, bx + lenPx, by + 4, barColor);
        // 标签
        ImGui.getBackgroundDrawList().addText((x1 + 12) * s, (float)((by - 13) * s),
                toImColor(barColor), String.format(Locale.ROOT, "%.0f m", blocks));
    }

    /** 顶部工具栏窗口标志。 */
    public static int toolbarFlags() {
        // Gives a fixed, untitled, auto-sizing window that cannot be moved, resized, scrolled or
        // focused by navigation.
        return ImGuiWindowFlags.NoTitleBar | ImGuiWindowFlags.NoResize | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoScrollbar | ImGuiWindowFlags.AlwaysAutoResize | ImGuiWindowFlags.NoNavFocus;
    }
}
