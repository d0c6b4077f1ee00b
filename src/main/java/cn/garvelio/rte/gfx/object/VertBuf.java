package cn.garvelio.rte.gfx.object;

/** A vertex buffer of the mod's own draws (InstanceBuf holds per-instance data). */
public class VertBuf
{
}
