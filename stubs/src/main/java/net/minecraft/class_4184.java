// Stand-in for the game's Camera (class_4184): position and rotation of the view.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = class_243.field_1353;
	private float yaw, pitch;
	private boolean ready;
	private class_1297 focused;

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

	public Quaternionf method_23767() {
		return new Quaternionf().rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0);
	}

	/** Stand-in only: places the camera (the game's update() from the focused entity). */
	public void set(class_243 pos, float yaw, float pitch) {
		this.pos = pos;
		this.yaw = yaw;
		this.pitch = pitch;
		this.ready = true;
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** reset */ public void method_19337() {}
	/** isThirdPerson */ public boolean method_19333() {return false;}
	/** getFocusedEntity */ public class_1297 method_19331() {return focused;}
	/** updateEyeHeight */ public void method_19317() {}
	/** getBlockPos */ public class_2338 method_19328() {return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));}

	/** The look direction (horizontal plane vector) from yaw and pitch. */
	public org.joml.Vector3f method_19335() {
		final double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
		return new org.joml.Vector3f((float) (Math.sin(w) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(w) * Math.cos(p)));
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** update */ public void method_19321(class_1922 a0, class_1297 a1, boolean a2, boolean a3, float a4) {focused = a1; if (a1 != null) set(a1.method_33571(), a1.method_36454(), a1.method_36455());}
}
