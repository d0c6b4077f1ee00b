// Stand-in for the game's AbstractSoundInstance (class_1102): a sound with its place, volume, pitch and looping.
package net.minecraft;

/**
 * Volume and pitch are returned as stored, while the game scales them by the sound it picks from
 * the sound's set, which this stub never picks.
 */
public abstract class class_1102 implements class_1113 {
	protected final class_3414 field_5448;
	protected final class_3419 field_5447;
	protected final class_5819 field_38800;
	protected float field_5442 = 1.0F;
	protected float field_5441 = 1.0F;
	protected double field_5439;
	protected double field_5450;
	protected double field_5449;
	protected boolean field_5446;
	protected int field_5451;
	protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;
	protected boolean field_18936;

	protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
		this.field_5448 = sound;
		this.field_5447 = category;
		this.field_38800 = random;
	}

	public float method_4781() {
		return field_5442;
	}

	public float method_4782() {
		return field_5441;
	}

	public double method_4784() {
		return field_5439;
	}

	public double method_4779() {
		return field_5450;
	}

	public double method_4778() {
		return field_5449;
	}

	public boolean method_4786() {
		return field_5446;
	}

	@Override
	public boolean method_4785() {
		return false;
	}

	@Override
	public boolean method_26273() {
		return true;
	}
}
