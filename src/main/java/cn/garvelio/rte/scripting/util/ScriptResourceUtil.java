/*
 * Reads script source text and TrueType fonts through the resource manager. Parsed fonts are kept
 * per location in a map guarded by the class lock, and clearFontCache empties it so the next
 * readFont parses the resource again.
 */
package cn.garvelio.rte.scripting.util;

import cn.garvelio.rte.gfxext.util.ResourceUtil;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * Reads script sources and the fonts that scripts draw with from the resource packs. Fonts are
 * cached until the next resource reload.
 */
public final class ScriptResourceUtil {
    private static final Map<class_2960, Font> FONT_CACHE = new HashMap<>();

    private ScriptResourceUtil() {
    }

    public static String readScriptSource(class_3300 resourceManager, class_2960 location) throws IOException {
        return ResourceUtil.readResource(resourceManager, location);
    }

    public static synchronized Font readFont(class_3300 resourceManager, class_2960 location) throws Exception {
        // On a miss the font is parsed and stored; if opening or createFont throws, nothing is
        // cached and the exception propagates, so the next call tries again.
        Font font = FONT_CACHE.get(location);
        if (font == null) {
            try (InputStream stream = ResourceUtil.open(resourceManager, location)) {
                font = Font.createFont(Font.TRUETYPE_FONT, stream);
            }
            FONT_CACHE.put(location, font);
        }
        return font;
    }

    public static synchronized void clearFontCache() {
        FONT_CACHE.clear();
    }
}
