package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.Identifier;

import net.minecraft.class_2960;

/**
 * Rectangles and textured rectangles on a screen, in GUI coordinates: begin, draw any number, finish. The screen's
 * drawing context draws each one as it comes.
 */
public final class GuiDrawing {
    private final GraphicsHolder graphicsHolder;
    private class_2960 texture;

    public GuiDrawing(GraphicsHolder graphicsHolder) {
        this.graphicsHolder = graphicsHolder;
    }

    public void beginDrawingRectangle() {
    }

    public void drawRectangle(double x1, double y1, double x2, double y2, int color) {
        graphicsHolder.drawContext.method_25294((int) Math.round(x1), (int) Math.round(y1), (int) Math.round(x2), (int) Math.round(y2), color);
    }

    public void finishDrawingRectangle() {
    }

    public void beginDrawingTexture(Identifier texture) {
        this.texture = texture.data;
    }

    /**
     * The part (u1, v1) to (u2, v2) of the texture, in fractions of its size, over the rectangle.
     */
    public void drawTexture(double x1, double y1, double x2, double y2, float u1, float v1, float u2, float v2) {
        final int x = (int) Math.round(x1);
        final int y = (int) Math.round(y1);
        final int width = (int) Math.round(x2) - x;
        final int height = (int) Math.round(y2) - y;
        if (texture == null || width <= 0 || height <= 0 || u2 <= u1 || v2 <= v1) {
            return;
        }
        // The whole texture at the size this part is drawn at.
        final int textureWidth = Math.round(width / (u2 - u1));
        final int textureHeight = Math.round(height / (v2 - v1));
        graphicsHolder.drawContext.method_25293(texture, x, y, width, height, u1 * textureWidth, v1 * textureHeight, width, height, textureWidth, textureHeight);
    }

    public void finishDrawingTexture() {
        texture = null;
    }
}
