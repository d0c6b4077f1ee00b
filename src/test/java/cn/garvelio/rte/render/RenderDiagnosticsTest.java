/*
 * Boots a server host in a temporary world with one joined player, places a catenary pole four
 * blocks ahead of the client's player, and checks the render diagnostics through System.err. The
 * first tick after the diagnostics are switched on only logs an ARMED line. A tick after more than
 * two seconds logs a capture start and a CATENARY line for that pole. The error stream and the
 * diagnostics flag are put back in the finally block, even when a check fails.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import top.mcmtr.core.data.OffsetPosition;
import top.mcmtr.mod.blocks.BlockCatenaryWithModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** With render diagnostics on, the catenary addon's model nodes drawn in the frame log "[RteDiag]" lines after the two seconds' arming. */
class RenderDiagnosticsTest {
	@Test
	void catenaryPolesDrawnInTheFrameAreLogged() {
		MixinHost.run(Catenary.class);
	}

	public static class Catenary implements Runnable {
		@Override
		public void run() {
			final PrintStream err = System.err;
			final ByteArrayOutputStream log = new ByteArrayOutputStream();
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					final class_310 client = class_310.method_1551();
					// The camera sits 1.62 above this position, so the capture line expects camera
					// y 66.62.
					client.field_1724.method_5808(0.5, 65, 0.5, 0, 0);
					final class_2338 pos = new class_2338(0, 65, 4);
					client.field_1687.method_8501(pos, class_7923.field_41175.method_10223(class_2960.method_60655("msd", "catenary_with_long")).method_9564());
					((BlockCatenaryWithModel.BlockCatenaryWithModelEntity) client.field_1687.method_8321(pos)).setOffsetPosition(new OffsetPosition(1, 0, 0), new OffsetPosition(0, 0, 0));
					// the addon draws the pole and its arm: two boxes of 12 edges
					assertEquals(2 * 24, RailRenderTest.frame(host).get(class_1921.method_23594()).size());
					// The first frame is drawn before the redirect, so the buffer holds only lines
					// from ticks with the diagnostics on; autoflush makes each line reach the
					// buffer at once.
					System.setErr(new PrintStream(log, true));
					ClientConfig.enableRenderDiagnostics = true;
					host.tick();
					assertTrue(log.toString().contains("[RteDiag] ARMED"));
					assertFalse(log.toString().contains("CATENARY"));
					// 2100 ms passes the two seconds of arming.
					Thread.sleep(2100);
					host.tick();
					assertTrue(log.toString().contains("[RteDiag] === CAPTURE START === camera=(0.50, 66.62, 0.50) yaw=0.0 pitch=0.0"), log.toString());
					// incomingGh is the pole block (0, 65, 4) minus the camera (0.50, 66.62,
					// 0.50), and dist is its length: sqrt(0.25 + 2.6244 + 12.25) ≈ 3.89.
					assertTrue(log.toString().contains("[RteDiag] CATENARY pole=(0, 65, 4) realDist=4.15 incomingGh=(-0.50, -1.62, 3.50) dist=3.89"), log.toString());
				} finally {
					System.setErr(err);
					ClientConfig.enableRenderDiagnostics = false;
					host.stop();
				}
			} catch (Exception e) {
				// Wraps checked exceptions from the temporary directory and the sleep, since run
				// cannot throw them.
				throw new IllegalStateException(e);
			}
		}
	}
}
