/*
 * Lazily sets up one ImGui context on the game window the first time isAvailable is called, and
 * caches the outcome in available so a failed setup is never retried. The exception text from a
 * failure is kept for unavailableReason. Setup runs in a fixed order: context, layout file, flags,
 * scale factor, fonts, style scaling, GLFW backend, pixel-store reset, GL3 backend. Each frame
 * must call beginFrame and then endFrame, and frameActive stops a second begin or an end without a
 * begin. fontScale is set during setup and is shared by the font sizes and scaled.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;

import imgui.ImFontConfig;
import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.flag.ImGuiConfigFlags;
import imgui.gl3.ImGuiImplGl3;
import imgui.glfw.ImGuiImplGlfw;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.lwjgl.opengl.GL11;

/**
 * ImGui 宿主：在 Minecraft 主线程持有一份上下文，负责每帧开/收与集中反馈。
 *
 * <p>容错：任何初始化失败（缺 natives、图形环境异常）都停留在未初始化态，{@code available=false}，
 * 调用方据此回退到经典 Screen——ImGui 自身不应让游戏崩掉。
 */
public final class RteImGuiHost {

    /**
     * The two backends stay null until setup succeeds, and they are only used after available is
     * true.
     */
    private static ImGuiImplGlfw implGlfw;
    private static ImGuiImplGl3 implGl3;
    /**
     * There are three states: null means not probed yet, and true or false is the cached result,
     * so isAvailable probes at most once.
     */
    private static Boolean available;       // null = 未探测
    /**
     * Set between beginFrame and endFrame, so a repeated begin or an unmatched end does nothing.
     */
    private static boolean frameActive;

    /** 布局持久化路径；解析失败返 {@code null}（改回 RAM-only，绝不写默认 {@code imgui.ini}）。 */
    private static String resolveLayoutFile() {
        try {
            // Resolves to the game directory plus config/rte; createDirectories succeeds when the
            // folder already exists.
            Path dir = class_310.method_1551().field_1697.toPath().resolve("config").resolve("rte");
            Files.createDirectories(dir);
            return dir.resolve("imgui_layout.ini").toString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Stays empty unless setup throws.
     */
    private static String unavailableReason = "";

    public static String unavailableReason() {
        return unavailableReason;
    }

    /** 探测并初始化一次；失败返回 {@code false}（调用方应降级到经典 UI）。 */
    public static boolean isAvailable() {
        // Only the first call does the setup work; later calls just return the cached flag.
        if (available == null) {
            try {
                long windowHandle = class_310.method_1551().method_22683().method_4490();
                ImGui.createContext();
                ImGuiIO io = ImGui.getIO();
                io.setIniFilename(resolveLayoutFile());
                // ImGuiConfigFlags 位值：键盘导航 | 停靠
                io.addConfigFlags(ImGuiConfigFlags.NavEnableKeyboard | ImGuiConfigFlags.DockingEnable);
                // Drag 型控件单击即转输入框。
                io.setConfigDragClickToInputText(true);
                // Must come before loadCjkFont, because addFont multiplies the font size by
                // fontScale; for example, auto mode with a 2160-pixel framebuffer gives 2.0, so
                // fonts load at 40 px.
                fontScale = (float) UiScale.resolve(ClientConfig.imguiScale,
                        class_310.method_1551().method_22683().method_4506());
                loadCjkFont(io);
                // Style geometry is scaled by the same factor, so widgets and text grow together.
                ImGui.getStyle().scaleAllSizes(fontScale);   // 控件几何随界面缩放；字号由上面加载的字体承担
                implGlfw = new ImGuiImplGlfw();
                // The true argument lets the GLFW backend install its own input callbacks on the
                // window.
                implGlfw.init(windowHandle, true);
                // 在 GL3 后端初始化（上传字体纹理）前复位像素存储状态。
                resetPixelStoreState();
                implGl3 = new ImGuiImplGl3();
                implGl3.init("#version 150");
                available = true;
                RTE.LOGGER.info("[ImGui] initialized");
            } catch (Throwable ex) { // natives 缺失/平台不支持等：一律降级
                unavailableReason = ex.toString();
                RTE.LOGGER.warn("[ImGui] unavailable, falling back to classic UI: {}", ex.toString());
                available = false;
            }
        }
        // Safe to unbox here because both branches above assign a value.
        return available;
    }

    // U+2000-206F（通用标点）、U+2190-21FF（箭头）、U+2200-22FF（数学运算符）、U+2460-24FF（带圈字母数字）、
    // U+2500-25FF（制表符/方块/几何图形）、U+2600-26FF（杂项符号）、U+2700-27BF（装饰符号）。
    private static final short[] SYMBOL_RANGES = {0x2000, 0x206F, 0x2190, 0x21FF, 0x2200, 0x22FF, 0x2460, 0x24FF, 0x2500, 0x25FF, 0x2600, 0x26FF, 0x2700, 0x27BF, 0};

    /** 加载中文字体：主字体（CJK 全集）+ 合并 {@link #SYMBOL_RANGES} 补的符号字形。 */
    private static void loadCjkFont(ImGuiIO io) {
        // 优先用模组资源内置的字体。
        try (InputStream in = RteImGuiHost.class.getResourceAsStream("/assets/mtr/font/noto-sans-cjk-tc-medium.otf")) {
            // A missing resource gives null and falls through to the system font list; a read
            // error is swallowed and also falls through.
            if (in != null) {
                addFont(io, in.readAllBytes());
                return;
            }
        } catch (Exception ignored) {
        }
        // 兜底：内置资源缺失时回退系统字体，再不行用 ImGui 默认字体。
        String[] candidates = {
                "C:/Windows/Fonts/msyh.ttc",   // 微软雅黑（Windows）
                "C:/Windows/Fonts/simhei.ttf",
                "/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc",
                "/usr/share/fonts/noto-cjk/NotoSansCJK-Regular.ttc",
                "/usr/share/fonts/opentype/noto-cjk/NotoSansCJK-Regular.ttc",
                "/usr/share/fonts/truetype/noto/NotoSansCJK-Regular.ttc",
                "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc",
                "/System/Library/Fonts/PingFang.ttc", // macOS
        };
        // The list order sets the priority: the first candidate that exists and reads without
        // error is used, and the rest are skipped.
        for (String path : candidates) {
            try {
                Path file = Path.of(path);
                if (!Files.exists(file)) {
                    continue;
                }
                addFont(io, Files.readAllBytes(file));
                return;
            } catch (Exception ignored) {
            }
        }
        // This is reached only when neither the bundled font nor any candidate loaded.
        io.getFonts().addFontDefault(); // 仅含拉丁字符
    }

    /** 界面缩放系数：所有 add 进来的字体字号统一 ×fontScale；前端字面尺寸一律走 {@link #scaled} 随之缩放。 */
    private static float fontScale = 1f;

    /** 把前端设计期的字面像素尺寸（字号/间距/几何）按界面缩放系数缩放。 */
    public static float scaled(float px) {
        // Before setup fontScale is 1, so values come back unchanged; at a scale of 1.5, an
        // 8-pixel spacing becomes 12.
        return px * fontScale;
    }

    /**
     * Registers the same font bytes twice: once as the main font with the full Chinese range, and
     * once merged in with the symbol ranges.
     */
    private static void addFont(ImGuiIO io, byte[] data) {
        // 1) 主 CJK 字体（含中文）。
        ImFontConfig cfg = new ImFontConfig();
        // An oversampling of 1 keeps the atlas smaller, which matters with the large full CJK
        // glyph range.
        cfg.setOversampleH(1);
        cfg.setOversampleV(1);
        io.getFonts().addFontFromMemoryTTF(data, 20f * fontScale, cfg, io.getFonts().getGlyphRangesChineseFull());
        // The native config is released right after use, since addFontFromMemoryTTF has already
        // consumed it.
        cfg.destroy();
        // 2) 以合并模式追加同一字体的符号范围。
        ImFontConfig sym = new ImFontConfig();
        sym.setOversampleH(1);
        sym.setOversampleV(1);
        // Merge mode adds these glyphs into the font just added instead of creating a second font.
        sym.setMergeMode(true);
        // SYMBOL_RANGES is a list of inclusive start/end pairs ending with a 0 terminator.
        io.getFonts().addFontFromMemoryTTF(data, 20f * fontScale, sym, SYMBOL_RANGES);
        sym.destroy();
    }

    /**
     * 复位 GL 解包像素存储状态（行长、跳过行、跳过像素为 0，对齐为 4），
     * 避免 MC 渲染遗留的状态影响 ImGui 的纹理上传。
     */
    private static void resetPixelStoreState() {
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
    }

    /** 开启一帧；不可用或已开启时无操作。 */
    public static void beginFrame() {
        // The first beginFrame call can trigger the lazy setup through isAvailable.
        if (!isAvailable() || frameActive) {
            return;
        }
        // The reset runs every frame as well as at setup, so GL state left by game rendering does
        // not reach ImGui's uploads.
        resetPixelStoreState();
        implGlfw.newFrame();
        ImGui.newFrame();
        frameActive = true;
    }

    /** 收尾并把 ImGui 的绘制提交到 GL；与 {@link #beginFrame()} 成对。 */
    public static void endFrame() {
        // Checks the flag directly instead of calling isAvailable, so endFrame never starts setup.
        if (!Boolean.TRUE.equals(available) || !frameActive) {
            return;
        }
        ImGui.render();
        implGl3.renderDrawData(ImGui.getDrawData());
        // Clearing the flag lets the next beginFrame open a new frame.
        frameActive = false;
    }

    /** 不可用时告警的集中出口：向玩家发送一条聊天栏提示。 */
    public static void notifyUnavailable() {
        // The player is null outside a world, and then no message is sent.
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) {
            player.method_7353(class_2561.method_43471("gui.rte.imgui.unavailable"), false);
        }
    }

    /** ImGui 当前是否要捕获鼠标或键盘输入。 */
    public static boolean wantsInput() {
        // The short-circuit means getIO is never touched when there is no context, and it does not
        // trigger setup either.
        return Boolean.TRUE.equals(available)
                && (ImGui.getIO().getWantCaptureMouse() || ImGui.getIO().getWantCaptureKeyboard());
    }

    private RteImGuiHost() {
    }
}
