package cn.garvelio.rte.scripting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * What a script's functions receive as {@code ctx}: one per bearer (a train, a mechanism, a rail). The holder
 * passes {@code (ctx, state, getWrapperObject(), ...)} to every call.
 */
public abstract class AbstractScriptContext {

    /** Set once the script's create function has run. */
    public volatile boolean created;
    /** Set once the script's dispose function has been queued; nothing else runs after it. */
    public volatile boolean disposed;
    /** The call in flight or last finished on the script runner; null before the first call. */
    public volatile Future<?> scriptStatus;
    /** Nanoseconds the last call took. */
    public volatile long lastExecuteDuration;
    /** The script's JS state object, made by the holder's engine on the first call. */
    public Object state;
    public final Map<String, ScriptUseBox> useBoxes = new ConcurrentHashMap<>();
    private final DebugInfo debugInfo = new DebugInfo();

    /** Called after a render call finished. */
    public abstract void renderFunctionFinished();

    /** The bearer handed to the script as its third argument. */
    public abstract Object getWrapperObject();

    /** False once the bearer is gone; the context is then disposed. */
    public abstract boolean isBearerAlive();

    public DebugInfo getDebugInfo() {
        return debugInfo;
    }

    /** Script API: shows a value in the debug overlay; null removes it. */
    public void setDebugInfo(String key, Object value) {
        debugInfo.put(key, value);
    }

    /** GraphicsTexture objects created during the current script call (reset by the caller per call). */
    public int rte$texturesThisCall;
    private final List<Runnable> rte$owned = new ArrayList<>();

    /** Remembers how to release something this context owns (a texture), run by rte$releaseOwned. */
    public synchronized void rte$own(Runnable release) {
        rte$owned.add(release);
    }

    public void rte$releaseOwned() {
        final List<Runnable> releases;
        synchronized (this) {
            releases = new ArrayList<>(rte$owned);
            rte$owned.clear();
        }
        releases.forEach(Runnable::run);
    }

    /** Script API: adds or replaces a use box; the script's use function receives the hit. */
    public void setUseBox(String id, int car, double x1, double y1, double z1, double x2, double y2, double z2) {
        useBoxes.put(id, new ScriptUseBox(id, car, x1, y1, z1, x2, y2, z2));
    }

    /** Key/value rows a script exposes for the debug overlay, in insertion order. */
    public static final class DebugInfo {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public synchronized void put(String key, Object value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }

        public synchronized List<Map.Entry<String, Object>> entryList() {
            List<Map.Entry<String, Object>> list = new ArrayList<>();
            values.forEach((key, value) -> list.add(Map.entry(key, value)));
            return list;
        }
    }
}
