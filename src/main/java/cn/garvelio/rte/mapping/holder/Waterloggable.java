/*
 * Gives the mapped game interface class_3737 a readable name, adding no members.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_3737;

public interface Waterloggable extends class_3737 {
}
