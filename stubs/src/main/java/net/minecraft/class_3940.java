// Stand-in for the game's SingleQuadParticle / BillboardParticle (class_3940): a particle drawn as one camera-facing quad.
package net.minecraft;

public abstract class class_3940 extends class_703 {
	protected float field_17867;

	protected class_3940(class_638 level, double x, double y, double z) {
		super(level, x, y, z);
		this.field_17867 = 0.1F * (field_3840.method_43057() * 0.5F + 0.5F) * 2.0F;
	}

	@Override
	public class_703 method_3087(float scale) {
		field_17867 *= scale;
		return super.method_3087(scale);
	}
}
