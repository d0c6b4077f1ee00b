package cn.garvelio.rte.gfx.math;

/**
 * A float vector over JOML's; x, y and z read its components.
 */
public class Vector3f
{
	public final org.joml.Vector3f impl;
	
	public Vector3f(float x, float y, float z)
	{
		this(new org.joml.Vector3f(x, y, z));
	}
	
	public Vector3f(org.joml.Vector3f impl)
	{
		this.impl = impl;
	}
	
	public float x()
	{
		return impl.x;
	}
	
	public float y()
	{
		return impl.y;
	}
	
	public float z()
	{
		return impl.z;
	}
	
	public org.joml.Vector3f asMoj()
	{
		return impl;
	}
}
