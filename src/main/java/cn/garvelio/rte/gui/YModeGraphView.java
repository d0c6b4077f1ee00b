/*
 * Maps a rail's height profile onto a 2D graph, with distance along the rail on the horizontal
 * axis and world Y on the vertical axis. The graph has its own pan/zoom state, a centre point and
 * a pixels-per-block scale. toScreen and toGraph are exact inverses under that state. setViewport
 * must be called before initView or the render methods, because they all use the stored size.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.data.CurveFitting;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_327;
import net.minecraft.class_332;

class YModeGraphView {
    double centerAlong;
    double centerY;
    /**
     * Pixels per block, used on both axes, kept between 0.5 and 50 by initView and zoom.
     */
    double scale = 4.0;

    private int viewWidth = 1;
    private int viewHeight = 1;

    void setViewport(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    private int canvasWidth() {
        // The drawing canvas is 128 px narrower than the viewport, and all horizontal mapping is
        // centred on this width.
        return viewWidth - 128;
    }

    void initView(double railLen, double y1, double y2) {
        int cw = canvasWidth();
        centerAlong = railLen / 2.0;
        centerY = (y1 + y2) / 2.0;
        // Fits the rail into 80% of the canvas width. For cw = 672 and railLen = 100, the scale is
        // 5.376. The max with 1 keeps zero-length rails from dividing by zero.
        scale = GuiDrawUtil.clamp(cw * 0.8 / Math.max(railLen, 1.0), 0.5, 50.0);
    }

    int[] toScreen(double along, double y) {
        int cw = canvasWidth();
        int sx = (int)(cw / 2.0 + (along - centerAlong) * scale);
        // World Y grows upward while screen Y grows downward, hence the subtraction.
        int sy = (int)(viewHeight / 2.0 - (y - centerY) * scale);
        return new int[]{sx, sy};
    }

    double[] toGraph(double mouseX, double mouseY) {
        int cw = canvasWidth();
        double along = centerAlong + (mouseX - cw / 2.0) / scale;
        double y = centerY - (mouseY - viewHeight / 2.0) / scale;
        return new double[]{along, y};
    }

    void pan(double dragX, double dragY) {
        // Dividing by the scale turns a pixel drag into graph units, so the content follows the
        // mouse at any zoom.
        centerAlong -= dragX / scale;
        centerY += dragY / scale;
    }

    void zoom(double amount) {
        // Each wheel step changes the scale by 15%, in or out depending only on the sign.
        double factor = amount > 0 ? 1.15 : 1 / 1.15;
        scale = GuiDrawUtil.clamp(scale * factor, 0.5, 50.0);
    }

    void renderGraph(class_332 g, class_327 font, double railLen, double y1, double y2) {
        int cw = canvasWidth();
        double blocksVisibleH = cw / scale;
        // One grid step, chosen from the visible width in blocks, is used for both axes so the
        // cells stay square.
        double gridStep = GuiDrawUtil.computeGridStep(blocksVisibleH);

        double startAlong = centerAlong - cw / 2.0 / scale;
        double endAlong = centerAlong + cw / 2.0 / scale;
        double startY = centerY - viewHeight / 2.0 / scale;
        double endY = centerY + viewHeight / 2.0 / scale;

        // Starting at a multiple of the step keeps grid lines and labels on round values while
        // panning.
        double gridAlongStart = Math.floor(startAlong / gridStep) * gridStep;
        for (double a = gridAlongStart; a <= endAlong; a += gridStep) {
            int[] s = toScreen(a, 0);
            if (s[0] >= 0 && s[0] < cw) {
                GuiDrawUtil.fillRect(s[0], 0, s[0] + 1, viewHeight, 0x22FFFFFF);
                String label = String.format(java.util.Locale.ROOT, "%.0f", a);
                GuiDrawUtil.drawText(label, s[0] + 2, viewHeight - 12, 0xFF999999);
            }
        }
        double gridYStart = Math.floor(startY / gridStep) * gridStep;
        for (double y = gridYStart; y <= endY; y += gridStep) {
            int[] s = toScreen(0, y);
            if (s[1] >= 0 && s[1] < viewHeight) {
                GuiDrawUtil.fillRect(0, s[1], cw, s[1] + 1, 0x22FFFFFF);
                String label = String.format(java.util.Locale.ROOT, "%.0f", y);
                GuiDrawUtil.drawText(label, 4, s[1] - 10, 0xFF999999);
            }
        }

        // The rail's straight-line profile runs from (0, y1) to (railLen, y2). The dashed lines
        // mark both endpoint heights across the full canvas.
        int[] s1 = toScreen(0, y1);
        int[] s2 = toScreen(railLen, y2);
        GuiDrawUtil.drawLine(g, s1[0], s1[1], s2[0], s2[1], 0x44FFFFFF);
        GuiDrawUtil.drawCircle(g, s1[0], s1[1], 6, 0xFF00FF00);
        GuiDrawUtil.drawCircle(g, s2[0], s2[1], 6, 0xFFFF4444);

        GuiDrawUtil.drawDashedHLine(g, 0, cw, s1[1], 0x4400FF00);
        GuiDrawUtil.drawDashedHLine(g, 0, cw, s2[1], 0x44FF4444);

        GuiDrawUtil.drawText(String.format(java.util.Locale.ROOT, "Y=%.1f", y1), 4, s1[1] - 10, 0xFF66FF66);
        GuiDrawUtil.drawText(String.format(java.util.Locale.ROOT, "Y=%.1f", y2), 4, s2[1] - 10, 0xFFFF6666);
    }

    void renderSnapIndicator(class_332 g, int mouseX, int mouseY, double railLen, double y1, double y2, double snapRadius) {
        double[] graph = toGraph(mouseX, mouseY);
        double along = graph[0];
        // Only the along-rail position decides the snap, not the mouse's Y. The start is checked
        // first when both ranges overlap on short rails.
        if (along < snapRadius) {
            int[] s = toScreen(0, y1);
            GuiDrawUtil.drawCircle(g, s[0], s[1], 10, 0x6600FF00);
        } else if (along > railLen - snapRadius) {
            int[] s = toScreen(railLen, y2);
            GuiDrawUtil.drawCircle(g, s[0], s[1], 10, 0x66FF4444);
        }
    }

    void renderPoints(class_332 g, List<CurveFitting.DrawPoint> points, int color, double railLen) {
        if (points.isEmpty()) return;
        CurveFitting.DrawPoint prev = null;
        for (CurveFitting.DrawPoint p : points) {
            // Point t values are fractions of the rail and are scaled by railLen before mapping.
            // Each point is drawn as a 5x5 square and joined to the previous one in list order.
            double along = p.t() * railLen;
            int[] s = toScreen(along, p.y());
            GuiDrawUtil.fillRect(s[0] - 2, s[1] - 2, s[0] + 3, s[1] + 3, color);
            if (prev != null) {
                double prevAlong = prev.t() * railLen;
                int[] sp = toScreen(prevAlong, prev.y());
                GuiDrawUtil.drawLine(g, sp[0], sp[1], s[0], s[1], color);
            }
            prev = p;
        }
    }
}
