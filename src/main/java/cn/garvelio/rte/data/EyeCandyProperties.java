package cn.garvelio.rte.data;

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

	public EyeCandyProperties(String key, class_2561 name, String shape, String collisionShape) {
		this.key = key;
		this.name = name;
		this.shape = shape;
		this.collisionShape = collisionShape;
	}
}
