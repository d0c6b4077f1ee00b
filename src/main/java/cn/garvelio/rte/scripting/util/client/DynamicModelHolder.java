package cn.garvelio.rte.scripting.util.client;

import cn.garvelio.rte.gfxext.model.ModelCluster;

/**
 * A model a script builds or changes at run time; draw calls take the model it holds at that moment.
 */
public class DynamicModelHolder {
    public ModelCluster uploadedModel;
}
