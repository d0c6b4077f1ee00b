/*
 * Holds a JavaScript helper and a text test for scripts that need it. Given a train, the helper
 * stores its path in state.ConnInfo.pathDatas on every call, but rebuilds pathLength (each
 * segment's endDistance) only when the train's path source differs from the cached one. It accepts
 * Java lists (size/get) as well as JS arrays.
 */
package cn.garvelio.rte.scripting.compat;

/**
 * PIDS 连接线缓存 / PIDS connection cache.
 *
 * <p>提供一个 JavaScript 帮助函数：若 {@code state.ConnInfo} 存在，
 * 则把列车路径写入 {@code pathDatas}，并在路径来源变化时重新计算
 * 各段终点距离写入 {@code pathLength}。
 */
public final class LegacyConnectionCache {
    /**
     * Used inside SOURCE, so the helper is defined under this name.
     */
    public static final String FUNCTION_NAME = "__rteRefreshLegacyConnectionPath";

    /**
     * An empty path or missing ConnInfo returns early, leaving earlier values unchanged.
     */
    public static final String SOURCE = "" +
            "function " + FUNCTION_NAME + "(ctx, state, train) {\n" +
            "    var conn = state && state.ConnInfo;\n" +
            "    if (!conn) return;\n" +
            "    var path = train.path();\n" +
            "    var size = typeof path.size === \"function\" ? path.size() : path.length;\n" +
            "    if (!size) return;\n\n" +
            "    conn.pathDatas = path;\n" +
            "    var source = train.rte$getPathSource();\n" +
            "    if (conn.__rtePathSource && source.equals(conn.__rtePathSource)) return;\n" +
            "    var lengths = [];\n" +
            "    for (var i = 0; i < size; i++) {\n" +
            "        var segment = typeof path.get === \"function\" ? path.get(i) : path[i];\n" +
            "        lengths.push(segment.endDistance);\n" +
            "    }\n" +
            "    conn.pathLength = lengths;\n" +
            "    conn.__rtePathSource = source;\n" +
            "}\n";

    private LegacyConnectionCache() {
    }

    /**
     * @param script 原始 JavaScript
     * @return 脚本是否需要遗留 PIDS 连接线缓存
     */
    public static boolean matches(String script) {
        // All four substrings must appear; this is a plain text test, so matches inside comments
        // or strings also count.
        return script.contains("ConnInfo")
                && script.contains("pathDatas")
                && script.contains("pathLength")
                && script.contains("getRailIndex");
    }
}
