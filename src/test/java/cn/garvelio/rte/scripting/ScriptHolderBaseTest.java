/*
 * Checks that a ScriptHolderBase loaded with several script sources runs, on both Rhino and Graal,
 * every file's function of a given name in load order, with one shared state object per context,
 * and that a failing function is paused without stopping the others. Each test builds its holder
 * through load(), which skips Graal when it cannot be used and confirms which engine became
 * active. The test then drives async calls on a ListContext and waits on its scriptStatus future
 * after each one. ScriptFailureIsolation keeps static failure records, so it is reset before every
 * test.
 */
package cn.garvelio.rte.scripting;

import cn.garvelio.rte.scripting.engine.GraalAvailability;
import cn.garvelio.rte.scripting.engine.ScriptEngineType;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScriptHolderBaseTest {

	/** A bearer whose wrapper is a list the script writes into. */
	static final class ListContext extends AbstractScriptContext {
		/**
		 * Both the script-side list argument and the record of call order: each script function
		 * appends to it, and the asserts compare it whole.
		 */
		final List<Object> seen = new ArrayList<>();
		/**
		 * Counts renderFunctionFinished calls; the first test expects 2, one per awaited render
		 * before dispose, none from the render after it.
		 */
		int finished;

		@Override
		public void renderFunctionFinished() {
			finished++;
		}

		@Override
		public Object getWrapperObject() {
			return seen;
		}

		@Override
		public boolean isBearerAlive() {
			// Reports the bearer alive on every call, so no call here is dropped for a dead
			// bearer.
			return true;
		}
	}

	@BeforeEach
	void reset() {
		// Clears the static pause records so a function paused in one parameterized run is not
		// still skipped in the next.
		ScriptFailureIsolation.reset();
	}

	private static ScriptHolderBase load(ScriptEngineType engine, String... sources) throws Exception {
		// A Graal case is reported as skipped, with GraalAvailability.reason() as the message,
		// rather than failed when Graal is not usable.
		Assumptions.assumeTrue(engine != ScriptEngineType.GRAAL || GraalAvailability.isUsable(), GraalAvailability.reason());
		// Insertion order is kept, so script0 is loaded before script1, and that is the order the
		// tests expect same-named functions to run in.
		final Map<class_2960, String> scripts = new LinkedHashMap<>();
		for (int i = 0; i < sources.length; i++) {
			scripts.put(class_2960.method_60655("test", "script" + i + ".js"), sources[i]);
		}
		final ScriptHolderBase holder = new ScriptHolderBase("client", engine);
		holder.load("Test", "Test", null, scripts, null, "test", "create", "render", "dispose", "use");
		// Fails if the holder ended up on the other engine than the one requested, for example
		// "rhino" when GRAAL was asked for.
		assertEquals(engine == ScriptEngineType.GRAAL ? "graal" : "rhino", holder.activeEngineName());
		return holder;
	}

	@ParameterizedTest
	@EnumSource(value = ScriptEngineType.class, names = {"RHINO", "GRAAL"})
	void everyFilesFunctionsRunInOrderWithOneStatePerContext(ScriptEngineType engine) throws Exception {
		final ScriptHolderBase holder = load(engine,
				"function create(ctx, state, list) { state.count = 0; list.add('create'); }\n"
						+ "function render(ctx, state, list) { state.count++; list.add('a' + state.count); ctx.setDebugInfo('count', state.count); }",
				"function render(ctx, state, list) { list.add('b' + state.count); }\n"
						+ "function use(ctx, state, list, event) { list.add('use ' + event); }");
		final ListContext context = new ListContext();
		// Each render is async; waiting on scriptStatus after each keeps the list order fixed
		// instead of racing the next call.
		for (int i = 0; i < 2; i++) {
			holder.tryCallRenderFunctionAsync(context);
			context.scriptStatus.get();
		}
		// "door" reaches only the second file's use as its event argument, and the callback runs
		// after it, so "callback" follows "use door".
		holder.tryCallFunctionAsync("use", context, () -> context.seen.add("callback"), "door");
		context.scriptStatus.get();
		holder.tryCallDisposeFunctionAsync(context);
		context.scriptStatus.get();
		// Not awaited; the expected list below holds nothing from this call, only what came before
		// dispose.
		holder.tryCallRenderFunctionAsync(context);

		// Trace: the first render runs create ("create", count 0), then file 0 ("a1", count 1),
		// then file 1 reading the same state ("b1"); the second render gives "a2" and "b2".
		assertEquals(List.of("create", "a1", "b1", "a2", "b2", "use door", "callback"), context.seen);
		assertTrue(context.created && context.disposed);
		assertEquals(2, context.finished);
		// The debug entry was last written by the second render, when state.count was 2.
		assertEquals(2, ((Number) context.getDebugInfo().entryList().get(0).getValue()).intValue());
		// Both files' render functions are kept under one name, in load order.
		assertEquals(2, holder.functions.get("render").size());
		assertNull(holder.failException);
		holder.close();
	}

	@ParameterizedTest
	@EnumSource(value = ScriptEngineType.class, names = {"RHINO", "GRAAL"})
	void aThrowingOrRunawayFunctionIsPausedWhileTheOthersGoOn(ScriptEngineType engine) throws Exception {
		final ScriptHolderBase holder = load(engine,
				"function render(ctx, state, list) { throw new Error('boom'); }",
				"function render(ctx, state, list) { list.add('still here'); }",
				"function use(ctx, state, list) { while (true) { } }");
		final ListContext context = new ListContext();
		// Marked created up front, since none of these scripts defines create.
		context.created = true;
		// Each pass: file 0 throws and file 1 still appends, so three passes give three "still
		// here" and three failures in a row for file 0.
		for (int i = 0; i < 3; i++) {
			holder.tryCallRenderFunctionAsync(context);
			context.scriptStatus.get();
		}
		final Object thrower = holder.functions.get("render").get(0);
		assertTrue(ScriptFailureIsolation.shouldSkip(thrower), "three failures in a row pause the function");
		assertEquals(List.of("still here", "still here", "still here"), context.seen);

		// Timed around the call: the runaway loop in use returns only when the engine stops it, so
		// the elapsed time must lie between 2.9 s and 10 s.
		final long start = System.nanoTime();
		holder.tryCallFunctionAsync("use", context, () -> context.seen.add("after timeout"));
		context.scriptStatus.get();
		final long millis = (System.nanoTime() - start) / 1_000_000;
		assertTrue(millis >= 2900 && millis < 10000, "stopped after its 3 s limit, took " + millis);
		assertTrue(ScriptFailureIsolation.shouldSkip(holder.functions.get("use").get(0)), "a timeout pauses the function");
		// The callback still runs after a timed-out function.
		assertEquals("after timeout", context.seen.get(context.seen.size() - 1));
		assertNull(holder.failException, "isolated failures do not fail the holder");

		// the engine is still usable after the interruption
		holder.tryCallRenderFunctionAsync(context);
		context.scriptStatus.get();
		assertEquals("still here", context.seen.get(context.seen.size() - 1));
		// Only the failing functions are paused; file 1's render stays active.
		assertFalse(ScriptFailureIsolation.shouldSkip(holder.functions.get("render").get(1)));
		holder.close();
	}
}
