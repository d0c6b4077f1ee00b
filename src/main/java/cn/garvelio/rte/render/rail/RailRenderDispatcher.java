package cn.garvelio.rte.render.rail;

import cn.garvelio.rte.data.RailExtraSupplier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Rail;

/**
 * The rails drawn with RTE rail models, by hex id.
 */
public class RailRenderDispatcher {
    private final Map<String, Rail> rails = new LinkedHashMap<>();

    /** The rail's model keys to draw; "null" keys (hidden) and empty ones are left out. */
    public static List<String> getModelKeysForRender(Rail rail) {
        final List<String> keys = new ArrayList<>();
        if (rail instanceof RailExtraSupplier extra) {
            final List<String> modelKeys = extra.getModelKeys();
            if (modelKeys != null && !modelKeys.isEmpty()) keys.addAll(modelKeys);
            else if (extra.getModelKey() != null) keys.add(extra.getModelKey());
        }
        keys.removeIf(key -> key == null || key.isEmpty() || "null".equals(key));
        return keys;
    }

    /** The rail that carries the RTE data to draw: the client's copy (by hex id) when the rail itself has none. */
    public static Rail resolveRenderCarrier(Rail rail) {
        if (rail == null || rail instanceof RailExtraSupplier) return rail;
        final Rail clientRail = MinecraftClientData.getInstance().railIdMap.get(rail.getHexId());
        return clientRail instanceof RailExtraSupplier ? clientRail : rail;
    }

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
