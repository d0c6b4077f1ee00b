/*
 * Lets implementers supply method_15434 of class_3542 by implementing asString2 instead.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_3542;

public interface StringIdentifiable extends class_3542 {
    String asString2();
    @Override
    default String method_15434() {
        return asString2();
    }
}
