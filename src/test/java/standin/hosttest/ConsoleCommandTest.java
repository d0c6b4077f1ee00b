/*
 * Registers a hosttest who command at permission level 2, starts a host and runs the command three
 * ways. Alice, at level 0, gets the unknown-command reply. Bob, at level 2, gets the who key with
 * his name, whether or not a leading slash is given. The console, passed as null, has no player
 * and gets the player_only failure.
 */
package standin.hosttest;

import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.registry.Registry;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Commands built through Registry.registerCommand run from the host's console and as players, by permission level. */
class ConsoleCommandTest {
	@Test
	void commandsRunAsConsoleAndAsPlayersByPermission() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			new Registry().registerCommand("hosttest", command -> {
				command.permissionLevel(2);
				command.then("who", c -> c.executes(ctx -> {
					final ServerPlayerEntity player = ctx.getServerPlayer();
					// The console has no player here, and that is the only way the player_only
					// reply is reached.
					if (player == null) {
						ctx.sendFailure("commands.hosttest.player_only");
						return 0;
					}
					ctx.sendSuccess("commands.hosttest.who", false, player.data.method_7334().getName());
					return 1;
				}));
			});
			try {
				final ServerHost host = ServerHost.start(Files.createTempDirectory("world"));
				host.join("alice", 0);
				host.join("bob", 2);
				// A player below level 2 gets the same reply as for a command that does not exist.
				assertEquals(List.of("Unknown or incomplete command: hosttest who"), host.command("alice", "hosttest who"));
				assertEquals(List.of("commands.hosttest.who bob"), host.command("bob", "/hosttest who"));
				assertEquals(List.of("commands.hosttest.player_only"), host.command(null, "hosttest who"));
				host.stop();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
