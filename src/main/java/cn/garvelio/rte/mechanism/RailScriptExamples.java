/*
 * Copies the bundled turntable and drawbridge examples, read as UTF-8 classpath resources, into a
 * RailScriptStore as each example's META and SERVER parts.
 */
package cn.garvelio.rte.mechanism;

import cn.garvelio.rte.RTE;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Bundled turntable and drawbridge examples.
 */
public final class RailScriptExamples {
    private static final String BASE = "/assets/rte/rail_script_examples/";
    /**
     * Each row holds the script id, then its metadata resource name and its server-script resource
     * name, all relative to BASE.
     */
    private static final String[][] FILES = {
            {"turntable", "turntable.json", "turntable.server.js"},
            {"drawbridge", "drawbridge.json", "drawbridge.server.js"}
    };

    private RailScriptExamples() {
    }

    public static String read(String name) {
        try (InputStream stream = RailScriptExamples.class.getResourceAsStream(BASE + name)) {
            // A missing resource or any read failure yields an empty string, so installIfMissing
            // then writes an empty part instead of failing.
            return stream == null ? "" : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Install examples only on first creation of the script directory. If users
     * later delete a file, startup will not resurrect it.
     */
    public static void installIfMissing(RailScriptStore store) {
        if (Files.exists(store.root())) return;
        for (String[] entry : FILES) {
            // Examples are tried one at a time, so a failure is logged and the next example is
            // still attempted. If SERVER fails after META succeeds, only the .json remains.
            try {
                store.write(entry[0], RailScriptStore.Part.META, read(entry[1]));
                store.write(entry[0], RailScriptStore.Part.SERVER, read(entry[2]));
            } catch (Exception e) {
                RTE.LOGGER.warn("[RailScript] failed installing example {}: {}", entry[0], e.toString());
            }
        }
    }
}
