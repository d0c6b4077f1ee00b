/*
 * Collects, in a concurrent set, the lower-cased bare file names that scanned scripts pass to
 * replaceTexture, so callers can ask whether a file name was named; reset empties the set.
 */
package cn.garvelio.rte.data;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScriptTextureHints {
    private static final Set<String> REPLACED = ConcurrentHashMap.newKeySet();
    /**
     * Matches replaceTexture( with optional spaces and a quoted first argument, capturing up to
     * the next quote of either kind.
     */
    private static final Pattern REPLACE_CALL = Pattern.compile("replaceTexture\\s*\\(\\s*[\"']([^\"']+)[\"']");

    private ScriptTextureHints() {
    }

    public static void reset() {
        REPLACED.clear();
    }

    // Records the lower-cased file names passed to replaceTexture calls in a script
    public static void scan(String source) {
        if (source == null || source.isEmpty() || !source.contains("replaceTexture")) {
            return;
        }
        Matcher matcher = REPLACE_CALL.matcher(source);
        while (matcher.find()) {
            String name = matcher.group(1);
            int slash = name.lastIndexOf('/');
            // Drops any directory and lower-cases, so "tex/A.PNG" is stored as "a.png".
            REPLACED.add((slash >= 0 ? name.substring(slash + 1) : name).toLowerCase(Locale.ROOT));
        }
    }

    public static boolean isScriptReplaced(String fileName) {
        // The comparison ignores case, but a name that still has a directory part will not match.
        return fileName != null && REPLACED.contains(fileName.toLowerCase(Locale.ROOT));
    }

    public static int size() {
        return REPLACED.size();
    }
}
