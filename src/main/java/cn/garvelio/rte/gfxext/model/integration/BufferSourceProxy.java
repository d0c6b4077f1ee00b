package cn.garvelio.rte.gfxext.model.integration;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * The game's buffer source as the draw scheduler writes into it: it remembers the render types written to, and commit
 * draws those buffers (when the source is one that draws on demand), so what was written shows in this frame.
 */
public class BufferSourceProxy {
    private final class_4597 bufferSource;
    private final Set<class_1921> written = new LinkedHashSet<>();

    public BufferSourceProxy(class_4597 bufferSource) {
        this.bufferSource = bufferSource;
    }

    public class_4588 getBuffer(class_1921 renderType) {
        written.add(renderType);
        return bufferSource.method_23000(renderType);
    }

    public void commit() {
        if (bufferSource instanceof class_4597.class_4598 immediate) {
            written.forEach(immediate::method_22994);
        }
        written.clear();
    }
}
