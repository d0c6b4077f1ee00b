package cn.garvelio.rte.data;

import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.model.ModelCluster;

import net.minecraft.class_1087;
import net.minecraft.class_2561;

/**
 * One eye candy prefab as a resource pack defines it.
 */
public class EyeCandyProperties {

	public final String key;
	public final class_2561 name;
	/** The block's outline and collision boxes as the pack writes them, in pixels: "x1, y1, z1, x2, y2, z2". */
	public final String shape;
	public final String collisionShape;
	/** The model drawn at the block (null when the prefab has none), and drawn for its item, under itemTransform. */
	public final ModelCluster model;
	public final ModelCluster itemModel;
	public final Matrix4f itemTransform;
	/** A baked item model of the game for the item instead; the packs' item models are not baked here, so none. */
	public final class_1087 itemBakedModel = null;

	public EyeCandyProperties(String key, class_2561 name, String shape, String collisionShape) {
		this(key, name, shape, collisionShape, null);
	}

	public EyeCandyProperties(String key, class_2561 name, String shape, String collisionShape, ModelCluster model) {
		this.key = key;
		this.name = name;
		this.shape = shape;
		this.collisionShape = collisionShape;
		this.model = model;
		this.itemModel = model;
		this.itemTransform = model == null ? null : new Matrix4f();
	}
}
