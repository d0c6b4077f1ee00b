// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: posted on the mod bus for each creative tab as its
// contents are built; listeners accept items into the tab named by getTabKey().
package net.neoforged.neoforge.event;

import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_5321;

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

	public void accept(class_1935 item) {
		entries.add(new class_1799(item));
	}
}
