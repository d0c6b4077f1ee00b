// Stand-in for the game's LevelRenderer / WorldRenderer (class_761): a reload of the chunk meshes (nothing to rebuild), the
// level render of a frame (culling frustum, the chunk layers, which have no meshes here, and the block entities near the
// camera through their renderers, then the Fabric world render callbacks, into the frame's shared buffers, then the
// particles) and the sections marked for redrawing.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import org.joml.Matrix4f;

import java.util.HashMap;
import java.util.Map;

public class class_761 {
	/** Stand-in only: how often reload() was asked. */
	public int reloads;
	/** cullingFrustum */
	private class_4604 field_27740 = new class_4604();
	/** The block entity renderers made so far, by type (the game's block entity render dispatcher). */
	private final Map<class_2591<?>, class_827<?>> blockEntityRenderers = new HashMap<>();
	/** Stand-in only: the sections marked for redrawing since the start, as packed section positions. */
	public final java.util.Set<Long> dirtySections = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/** renderLevel: culls, draws the chunk layers and the block entities in the camera's view. */
	public void method_22710(class_9779 deltaTracker, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
		final class_310 client = class_310.method_1551();
		final class_638 level = client.field_1687;
		final class_243 cam = camera.method_19326();
		field_27740 = new class_4604(frustumMatrix, projectionMatrix);
		field_27740.method_23088(cam.field_1352, cam.field_1351, cam.field_1350);
		final class_4604 sectionFrustum = new class_4604(frustumMatrix, projectionMatrix);
		sectionFrustum.method_23088(cam.field_1352, cam.field_1351, cam.field_1350);
		sectionFrustum.method_38557(8);
		method_3251(class_1921.method_23577(), cam.field_1352, cam.field_1351, cam.field_1350, frustumMatrix, projectionMatrix);
		method_3251(class_1921.method_23579(), cam.field_1352, cam.field_1351, cam.field_1350, frustumMatrix, projectionMatrix);
		method_3251(class_1921.method_23581(), cam.field_1352, cam.field_1351, cam.field_1350, frustumMatrix, projectionMatrix);
		final class_4597.class_4598 bufferSource = client.method_22940().method_23000();
		final class_4587 poseStack = new class_4587();
		final float tickDelta = deltaTracker.method_60637(false);
		final double maxDistance = client.field_1690.method_42503().method_41753() * 16;
		for (final class_2586 blockEntity : level.standinBlockEntities()) {
			final class_2338 pos = blockEntity.method_11016();
			final double dx = pos.method_10263() + 0.5 - cam.field_1352, dy = pos.method_10264() + 0.5 - cam.field_1351, dz = pos.method_10260() + 0.5 - cam.field_1350;
			if (dx * dx + dy * dy + dz * dz > maxDistance * maxDistance || !sectionFrustum.method_23093(new class_238(pos))) {
				continue;
			}
			final class_827<class_2586> renderer = blockEntityRenderer(blockEntity);
			if (renderer != null) {
				poseStack.method_22903();
				poseStack.method_22904(pos.method_10263() - cam.field_1352, pos.method_10264() - cam.field_1351, pos.method_10260() - cam.field_1350);
				renderer.method_3569(blockEntity, tickDelta, poseStack, bufferSource, method_23794(level, pos), class_4608.field_21444);
				poseStack.method_22909();
			}
		}
		net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.WorldRenderContext() {
			public class_638 world() {
				return level;
			}

			public class_4184 camera() {
				return camera;
			}

			public class_4587 matrixStack() {
				return poseStack;
			}

			public class_4597 consumers() {
				return bufferSource;
			}
		});
		bufferSource.method_22993();
		client.field_1713.method_3049(lightTexture, camera, tickDelta);
		method_3251(class_1921.method_23583(), cam.field_1352, cam.field_1351, cam.field_1350, frustumMatrix, projectionMatrix);
	}

	@SuppressWarnings("unchecked")
	private class_827<class_2586> blockEntityRenderer(class_2586 blockEntity) {
		return (class_827<class_2586>) blockEntityRenderers.computeIfAbsent(blockEntity.method_11017(), type -> {
			final class_5614<?> factory = type == null ? null : BlockEntityRendererRegistry.FACTORIES.get(type);
			return factory == null ? null : factory.method_32144(new class_5614.class_5615());
		});
	}

	/** renderSectionLayer: the compiled chunk sections of that layer; the stand-in has no chunk meshes, so nothing is drawn. */
	private void method_3251(class_1921 renderType, double x, double y, double z, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
	}

	/** setSectionDirtyWithNeighbors: the section and the 26 around it. */
	public void method_18145(int sectionX, int sectionY, int sectionZ) {
		for (int z = sectionZ - 1; z <= sectionZ + 1; z++) {
			for (int x = sectionX - 1; x <= sectionX + 1; x++) {
				for (int y = sectionY - 1; y <= sectionY + 1; y++) {
					method_8571(x, y, z);
				}
			}
		}
	}

	/** setSectionDirty */
	public void method_8571(int sectionX, int sectionY, int sectionZ) {
		method_3295(sectionX, sectionY, sectionZ, false);
	}

	/** setSectionDirty: marked to be rebuilt (on the main thread when asked). */
	public void method_3295(int sectionX, int sectionY, int sectionZ, boolean reRenderOnMainThread) {
		dirtySections.add(class_4076.method_18685(sectionX, sectionY, sectionZ));
	}

	public void method_3279() {
		reloads++;
	}

	/** getLightmapCoordinates: the level's sky and block light at pos, packed as the light texture reads them (added by clientB). */
	public static int method_23794(class_1937 level, class_2338 pos) {
		return class_765.method_23687(level.method_8314(class_1944.field_9282, pos), level.method_8314(class_1944.field_9284, pos));
	}

	/** drawBox (added by client): the box's 12 edges as line vertices. */
	public static void method_22982(class_4587 matrices, class_4588 consumer, class_238 box, float red, float green, float blue, float alpha) {
		final org.joml.Matrix4f pose = matrices.method_23760().method_23761();
		final double[][] c = {{box.field_1323, box.field_1322, box.field_1321}, {box.field_1320, box.field_1325, box.field_1324}};
		final int[][] edges = {{0, 0, 0, 1, 0, 0}, {0, 0, 0, 0, 1, 0}, {0, 0, 0, 0, 0, 1}, {1, 1, 1, 0, 1, 1}, {1, 1, 1, 1, 0, 1}, {1, 1, 1, 1, 1, 0},
				{1, 0, 0, 1, 1, 0}, {1, 0, 0, 1, 0, 1}, {0, 1, 0, 1, 1, 0}, {0, 1, 0, 0, 1, 1}, {0, 0, 1, 1, 0, 1}, {0, 0, 1, 0, 1, 1}};
		for (final int[] e : edges) {
			for (int end = 0; end < 2; end++) {
				consumer.method_22918(pose, (float) c[e[end * 3]][0], (float) c[e[end * 3 + 1]][1], (float) c[e[end * 3 + 2]][2]).method_22915(red, green, blue, alpha).method_22914(e[3] - e[0], e[4] - e[1], e[5] - e[2]);
			}
		}
	}
}
