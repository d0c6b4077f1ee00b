/*
 * Lists three places from which a vertex attribute's value can come.
 */
package cn.garvelio.rte.mapping.render.vertex;

public enum VertexAttributeSource {
	GLOBAL,
	VERTEX_BUFFER,
	INSTANCE_BUFFER
}
