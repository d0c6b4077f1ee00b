/*
 * A sound whose volume, pitch, position, looping, delay, attenuation and relative flag are set by
 * callers, then passed to the client's sound manager to start, stop or pause. Both boolean
 * overrides always return true, and the last override is empty, so the sound's values change only
 * through the setters.
 */
package cn.garvelio.rte.scripting.util.client;

import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.gfx.math.Vector3f;

import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

public class TickableSound extends class_1101 {
    public TickableSound(class_2960 sound) {
        super(McCompat.soundEvent(sound), class_3419.field_15245, class_5819.method_43047());
    }

    public TickableSound(class_2960 sound, class_3419 source) {
        super(McCompat.soundEvent(sound), source, class_5819.method_43047());
    }

    /**
     * Position comes from the vector's x, y and z components, each copied into its own inherited
     * field.
     */
    public void setData(float volume, float pitch, Vector3f pos) {
        this.field_5441 = pitch;
        this.field_5442 = volume;

        this.field_5439 = pos.x();
        this.field_5450 = pos.y();
        this.field_5449 = pos.z();
    }

    public void setLooping(boolean looping) {
        this.field_5446 = looping;
    }

    public void setDelay(int delay) {
        this.field_5451 = delay;
    }

    public void setAttenuation(boolean attenuation) {
        // True selects one inherited attenuation constant and false the other.
        this.field_5440 = attenuation ? class_1113.class_1114.field_5476 : class_1113.class_1114.field_5478;
    }

    public void setRelative(boolean relative) {
        this.field_18936 = relative;
    }

    public void play() {
        class_310.method_1551().method_1483().method_4873(this);
    }

    public void quit() {
        // Unlike play, removal is queued on the client's executor rather than called directly.
        class_310.method_1551().execute(() ->
                class_310.method_1551().method_1483().method_4870(this)
        );
    }

    public void pause() {
        method_24876();
    }

    @Override
    public boolean method_4785() {
        return true;
    }

    @Override
    public boolean method_26273() {
        return true;
    }

    @Override
    public void method_16896() {

    }
}
