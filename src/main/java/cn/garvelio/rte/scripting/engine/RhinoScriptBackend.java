package cn.garvelio.rte.scripting.engine;

import cn.garvelio.rte.libs.rhino.Context;
import cn.garvelio.rte.libs.rhino.ContextFactory;
import cn.garvelio.rte.libs.rhino.EvaluatorException;
import cn.garvelio.rte.libs.rhino.Function;
import cn.garvelio.rte.libs.rhino.ImporterTopLevel;
import cn.garvelio.rte.libs.rhino.NativeJavaClass;
import cn.garvelio.rte.libs.rhino.NativeJavaList;
import cn.garvelio.rte.libs.rhino.NativeJavaMap;
import cn.garvelio.rte.libs.rhino.Scriptable;
import cn.garvelio.rte.libs.rhino.ScriptableObject;
import cn.garvelio.rte.libs.rhino.WrapFactory;
import cn.garvelio.rte.scripting.ScriptFailureIsolation;
import cn.garvelio.rte.scripting.ScriptHolderBase;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * All scripts share one global scope. Each entry point enters a Context and exits it in finally,
 * so the thread's context is released even when evaluation throws.
 */
public class RhinoScriptBackend implements ScriptBackend {

    private final ContextFactory contextFactory;
    private final ScriptableObject scope;

    // Thrown when a script call exceeds its time limit; the message carries the script stack at the interruption point.
    public static final class ScriptTimeoutError extends Error {
        public ScriptTimeoutError(String scriptStack) {
            // No suppression and no Java stack trace, which keeps it cheap. As an Error it is not
            // caught by catch (Exception).
            super(scriptStack, null, false, false);
        }
    }

    // Default timeout and observer threshold; callers account time per registered function call.
    private static final long CALL_TIME_LIMIT_NANOS    = 3 * 1_000_000_000L;
    /**
     * Deadlines are checked only at this granularity, so a call can overrun its 3 s limit by up to
     * 100,000 instructions.
     */
    private static final int  INSTRUCTION_OBSERVER_THRESHOLD = 100000;

    // Per-thread absolute deadline of the current script call; 0 means no deadline.
    // Time is observed by instruction-observer callbacks, not by calling System.nanoTime on every VM instruction.
    private static final ThreadLocal<long[]> CALL_DEADLINE = ThreadLocal.withInitial(() -> new long[1]);

    // Detect class names without a package that start with a lowercase letter, as obfuscated classes do.
    private static boolean isObfuscatedDefaultPackageName(String className) {
        // Example: "abc" is rejected, while "Abc" and "a.abc" pass.
        return className.indexOf('.') < 0 && !className.isEmpty() && Character.isLowerCase(className.charAt(0));
    }

    /**
     * @param classFilter additional class names that scripts may access.
     */
    public RhinoScriptBackend(Predicate<String> classFilter) {

        // Whether className is allowed by the filter or by a globally allowed prefix.
        Predicate<String> shutterFilter = className -> !isObfuscatedDefaultPackageName(className) && (
            classFilter.test(className)
            || className.startsWith("cn.garvelio.rte.") // RTE mod classes
            || className.startsWith("org.mtr.")               // MTR 4 API
            || className.startsWith("net.minecraft.")         // MC classes
            || className.startsWith("com.mojang.")            // Mojang libraries
            || className.startsWith("org.joml.")              // joml math
            || className.startsWith("cn.garvelio.rte.libs.rhino.")
            || className.startsWith("sun.java2d.")
            || className.startsWith("sun.awt.")
            || className.startsWith("sun.font.")
            || className.startsWith("javax.imageio.")
        );

        contextFactory = new ContextFactory() {
            @Override
            protected Context makeContext() {
                Context cx = super.makeContext();
                cx.setLanguageVersion(Context.VERSION_ES6);
                // -1 = interpreter mode.
                cx.setOptimizationLevel(-1);
                // Enable the timeout guard for every thread; use a large threshold so Rhino rarely crosses into Java.
                cx.setInstructionObserverThreshold(INSTRUCTION_OBSERVER_THRESHOLD);
                cx.setClassShutter(shutterFilter::test);
                // Wrap List/Map as live-view Native wrappers.
                cx.setWrapFactory(new WrapFactory() {
                    @Override
                    public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
                        // List is tested before Map, so an object that implements both gets the
                        // list wrapper.
                        if (javaObject instanceof List)
                            return new NativeJavaList(scope, javaObject);
                        if (javaObject instanceof Map)
                            return new NativeJavaMap(scope, javaObject);
                        return super.wrapAsJavaObject(cx, scope, javaObject, staticType);
                    }
                });
                return cx;
            }

            // Script timeout guard: the observer runs every 100,000 executed instructions.
            // Once the caller's deadline passes, the next callback throws immediately and leaves the call frame.
            @Override
            protected void observeInstructionCount(Context cx, int instructionCount) {
                long dl = CALL_DEADLINE.get()[0];
                // Only calls that have a deadline set can time out; eval and the other entry
                // points run with 0 and are never interrupted.
                if (dl != 0 && System.nanoTime() > dl) {
                    // Disable immediately to avoid repeated interruption during unwind.
                    CALL_DEADLINE.get()[0] = 0;
                    // Use Rhino itself to capture the script stack before leaving the frame.
                    throw new ScriptTimeoutError(new EvaluatorException("timeout").getScriptStackTrace());
                }
            }
        };

        // Shared global scope for the current backend instance.
        Context cx = contextFactory.enterContext();
        try {
            scope = new ImporterTopLevel(cx, false);
            // Minimal Java.type shim; lets userland `Java.type("java.util.ArrayList")` work.
            cx.evaluateString(scope,
                "var Java = { type: function(name) { return eval('Packages.' + name); } };",
                "rte:java_type_shim", 1, null);
        } finally {
            Context.exit();
        }
    }

    @Override
    public void eval(String code, String name) throws Exception {
        Context cx = contextFactory.enterContext();
        try {
            cx.evaluateString(scope, code, name, 1, null);
        } finally {
            Context.exit();
        }
    }

    @Override
    public Object getFunction(String name) {
        contextFactory.enterContext();
        try {
            Object value = ScriptableObject.getProperty(scope, name);
            // Returns null for a missing global and for one that is not a function.
            return value instanceof Function ? value : null;
        } finally {
            Context.exit();
        }
    }

    @Override
    public void invoke(List<Object> functions, Object[] args) throws Exception {
        Context cx = contextFactory.enterContext();
        try {
            // Wrap arguments once, outside invocation, so every callback receives the same objects.
            Object[] rhinoArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Every callback receives the same JS objects, so changes one callback makes to
                // them are visible to later ones.
                rhinoArgs[i] = Context.javaToJS(args[i], scope);
            }
            for (Object f : functions) {
                // Skipped functions get no deadline and no budget reset.
                if (ScriptFailureIsolation.shouldSkip(f)) {
                    continue;
                }
                // Start an independent deadline for this callback.
                long[] dlBox = CALL_DEADLINE.get();
                // Each callback gets its own full limit, so three callbacks can run about 9 s in
                // total.
                dlBox[0] = System.nanoTime() + CALL_TIME_LIMIT_NANOS;
                ScriptHolderBase.resetFunctionBudget();
                try {
                    ((Function) f).call(cx, scope, scope, rhinoArgs);
                    ScriptFailureIsolation.noteSuccess(f);
                } catch (ScriptTimeoutError e) {
                    // The limit is passed in milliseconds: 3,000.
                    ScriptFailureIsolation.noteTimeout(f, CALL_TIME_LIMIT_NANOS / 1_000_000L, e.getMessage());
                } catch (Exception e) {
                    // Failures are recorded per function and the loop continues. Errors other than
                    // a timeout propagate out of invoke.
                    ScriptFailureIsolation.note(f, e);
                } finally {
                    // Cleared even on failure, so later script code on this thread is not
                    // interrupted by a stale deadline.
                    dlBox[0] = 0;
                }
            }
        } finally {
            Context.exit();
        }
    }

    @Override
    public void bindClass(String name, Class<?> cls) {
        contextFactory.enterContext();
        try {
            ScriptableObject.putProperty(scope, name, new NativeJavaClass(scope, cls));
        } finally {
            Context.exit();
        }
    }

    @Override
    public void bindStaticFunction(String alias, Class<?> cls, String methodName) throws Exception {
        Context cx = contextFactory.enterContext();
        try {
            // A temporary global holds the class so that the evaluated line can read the static
            // method. alias and methodName are pasted into the source, so they must be valid
            // identifiers.
            ScriptableObject.putProperty(scope, "__rteBindTmp", new NativeJavaClass(scope, cls));
            cx.evaluateString(scope,
                "var " + alias + " = __rteBindTmp." + methodName + ";",
                "rte:bind", 1, null);
            scope.delete("__rteBindTmp");
        } finally {
            Context.exit();
        }
    }

    @Override
    public Object newStateObject() {
        Context cx = contextFactory.enterContext();
        try {
            // The new object uses the shared scope's Object prototype.
            return cx.newObject(scope);
        } finally {
            Context.exit();
        }
    }

    @Override
    public void removeGlobal(String name) {
        contextFactory.enterContext();
        try {
            scope.delete(name);
        } finally {
            Context.exit();
        }
    }

    @Override
    public String engineName() { return "rhino"; }

    /**
     * Nothing is held between calls, because every entry point exits its Context itself.
     */
    @Override
    public void close() {}

    /**
     * Exposes the shared top-level scope.
     */
    public Scriptable topScope() { return scope; }
}
