package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.RawMesh;
import cn.garvelio.rte.gfxext.model.RawModel;
import cn.garvelio.rte.gfxext.model.Vertex;
import cn.garvelio.rte.gfxext.reuse.ModelManager;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import org.joml.Vector3f;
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The stand-in client's frame draws the rails of the client's network through the host's rail pass and the level render. */
class RailRenderTest {
	static final class_2960 TEXTURE = class_2960.method_60655("rte", "textures/test_rail.png");

	@Test
	void railsAreDrawnWithTheirRailModels() {
		MixinHost.run(Rails3D.class);
	}

	/** A one-triangle model, as a pack's rail model. */
	static ModelCluster triangle() {
		final RawMesh mesh = new RawMesh(new RawMesh.MaterialProp("rte", TEXTURE));
		for (final float[] p : new float[][]{{0, 0, 0}, {1, 0, 0}, {0, 0, 1}}) mesh.vertices.add(new Vertex(new Vector3f(p), new Vector3f(0, 1, 0), 0, 0));
		final RawModel model = new RawModel();
		model.append(mesh);
		return new ModelCluster(model, ModelManager.DEFAULT_MAPPING, null);
	}

	/** The vertices drawn in the next frame, by render type. */
	static Map<class_1921, List<float[]>> frame(ServerHost host) {
		final class_4597.class_4598 buffers = class_310.method_1551().method_22940().method_23000();
		buffers.drawn.clear();
		host.tick();
		return buffers.drawn;
	}

	/** How many vertices were drawn in render types whose name or texture holds that text. */
	static int count(Map<class_1921, List<float[]>> drawn, String name) {
		return drawn.entrySet().stream().filter(entry -> (entry.getKey() + " " + (entry.getKey() instanceof class_1921.class_4687 type ? type.field_21403.texture() : "")).contains(name))
				.mapToInt(entry -> entry.getValue().size()).sum();
	}

	public static class Rails3D implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					host.tick();
					final class_310 client = class_310.method_1551();
					client.field_1724.method_5808(0, 65, 0, 0, 0);
					RailModelRegistry.ELEMENTS.put("rte:test", new RailModelProperties("rte:test", class_2561.method_43470("test"), triangle(), null, 0, null));
					final Rail rail = RailFactory.newRail(new Position(-10, 64, 3), Angle.E, new Position(10, 64, 3), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, false, false, true, TransportMode.TRAIN);
					final Rail hidden = RailFactory.newRail(new Position(-10, 64, -3), Angle.E, new Position(10, 64, -3), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, false, false, true, TransportMode.TRAIN);
					((RailExtraSupplier) rail).setModelKey("rte:test");
					((RailExtraSupplier) hidden).setModelKey("null");
					MinecraftClientData.getInstance().rails.add(rail);
					MinecraftClientData.getInstance().rails.add(hidden);
					MinecraftClientData.getInstance().sync();
					// level 2: the rail model once a metre along the 20 m rail, in the rail model's texture; the host's strips hidden
					Map<class_1921, List<float[]>> drawn = frame(host);
					assertEquals(20 * 3, count(drawn, "test_rail.png"));
					assertEquals(0, count(drawn, "rail.png") - count(drawn, "test_rail.png"));
					// level 1: the host draws its strip for the rail (a quad a metre), the hidden rail stays hidden
					ClientConfig.enableRail3D = false;
					drawn = frame(host);
					assertEquals(0, count(drawn, "test_rail.png"));
					assertEquals(20 * 4, count(drawn, "mtr:textures/block/rail.png"));
				} finally {
					ClientConfig.enableRail3D = true;
					RailModelRegistry.ELEMENTS.remove("rte:test");
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
