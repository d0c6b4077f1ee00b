// Stand-in for the game's EntityRenderDispatcher (class_898): entity-render settings (hitbox display).
package net.minecraft;

public class class_898 {
	private boolean renderHitboxes;
	public class_4184 field_4686;

	public boolean method_3958() {
		return renderHitboxes;
	}

	public void method_3955(boolean value) {
		renderHitboxes = value;
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** getSquaredDistanceToCamera */ public double method_3959(double a0, double a1, double a2) {return 0.0;}
	/** getSquaredDistanceToCamera */ public double method_23168(class_1297 a0) {return 0.0;}
	/** setWorld */ public void method_3944(class_1937 a0) {}
	/** configure */ public void method_3941(class_1937 a0, class_4184 a1, class_1297 a2) {}
}
