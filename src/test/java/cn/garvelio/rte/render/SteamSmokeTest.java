/*
 * Registers a rail model whose script is rte:scripts/test_smoke.js and adds one rail using it to
 * the client's data. It then watches the particle_sheet_translucent vertices of each frame while
 * the smoke setting toggles. With smoke off, no smoke is drawn. With smoke on, quads appear within
 * 20 frames, and the first quad's centre is higher a frame later. After 45 ticks with smoke off
 * again, nothing is left. The finally block turns smoke back on and removes the registry entry so
 * later tests see neither.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A rail model's script puffs steam smoke (rte:steam_smoke) while train smoke is on: the game's particle engine makes it with the mod's factory, ticks and draws it. */
class SteamSmokeTest {
	@Test
	void aRailScriptPuffsSteamSmokeThatRisesAndFades() {
		MixinHost.run(Smoke.class);
	}

	/** The particle quads drawn in the next frame. */
	static List<float[]> smoke(ServerHost host) {
		final Map<class_1921, List<float[]>> drawn = RailRenderTest.frame(host);
		// Matches render types by their toString name and joins the vertices of every matching
		// entry into one list.
		return drawn.entrySet().stream().filter(entry -> entry.getKey().toString().equals("particle_sheet_translucent")).flatMap(entry -> entry.getValue().stream()).toList();
	}

	static float centreY(List<float[]> quads) {
		// Averages the y of the first four vertices, the first quad; for example y values 66, 66,
		// 67 and 67 give 66.5. The list needs at least four entries.
		return (quads.get(0)[1] + quads.get(1)[1] + quads.get(2)[1] + quads.get(3)[1]) / 4;
	}

	public static class Smoke implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					host.tick();
					class_310.method_1551().field_1724.method_5808(0, 65, 0, 0, 0);
					// Smoke is off before the rail exists, so the ten frames below must draw no
					// smoke at all.
					ClientConfig.enableSmoke = false;
					RailModelRegistry.ELEMENTS.put("rte:smoke", new RailModelProperties("rte:smoke", class_2561.method_43470("smoke"), null, "rte:scripts/test_smoke.js", 0, null));
					final Rail rail = RailFactory.newRail(new Position(-10, 64, 3), Angle.E, new Position(10, 64, 3), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, false, false, true, TransportMode.TRAIN);
					((RailExtraSupplier) rail).setModelKey("rte:smoke");
					MinecraftClientData.getInstance().rails.add(rail);
					// Syncing the client data lets the renderer see the rail without any server
					// round trip.
					MinecraftClientData.getInstance().sync();
					for (int i = 0; i < 10; i++) {
						assertEquals(0, smoke(host).size());
					}
					ClientConfig.enableSmoke = true;
					List<float[]> quads = List.of();
					// Stops at the first frame with smoke, trying at most 20 frames.
					for (int i = 0; i < 20 && quads.isEmpty(); i++) {
						quads = smoke(host);
					}
					// Vertices come in fours, one quad per puff.
					assertTrue(quads.size() >= 4 && quads.size() % 4 == 0);
					// the first puff rises: its quad's centre a tick later is higher
					ClientConfig.enableSmoke = false;
					final float y = centreY(quads);
					assertTrue(centreY(smoke(host)) > y);
					// and fades out within 40 ticks
					for (int i = 0; i < 45; i++) {
						host.tick();
					}
					assertEquals(0, smoke(host).size());
				} finally {
					ClientConfig.enableSmoke = true;
					RailModelRegistry.ELEMENTS.remove("rte:smoke");
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
