/*
 * Each test runs a Runnable through MixinHost.run that hands withPack a settings change and a
 * check. withPack boots a server host, writes PACK into a folder pack under a temporary run
 * directory and saves five ClientConfig values. It then applies the change, selects file/car,
 * reloads and runs the check, and finally restores the values, the run directory and an empty
 * selection before stopping the host. The checks reach the vehicle through CustomResourceLoader
 * and wait for its optimized models with models(), which ticks the host until they exist. They
 * count triangles with primitives(), which wraps queued draws and the optimized renderer's
 * render() in a primitives-generated query.
 */
package cn.garvelio.rte.client;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.gfx.ContextCapability;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mixin.ObjModelAccessor;
import cn.garvelio.rte.render.train.MtrInstancedBatcher;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.mtr.client.CustomResourceLoader;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.data.VehicleExtension;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectIntImmutablePair;
import org.mtr.render.StoredMatrixTransformations;
import org.mtr.resource.ModelPropertiesPart;
import org.mtr.resource.ModelResourceLoader;
import org.mtr.resource.OptimizedModelWrapper;
import org.mtr.resource.PartCondition;
import org.mtr.resource.VehicleResource;
import org.mtr.resource.VehicleResourceCache;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * A pack of one vehicle of the current format (an OBJ body, two triangles, and a door, one triangle placed twice, the
 * second time flipped; a 64x64 texture), and two vehicles of a Blockbench model, in the client's resource pack folder,
 * loaded at the client's reload; the first vehicle's car is drawn through the host's optimized renderer in the client's
 * GL context (counted with a primitives query).
 */
class VehicleModelPipelineTest {
	private static final class_2960 TEXTURE = class_2960.method_60655("rte_test", "textures/car.png");
	/**
	 * Rows are Object rather than String because the texture row holds PNG bytes. The body is 4
	 * vertices and 2 triangles sharing two corners; the door is one triangle placed at (1.5, 0,
	 * -5) and, flipped, at (16, 0, 8).
	 */
	private static final Object[][] PACK = {
			{"pack.mcmeta", "{\"pack\":{\"pack_format\":6}}"},
			{"assets/rte_test/mtr_custom_resources.json", "{\"vehicles\":[{\"id\":\"car\",\"length\":20,\"width\":3,\"models\":[{\"modelResource\":\"rte_test:models/car.obj\",\"textureResource\":\"rte_test:textures/car.png\",\"modelPropertiesResource\":\"rte_test:models/car.json\",\"positionDefinitionsResource\":\"rte_test:models/car_positions.json\"}]},"
					+ "{\"id\":\"bb_1\",\"models\":[{\"modelResource\":\"rte_test:models/seat.bbmodel\"}]},{\"id\":\"bb_2\",\"models\":[{\"modelResource\":\"rte_test:models/seat.bbmodel\"}]}]}"},
			{"assets/rte_test/models/car.obj", "mtllib car.mtl\no body\nusemtl paint\nv -1.5 0 -10\nv 1.5 0 -10\nv 1.5 3 10\nv -1.5 3 10\nvt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nf 1/1 2/2 3/3\nf 1/1 3/3 4/4\no door\nusemtl paint\nv 0 0 -0.5\nv 0 2 -0.5\nv 0 2 0.5\nf 5/1 6/2 7/3\n"},
			{"assets/rte_test/models/car.mtl", "newmtl paint\nmap_Kd rte_test:textures/car.png\n"},
			{"assets/rte_test/models/car.json", "{\"parts\":[{\"names\":[\"body\"],\"positionDefinitions\":[\"body\"]},{\"names\":[\"door\"],\"positionDefinitions\":[\"doors\"],\"doorZMultiplier\":0.5}]}"},
			{"assets/rte_test/models/car_positions.json", "{\"positionDefinitions\":[{\"name\":\"body\",\"positions\":[{\"x\":0,\"y\":0,\"z\":0}]},{\"name\":\"doors\",\"positions\":[{\"x\":1.5,\"y\":0,\"z\":-5}],\"positionsFlipped\":[{\"x\":16,\"y\":0,\"z\":8}]}]}"},
			{"assets/rte_test/models/seat.bbmodel", "{}"},
			{"assets/rte_test/textures/car.png", png()},
	};

	@Test
	void modelsLoadInTheBackgroundAndAreDrawnThroughTheBatchManager() {
		MixinHost.run(AsyncLoad.class);
	}

	@Test
	void withoutAsyncLoadingTheModelsAreMadeAtTheFirstAsk() {
		MixinHost.run(SyncLoad.class);
	}

	@Test
	void instancedRenderingDrawsOneModelQueuedTwiceInOneDraw() {
		MixinHost.run(Instanced.class);
	}

	@Test
	void onlyAsManyBlockbenchVehiclesAsTheBudgetAllowsArePreloaded() {
		MixinHost.run(Preload.class);
	}

	@Test
	void duplicateVerticesAreMergedUnlessTheMeshHasMoreFacesThanTheLimit() {
		MixinHost.run(Dedupe.class);
	}

	@Test
	void texturesAboveTheLimitAreDownscaled() {
		MixinHost.run(Downscale.class);
	}

	@Test
	void modelsNotDrawnForTheirLifespanAreReleasedAndMadeAgain() {
		MixinHost.run(IdleRelease.class);
	}

	@Test
	void aDoorIsDrawnFromItsObjectAloneAndAFlippedOneMovedBackByAnEighthOfItsPlace() {
		MixinHost.run(DoorModel.class);
	}

	public static class AsyncLoad implements Runnable {
		@Override
		public void run() {
			withPack(() -> {
			}, host -> {
				// the model file is still being read on a loader thread
				assertNull(car().getOptimizedModels(true));
				models(host);
				// An empty vehicle, enough for queue to take as the vehicle being drawn.
				final VehicleExtension vehicle = new VehicleExtension(new VehicleExtraData(0, 0, new ObjectArrayList<>(), new ObjectArrayList<>(), 0, 0, 0, 0, false), null, TransportMode.TRAIN, MinecraftClientData.getInstance());
				// the car as the vehicle renderer queues it: the body's two triangles and the door's, at its two places
				assertEquals(4, primitives(() -> vehicle("car").queue(new StoredMatrixTransformations(false), vehicle, 0, 1, 0xF000F0, true)));
			});
		}
	}

	public static class SyncLoad implements Runnable {
		@Override
		public void run() {
			// With background loading off, the first ask already returns the models, with no
			// waiting.
			withPack(() -> ClientConfig.asyncVehicleModelLoading = false, host -> assertNotNull(car().getOptimizedModels(true)));
		}
	}

	public static class Instanced implements Runnable {
		@Override
		public void run() {
			withPack(() -> ClientConfig.instancedVehicleRendering = true, host -> {
				final OptimizedModelWrapper model = models(host).get(PartCondition.NORMAL);
				// Set before checkContextVersion so it reads version 33; the finally block clears
				// the property and checks again so later tests do not keep it.
				System.setProperty("rte.glVersion", "33");
				ContextCapability.checkContextVersion();
				try {
					final long instancedDraws = MtrInstancedBatcher.instancedDraws(), mergedCalls = MtrInstancedBatcher.mergedCalls();
					// 8 is the model's 4 triangles queued twice, at x 0 and x 5.
					assertEquals(8, primitives(() -> {
						queue(model, 0);
						queue(model, 5);
					}));
					// the body and the door are a vertex array each, both drawn twice
					assertEquals(instancedDraws + 2, MtrInstancedBatcher.instancedDraws());
					// 4 is 2 vertex arrays times 2 queued copies.
					assertEquals(mergedCalls + 4, MtrInstancedBatcher.mergedCalls());
				} finally {
					System.clearProperty("rte.glVersion");
					ContextCapability.checkContextVersion();
				}
			});
		}
	}

	public static class Preload implements Runnable {
		@Override
		public void run() {
			// With a budget of 1, only bb_1 of the two Blockbench vehicles is marked, and the OBJ
			// car is not marked at all.
			withPack(() -> ClientConfig.bbModelPreloadLimit = 1, host -> {
				assertTrue(vehicle("bb_1").shouldPreload);
				assertFalse(vehicle("bb_2").shouldPreload);
				assertFalse(vehicle("car").shouldPreload);
			});
		}
	}

	public static class Dedupe implements Runnable {
		@Override
		public void run() {
			withPack(() -> {
			}, host -> {
				// Merged, the body's two triangles keep 4 vertices. With a limit of 1 face its 2
				// faces exceed it, so nothing is merged and it has 2 × 3 = 6.
				assertEquals(4, bodyVertices());
				ClientConfig.mtrMeshDedupeFaceLimit = 1;
				assertEquals(6, bodyVertices());
			});
		}

		/** The body's vertices once it is made into a model: its two triangles share two corners. */
		private static int bodyVertices() {
			// Loaded fresh on each call through read, so the face limit set just before applies to
			// this model.
			final OptimizedModel.ObjModel body = ModelResourceLoader.loadModel("rte_test:models/car.obj", TEXTURE, false, VehicleModelPipelineTest::read).get("body");
			body.addTransformation(OptimizedModel.ShaderType.CUTOUT, 0, 0, 0, false);
			// The wrapper is built for its effect on the body's raw meshes, which are counted
			// afterwards.
			OptimizedModelWrapper.fromObjModels(ObjectArrayList.of(new OptimizedModelWrapper.ObjModelWrapper(body)));
			final int[] vertices = {0};
			((ObjModelAccessor) (Object) body).rte$getRawModel().iterateRawMeshList(rawMesh -> vertices[0] += rawMesh.vertices.size());
			return vertices[0];
		}
	}

	public static class Downscale implements Runnable {
		@Override
		public void run() {
			// The pack's texture is 64×64; with a limit of 16 it is expected to be 16 wide at mip
			// level 0.
			withPack(() -> ClientConfig.maxTextureSize = 16, host -> {
				final OptimizedModelWrapper model = models(host).get(PartCondition.NORMAL);
				// The car is drawn once before the texture's width is read.
				primitives(() -> queue(model, 0));
				GL11.glBindTexture(GL11.GL_TEXTURE_2D, class_310.method_1551().method_1531().method_4619(TEXTURE).method_4624());
				assertEquals(16, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH));
				// Unbinds so later GL calls do not use this texture.
				GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
			});
		}
	}

	public static class IdleRelease implements Runnable {
		@Override
		public void run() {
			withPack(() -> {
			}, host -> {
				// models made before (by other packs) are let go first
				idle(host);
				final OptimizedModelWrapper model = models(host).get(PartCondition.NORMAL);
				primitives(() -> queue(model, 0));
				// Counted after a draw, so the car's vertex arrays exist.
				final long vertexArrays = vertexArrays();
				idle(host);
				// the car's two vertex arrays are deleted, and the models are made again when next asked for
				assertEquals(vertexArrays - 2, vertexArrays());
				assertNull(car().getOptimizedModels(true));
				assertNotNull(models(host));
			});
		}

		/** A client tick after the models' lifespan. */
		private static void idle(ServerHost host) {
			try {
				// The 1100 ms must exceed the models' lifespan for the following tick to release
				// them.
				Thread.sleep(1100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			host.tick();
		}

		private static long vertexArrays() {
			// Probes names 1 to 4096 one by one; arrays named above 4096 are not counted.
			return IntStream.rangeClosed(1, 4096).filter(GL30::glIsVertexArray).count();
		}
	}

	public static class DoorModel implements Runnable {
		@Override
		public void run() {
			withPack(() -> {
			}, host -> {
				models(host);
				// The door entry whose flipped flag is set, among the normal-condition parts drawn
				// each frame.
				final ModelPropertiesPart.PartDetails flippedDoor = car().perFrameParts.get(PartCondition.NORMAL).stream().filter(partDetails -> partDetails.flipped).findFirst().orElseThrow();
				// The door model may not be made yet, so it is polled like the car's models.
				final OptimizedModelWrapper doorModel = waitFor(host, flippedDoor.part::getDoorModel);
				// one triangle: the door's object as it is, not at the two places the car's model has it
				assertEquals(1, primitives(() -> flippedDoor.part.renderNormal(false, null, new ObjectArrayList<>(), new GraphicsHolder(new class_4587(), null), 0, new ObjectIntImmutablePair<>(doorModel, 0), ObjectArrayList.of(flippedDoor))));
				// the model matrix's translation, last set for the door: (16, 0, 8) less an eighth
				final float[] translation = new float[4];
				GL20.glGetVertexAttribfv(9, GL20.GL_CURRENT_VERTEX_ATTRIB, translation);
				// An eighth of 16 is 2 and of 8 is 1, so x is 14 and z is 7.
				assertEquals(14, translation[0], 1e-5);
				assertEquals(7, translation[2], 1e-5);
			});
		}
	}

	/** Selects the pack with a setting changed, reloads, runs the check, then puts the settings and packs back. */
	private static void withPack(Runnable setting, Consumer<ServerHost> check) {
		// Saved so the finally block can restore whatever the setting Runnable changes.
		final boolean async = ClientConfig.asyncVehicleModelLoading, instanced = ClientConfig.instancedVehicleRendering;
		final int maxTextureSize = ClientConfig.maxTextureSize, dedupeLimit = ClientConfig.mtrMeshDedupeFaceLimit, preloadLimit = ClientConfig.bbModelPreloadLimit;
		try {
			final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
			final class_310 client = class_310.method_1551();
			final java.io.File runDir = client.field_1697;
			final Path dir = Files.createTempDirectory("client");
			for (final Object[] file : PACK) {
				final Path path = Files.createDirectories(dir.resolve("resourcepacks/car").resolve((String) file[0]).getParent()).resolve(Path.of((String) file[0]).getFileName());
				// String rows are written as UTF-8 and the others as raw bytes.
				Files.write(path, file[1] instanceof String text ? text.getBytes(StandardCharsets.UTF_8) : (byte[]) file[1]);
			}
			try {
				// The host ticks once before the client is pointed at the pack.
				host.tick();
				client.field_1697 = dir.toFile();
				setting.run();
				client.method_1520().method_14445();
				client.method_1520().method_14447(List.of("file/car"));
				client.method_1521().join();
				check.accept(host);
			} finally {
				ClientConfig.asyncVehicleModelLoading = async;
				ClientConfig.instancedVehicleRendering = instanced;
				ClientConfig.maxTextureSize = maxTextureSize;
				ClientConfig.mtrMeshDedupeFaceLimit = dedupeLimit;
				ClientConfig.bbModelPreloadLimit = preloadLimit;
				client.field_1697 = runDir;
				// Nothing is left selected after this reload, and the host stops last.
				client.method_1520().method_14447(List.of());
				client.method_1521().join();
				host.stop();
			}
		} catch (IOException e) {
			// Only IOException from the temporary files is wrapped; assertion failures and skips
			// from the check pass through.
			throw new IllegalStateException(e);
		}
	}

	private static VehicleResource vehicle(String id) {
		final VehicleResource[] vehicleResource = new VehicleResource[1];
		// A one-slot array lets the lambda store the result; null comes back if the callback has
		// not run when getVehicleById returns.
		CustomResourceLoader.getVehicleById(TransportMode.TRAIN, id, vehicleResourceDetails -> vehicleResource[0] = vehicleResourceDetails.left());
		return vehicleResource[0];
	}

	private static VehicleResourceCache car() {
		return vehicle("car").getCachedVehicleResource(0, 1, false);
	}

	/** The car's models with the doors closed, asked for each client tick until they are made (the client's GL context current). */
	private static Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper> models(ServerHost host) {
		// When method_4490 gives 0 the test is skipped, not failed.
		assumeTrue(class_310.method_1551().method_22683().method_4490() != 0, "the models are drawn in the client's window");
		return waitFor(host, () -> car().getOptimizedModels(true));
	}

	private static <T> T waitFor(ServerHost host, Supplier<T> supplier) {
		// Up to 500 tries with a tick and a 10 ms sleep each, so at least 5 s of sleeping before
		// it gives up with an AssertionError.
		for (int i = 0; i < 500; i++) {
			final T value = supplier.get();
			if (value != null) {
				return value;
			}
			host.tick();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("not made in time");
	}

	private static void queue(OptimizedModelWrapper model, double x) {
		// A fresh matrix stack per call keeps translations from adding up between queues.
		final GraphicsHolder graphicsHolder = new GraphicsHolder(new class_4587(), null);
		graphicsHolder.translate(x, 0, 0);
		CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.queue(model, graphicsHolder, 0xF000F0);
	}

	/** The triangles that the queued draws and the renderer's end of frame make. */
	private static int primitives(Runnable queue) {
		final int query = GL15.glGenQueries();
		GL15.glBeginQuery(GL30.GL_PRIMITIVES_GENERATED, query);
		queue.run();
		// Inside the query because the queued draws are only issued by render().
		CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.render();
		GL15.glEndQuery(GL30.GL_PRIMITIVES_GENERATED);
		// Asking for GL_QUERY_RESULT waits until the count is available.
		final int primitives = GL15.glGetQueryObjecti(query, GL15.GL_QUERY_RESULT);
		GL15.glDeleteQueries(query);
		return primitives;
	}

	private static String read(class_2960 identifier) {
		// The stream is closed by try-with-resources; a missing resource throws from orElseThrow.
		try (java.io.InputStream inputStream = class_310.method_1551().method_1478().method_14486(identifier).orElseThrow().method_14482()) {
			return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] png() {
		try {
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// A new ARGB image has every pixel zero, so the texture is 64×64 of transparent black.
			ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", stream);
			return stream.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
