// Stand-in for the host rail mod's ItemBrush: the brush item that carries a rail style in its custom data, to paint onto
// rails. Used in the air it does what any item does (the mod hooks that use).
package org.mtr.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public class ItemBrush extends class_1792 {

	public ItemBrush(class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		return super.method_7836(world, player, hand);
	}
}
