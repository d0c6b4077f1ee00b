/*
 * Registers four items in the "rte" namespace through the shared registry, each placed in the CORE
 * creative tab. Each factory wraps its item extension in an Item built from the settings the
 * registry supplies. Registration happens in the static initializers, so it runs when the class is
 * first loaded. The accessors read the registered Item's data as a class_1792.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTECreativeModeTabs;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.Item;
import cn.garvelio.rte.mapping.registry.ItemRegistryObject;

import net.minecraft.class_1792;

public class RTEItems {
    public static final ItemRegistryObject COMPOUND_CREATOR = RTE.REGISTRY.registerItem(
            new Identifier("rte", "compound_creator"),
            settings -> new Item(new CompoundCreator(settings)),
            RTECreativeModeTabs.CORE
    );

    /**
     * The factory builds a new DisplacementTool from whatever settings the registry passes in.
     */
    public static final ItemRegistryObject DISPLACEMENT_TOOL = RTE.REGISTRY.registerItem(
            new Identifier("rte", "displacement_tool"),
            settings -> new Item(new DisplacementTool(settings)),
            RTECreativeModeTabs.CORE
    );

    public static final ItemRegistryObject RAIL_PATH_EDITOR = RTE.REGISTRY.registerItem(
            new Identifier("rte", "rail_path_editor"),
            settings -> new Item(new RailPathEditor(settings)),
            RTECreativeModeTabs.CORE
    );

    public static final ItemRegistryObject ROUTE_PATH_CREATOR = RTE.REGISTRY.registerItem(
            new Identifier("rte", "route_path_creator"),
            settings -> new Item(new RoutePathCreator(settings)),
            RTECreativeModeTabs.CORE
    );

    public static class_1792 compoundCreator() {
        return COMPOUND_CREATOR.get().data;
    }

    public static class_1792 displacementTool() {
        return DISPLACEMENT_TOOL.get().data;
    }

    public static class_1792 railPathEditor() {
        return RAIL_PATH_EDITOR.get().data;
    }

    public static class_1792 routePathCreator() {
        return ROUTE_PATH_CREATOR.get().data;
    }

    /**
     * The body is empty; calling it forces the class to load, which runs the static registrations
     * above.
     */
    public static void init() {
    }
}
