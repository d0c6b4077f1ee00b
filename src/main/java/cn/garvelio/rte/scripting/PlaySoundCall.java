/*
 * Keeps the old class name usable; its constructor hands sound event, position, volume and pitch
 * unchanged to the nested replacement.
 */
package cn.garvelio.rte.scripting;

import cn.garvelio.rte.gfx.math.Vector3f;

import net.minecraft.class_3414;

/**
 * 旧类名，已由 {@link AbstractDrawCalls.PlaySoundCall} 取代。
 */
@Deprecated
public class PlaySoundCall extends AbstractDrawCalls.PlaySoundCall {
    public PlaySoundCall(class_3414 soundEvent, Vector3f position, float volume, float pitch) {
        super(soundEvent, position, volume, pitch);
    }
}
