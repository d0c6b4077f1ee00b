package cn.garvelio.rte.render.rail;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mtr.core.data.Rail;

/**
 * The rails drawn with RTE rail models, by hex id.
 */
public class RailRenderDispatcher {
    private final Map<String, Rail> rails = new LinkedHashMap<>();

    public void registerRail(Rail rail) {
        rails.put(rail.getHexId(), rail);
    }

    public void evictRailByHexId(String hexId) {
        rails.remove(hexId);
    }

    public void clearRail() {
        rails.clear();
    }
}
