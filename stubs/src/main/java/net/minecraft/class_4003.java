// Stand-in for the game's TextureSheetParticle / SpriteBillboardParticle (class_4003): a quad particle showing one frame
// of a sprite set.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
	protected int frame;

	protected class_4003(class_638 level, double x, double y, double z) {
		super(level, x, y, z);
	}

	/** setSpriteFromAge. */
	public void method_18140(class_4002 sprites) {
		if (sprites != null) {
			frame = sprites.frameFor(field_3866, field_3847);
		}
	}

	/** setAlpha. */
	public void method_3083(float alpha) {
		field_3841 = alpha;
	}
}
