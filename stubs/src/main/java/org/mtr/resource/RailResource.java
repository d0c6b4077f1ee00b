// Stand-in for the host rail mod's RailResource: one rail style of a resource pack, known by its id; a style of the
// current format ("rails" of mtr_custom_resources.json) has an OBJ model ("modelResource", drawn with the texture
// "textureResource") that is drawn every "repeatInterval" metres along a rail (1 unless given). Preloading has nothing
// to read ahead.
package org.mtr.resource;

import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import net.minecraft.class_2960;
import net.minecraft.class_4608;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.render.MainRenderer;
import org.mtr.render.QueuedRenderLayer;
import org.mtr.render.StoredMatrixTransformations;

public class RailResource {
	private final String id;
	public final boolean shouldPreload = false;
	private final class_2960 texture;
	private final double repeatInterval;
	/** The model's faces, each its corners' positions. */
	private final ObjectArrayList<double[][]> faces = new ObjectArrayList<>();

	public RailResource(String id) {
		this.id = id;
		texture = null;
		repeatInterval = 1;
	}

	public RailResource(ReaderBase readerBase, ResourceProvider resourceProvider) {
		id = readerBase.getString("id", "");
		texture = class_2960.method_12829(readerBase.getString("textureResource", ""));
		repeatInterval = readerBase.getDouble("repeatInterval", 1);
		final class_2960 model = class_2960.method_12829(readerBase.getString("modelResource", ""));
		final String objText = model == null ? null : resourceProvider.get(model);
		if (objText == null) {
			return;
		}
		final ObjectArrayList<double[]> vertices = new ObjectArrayList<>();
		for (final String line : objText.split("\n")) {
			final String[] tokens = line.trim().split("\\s+");
			if (tokens[0].equals("v")) {
				vertices.add(new double[]{Double.parseDouble(tokens[1]), Double.parseDouble(tokens[2]), Double.parseDouble(tokens[3])});
			} else if (tokens[0].equals("f")) {
				final double[][] face = new double[tokens.length - 1][];
				for (int i = 1; i < tokens.length; i++) {
					final int index = Integer.parseInt(tokens[i].split("/")[0]);
					face[i - 1] = vertices.get(index > 0 ? index - 1 : vertices.size() + index);
				}
				faces.add(face);
			}
		}
	}

	public void preload() {
	}

	public String getId() {
		return id;
	}

	public double getRepeatInterval() {
		return repeatInterval;
	}

	/** Draws the model where the stored transformations place it, each face as a quad (a triangle's last corner twice). */
	public void render(StoredMatrixTransformations storedMatrixTransformations, int light) {
		if (texture == null || faces.isEmpty()) {
			return;
		}
		MainRenderer.scheduleRender(texture, false, QueuedRenderLayer.EXTERIOR, (matrixStack, vertexConsumer, offset) -> {
			matrixStack.method_22903();
			matrixStack.method_22904(-offset.field_1352, -offset.field_1351, -offset.field_1350);
			storedMatrixTransformations.transform(new GraphicsHolder(matrixStack, null));
			for (final double[][] face : faces) {
				for (int i = 0; i < 4; i++) {
					final double[] corner = face[Math.min(i, face.length - 1)];
					vertexConsumer.method_22918(matrixStack.method_23760().method_23761(), (float) corner[0], (float) corner[1], (float) corner[2])
							.method_39415(-1).method_22913(0, 0).method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
				}
			}
			matrixStack.method_22909();
		});
	}

	/** A style id without its direction suffix: "foo_1" and "foo_2" give "foo". */
	public static String getIdWithoutDirection(String style) {
		return style.endsWith("_1") || style.endsWith("_2") ? style.substring(0, style.length() - 2) : style;
	}
}
