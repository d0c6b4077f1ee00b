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
import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.data.EyeCandyProperties;
import cn.garvelio.rte.data.EyeCandyRegistry;
import cn.garvelio.rte.data.RailChainSelection;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.registry.Items;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The stand-in client's frame: the rails of the client's network, the rail overlays and the block entities, as drawn by the level render; a block placed near a rail. */
class RailRenderTest {
	static final class_2960 TEXTURE = class_2960.method_60655("rte", "textures/test_rail.png");

	@Test
	void railsAreDrawnWithTheirRailModels() {
		MixinHost.run(Rails3D.class);
	}

	@Test
	void aRailsStyleModelIsDrawnRolledByItsRollAngles() {
		MixinHost.run(RolledStyle.class);
	}

	@Test
	void holdingTheBrushHighlightsThePickedRail() {
		MixinHost.run(PickOverlay.class);
	}

	@Test
	void eyeCandyBlocksDrawTheirPrefabModel() {
		MixinHost.run(EyeCandy.class);
	}

	@Test
	void directAndFreeNodeBlocksDrawTheNodeModel() {
		MixinHost.run(Nodes.class);
	}

	@Test
	void aBlockPlacedBesideARailWithOnlyAScriptIsPlaced() {
		MixinHost.run(ScriptRailLight.class);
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
					// through the game's buffers, which keep what is drawn (the optimized pass draws with the mod's shader in GL);
					// a frame reads the setting for the next one
					ClientConfig.enableOptimization = false;
					host.tick();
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
					ClientConfig.enableOptimization = true;
					RailModelRegistry.ELEMENTS.remove("rte:test");
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A pack's rail style whose model is a flat quad 2 m across, on a rail rolled by 0.5 radians. */
	public static class RolledStyle implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				final java.io.File runDir = client.field_1697;
				try {
					final java.nio.file.Path pack = Files.createDirectories(Files.createTempDirectory("client").resolve("resourcepacks/rails/assets/rte_test/models"));
					Files.writeString(pack.resolve("../../../pack.mcmeta"), "{\"pack\":{\"pack_format\":6}}");
					Files.writeString(pack.resolve("../mtr_custom_resources.json"), "{\"rails\":[{\"id\":\"flat\",\"modelResource\":\"rte_test:models/flat.obj\",\"textureResource\":\"rte_test:textures/flat.png\"}]}");
					Files.writeString(pack.resolve("flat.obj"), "v -1 0 0\nv 1 0 0\nv 1 0 1\nv -1 0 1\nf 1 2 3 4\n");
					host.join("alice", 0);
					host.tick();
					client.field_1697 = pack.resolve("../../../../..").normalize().toFile();
					client.method_1520().method_14445();
					client.method_1520().method_14447(List.of("file/rails"));
					client.method_1521().join();
					client.field_1724.method_5808(0, 65, 0, 0, 0);
					final Rail rail = RailFactory.newRail(new Position(-10, 64, 3), Angle.E, new Position(10, 64, 3), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(List.of("flat")), 80, 80, false, false, false, false, true, TransportMode.TRAIN);
					((RailExtraSupplier) rail).setRollAngleMap(Map.of(0D, 0.5F, 20D, 0.5F));
					MinecraftClientData.getInstance().rails.add(rail);
					MinecraftClientData.getInstance().sync();
					// the host draws the rail (level 1): the model once a metre, its sides at heights 2 sin 0.5 apart
					ClientConfig.enableRail3D = false;
					final List<float[]> drawn = frame(host).entrySet().stream().filter(entry -> count(Map.of(entry.getKey(), entry.getValue()), "flat.png") > 0).findFirst().orElseThrow().getValue();
					assertEquals(20 * 4, drawn.size());
					assertEquals(2 * Math.sin(0.5), Math.abs(drawn.get(1)[1] - drawn.get(0)[1]), 1e-3);
				} finally {
					ClientConfig.enableRail3D = true;
					client.field_1697 = runDir;
					client.method_1520().method_14447(List.of());
					client.method_1521().join();
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Looking at a rail's node with the brush: the rail is picked and drawn as a highlighted line between its nodes; the chain handles draw their boxes. */
	public static class PickOverlay implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					final class_310 client = class_310.method_1551();
					client.field_1687.method_8501(new class_2338(0, 64, 0), new BlockNode(class_4970.class_2251.method_9637()).method_9564());
					final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, false, false, true, TransportMode.TRAIN);
					MinecraftClientData.getInstance().rails.add(rail);
					MinecraftClientData.getInstance().sync();
					client.field_1724.method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
					client.field_1724.method_5808(0.5, 65, 0.5, -90, 90);
					List<float[]> lines = frame(host).get(class_1921.method_23594());
					assertEquals(rail, RailPicker.pickedRail);
					assertEquals(2, lines.stream().filter(v -> Float.floatToRawIntBits(v[3]) == 0xFFFFFFB4).count());
					RailChainSelection.adopt(List.of(new Position(0, 64, 0), new Position(20, 64, 0)), new Position(0, 64, 0), new Position(20, 64, 0));
					RailChainHandles.enter();
					lines = frame(host).get(class_1921.method_23594());
					// two handle boxes of 12 edges at the chain's ends
					assertEquals(2 * 24, lines.stream().filter(v -> Float.floatToRawIntBits(v[3]) == 0xFFFFFFFF).count());
				} finally {
					RailChainHandles.exit();
					RailChainSelection.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** An eye candy block of the client's level draws its prefab's model at the block, in full light when set so. */
	public static class EyeCandy implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					host.tick();
					final class_310 client = class_310.method_1551();
					EyeCandyRegistry.ELEMENTS.put("test", new EyeCandyProperties("test", class_2561.method_43470("test"), "0, 0, 0, 16, 16, 16", "0, 0, 0, 16, 16, 16", triangle()));
					final class_2338 pos = client.field_1724.method_24515().method_10069(0, 0, 40);
					client.field_1687.method_8501(pos, RTEBlocks.eyeCandy().method_9564());
					final BlockEyeCandy.BlockEntityEyeCandy eyeCandy = (BlockEyeCandy.BlockEntityEyeCandy) client.field_1687.method_8321(pos);
					eyeCandy.setPrefabId("test");
					assertEquals(3, count(frame(host), "test_rail.png"));
					// behind the camera: not drawn
					client.field_1724.method_5808(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321(), 180, 0);
					assertEquals(0, count(frame(host), "test_rail.png"));
				} finally {
					EyeCandyRegistry.ELEMENTS.remove("test");
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A direct node and a free node of the client's level draw the mod's node model (a box of 12 triangles) at their blocks. */
	public static class Nodes implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					final class_310 client = class_310.method_1551();
					client.field_1724.method_5808(0, 65, 0, 0, 0);
					client.field_1687.method_8501(new class_2338(0, 64, 4), RTEBlocks.directNode().method_9564());
					client.field_1687.method_8501(new class_2338(2, 64, 4), RTEBlocks.freeNode().method_9564());
					host.tick();
					assertEquals(2 * 36, count(frame(host), "rte:models/block/blank.png"));
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Alice places a block beside a drawn rail whose model has only a script (so no light is kept for it): the block is placed. */
	public static class ScriptRailLight implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					host.join("alice", 0);
					host.tick();
					RailModelRegistry.ELEMENTS.put("rte:script", new RailModelProperties("rte:script", class_2561.method_43470("script"), null, "rte:none.js", 0, null));
					final Rail rail = RailFactory.newRail(new Position(-10, 64, 3), Angle.E, new Position(10, 64, 3), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, false, false, true, TransportMode.TRAIN);
					((RailExtraSupplier) rail).setModelKey("rte:script");
					MinecraftClientData.getInstance().rails.add(rail);
					MinecraftClientData.getInstance().sync();
					host.tick();
					final class_2338 pos = new class_2338(0, 64, 2);
					client.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.eyeCandy()));
					client.field_1765 = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					assertEquals(RTEBlocks.eyeCandy(), client.field_1687.method_8320(pos).method_26204());
				} finally {
					client.field_1765 = null;
					RailModelRegistry.ELEMENTS.remove("rte:script");
					MinecraftClientData.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
