/*
 * Boots a host, joins alice at level 0 and runs the mod's commands. Alice is told rte rails check
 * is unknown, while rteweb logout gives her exactly one other line. The console, passed as null,
 * gets a non-empty answer to rte rails check that is not the unknown reply.
 */
package standin.hosttest;

import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** The host starts the mod as the loader does: fabric.mod.json's main entrypoint runs RTE.init, whose commands then answer. */
class ModStartTest {
	@Test
	void mainEntrypointRegistersTheModCommands() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				host.join("alice", 0);
				host.tick();
				// /rte needs permission level 2, /rteweb level 0
				assertEquals(List.of("Unknown or incomplete command: rte rails check"), host.command("alice", "rte rails check"));
				final List<String> logout = host.command("alice", "rteweb logout");
				assertEquals(1, logout.size());
				// Only the start of the reply is checked, so any message other than the
				// unknown-command text passes.
				assertFalse(logout.get(0).startsWith("Unknown"));
				final List<String> check = host.command(null, "rte rails check");
				assertFalse(check.isEmpty());
				assertFalse(check.get(0).startsWith("Unknown"));
				host.stop();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
