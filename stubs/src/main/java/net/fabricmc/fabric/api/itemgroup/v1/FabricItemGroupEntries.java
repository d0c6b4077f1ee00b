// Stand-in for the Fabric API's FabricItemGroupEntries: the items a listener adds to a creative tab, in order.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1761;
import net.minecraft.class_1799;

import java.util.ArrayList;
import java.util.List;

public class FabricItemGroupEntries implements class_1761.class_7704 {
	private final List<class_1799> stacks = new ArrayList<>();

	@Override
	public void method_45420(class_1799 stack) {
		stacks.add(stack);
	}

	/** Stand-in only: what was added. */
	public List<class_1799> stacks() {
		return stacks;
	}
}
