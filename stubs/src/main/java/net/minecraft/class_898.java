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

	public class_1297 field_4678;
	public class_315 field_4692;
	public class_1060 field_4685;

	public class_898() {
	}

	/** The game's constructor (added by client). */
	public class_898(class_310 client, class_1060 textures, class_918 items, class_776 blocks, class_327 font, class_315 options, class_5599 models) {
		this.field_4692 = options;
		this.field_4685 = textures;
	}

	/** Packed light of an entity: full light (no light engine here). */
	public <E extends class_1297> int method_23839(E entity, float tickDelta) {
		return class_765.field_32767;
	}

	/** shouldRender: inside the frustum (the stand-in's frustum sees everything). */
	public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double x, double y, double z) {
		return frustum == null || frustum.method_23093(null);
	}
}
