/*
 * Per-enqueue options for batching: an optional vertex attribute state and a sort depth, which
 * stays NaN unless given.
 */
package cn.garvelio.rte.gfx.batch;

import cn.garvelio.rte.gfx.vertex.VertAttrState;

public class EnqueueProp {
	/**
	 * Shared instance with a null attribute state and a NaN depth.
	 */
	public static EnqueueProp DEFAULT = new EnqueueProp(null);
	
	public VertAttrState attrState;
	public float sortDepth = Float.NaN;
	
	public EnqueueProp(VertAttrState attrState){
		this.attrState = attrState;
	}
	
	public EnqueueProp(VertAttrState attrState, float sortDepth){
		this.attrState = attrState;
		this.sortDepth = sortDepth;
	}
}
