/*
 * Extends VertBuf with a public int size given to the constructor.
 */
package cn.garvelio.rte.gfx.object;

public class InstanceBuf extends VertBuf
{
	public int size;
	
	public InstanceBuf(int size)
	{
		this.size = size;
	}
}
