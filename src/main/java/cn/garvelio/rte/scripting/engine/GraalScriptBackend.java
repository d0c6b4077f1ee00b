/*
 * Runs JavaScript on a GraalJS polyglot context whose js bindings act as the one global scope:
 * eval loads source into it, bindClass, bindStaticFunction and removeGlobal edit it, and
 * getFunction reads callables back from it. invoke then calls each function in turn, reporting
 * outcomes to ScriptFailureIsolation, while the shared watchdog interrupts the whole context if a
 * single call overruns. close cancels whatever is still running.
 */
package cn.garvelio.rte.scripting.engine;

import cn.garvelio.rte.libs.graalvm.polyglot.Context;
import cn.garvelio.rte.libs.graalvm.polyglot.HostAccess;
import cn.garvelio.rte.libs.graalvm.polyglot.PolyglotException;
import cn.garvelio.rte.libs.graalvm.polyglot.Source;
import cn.garvelio.rte.libs.graalvm.polyglot.Value;
import cn.garvelio.rte.scripting.ScriptFailureIsolation;
import cn.garvelio.rte.scripting.ScriptHolderBase;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * GraalJS (relocated, interpreter only on a stock JVM) behind the same contract as {@link RhinoScriptBackend}:
 * one global scope per backend, each callback isolated and stopped once it runs past its time limit.
 */
public class GraalScriptBackend implements ScriptBackend {

    /**
     * A call still running after 3000 ms is interrupted by the watchdog, and the interrupted
     * PolyglotException is then reported as a timeout with this limit.
     */
    private static final long CALL_TIME_LIMIT_MILLIS = 3000;
    // Interrupts calls that overrun; one thread for all Graal backends.
    private static final ScheduledExecutorService WATCHDOG = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "RTE GraalJS Watchdog");
        // Daemon, so the shared watchdog never keeps the JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Value bindings;

    public GraalScriptBackend(Predicate<String> classFilter) {
        context = Context.newBuilder("js")
                .allowHostAccess(HostAccess.ALL)
                .allowHostClassLookup(className -> classFilter.test(className)
                        || className.startsWith("cn.garvelio.rte.") || className.startsWith("org.mtr.")
                        || className.startsWith("net.minecraft.") || className.startsWith("org.joml."))
                .option("engine.WarnInterpreterOnly", "false")
                // Nashorn compatibility gives errors a lineNumber, as Rhino does; the rail-script prelude reports it.
                .allowExperimentalOptions(true)
                .option("js.nashorn-compat", "true")
                .build();
        // Globals defined by evaluated scripts and aliases added by bindClass live in this same
        // object.
        bindings = context.getBindings("js");
    }

    @Override
    public void eval(String source, String fileName) {
        context.eval(Source.newBuilder("js", source, fileName).buildLiteral());
    }

    @Override
    public Object getFunction(String key) {
        final Value value = bindings.getMember(key);
        // Members that exist but cannot be executed, such as plain values, give null just as
        // absent ones do.
        return value != null && value.canExecute() ? value : null;
    }

    @Override
    public void invoke(List<Object> functions, Object[] args) {
        for (Object f : functions) {
            if (ScriptFailureIsolation.shouldSkip(f)) {
                continue;
            }
            // Reset before each function, so every callback starts with its own full budget.
            ScriptHolderBase.resetFunctionBudget();
            // Scheduled per call and cancelled in the finally block, so a call that returns in
            // time leaves no pending interrupt for the calls after it.
            final ScheduledFuture<?> deadline = WATCHDOG.schedule(this::interrupt, CALL_TIME_LIMIT_MILLIS, TimeUnit.MILLISECONDS);
            try {
                ((Value) f).execute(args);
                ScriptFailureIsolation.noteSuccess(f);
            } catch (PolyglotException e) {
                if (e.isInterrupted()) {
                    // Only guest frames, the script's own, go into the timeout report; host Java
                    // frames are left out.
                    final StringBuilder stack = new StringBuilder();
                    e.getPolyglotStackTrace().forEach(frame -> {
                        if (frame.isGuestFrame()) {
                            stack.append("\tat ").append(frame).append('\n');
                        }
                    });
                    ScriptFailureIsolation.noteTimeout(f, CALL_TIME_LIMIT_MILLIS, stack.toString());
                } else {
                    ScriptFailureIsolation.note(f, e);
                }
            } finally {
                deadline.cancel(false);
            }
        }
    }

    private void interrupt() {
        try {
            // Waits up to one second for the running code to stop; any exception from that wait is
            // swallowed so the watchdog thread keeps serving later deadlines.
            context.interrupt(Duration.ofSeconds(1));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void bindClass(String alias, Class<?> clazz) {
        // The static member of a host class value exposes its static methods and fields, so
        // scripts write Alias.method() as on a Java class.
        bindings.putMember(alias, context.asValue(clazz).getMember("static"));
    }

    @Override
    public void bindStaticFunction(String alias, Class<?> clazz, String methodName) {
        bindings.putMember(alias, context.asValue(clazz).getMember("static").getMember(methodName));
    }

    @Override
    public Object newStateObject() {
        // Each call evaluates a new object literal, so no two callers share a state object.
        return context.eval("js", "({})");
    }

    @Override
    public void removeGlobal(String name) {
        try {
            bindings.removeMember(name);
        } catch (UnsupportedOperationException e) {
            // Top-level function declarations cannot be deleted; they are cleared instead.
            bindings.putMember(name, null);
        }
    }

    @Override
    public String engineName() {
        return "graal";
    }

    @Override
    public void close() {
        try {
            // Passing true cancels any execution still in progress instead of waiting for it.
            context.close(true);
        } catch (Exception ignored) {
        }
    }
}
