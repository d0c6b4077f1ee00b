package cn.garvelio.rte.data;

import cn.garvelio.rte.mapping.holder.World;

/**
 * 为轨道操作模块提供所在 World 以及发送 S2C 更新的入口。
 */
public interface RailActionsModuleExtraSupplier {

	World getWorld();

	void sendUpdateS2C();

}
