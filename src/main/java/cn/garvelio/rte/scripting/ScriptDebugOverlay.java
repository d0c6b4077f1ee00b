/*
 * Draws a text panel in the top-left corner listing script contexts and rail mechanism debug rows,
 * only while ClientConfig.scriptDebugOverlay is on. snapshotContexts turns
 * ScriptContextManager.livingContexts into titled snapshots, failed ones first, capped at twelve.
 * render builds coloured lines from them, at most ten entries per context and 48 lines overall,
 * then measures the widest line and paints a translucent background under the text. formatValue
 * and truncate keep each value on a single line of at most 160 characters.
 */
package cn.garvelio.rte.scripting;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class ScriptDebugOverlay {
    private static final int MAX_CONTEXTS = 12;
    private static final int MAX_ENTRIES = 10;
    private static final int MAX_LINES = 48;
    private static final int MAX_VALUE_LENGTH = 160;

    private ScriptDebugOverlay() {
    }

    public static void render(final class_332 graphics) {
        if (!ClientConfig.scriptDebugOverlay) {
            return;
        }
        final class_310 minecraft = class_310.method_1551();
        // Skips drawing when class_310.method_1551() gives null, when its field_1690.field_1842
        // flag is set, or when field_1724 is null.
        if (minecraft == null || minecraft.field_1690.field_1842 || minecraft.field_1724 == null) {
            return;
        }

        final List<ContextSnapshot> contexts = snapshotContexts();

        final List<Line> lines = new ArrayList<>();
        // The header counts every living context, not just the twelve kept by snapshotContexts.
        lines.add(new Line("RTE JS Debug  contexts=" + ScriptContextManager.livingContexts.size(), 0xFF7FE7FF));

        if (contexts.isEmpty()) {
            lines.add(new Line("No running scripts nearby", 0xFFAAAAAA));
        } else {
            for (ContextSnapshot context : contexts) {
                // Every header, entry, error and mechanism line is checked against MAX_LINES
                // before it is added, so the panel never grows past 48 lines.
                if (lines.size() >= MAX_LINES) {
                    break;
                }
                lines.add(new Line(context.title, context.failed ? 0xFFFF7777 : 0xFFFFFF77));
                int count = 0;
                for (Map.Entry<String, Object> entry : context.entries) {
                    // Post-increment means the eleventh entry sees count 10 and stops the loop, so
                    // each context shows at most ten entries.
                    if (count++ >= MAX_ENTRIES || lines.size() >= MAX_LINES) {
                        break;
                    }
                    lines.add(new Line("  " + entry.getKey() + ": " + formatValue(entry.getValue()), 0xFFF2F2F2));
                }
                if (context.failed && lines.size() < MAX_LINES) {
                    lines.add(new Line("  error: " + formatValue(context.error), 0xFFFF7777));
                }
            }
        }

        final Map<String, String> mechanisms = ClientMechanisms.debugRows();
        if (!mechanisms.isEmpty() && lines.size() < MAX_LINES) {
            lines.add(new Line("Rail mechanisms  " + mechanisms.size(), 0xFF7FE7FF));
            for (Map.Entry<String, String> entry : mechanisms.entrySet()) {
                if (lines.size() >= MAX_LINES) {
                    break;
                }
                // Key and value are truncated as one string here, whereas context entries truncate
                // only the formatted value.
                lines.add(new Line("  " + truncate(entry.getKey() + ": " + entry.getValue()), 0xFFF2F2F2));
            }
        }

        final class_327 font = minecraft.field_1772;
        int width = 0;
        for (Line line : lines) {
            width = Math.max(width, font.method_1727(line.text));
        }
        final int x = 4;
        final int y = 4;
        // Each line takes the font's field_2000 plus two pixels; five lines with field_2000 of 9
        // give a height of 5 * 11 + 1 = 56.
        final int lineHeight = font.field_2000 + 2;
        final int height = lines.size() * lineHeight + 1;
        // The 0xA0000000 fill spans from two pixels left of and above the text to three pixels
        // past the widest line, down to y + height.
        graphics.method_25294(x - 2, y - 2, x + width + 3, y + height, 0xA0000000);
        for (int i = 0; i < lines.size(); i++) {
            final Line line = lines.get(i);
            graphics.method_51433(font, line.text, x, y + i * lineHeight, line.color, false);
        }
    }

    private static List<ContextSnapshot> snapshotContexts() {
        final List<ContextSnapshot> result = new ArrayList<>();
        for (Map.Entry<AbstractScriptContext, ScriptHolderBase> living : ScriptContextManager.livingContexts.entrySet()) {
            final AbstractScriptContext context = living.getKey();
            final ScriptHolderBase holder = living.getValue();
            // Entries are copied into a new list at snapshot time, so later changes to the
            // context's debug info do not change what this frame draws.
            final List<Map.Entry<String, Object>> entries = new ArrayList<>(context.getDebugInfo().entryList());
            final String name = holder.name == null || holder.name.isBlank() ? "<unnamed>" : truncate(holder.name);
            final String type = holder.contextTypeName == null || holder.contextTypeName.isBlank()
                    ? "script"
                    : truncate(holder.contextTypeName);
            final String exec;
            // The " running" suffix appears only when scriptStatus is non-null and not yet done.
            final String status = context.scriptStatus == null || context.scriptStatus.isDone() ? "" : " running";
            // lastExecuteDuration is treated as nanoseconds; 2,500,000 renders as "2.50 ms".
            final double millis = context.lastExecuteDuration / 1_000_000.0D;
            exec = String.format(Locale.ROOT, "%.2f ms", millis);
            result.add(new ContextSnapshot(
                    name + " [" + type + "/" + holder.activeEngineName() + "] " + exec + status,
                    entries, holder.failException));
        }
        // false sorts before true, so failed contexts come first, then contexts with entries, then
        // titles in alphabetical order.
        result.sort(Comparator.comparing((ContextSnapshot snapshot) -> !snapshot.failed)
                .thenComparing(snapshot -> snapshot.entries.isEmpty())
                .thenComparing(snapshot -> snapshot.title));
        // The sublist is copied into its own list instead of returning a view of result.
        return result.size() > MAX_CONTEXTS ? new ArrayList<>(result.subList(0, MAX_CONTEXTS)) : result;
    }

    private static String formatValue(Object value) {
        String text;
        try {
            // String.valueOf calls the value's toString, which may throw; the throwable's simple
            // class name in angle brackets is shown instead.
            text = String.valueOf(value);
        } catch (Throwable throwable) {
            text = "<" + throwable.getClass().getSimpleName() + ">";
        }
        return truncate(text.replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
    }

    private static String truncate(String text) {
        // A 200-character text keeps its first 157 characters plus "...", exactly 160 in total.
        return text.length() > MAX_VALUE_LENGTH ? text.substring(0, MAX_VALUE_LENGTH - 3) + "..." : text;
    }

    private record Line(String text, int color) {
    }

    private record ContextSnapshot(String title, List<Map.Entry<String, Object>> entries, Throwable error, boolean failed) {
        private ContextSnapshot(String title, List<Map.Entry<String, Object>> entries, Throwable error) {
            // failed is derived only from whether the holder's failException is non-null.
            this(title, entries, error, error != null);
        }
    }
}
