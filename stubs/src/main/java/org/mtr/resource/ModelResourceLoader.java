// Stand-in for the host's ModelResourceLoader: reads an OBJ model of a pack (its objects, faces and materials, and the
// material library it names) into its named objects, each with its bounds and the textures its materials resolve to.
// A material with no texture of its own uses the model's base texture; a texture name is read beside the model unless
// it names its namespace. The texture lambda is lambda$loadModel$1, as the add-on's mixin names it. The OBJ objects to
// be drawn are read by the mapping layer (the add-on's copy), with the same texture resolution (lambda$loadModel$3).
package org.mtr.resource;

import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import net.minecraft.class_2960;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

import java.util.function.Function;

public final class ModelResourceLoader {

	private ModelResourceLoader() {
	}

	/** The named objects of the OBJ model, empty when it can't be read. */
	public static Object2ObjectAVLTreeMap<String, ModelObject> loadModel(String modelResource, class_2960 baseTexture, ResourceProvider resourceProvider) {
		final Object2ObjectAVLTreeMap<String, ModelObject> objects = new Object2ObjectAVLTreeMap<>();
		final class_2960 modelId = class_2960.method_12829(modelResource);
		final String objText = modelId == null ? null : resourceProvider.get(modelId);
		if (objText == null) {
			return objects;
		}
		final String basePath = modelId.method_12836() + ":" + modelId.method_12832().substring(0, modelId.method_12832().lastIndexOf('/') + 1);
		final Object2ObjectAVLTreeMap<String, String> materialTextureNames = new Object2ObjectAVLTreeMap<>();
		final ObjectArrayList<double[]> vertices = new ObjectArrayList<>();
		ModelObject currentObject = null;
		String currentMaterial = "";
		for (final String line : objText.split("\n")) {
			final String[] tokens = line.trim().split("\\s+");
			switch (tokens[0]) {
				case "mtllib" -> readMaterials(resourceProvider.get(class_2960.method_12829(basePath + tokens[1])), materialTextureNames);
				case "o", "g" -> currentObject = objects.computeIfAbsent(tokens[1], name -> new ModelObject());
				case "usemtl" -> currentMaterial = tokens[1];
				case "v" -> vertices.add(new double[]{Double.parseDouble(tokens[1]), Double.parseDouble(tokens[2]), Double.parseDouble(tokens[3])});
				case "f" -> {
					if (currentObject != null) {
						for (int i = 1; i < tokens.length; i++) {
							final int index = Integer.parseInt(tokens[i].split("/")[0]);
							currentObject.add(vertices.get(index > 0 ? index - 1 : vertices.size() + index));
						}
						currentObject.materials.add(currentMaterial);
					}
				}
				default -> {
				}
			}
		}
		final Function<String, class_2960> resolveTexture = textureName -> textureName.isEmpty() ? baseTexture : class_2960.method_12829(textureName.contains(":") ? textureName : basePath + textureName);
		for (final ModelObject modelObject : objects.values()) {
			for (final String material : modelObject.materials) {
				final class_2960 texture = resolveTexture.apply(materialTextureNames.getOrDefault(material, ""));
				if (texture != null) {
					modelObject.textures.add(texture);
				}
			}
		}
		return objects;
	}

	/** The named objects of the OBJ model, as the mapping layer reads them to be drawn; empty when it can't be read. */
	public static Object2ObjectAVLTreeMap<String, OptimizedModel.ObjModel> loadModel(String modelResource, class_2960 baseTexture, boolean flipTextureV, ResourceProvider resourceProvider) {
		final Object2ObjectAVLTreeMap<String, OptimizedModel.ObjModel> objModels = new Object2ObjectAVLTreeMap<>();
		final class_2960 modelId = class_2960.method_12829(modelResource);
		final String objText = modelId == null ? null : resourceProvider.get(modelId);
		if (objText == null) {
			return objModels;
		}
		final String basePath = modelId.method_12836() + ":" + modelId.method_12832().substring(0, modelId.method_12832().lastIndexOf('/') + 1);
		final Function<String, String> readFile = fileName -> resourceProvider.get(class_2960.method_12829(basePath + fileName));
		final Function<String, class_2960> resolveTexture = textureName -> textureName.isEmpty() ? baseTexture : class_2960.method_12829(textureName.contains(":") ? textureName : basePath + textureName);
		objModels.putAll(OptimizedModel.ObjModel.loadModel(objText, readFile, textureName -> {
			final class_2960 texture = resolveTexture.apply(textureName);
			return texture == null ? null : new Identifier(texture);
		}, flipTextureV));
		return objModels;
	}

	/** Material name to its diffuse texture (map_Kd), "" for a material with none. */
	private static void readMaterials(String mtlText, Object2ObjectAVLTreeMap<String, String> materialTextureNames) {
		if (mtlText == null) {
			return;
		}
		String material = null;
		for (final String line : mtlText.split("\n")) {
			final String[] tokens = line.trim().split("\\s+", 2);
			if (tokens[0].equals("newmtl") && tokens.length > 1) {
				material = tokens[1];
				materialTextureNames.put(material, "");
			} else if (tokens[0].equals("map_Kd") && tokens.length > 1 && material != null) {
				materialTextureNames.put(material, tokens[1].trim());
			}
		}
	}

	/** One named object of a model: the bounds of its faces, their materials and the textures drawn on them. */
	public static final class ModelObject {

		public double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
		public double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		public final ObjectArraySet<String> materials = new ObjectArraySet<>();
		public final ObjectArraySet<class_2960> textures = new ObjectArraySet<>();

		private void add(double[] vertex) {
			minX = Math.min(minX, vertex[0]);
			minY = Math.min(minY, vertex[1]);
			minZ = Math.min(minZ, vertex[2]);
			maxX = Math.max(maxX, vertex[0]);
			maxY = Math.max(maxY, vertex[1]);
			maxZ = Math.max(maxZ, vertex[2]);
		}
	}
}
