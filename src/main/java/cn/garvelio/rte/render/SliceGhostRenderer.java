/*
 * Holds one pending slice task in static fields and, while one is set, draws each occupied cell of
 * it as a colored wireframe cube in a grid laid out from a block position and facing direction
 * read from the client. show stores the task, a clamped depth and a mirror flag, and hide clears
 * it. render reads the task once per call, walks depth layers, rows and columns, and hands each
 * cell to box, which emits twelve edges through line into a line buffer. Depth layers where a
 * segment begins get a different, more opaque color.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.compat.VertexCompat;
import cn.garvelio.rte.item.CompoundCreatorLogic;

import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Client-side wireframe preview of a slice task in front of the player. */
public final class SliceGhostRenderer {
  private static CompoundCreatorLogic.SliceTask task;
  private static int depthBlocks = 12;
  private static boolean flip;

  private SliceGhostRenderer() {}

  public static void show(CompoundCreatorLogic.SliceTask t, int depth, boolean flipLeftRight) {
    task = t;
    // Depth is clamped to 1..64, so 0 becomes 1 and 100 becomes 64.
    depthBlocks = Math.max(1, Math.min(64, depth));
    flip = flipLeftRight;
  }

  public static void hide() {
    task = null;
  }

  public static boolean isActive() {
    return task != null;
  }

  public static void render(class_4587 stack, class_4597 consumers) {
    // Copied into a local once so the rest of the method works on one reference even if show or
    // hide runs meanwhile.
    CompoundCreatorLogic.SliceTask t = task;
    if (t == null) {
      return;
    }

    class_310 mc = class_310.method_1551();
    if (mc.field_1724 == null || mc.field_1687 == null) {
      return;
    }

    class_2350 forward = mc.field_1724.method_5735();
    // The sideways axis for columns; the flag picks the opposite rotation of forward, which
    // mirrors the grid left to right.
    class_2350 right = flip ? forward.method_10170() : forward.method_10160();
    class_2338 origin = mc.field_1724.method_24515();

    class_4588 lines = consumers.method_23000(class_1921.method_23594());
    Matrix4f mat = stack.method_23760().method_23761();
    Matrix3f nor = stack.method_23760().method_23762();

    // Zero or negative sizes count as 1 so the grid loops still run.
    int w = Math.max(1, t.width);
    int h = Math.max(1, t.height);

    for (int z = 0; z < depthBlocks; z++) {
      // With segments each depth gets its own layer; without them the same flat list repeats at
      // every depth. A null layer leaves that depth empty.
      List<CompoundCreatorLogic.Lump> layer = t.hasSegments() ? t.lumpsAt(z) : t.lumps;
      if (layer == null) {
        continue;
      }
      boolean cutLine = t.hasSegments() && isSegmentStart(t, z);
      for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
          // Cells are stored row by row, e.g. w = 4, x = 1, y = 2 gives index 9; indices past the
          // list end are skipped, so a short list leaves its trailing cells empty.
          int idx = y * w + x;
          if (idx >= layer.size()) {
            continue;
          }
          CompoundCreatorLogic.Lump lp = layer.get(idx);
          if (lp == null || lp.blockState == null) {
            continue;
          }
          // Columns and rows are centered on the origin: with w = 5, x = 0 gets offset +2 along
          // the sideways axis and x = 4 gets -2; with h = 4, y = 0 gets row offset +2 and y = 3
          // gets -1.
          class_2338 pos = origin.method_10079(forward, z).method_10079(right, (w / 2) - x)
              .method_10086((h / 2) - y);
          // Layers where a segment starts use a brighter, more opaque color so cut positions stand
          // out from the rest.
          int a = cutLine ? 220 : 130;
          int r = cutLine ? 255 : 90;
          int g = cutLine ? 190 : 230;
          int b = cutLine ? 60 : 180;
          box(lines, mat, nor, pos, r, g, b, a);
        }
      }
    }
  }

  /**
   * Wraps z into one cycle, then walks the segment lengths and reports whether z lies within half
   * a block of a segment start. Example: lengths 3 and 2 with cycle 5; z = 8 gives pos 3, which
   * drops to 0 after the first segment and so counts as the second's start; z = 7 gives pos 2,
   * which goes to -1 and returns false.
   */
  private static boolean isSegmentStart(CompoundCreatorLogic.SliceTask t, int z) {
    double cycle = t.segmentCycleLength();
    if (cycle <= 0.0) {
      return false;
    }
    double pos = z % cycle;
    for (CompoundCreatorLogic.Segment segment : t.segments) {
      if (pos < 0.5) {
        return true;
      }
      // Lengths under 0.1 count as 0.1, so a zero or negative length still moves the walk forward.
      pos -= Math.max(0.1, segment.length);
      if (pos < 0.0) {
        return false;
      }
    }
    // Reached when no segments are listed or pos stays at or above 0.5 past the last one.
    return false;
  }

  private static void box(class_4588 buffer, Matrix4f mat, Matrix3f nor,
      class_2338 pos, int r, int g, int b, int a) {
    // Each face is inset by 0.08, so the cube spans 0.08 to 0.92 of the block and neighboring
    // cubes keep a visible gap.
    float p = 0.08f;
    float x0 = pos.method_10263() + p;
    float y0 = pos.method_10264() + p;
    float z0 = pos.method_10260() + p;
    float x1 = pos.method_10263() + 0.92f;
    float y1 = pos.method_10264() + 0.92f;
    float z1 = pos.method_10260() + 0.92f;
    // Four bottom edges, then four top edges, then the four vertical edges.
    line(buffer, mat, nor, x0, y0, z0, x1, y0, z0, r, g, b, a);
    line(buffer, mat, nor, x1, y0, z0, x1, y0, z1, r, g, b, a);
    line(buffer, mat, nor, x1, y0, z1, x0, y0, z1, r, g, b, a);
    line(buffer, mat, nor, x0, y0, z1, x0, y0, z0, r, g, b, a);
    line(buffer, mat, nor, x0, y1, z0, x1, y1, z0, r, g, b, a);
    line(buffer, mat, nor, x1, y1, z0, x1, y1, z1, r, g, b, a);
    line(buffer, mat, nor, x1, y1, z1, x0, y1, z1, r, g, b, a);
    line(buffer, mat, nor, x0, y1, z1, x0, y1, z0, r, g, b, a);
    line(buffer, mat, nor, x0, y0, z0, x0, y1, z0, r, g, b, a);
    line(buffer, mat, nor, x1, y0, z0, x1, y1, z0, r, g, b, a);
    line(buffer, mat, nor, x1, y0, z1, x1, y1, z1, r, g, b, a);
    line(buffer, mat, nor, x0, y0, z1, x0, y1, z1, r, g, b, a);
  }

  private static void line(class_4588 buffer, Matrix4f mat, Matrix3f nor,
      float x1, float y1, float z1, float x2, float y2, float z2, int r, int g, int b, int a) {
    // The normal is the segment's unit direction; a zero-length segment keeps a zero normal
    // instead of dividing by zero.
    float dx = x2 - x1;
    float dy = y2 - y1;
    float dz = z2 - z1;
    float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    if (len > 0.0f) {
      dx /= len;
      dy /= len;
      dz /= len;
    }
    // Each edge becomes two vertices that share the same color and normal.
    VertexCompat.of(buffer).vertex(mat, x1, y1, z1).color(r, g, b, a).normal(nor, dx, dy, dz)
        .endVertex();
    VertexCompat.of(buffer).vertex(mat, x2, y2, z2).color(r, g, b, a).normal(nor, dx, dy, dz)
        .endVertex();
  }
}
