// Stand-in for the game's Camera (class_4184): position and rotation of the view, placed at the focused entity's eyes
// by update (method_19321) each frame.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = class_243.field_1353;
	private float yaw, pitch;
	private boolean ready;
	/** detached (third person) */
	private boolean field_18719;
	private class_1297 focused;
	/** eyeHeight and eyeHeightOld: the focused entity's eye height, now and at the last tick. */
	private float field_18721, field_18722;
	/** rotation */
	private final Quaternionf field_21518 = new Quaternionf();

	public class_243 method_19326() {
		return pos;
	}

	public float method_19330() {
		return yaw;
	}

	public float method_19329() {
		return pitch;
	}

	public boolean method_19332() {
		return ready;
	}

	/** rotation: the view's rotation (yaw about Y, then pitch about X, and what a mod multiplies on). */
	public Quaternionf method_23767() {
		return field_21518;
	}

	/** setRotation */
	protected void method_19325(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
		field_21518.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180F), -pitch * ((float) Math.PI / 180F), 0);
	}

	/** setPosition */
	protected void method_19327(double x, double y, double z) {
		method_19322(new class_243(x, y, z));
	}

	/** setPosition */
	protected void method_19322(class_243 pos) {
		this.pos = pos;
	}

	/** reset */ public void method_19337() {}
	/** isThirdPerson */ public boolean method_19333() {return field_18719;}
	/** getFocusedEntity */ public class_1297 method_19331() {return focused;}
	/** updateEyeHeight: the eye height follows the focused entity's */ public void method_19317() {if (focused != null) {field_18722 = field_18721; field_18721 = focused.method_5751();}}
	/** getBlockPos */ public class_2338 method_19328() {return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));}

	/** The look direction (horizontal plane vector) from yaw and pitch. */
	public org.joml.Vector3f method_19335() {
		final double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
		return new org.joml.Vector3f((float) (Math.sin(w) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(w) * Math.cos(p)));
	}

	/** update: at the entity's eyes (eye height between the last and this tick's), turned as it looks. */
	public void method_19321(class_1922 area, class_1297 entity, boolean detached, boolean thirdPersonReverse, float tickDelta) {
		ready = true;
		focused = entity;
		field_18719 = detached;
		if (field_18721 == 0) {
			field_18721 = field_18722 = entity.method_5751();
		}
		method_19325(entity.method_36454(), entity.method_36455());
		method_19327(entity.method_23317(), entity.method_23318() + class_3532.method_16439(tickDelta, field_18722, field_18721), entity.method_23321());
	}
}
