package cn.garvelio.rte.data;

import cn.garvelio.rte.gfxext.model.ModelCluster;

import java.util.List;

import net.minecraft.class_2561;

/**
 * One rail model as a resource pack defines it: its name, the model drawn along the rail (null
 * when only a script draws it), the script file, the height offset above the rail and the road
 * marking stripes (null when it has none).
 */
public class RailModelProperties {

	public final String key;
	public final class_2561 name;
	public final ModelCluster rawModel;
	public final String script;
	public final float yOffset;
	public final List<RoadMarkingLine> roadMarking;

	public RailModelProperties(String key, class_2561 name, ModelCluster rawModel, String script, float yOffset, List<RoadMarkingLine> roadMarking) {
		this.key = key;
		this.name = name;
		this.rawModel = rawModel;
		this.script = script;
		this.yOffset = yOffset;
		this.roadMarking = roadMarking;
	}
}
