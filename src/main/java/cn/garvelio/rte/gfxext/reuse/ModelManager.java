package cn.garvelio.rte.gfxext.reuse;

import cn.garvelio.rte.gfxext.model.RawModel;

import net.minecraft.class_2960;

import java.util.HashMap;
import java.util.Map;

/**
 * Raw models loaded from resource packs, by location.
 */
public class ModelManager {
    /** The vertex attribute mapping every cluster of this build uses. */
    public static final String DEFAULT_MAPPING = "default";

    public final Map<class_2960, RawModel> loadedRawModels = new HashMap<>();

    public void clear() {
        loadedRawModels.clear();
    }

    /** Drops the parsed models and says how many there were. */
    public int releaseLoadedRawModels() {
        int count = loadedRawModels.size();
        loadedRawModels.clear();
        return count;
    }
}
