// Stand-in for the host's MinecraftModelResource: a vehicle model file in a format the game's own model loading reads
// (a Blockbench model), as a vehicle resource lists it.
package org.mtr.resource;

import org.mtr.generated.resource.MinecraftModelResourceSchema;

public class MinecraftModelResource extends MinecraftModelResourceSchema {

	public MinecraftModelResource(String modelResource) {
		super(modelResource);
	}
}
