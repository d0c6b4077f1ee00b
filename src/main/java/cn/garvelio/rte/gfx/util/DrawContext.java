package cn.garvelio.rte.gfx.util;

/**
 * Settings of one draw pass: draw through the game's buffers (blaze) or the mod's own batches,
 * whether translucent faces are sorted, and whether the pass draws in screen space (item icons).
 */
public class DrawContext {
    public boolean drawWithBlaze;
    public boolean sortTranslucentFaces = true;
    public boolean screenSpace;
}
