/*
 * Checks ScriptEnginePolicy's precedence: an exact id key, then the longest matching wildcard
 * prefix, then the "*" global entry, then the second resolve argument, then the third, which the
 * existing comment names the pack's choice. Engine names match without regard to case, and an
 * unknown name resolves to AUTO. The policy is static, so it is cleared after each test.
 */
package cn.garvelio.rte.scripting.engine;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ScriptEnginePolicyTest {
	@AfterEach
	void clear() {
		ScriptEnginePolicy.clear();
	}

	@Test
	void exactBeatsLongestPrefixBeatsGlobalBeatsPack() {
		final Map<String, String> stored = new LinkedHashMap<>();
		stored.put("train_alpha", "GRAAL");
		stored.put("wh_*", "graal");
		stored.put("wh_special_*", "rhino");
		stored.put("*", "rhino");
		stored.put("", "graal"); // an empty key is dropped
		// Five entries go in and snapshot later counts 4, because the empty key is dropped.
		ScriptEnginePolicy.restore(stored);

		assertEquals(ScriptEngineType.GRAAL, ScriptEnginePolicy.resolve("train_alpha", "rhino", ""));
		// "wh_05a02" matches only "wh_*", giving GRAAL; "wh_special_1" on the next line matches
		// both prefixes and the longer "wh_special_*" wins with RHINO.
		assertEquals(ScriptEngineType.GRAAL, ScriptEnginePolicy.resolve("wh_05a02", "rhino", ""));
		assertEquals(ScriptEngineType.RHINO, ScriptEnginePolicy.resolve("wh_special_1", "graal", ""));
		// With "*" set to rhino, the global entry beats graal in both later arguments.
		assertEquals(ScriptEngineType.RHINO, ScriptEnginePolicy.resolve("other", "graal", "graal"));
		assertEquals(4, ScriptEnginePolicy.snapshot().size());

		// clearing an override with AUTO hands the choice to the global default, then to the pack
		ScriptEnginePolicy.set("*", ScriptEngineType.AUTO);
		// With "*" cleared, the second argument "graal" beats the third, "rhino".
		assertEquals(ScriptEngineType.GRAAL, ScriptEnginePolicy.resolve("other", "graal", "rhino"));
		assertEquals(ScriptEngineType.RHINO, ScriptEnginePolicy.resolve("other", "auto", "Rhino"));
		// A null second argument and an unrecognised third one leave the result AUTO.
		assertEquals(ScriptEngineType.AUTO, ScriptEnginePolicy.resolve("other", null, "nashorn"));
	}
}
