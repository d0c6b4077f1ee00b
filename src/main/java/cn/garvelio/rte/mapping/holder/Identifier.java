package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2960;

/**
 * Wraps a class_2960 namespaced id.
 */
public final class Identifier extends HolderBase<class_2960> {

    public Identifier(class_2960 data) {
        super(data);
    }

    public Identifier(String namespace, String path) {
        super(class_2960.method_60655(namespace, path));
    }

    /**
     * Parses "namespace:path"; without a colon the namespace is minecraft.
     */
    public Identifier(String id) {
        super(class_2960.method_60654(id));
    }

    public String getNamespace() {
        return data.method_12836();
    }

    public String getPath() {
        return data.method_12832();
    }
}
