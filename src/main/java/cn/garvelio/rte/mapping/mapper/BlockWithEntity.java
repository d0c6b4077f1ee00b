package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;

import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * A block that holds a block entity. The game asks through method_10123, which is answered by
 * {@link #createBlockEntity(BlockPos, BlockState)}.
 */
public interface BlockWithEntity extends class_2343 {

    /**
     * The block entity for a newly set block.
     *
     * @param pos   where the block is.
     * @param state the block's state.
     * @return the block entity.
     */
    BlockEntityExtension createBlockEntity(BlockPos pos, BlockState state);

    @Override
    default class_2586 method_10123(class_2338 pos, class_2680 state) {
        return createBlockEntity(new BlockPos(pos), new BlockState(state));
    }
}
