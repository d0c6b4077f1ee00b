// Stand-in for the game's TextureSheetParticle / SpriteBillboardParticle (class_4003): a quad particle showing one sprite
// of a sprite set.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
	protected class_1058 field_17886;

	protected class_4003(class_638 level, double x, double y, double z) {
		super(level, x, y, z);
	}

	/** setSprite */
	protected void method_18141(class_1058 sprite) {
		field_17886 = sprite;
	}

	/** pickSprite: one of the set's sprites at random. */
	public void method_18140(class_4002 sprites) {
		method_18141(sprites.method_18139(field_3840));
	}

	/** setSpriteFromAge */
	public void method_18142(class_4002 sprites) {
		method_18141(sprites.method_18138(field_3866, field_3847));
	}

	/** setAlpha. */
	public void method_3083(float alpha) {
		field_3841 = alpha;
	}

	@Override
	protected float method_18133() {
		return field_17886.method_4594();
	}

	@Override
	protected float method_18134() {
		return field_17886.method_4577();
	}

	@Override
	protected float method_18135() {
		return field_17886.method_4593();
	}

	@Override
	protected float method_18136() {
		return field_17886.method_4575();
	}
}
