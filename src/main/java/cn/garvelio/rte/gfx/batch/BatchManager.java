package cn.garvelio.rte.gfx.batch;

import cn.garvelio.rte.gfxext.reuse.DrawScheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * The draws the mod makes with its own shader, batched by texture until they are drawn.
 */
public class BatchManager {
    public final Map<class_2960, List<DrawScheduler.Draw>> batches = new LinkedHashMap<>();

    public void enqueue(class_2960 texture, DrawScheduler.Draw draw) {
        batches.computeIfAbsent(texture, key -> new ArrayList<>()).add(draw);
    }

    public boolean isEmpty() {
        return batches.isEmpty();
    }

    public void clearAll() {
        batches.clear();
    }
}
