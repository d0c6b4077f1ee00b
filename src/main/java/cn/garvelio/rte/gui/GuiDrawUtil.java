package cn.garvelio.rte.gui;

import imgui.ImDrawList;
import imgui.ImGui;

import net.minecraft.class_332;

/**
 * 2D drawing and math helpers of the path editor screens. Calls that take a GuiGraphics draw with
 * it; the others draw on ImGui's background list (colours are ARGB everywhere).
 */
public final class GuiDrawUtil {
	private GuiDrawUtil() {
	}

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	public static double lerp(double from, double to, double t) {
		return from + (to - from) * t;
	}

	/** Interpolates angles in degrees along the shorter way round. */
	public static float lerpAngle(float from, float to, float t) {
		float delta = ((to - from) % 360 + 540) % 360 - 180;
		return from + delta * t;
	}

	/** 0 at 0, 1 at 1, flat at both ends. */
	public static float smoothStep(float t) {
		final float x = Math.max(0, Math.min(1, t));
		return x * x * (3 - 2 * x);
	}

	public static double distPointToSegment(double px, double py, double ax, double ay, double bx, double by) {
		final double dx = bx - ax, dy = by - ay;
		final double lengthSquared = dx * dx + dy * dy;
		final double t = lengthSquared == 0 ? 0 : clamp(((px - ax) * dx + (py - ay) * dy) / lengthSquared, 0, 1);
		return Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
	}

	/** A grid step of 1, 2 or 5 times a power of ten that gives about ten lines over the span. */
	public static double computeGridStep(double span) {
		final double raw = Math.max(span, 1e-9) / 10;
		final double power = Math.pow(10, Math.floor(Math.log10(raw)));
		final double unit = raw / power;
		return (unit < 1.5 ? 1 : unit < 3.5 ? 2 : unit < 7.5 ? 5 : 10) * power;
	}

	/** A one-pixel line from (x1, y1) to (x2, y2), drawn as small squares along it. */
	public static void drawLine(class_332 graphics, int x1, int y1, int x2, int y2, int color) {
		final int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
		for (int i = 0; i <= steps; i++) {
			final int x = steps == 0 ? x1 : x1 + (x2 - x1) * i / steps;
			final int y = steps == 0 ? y1 : y1 + (y2 - y1) * i / steps;
			graphics.method_25294(x, y, x + 1, y + 1, color);
		}
	}

	public static void drawCircle(class_332 graphics, int cx, int cy, int radius, int color) {
		for (int y = -radius; y <= radius; y++) {
			final int half = (int) Math.sqrt(radius * radius - y * y);
			graphics.method_25294(cx - half, cy + y, cx + half + 1, cy + y + 1, color);
		}
	}

	public static void drawDashedHLine(class_332 graphics, int x1, int x2, int y, int color) {
		for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x += 8) {
			graphics.method_25294(x, y, Math.min(x + 4, Math.max(x1, x2)), y + 1, color);
		}
	}

	public static void fillRect(double x1, double y1, double x2, double y2, int color) {
		drawList().addRectFilled((float) x1, (float) y1, (float) x2, (float) y2, abgr(color));
	}

	public static void drawText(String text, double x, double y, int color) {
		drawList().addText((float) x, (float) y, abgr(color), text);
	}

	private static ImDrawList drawList() {
		return ImGui.getBackgroundDrawList();
	}

	/** ImGui packs colours as ABGR. */
	private static int abgr(int argb) {
		return argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
	}
}
