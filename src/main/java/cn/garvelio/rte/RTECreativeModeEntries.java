/*
 * Builds the item list for the tools and utilities entries by looking up fixed ids in the "rte"
 * namespace of the item registry, keeping array order and dropping ids that find nothing.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.compat.McCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_7923;

public final class RTECreativeModeEntries {
    /**
     * Array order becomes the order of the returned list.
     */
    private static final String[] TOOLS_AND_UTILITIES_ITEM_IDS = new String[] {
            "direct_node",
            "free_node",
            "compound_creator",
            "displacement_tool",
            "rail_path_editor",
            "route_path_creator",
            "eye_candy",
    };

    private RTECreativeModeEntries() {
    }

    /**
     * Returns a new list on each call; it is shorter than the id array when some ids are not
     * registered.
     */
    public static List<class_1792> getToolsAndUtilitiesItems() {
        List<class_1792> items = new ArrayList<>(TOOLS_AND_UTILITIES_ITEM_IDS.length);

        for (String id : TOOLS_AND_UTILITIES_ITEM_IDS) {
            class_1792 item = class_7923.field_41178.method_10223(McCompat.id("rte", id));
            // Unregistered ids resolve to the registry default (air)
            if (item != class_1802.field_8162) {
                items.add(item);
            }
        }

        return items;
    }
}
