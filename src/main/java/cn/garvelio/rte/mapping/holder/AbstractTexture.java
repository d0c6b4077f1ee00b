/*
 * Wraps a class_1044 value and forwards each method to a single call on it, unwrapping wrapper
 * arguments through their data field. cast and isInstance convert and test any HolderBase,
 * isInstance is false for null, and equals compares only held values.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.io.IOException;
import java.util.concurrent.Executor;

import net.minecraft.class_1044;

public final class AbstractTexture extends HolderBase<class_1044> {
    public AbstractTexture(class_1044 data) {
        super(data);
    }


    public static AbstractTexture cast(HolderBase<?> base) {
        return new AbstractTexture((class_1044) base.data);
    }


    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_1044;
    }


    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }


    public void bindTexture() {
        this.data.method_23207();

    }


    public int getGlId() {
        return this.data.method_4624();

    }


    public void setFilter(boolean blur, boolean mipmap) {
        this.data.method_4527(blur, mipmap);

    }


    /**
     * Each of the three wrapper arguments must be non-null, since its data is read; the executor
     * is passed through unchanged.
     */
    public void registerTexture(TextureManager textureManager, ResourceManager resourceManager, Identifier id, Executor prepareExecutor) {
        this.data.method_18169(textureManager.data, resourceManager.data, id.data, prepareExecutor);

    }


    /**
     * An IOException from the held value's load call propagates unchanged.
     */
    public void load(ResourceManager manager) throws IOException {
        this.data.method_4625(manager.data);

    }


    public void clearGlId() {
        this.data.method_4528();

    }


    public void close() {
        this.data.close();

    }


}
