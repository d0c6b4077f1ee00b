// Stand-in for the catenary addon's client start: the game draws its model nodes with the addon's model renderer.
package top.mcmtr.mod;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import top.mcmtr.mod.render.RenderCatenaryModel;

public final class InitClient {
	private InitClient() {
	}

	public static void init() {
		BlockEntityRendererRegistry.register(Init.CATENARY_WITH_MODEL, RenderCatenaryModel::new);
	}
}
