// Stand-in for Forge's BuildCreativeModeTabContentsEvent: posted on the mod bus for each creative tab as its contents
// are built; listeners add items (SRG m_246326_) and stacks (m_246342_) to the tab named by getTabKey().
package net.minecraftforge.event;

import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_5321;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class BuildCreativeModeTabContentsEvent {
	private final class_5321<class_1761> tabKey;
	/** Stand-in only: the tab's entries added, in order. */
	public final List<class_1799> entries = new ArrayList<>();

	public BuildCreativeModeTabContentsEvent(class_5321<class_1761> tabKey) {
		this.tabKey = tabKey;
	}

	public class_5321<class_1761> getTabKey() {
		return tabKey;
	}

	public void m_246326_(class_1935 item) {
		entries.add(new class_1799(item));
	}

	public void m_246342_(ItemStack stack) {
		entries.add((class_1799) stack);
	}
}
