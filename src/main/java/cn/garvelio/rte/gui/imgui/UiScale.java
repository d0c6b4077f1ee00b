package cn.garvelio.rte.gui.imgui;

/**
 * ImGui 界面的缩放系数解析。控件用 {@link RteImGuiHost#scaled} 按它缩放、字体按它加载。
 * 优先级：{@code ClientConfig.imguiScale > 0} 用户固定值（钳到 [MIN,MAX]）；否则按 framebuffer 高度自动，
 * 以 1080 为基准、步进 0.25，范围 [1.0, MAX]。
 */
public final class UiScale {

    /** 自动模式下的设计基准分辨率（高度）。 */
    private static final double REFERENCE_HEIGHT = 1080.0;

    private static final double STEP = 0.25;

    /** 用户可手动固定的范围。 */
    public static final double MIN = 0.75;
    public static final double MAX = 3.0;

    private UiScale() {
    }

    /**
     * @param configured        ClientConfig.imguiScale：≤0=自动，&gt;0=用户固定值（钳到 [MIN,MAX]）
     * @param framebufferHeight 当前 framebuffer 高度（像素；自动模式以此推导，≤0 则回落 1.0）
     */
    public static double resolve(double configured, int framebufferHeight) {
        if (configured > 0) {
            return Math.max(MIN, Math.min(MAX, configured));
        }
        if (framebufferHeight <= 0) {
            return 1.0;
        }
        // For example, 1440 gives 1.333 / 0.25 = 5.33, floored to 5, so 1.25. A height of 720
        // gives 0.5, which is clamped up to 1.0. A height of 2160 gives 2.0.
        double scale = Math.floor((framebufferHeight / REFERENCE_HEIGHT) / STEP) * STEP;
        return Math.max(1.0, Math.min(MAX, scale));
    }
}
