package cn.garvelio.rte.gfx.vertex;

/** The vertex attribute state that a queued draw carries (see EnqueueProp). */
public class VertAttrState {
}
