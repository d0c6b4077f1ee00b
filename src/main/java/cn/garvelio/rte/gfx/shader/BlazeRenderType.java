/*
 * Offers four static factories, each turning a class_2960 into a class_1921 by applying a function
 * held in a static field; the beacon beam factory also takes a translucency flag. Each function is
 * built by passing a lambda around class_1921.method_24049 to class_156.method_34866, or to
 * method_34865 for the two-argument case.
 */
package cn.garvelio.rte.gfx.shader;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_156;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;

public class BlazeRenderType
{
	/**
	 * Passes a name, class_290.field_1580, mode field_27379, 256 and the flags true, false. It
	 * reuses field_21403 from the class_1921 that method_23576 returns for the same location, and
	 * the cast to class_4687 is needed to read that field.
	 */
	private static final Function<class_2960, class_1921> ENTITY_CUTOUT = class_156.method_34866(
		locationRes -> class_1921.method_24049("entity_cutout", class_290.field_1580,
			class_293.class_5596.field_27379, 256, true, false,
			((class_1921.class_4687) class_1921.method_23576(locationRes)).field_21403));
	
	private static final Function<class_2960, class_1921> ENTITY_TRANSLUCENT_CULL = class_156.method_34866(
		locationRes -> class_1921.method_24049("entity_translucent_cull", class_290.field_1580,
			class_293.class_5596.field_27379, 256, true, true,
			((class_1921.class_4687) class_1921.method_23689(locationRes)).field_21403));
	
	/**
	 * Unlike the entity types, uses class_290.field_1590 and the flags false, true, and forwards
	 * the translucent argument to method_23592.
	 */
	private static final BiFunction<class_2960, Boolean, class_1921> BEACON_BEAM = class_156.method_34865(
		(rl, translucent) -> class_1921.method_24049("beacon_beam", class_290.field_1590,
			class_293.class_5596.field_27379, 256, false, true,
			((class_1921.class_4687) class_1921.method_23592(rl, translucent)).field_21403));
	
	/**
	 * Has its own name, entity_cutout_no_cull_rte, and takes field_21403 from method_23578.
	 */
	private static final Function<class_2960, class_1921> ENTITY_CUTOUT_NO_CULL = class_156.method_34866(
		locationRes -> class_1921.method_24049("entity_cutout_no_cull_rte", class_290.field_1580,
			class_293.class_5596.field_27379, 256, true, true,
			((class_1921.class_4687) class_1921.method_23578(locationRes)).field_21403));
	
	public static class_1921 entityCutout(class_2960 locationRes)
	{
		return ENTITY_CUTOUT.apply(locationRes);
	}
	
	public static class_1921 entityCutoutNoCull(class_2960 locationRes)
	{
		return ENTITY_CUTOUT_NO_CULL.apply(locationRes);
	}
	
	public static class_1921 entityTranslucentCull(class_2960 locationRes)
	{
		return ENTITY_TRANSLUCENT_CULL.apply(locationRes);
	}
	
	public static class_1921 beaconBeam(class_2960 locationRes, boolean translucent)
	{
		return BEACON_BEAM.apply(locationRes, translucent);
	}
}
