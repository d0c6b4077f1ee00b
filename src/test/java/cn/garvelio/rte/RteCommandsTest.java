/*
 * Boots a server host in a temporary world and drives the mod's server jobs through it. Inside
 * runs the rail check, clean, repair and one-way commands, the rail-script commands and the web
 * login command, typed both at the console and by a joined player. Sweep catches the periodic
 * zero-length rail warning on the error stream during world ticks. Stopping checks that a dispatch
 * hold is saved on stop and read back on the next boot of the same world. Each scenario is a
 * nested Runnable handed to MixinHost.run, and Sweep builds its rail with Inside's rail helper.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.web.DispatchService;
import cn.garvelio.rte.web.core.DispatchState;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's server jobs on the stand-in host: the /rte and /rteweb commands typed at its console, a world tick, the server stop. */
class RteCommandsTest {
	@Test
	void railCommandsAndWebLogin() {
		MixinHost.run(Inside.class);
	}

	@Test
	void serverStopSavesTheDispatchState() {
		MixinHost.run(Stopping.class);
	}

	@Test
	void zeroLengthRailSweepWarnsOnWorldTicks() {
		MixinHost.run(Sweep.class);
	}

	static class Sweep implements Runnable {
		@Override
		public void run() {
			// The original error stream is kept so that both the explicit restore and the finally
			// block can put it back, even when boot or the assertion throws.
			final PrintStream err = System.err;
			final ByteArrayOutputStream log = new ByteArrayOutputStream();
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
				// Both ends sit at the same position, which gives a rail of zero length for the
				// sweep to report.
				final Rail rail = Inside.rail(new Position(5, 64, 5), new Position(5, 64, 5));
				simulator.rails.add(rail);
				simulator.sync();
				// Capture starts only after setup, so only output produced during the ticks is
				// searched.
				System.setErr(new PrintStream(log, true));
				// the sweep runs every 600 world ticks
				for (int i = 0; i < 600 && !log.toString().contains("zero-length rail detected"); i++) {
					// The loop stops as soon as the warning shows up, so at most 600 ticks run.
					host.tick();
				}
				// The stream is restored before asserting, so output from host.stop goes to the
				// real stream and not the buffer.
				System.setErr(err);
				// The warning must name this rail's hex id, not merely appear.
				assertTrue(log.toString().contains("zero-length rail detected id=" + rail.getHexId()), log.toString());
				host.stop();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				System.setErr(err);
			}
		}
	}

	static class Stopping implements Runnable {
		@Override
		public void run() {
			try {
				final Path world = Files.createTempDirectory("world");
				ServerHost host = ServerHost.boot(world);
				// One timestamp serves both isHeld checks, so the result depends only on whether
				// the hold exists, not on time passing.
				final long now = System.currentTimeMillis();
				// An INDEFINITE hold on id 42 cannot lapse before the restart, so a false result
				// after the stop can only mean the state was cleared.
				DispatchService.STATE.hold(42, now, DispatchState.INDEFINITE);
				host.stop();
				// the stopping listener saved the hold, then cleared the state; the next start reads it back
				assertFalse(DispatchService.STATE.isHeld(42, now));
				host = ServerHost.boot(world);
				assertTrue(DispatchService.STATE.isHeld(42, now));
				host.stop();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			// These are declared outside the try so the finally block below can stop the host. A
			// boot failure is rethrown unchecked before that block is entered.
			final ServerHost host;
			final Simulator simulator;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
				simulator = MtrBridge.simulator(host.server.method_30002());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			try {
				// twelve rails with no node blocks at their ends: the check lists ten, then the full count
				for (int i = 0; i < 12; i++) {
					// The rails lie 10 blocks apart along z, each running 20 blocks along x, and
					// no node block is placed at either end, so every one counts as dangling.
					simulator.rails.add(rail(new Position(0, 64, i * 10), new Position(20, 64, i * 10)));
				}
				simulator.sync();
				final List<String> check = host.command(null, "rte rails check");
				// Ten listed rails plus the closing total line make 11 lines.
				assertEquals(11, check.size());
				assertTrue(check.get(0).startsWith("Dangling rail: "));
				assertEquals("12 dangling rails", check.get(10));
				assertEquals(List.of("Removed 12 dangling rails"), host.command(null, "rte rails clean"));
				// A tick runs before the rails are checked, so the removal has taken effect by
				// then.
				host.tick();
				assertTrue(simulator.rails.isEmpty());

				// a zero-length rail is deleted by repairrails, and is not counted as repaired
				simulator.rails.add(rail(new Position(5, 64, 5), new Position(5, 64, 5)));
				simulator.sync();
				assertEquals(List.of("Repaired 0 rails"), host.command(null, "rte repairrails"));
				host.tick();
				assertTrue(simulator.rails.isEmpty());
				// With no rails left, the one-way fix has nothing to change.
				assertEquals(List.of("Fixed 0 one-way rails"), host.command(null, "rte fixoneway"));
				assertEquals(List.of("Rail scripts reloaded"), host.command(null, "rte railscripts reload"));
				assertTrue(host.command(null, "rte railscripts list").get(0).startsWith("Rail scripts: "));

				// /rteweb: the console is no player; a player gets a one-time code unless the web map is off
				assertEquals(List.of("Only a player can use this command"), host.command(null, "rteweb login"));
				host.join("alice", 0);
				// The code must be two groups of four upper-case letters or digits joined by a
				// hyphen.
				assertTrue(host.command("alice", "rteweb login").get(0).matches("Your web map login code: [A-Z0-9]{4}-[A-Z0-9]{4}"));
				// Turning this static flag off makes the same command refuse; the next line turns
				// it back on.
				RTEConfig.webMapEnabled = false;
				assertEquals(List.of("The web map is disabled"), host.command("alice", "rteweb login"));
				RTEConfig.webMapEnabled = true;
			} finally {
				host.stop();
			}
		}

		/**
		 * Builds a quadratic TRAIN rail that leaves the first position facing east and reaches the
		 * second facing west.
		 */
		static Rail rail(Position from, Position to) {
			return RailFactory.newRail(from, Angle.E, to, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
		}
	}
}
