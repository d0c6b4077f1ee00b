/*
 * Gives Mod Menu a factory that builds this mod's configuration screen through
 * RTEConfigScreen.createScreen.
 */
package cn.garvelio.rte.fabric;

import cn.garvelio.rte.client.gui.RTEConfigScreen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class ModMenuApiImpl implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return RTEConfigScreen::createScreen;
	}
}
