/*
 * A block type built with McCompat's stone properties, adding no behaviour.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.compat.McCompat;

import net.minecraft.class_2248;

public class TestBlock extends class_2248 {
    public TestBlock() {
        super(McCompat.stoneProperties());
    }
}
