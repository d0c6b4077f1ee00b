package cn.garvelio.rte.render.block;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.mapping.mapper.BlockEntityRenderer;

/**
 * Draws eye candy blocks.
 */
public class BlockEntityEyeCandyRenderer<T extends BlockEyeCandy.BlockEntityEyeCandy> extends BlockEntityRenderer<T> {

    public BlockEntityEyeCandyRenderer(Argument argument) {
        super(argument);
    }
}
