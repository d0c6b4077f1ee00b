/*
 * Adapts the game's particle factory call to a function over holders. method_3090 wraps the client
 * level, passes the position and speed to the create function and unwraps the particle it returns.
 * A null result from the function is returned to the game as null. The particle options argument
 * is not passed on.
 */
package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.ClientWorld;
import cn.garvelio.rte.mapping.holder.Particle;
import cn.garvelio.rte.mapping.holder.SpriteProvider;

import net.minecraft.class_2400;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * A particle factory of the game built from a function over holders, with the sprite set it uses.
 */
public abstract class ParticleFactoryExtension implements class_707<class_2400> {
    private final CreateParticle createParticle;
    public final SpriteProvider spriteProvider;

    protected ParticleFactoryExtension(CreateParticle createParticle, SpriteProvider spriteProvider) {
        this.createParticle = createParticle;
        this.spriteProvider = spriteProvider;
    }

    @Override
    public final class_703 method_3090(class_2400 options, class_638 level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        final Particle particle = createParticle.create(new ClientWorld(level), x, y, z, xSpeed, ySpeed, zSpeed);
        return particle == null ? null : particle.data;
    }

    @FunctionalInterface
    public interface CreateParticle {
        /**
         * May return null to create no particle.
         */
        Particle create(ClientWorld clientWorld, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);
    }
}
