/*
 * Holds shared ImGui helpers: text buffers that last between frames, and an editor that draws a
 * map of string configs through per-key responders. Buffers live in a static map keyed by id, so
 * an edit in progress survives the immediate-mode redraw each frame. drawResponders reads each
 * value from configs, draws a widget by responder type, and on change writes the value back into
 * configs and calls the responder's saveConsumer. Keys without a responder are listed as read-only
 * text.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.data.ConfigResponder;

import imgui.ImGui;
import imgui.type.ImInt;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ImGui 控件与状态管理的共用入口：持久文本缓冲与配置汇报器渲染（即时模式）。
 */
public final class ImGuiWidgets {

    /**
     * Entries stay here until clearTextBuffers removes them by prefix. Each new buffer is created
     * with a capacity of 512.
     */
    private static final Map<String, ImString> TEXT_BUFFERS = new HashMap<>();

    private ImGuiWidgets() {
    }

    /**
     * 按 id 持久化的文本缓冲；外部值变化且非输入中时同步，避免每帧冲掉用户编辑。
     */
    public static ImString textBuffer(String id, String currentValue) {
        // currentValue is used only when the buffer is first created. A null value gives an empty
        // buffer.
        final ImString buffer = TEXT_BUFFERS.computeIfAbsent(id, k -> new ImString(currentValue == null ? "" : currentValue, 512));
        // Outside values are copied in only while no ImGui item anywhere is active, so a buffer
        // never loses text the user is typing. A null currentValue never overwrites the buffer.
        if (!ImGui.isAnyItemActive() && currentValue != null && !buffer.get().equals(currentValue)) {
            buffer.set(currentValue);
        }
        return buffer;
    }

    /**
     * 清理指定 id 前缀下的文本缓冲。
     */
    public static void clearTextBuffers(String idPrefix) {
        // The match is a plain prefix test, so "cfg" also clears "cfg2_x".
        TEXT_BUFFERS.keySet().removeIf(key -> key.startsWith(idPrefix));
    }

    /**
     * 按配置汇报器渲染一组自定义配置编辑器（ImGui 版的配置汇报器渲染器）。
     * 变更时同步写回 {@code configs} 并即时回调 saveConsumer。返回是否有变化。
     *
     * @param idPrefix   控件 id 前缀（避免多处使用时 ID 冲突）
     * @param configs    配置表（写回目标；无汇报器的键只显示为只读文本）
     * @param responders 配置键 -> 汇报器
     */
    public static boolean drawResponders(String idPrefix, Map<String, String> configs, Map<String, ConfigResponder> responders) {
        // A null or empty map draws nothing and reports no change.
        if (configs == null || configs.isEmpty()) {
            return false;
        }
        boolean changed = false;
        final List<String> keys = new ArrayList<>(configs.keySet());
        // The keys are sorted so the widgets keep the same order each frame, whatever the map's
        // iteration order.
        Collections.sort(keys);
        boolean headerShown = false;
        for (final String key : keys) {
            final ConfigResponder responder = responders == null ? null : responders.get(key);
            if (responder == null) {
                continue;
            }
            // The header is drawn once, and only if at least one key has a responder.
            if (!headerShown) {
                ImGui.text(t("gui.rte.custom_config.editable"));
                headerShown = true;
            }
            // The ID after "###" ties widget state to prefix and key, not to the visible name.
            final String id = "###" + idPrefix + "_" + key;
            if (responder instanceof ConfigResponder.BooleanToggle toggle) {
                boolean now = toggle.defaultValue;
                try {
                    // parseBoolean yields false for null or for any text other than "true",
                    // ignoring case.
                    now = Boolean.parseBoolean(configs.get(key));
                } catch (Exception ignored) {
                }
                if (ImGui.checkbox(toggle.name.getString() + id, now)) {
                    // The checkbox reports a click, and the new state is the inverse of what was
                    // drawn.
                    final boolean next = !now;
                    configs.put(key, String.valueOf(next));
                    toggle.saveConsumer.accept(next);
                    changed = true;
                }
            } else if (responder instanceof ConfigResponder.DoubleSlider slider) {
                float now = (float) slider.defaultValue;
                try {
                    // Null or unparsable text throws here, and the default value is kept.
                    now = Float.parseFloat(configs.get(key));
                } catch (Exception ignored) {
                }
                final float[] holder = {now};
                if (ImGui.sliderFloat(slider.name.getString() + id, holder, (float) slider.min, (float) slider.max)) {
                    final double value = holder[0];
                    // The value is stored as a double string, so 0.5 is written as "0.5".
                    configs.put(key, String.valueOf(value));
                    slider.saveConsumer.accept(value);
                    changed = true;
                }
            } else if (responder instanceof ConfigResponder.CycleToggle cycle) {
                int now = cycle.defaultValue;
                try {
                    now = Integer.parseInt(configs.get(key));
                } catch (Exception ignored) {
                }
                // The index is clamped into the list. With 3 values, a stored 7 shows as 2 and -1
                // shows as 0.
                final ImInt holder = new ImInt(Math.max(0, Math.min(cycle.values.size() - 1, now)));
                if (ImGui.combo(cycle.name.getString() + id, holder, cycle.values.toArray(new String[0]))) {
                    configs.put(key, String.valueOf(holder.get()));
                    cycle.saveConsumer.accept(holder.get());
                    changed = true;
                }
            } else if (responder instanceof ConfigResponder.TextField field) {
                // The raw config value passes through transformer before it is shown. The buffer
                // key is the prefix and key without the "###".
                final ImString buffer = textBuffer(idPrefix + "_" + key, field.transformer.apply(configs.get(key)));
                if (ImGui.inputText(field.name.getString() + id, buffer)) {
                    configs.put(key, buffer.get());
                    field.saveConsumer.accept(buffer.get());
                    changed = true;
                }
            }
        }
        // 未注册汇报器的键：只读展示，保留原始数据不丢失
        for (final String key : keys) {
            // These entries are shown without a widget, and the stored value in configs is left as
            // it is.
            if (responders == null || !responders.containsKey(key)) {
                ImGui.textDisabled(key + " : " + configs.get(key));
            }
        }
        return changed;
    }

    private static String t(String key) {
        return net.minecraft.class_1074.method_4662(key, new Object[0]);
    }
}
