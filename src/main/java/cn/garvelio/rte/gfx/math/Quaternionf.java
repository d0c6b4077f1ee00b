/*
 * Only holds a JOML quaternion, and asMoj returns that same object.
 */
package cn.garvelio.rte.gfx.math;

/**
 * A rotation quaternion over JOML's.
 */
public class Quaternionf
{
	public final org.joml.Quaternionf impl;
	
	public Quaternionf(org.joml.Quaternionf impl)
	{
		this.impl = impl;
	}
	
	public org.joml.Quaternionf asMoj()
	{
		return impl;
	}
}
