package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.BlockSettings;

import net.minecraft.class_2482;

/**
 * A slab block of the mod. Its TYPE state is the game's own field_11501.
 */
public class SlabBlockExtension extends class_2482 {

    public SlabBlockExtension(BlockSettings blockSettings) {
        super(blockSettings.data);
    }
}
