// Stand-in for the game's ParticleRenderType / ParticleTextureSheet (class_3999): how a particle is drawn.
package net.minecraft;

public final class class_3999 {
	public static final class_3999 field_17828 = new class_3999("PARTICLE_SHEET_TRANSLUCENT");
	public static final class_3999 field_17829 = new class_3999("PARTICLE_SHEET_OPAQUE");
	private final String name;

	private class_3999(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
