package cn.garvelio.rte.scripting;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.scripting.engine.GraalAvailability;
import cn.garvelio.rte.scripting.engine.GraalScriptBackend;
import cn.garvelio.rte.scripting.engine.RhinoScriptBackend;
import cn.garvelio.rte.scripting.engine.ScriptBackend;
import cn.garvelio.rte.scripting.engine.ScriptEngineType;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * One engine loaded with a bearer type's script files. Its functions are called on the shared script runner
 * thread, each with {@code (ctx, state, bearer, ...)}; a context has at most the one call in {@code scriptStatus}.
 */
public class ScriptHolderBase {

    /** Lines one function call may print; a script printing in a loop cannot flood the log. */
    private static final int PRINT_LINES_PER_CALL = 32;
    private static final ThreadLocal<int[]> PRINT_BUDGET = ThreadLocal.withInitial(() -> new int[]{PRINT_LINES_PER_CALL});
    private static final ThreadLocal<ScriptHolderBase> CURRENT_HOLDER = new ThreadLocal<>();
    private static final ThreadLocal<AbstractScriptContext> CURRENT_CONTEXT = new ThreadLocal<>();
    // Plain Java classes scripts may use besides the mod's own and the game's: the collections and these.
    private static final Set<String> JAVA_LANG = Set.of("java.lang.String", "java.lang.Math", "java.lang.Integer",
            "java.lang.Long", "java.lang.Double", "java.lang.Float", "java.lang.Boolean", "java.lang.Number",
            "java.lang.Object", "java.lang.StringBuilder", "java.lang.Character");
    private static volatile ExecutorService runner = newRunner();

    public final String side;
    public final ScriptEngineType engineType;
    public String name = "";
    public String contextTypeName = "";
    public String scriptKey = "";
    /** Function name to the functions the script files define under it, in file order. */
    public final Map<String, List<Object>> functions = new LinkedHashMap<>();
    /** The last load or call failure that escaped isolation; null while healthy. */
    public volatile Throwable failException;
    private final Map<class_2960, String> sources = new LinkedHashMap<>();
    private volatile ScriptBackend backend;

    public ScriptHolderBase(String side, ScriptEngineType engineType) {
        this.side = side;
        this.engineType = engineType == null ? ScriptEngineType.AUTO : engineType;
    }

    /**
     * Evaluates the files in order and collects each named function from every file that defines it. A failure
     * is recorded in failException and thrown.
     */
    public void load(String name, String contextTypeName, class_3300 resourceManager, Map<class_2960, String> scripts,
                     JsonObject config, String scriptKey, String... functionNames) throws Exception {
        this.name = name;
        this.contextTypeName = contextTypeName;
        this.scriptKey = scriptKey == null ? "" : scriptKey;
        sources.clear();
        sources.putAll(scripts);
        functions.clear();
        for (String function : functionNames) {
            functions.put(function, new ArrayList<>());
        }
        final ScriptBackend newBackend = createBackend();
        backend = newBackend;
        CURRENT_HOLDER.set(this);
        try {
            appendImporter();
            for (Map.Entry<class_2960, String> script : scripts.entrySet()) {
                newBackend.eval(script.getValue(), script.getKey().toString());
                for (String function : functionNames) {
                    final Object handle = newBackend.getFunction(function);
                    // A file that does not define the name leaves the previous file's function in place
                    // where the engine cannot delete it; it is collected once.
                    if (handle != null && !functions.get(function).contains(handle)) {
                        functions.get(function).add(handle);
                        newBackend.removeGlobal(function);
                    }
                }
            }
            failException = null;
        } catch (Exception | Error e) {
            failException = e;
            throw e;
        } finally {
            CURRENT_HOLDER.remove();
        }
    }

    private ScriptBackend createBackend() {
        if (engineType == ScriptEngineType.GRAAL) {
            if (GraalAvailability.isUsable()) {
                try {
                    return new GraalScriptBackend(ScriptHolderBase::isScriptVisible);
                } catch (Throwable e) {
                    RTE.LOGGER.warn("[Script] GraalJS could not start for {}, using Rhino: {}", name, e.toString());
                }
            } else {
                RTE.LOGGER.warn("[Script] GraalJS is not usable for {}, using Rhino: {}", name, GraalAvailability.reason());
            }
        }
        return new RhinoScriptBackend(ScriptHolderBase::isScriptVisible);
    }

    private static boolean isScriptVisible(String className) {
        return className.startsWith("java.util.") && !className.startsWith("java.util.concurrent.")
                && !className.startsWith("java.util.prefs.") && !className.startsWith("java.util.jar.")
                && !className.startsWith("java.util.zip.") && !className.startsWith("java.util.ServiceLoader")
                || JAVA_LANG.contains(className);
    }

    /** Binds the globals every script sees; subclasses add theirs after calling this. */
    protected void appendImporter() {
        try {
            backend.bindStaticFunction("print", ScriptHolderBase.class, "print");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Exposes a Java class to the scripts as the global {@code alias}. */
    protected void inject(Class<?> clazz, String alias) {
        try {
            backend.bindClass(alias, clazz);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls every function named {@code function} with (ctx, state, bearer, extraArgs...), then the callback. */
    public void tryCallFunctionAsync(String function, AbstractScriptContext context, Runnable callback, Object... extraArgs) {
        submit(context, () -> {
            call(function, context, extraArgs);
            if (callback != null) {
                callback.run();
            }
        });
    }

    /** Calls create once, then render; skipped while the context's previous call runs. */
    public void tryCallRenderFunctionAsync(AbstractScriptContext context) {
        if (context.scriptStatus != null && !context.scriptStatus.isDone()) {
            return;
        }
        submit(context, () -> {
            if (!context.created) {
                call("create", context);
                context.created = true;
            }
            call("render", context);
            context.renderFunctionFinished();
        });
    }

    /** Queues dispose after the calls already queued; nothing runs on the context afterwards. */
    public void tryCallDisposeFunctionAsync(AbstractScriptContext context) {
        if (context.disposed) {
            return;
        }
        submit(context, () -> call("dispose", context));
        context.disposed = true;
        ScriptContextManager.livingContexts.remove(context);
    }

    private void submit(AbstractScriptContext context, Runnable task) {
        if (backend == null || context.disposed) {
            return;
        }
        if (!"server".equals(side)) {
            ScriptContextManager.livingContexts.putIfAbsent(context, this);
        }
        context.scriptStatus = runner.submit(() -> {
            CURRENT_HOLDER.set(this);
            CURRENT_CONTEXT.set(context);
            final long start = System.nanoTime();
            try {
                task.run();
            } catch (Throwable e) {
                failException = e;
                RTE.LOGGER.error("[Script] {} failed", name, e);
            } finally {
                context.lastExecuteDuration = System.nanoTime() - start;
                CURRENT_CONTEXT.remove();
                CURRENT_HOLDER.remove();
            }
        });
    }

    private void call(String function, AbstractScriptContext context, Object... extraArgs) {
        final ScriptBackend current = backend;
        final List<Object> handles = functions.get(function);
        if (current == null || handles == null || handles.isEmpty()) {
            return;
        }
        if (context.state == null) {
            context.state = current.newStateObject();
        }
        final Object[] args = new Object[3 + extraArgs.length];
        args[0] = context;
        args[1] = context.state;
        args[2] = context.getWrapperObject();
        System.arraycopy(extraArgs, 0, args, 3, extraArgs.length);
        try {
            current.invoke(handles, args);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String activeEngineName() {
        final ScriptBackend current = backend;
        return current == null ? engineType.name().toLowerCase(Locale.ROOT) : current.engineName();
    }

    /** Same engine choice and the same files with the same sources. */
    public boolean runsSameScripts(ScriptHolderBase other) {
        return other != null && engineType == other.engineType && sources.equals(other.sources);
    }

    /** Closes once the calls already queued on the runner have run, so they still find the engine. */
    public void closeAfterQueuedCalls() {
        runner.submit(this::close);
    }

    public void close() {
        final ScriptBackend current = backend;
        backend = null;
        if (current != null) {
            current.close();
        }
    }

    /** The context whose function runs on this thread, or null. */
    public static AbstractScriptContext currentContext() {
        return CURRENT_CONTEXT.get();
    }

    /** The name of the holder loading or running on this thread, or "?" outside any script. */
    public static String currentScriptName() {
        final ScriptHolderBase holder = CURRENT_HOLDER.get();
        return holder == null ? "?" : holder.name;
    }

    /** Gives the function about to be called its own allowances: print lines and textures created. */
    public static void resetFunctionBudget() {
        PRINT_BUDGET.get()[0] = PRINT_LINES_PER_CALL;
        final AbstractScriptContext context = CURRENT_CONTEXT.get();
        if (context != null) {
            context.rte$texturesThisCall = 0;
        }
    }

    /** Drops every queued call and starts a fresh runner thread. */
    public static void resetRunner() {
        final ExecutorService old = runner;
        runner = newRunner();
        old.shutdownNow();
    }

    /** Script API: {@code print(a, b, ...)} logs the values joined by spaces. */
    public static void print(Object... values) {
        if (PRINT_BUDGET.get()[0]-- <= 0) {
            return;
        }
        final StringBuilder text = new StringBuilder();
        for (Object value : values) {
            text.append(text.length() == 0 ? "" : " ").append(value);
        }
        RTE.LOGGER.info("[Script:{}] {}", currentScriptName(), text);
    }

    private static ExecutorService newRunner() {
        return Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "RTE Script Runner");
            thread.setDaemon(true);
            return thread;
        });
    }
}
