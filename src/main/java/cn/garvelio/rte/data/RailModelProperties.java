package cn.garvelio.rte.data;

import cn.garvelio.rte.gfxext.model.ModelCluster;

import net.minecraft.class_2561;

/**
 * One rail model as a resource pack defines it: its name, the model drawn along the rail (null
 * when only a script draws it), the script file and the height offset above the rail.
 */
public class RailModelProperties {

	public final String key;
	public final class_2561 name;
	public final ModelCluster rawModel;
	public final String script;
	public final float yOffset;

	public RailModelProperties(String key, class_2561 name, ModelCluster rawModel, String script, float yOffset) {
		this.key = key;
		this.name = name;
		this.rawModel = rawModel;
		this.script = script;
		this.yOffset = yOffset;
	}
}
