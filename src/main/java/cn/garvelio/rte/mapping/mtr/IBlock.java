/*
 * Static adapters that unwrap holder block states and properties and ask MTR's block helper for a
 * property value.
 */
package cn.garvelio.rte.mapping.mtr;

import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.Direction;
import cn.garvelio.rte.mapping.holder.DirectionProperty;
import cn.garvelio.rte.mapping.holder.Property;

public final class IBlock {
    private IBlock() {
    }

    /**
     * The direction MTR returns is converted into this layer's Direction holder before it is
     * returned.
     */
    public static Direction getStatePropertySafe(BlockState state, DirectionProperty property){
        return Direction.convert(org.mtr.block.IBlock.getStatePropertySafe(state.data, property.data));
    }

    public static <T extends Comparable<T>> T getStatePropertySafe(BlockState state, Property<T> property){
        return org.mtr.block.IBlock.getStatePropertySafe(state.data, property.data);
    }

}
