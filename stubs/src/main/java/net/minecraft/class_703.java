// Stand-in for the game's Particle (class_703): position, motion, age, life and colour of one particle, moved each tick
// (no collision with blocks in the stand-in) and drawn each frame.
package net.minecraft;

public abstract class class_703 {
	protected final class_638 field_3851;
	protected double field_3858, field_3838, field_3856;
	protected double field_3874, field_3854, field_3871;
	protected double field_3852, field_3869, field_3850;
	protected int field_3866;
	protected int field_3847;
	protected float field_3844;
	protected boolean field_3862;
	protected float field_3841 = 1.0F;
	protected float field_3861 = 1.0F, field_3842 = 1.0F, field_3859 = 1.0F;
	protected float field_3870, field_3868;
	protected final class_5819 field_3840 = class_5819.method_43047();
	private boolean dead;

	protected class_703(class_638 level, double x, double y, double z) {
		this.field_3851 = level;
		this.field_3874 = this.field_3858 = x;
		this.field_3854 = this.field_3838 = y;
		this.field_3871 = this.field_3856 = z;
		this.field_3847 = (int) (4.0F / (field_3840.method_43057() * 0.9F + 0.1F));
	}

	public void method_3070() {
		field_3858 = field_3874;
		field_3838 = field_3854;
		field_3856 = field_3871;
		if (field_3866++ >= field_3847) {
			method_3085();
		} else {
			field_3869 -= 0.04 * field_3844;
			method_3069(field_3852, field_3869, field_3850);
		}
	}

	public void method_3069(double dx, double dy, double dz) {
		field_3874 += dx;
		field_3854 += dy;
		field_3871 += dz;
	}

	public class_703 method_3087(float scale) {
		return this;
	}

	protected void method_3080(float width, float height) {
		field_3870 = width;
		field_3868 = height;
	}

	public void method_3085() {
		dead = true;
	}

	public boolean method_3086() {
		return !dead;
	}

	public abstract class_3999 method_18122();

	/** render: the particle's geometry into the consumer, seen from the camera. */
	public abstract void method_3074(class_4588 consumer, class_4184 camera, float tickDelta);

	/** getLightColor: the level's light where the particle is. */
	protected int method_3068(float tickDelta) {
		return class_761.method_23794(field_3851, class_2338.method_49637(field_3874, field_3854, field_3871));
	}
}
