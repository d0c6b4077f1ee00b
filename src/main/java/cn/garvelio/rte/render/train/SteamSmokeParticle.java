/*
 * A particle subclass of class_4003, built either through the ParticleFactoryExtension from
 * createFactory or through the nested Provider. Both build it the same way: construct, call
 * method_3083, attach sprites with method_18140. The constructor stores the given speeds, and
 * method_3070 updates them and field_17867 on each call until a counter reaches field_3847.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.mapping.holder.Particle;
import cn.garvelio.rte.mapping.holder.SpriteProvider;
import cn.garvelio.rte.mapping.mapper.ParticleFactoryExtension;

import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

import org.jetbrains.annotations.Nullable;

public class SteamSmokeParticle extends class_4003 {
	SteamSmokeParticle(class_638 clientLevel, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		super(clientLevel, x, y, z);
		method_3087(3);
		method_3080(0.25F, 0.25F);
		// field_3847 is set from field_3840 plus 30, and it later bounds the counter in
		// method_3070.
		field_3847 = field_3840.method_43048(10) + 30;
		field_3844 = 3.0E-6F;
		field_3862 = true;
		field_3852 = xSpeed;
		// The y speed gets an extra term from field_3840 divided by 500.
		field_3869 = ySpeed + field_3840.method_43057() / 500;
		field_3850 = zSpeed;
	}

	@Override
	public void method_3070() {
		// The current values are copied first, so the check after method_3069 can tell whether
		// field_3854 changed.
		field_3858 = field_3874;
		field_3838 = field_3854;
		field_3856 = field_3871;
		// The counter is post-incremented; once its old value reaches field_3847, or field_3841 is
		// not positive, method_3085 is called.
		if (field_3866++ < field_3847 && !(field_3841 <= 0.0F)) {

			// The x and z speeds each get a term divided by 5000, added or subtracted as
			// method_43056 chooses.
			field_3852 += field_3840.method_43057() / 5000.0F * (field_3840.method_43056() ? 1 : -1);
			field_3850 += field_3840.method_43057() / 5000.0F * (field_3840.method_43056() ? 1 : -1);
			field_3869 -= field_3844;

			method_3069(field_3852, field_3869, field_3850);

			// field_17867 grows by 0.2 per pass before 40% of field_3847 and by 0.1 after; with
			// field_3847 = 35, the threshold is 14.
			if (field_3866 < field_3847 * 0.4) {
				field_17867 = (float) (field_17867 + 0.2);
			} else {
				field_17867 = (float) (field_17867 + 0.1);
			}

			// method_3085 is also called when method_3069 left field_3854 unchanged.
			if (field_3854 == field_3838) {
				method_3085();
			}
		} else {
			method_3085();
		}
	}

	@Override
	public class_3999 method_18122() {
		return class_3999.field_17828;
	}

	public static ParticleFactoryExtension createFactory(SpriteProvider spriteProvider) {
		// Unwraps the wrapper's data fields and wraps the built particle in Particle.
		return new ParticleFactoryExtension((clientWorld, x, y, z, xSpeed, ySpeed, zSpeed) -> {
			SteamSmokeParticle particle = new SteamSmokeParticle(clientWorld.data, x, y, z, xSpeed, ySpeed, zSpeed);
			particle.method_3083(1.0F);
			particle.method_18140(spriteProvider.data);
			return new Particle(particle);
		}, spriteProvider) {
		};
	}

	/**
	 * Builds the particle like createFactory but takes the raw class_4002 sprite set.
	 */
	public static class Provider implements class_707<class_2400> {
		private final class_4002 sprites;

		public Provider(class_4002 spriteSet) {
			this.sprites = spriteSet;
		}

		@Override
		@Nullable
		public class_703 method_3090(class_2400 particleOptions, class_638 clientLevel, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			SteamSmokeParticle particle = new SteamSmokeParticle(clientLevel, x, y, z, xSpeed, ySpeed, zSpeed);
			particle.method_3083(1);
			particle.method_18140(this.sprites);
			return particle;
		}
	}
}
