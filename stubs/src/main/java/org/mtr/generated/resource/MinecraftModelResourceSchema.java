// Stand-in for the host's generated MinecraftModelResourceSchema: a model file that the game's model loading reads.
package org.mtr.generated.resource;

public abstract class MinecraftModelResourceSchema {

	protected final String modelResource;

	protected MinecraftModelResourceSchema(String modelResource) {
		this.modelResource = modelResource;
	}
}
