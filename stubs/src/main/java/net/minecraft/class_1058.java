// Stand-in for the game's TextureAtlasSprite / Sprite (class_1058): a texture's place in its atlas, by its id. The
// stand-in's particle atlas lays its sprites side by side in one row.
package net.minecraft;

public class class_1058 {
	private final class_2960 id;
	private final float u0, u1;

	public class_1058(class_2960 id, float u0, float u1) {
		this.id = id;
		this.u0 = u0;
		this.u1 = u1;
	}

	/** Stand-in only: the sprite's texture id. */
	public class_2960 id() {
		return id;
	}

	/** getU0 */
	public float method_4594() {
		return u0;
	}

	/** getU1 */
	public float method_4577() {
		return u1;
	}

	/** getV0 */
	public float method_4593() {
		return 0;
	}

	/** getV1 */
	public float method_4575() {
		return 1;
	}
}
