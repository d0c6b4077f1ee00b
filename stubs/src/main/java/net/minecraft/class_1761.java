// Stand-in for the game's CreativeModeTab (class_1761): a tab of the creative inventory with its title, icon and items.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
	private final class_2561 title;
	private final Supplier<class_1799> icon;
	private final List<Supplier<? extends class_1935>> entries = new ArrayList<>();

	/** The stand-in's own constructor; the game builds tabs through a builder that nothing here calls. */
	public class_1761(class_2561 title, Supplier<class_1799> icon) {
		this.title = title;
		this.icon = icon;
	}

	public class_2561 method_7737() {
		return title;
	}

	public class_1799 method_7747() {
		return icon.get();
	}

	/** The items shown in the tab, in the order they were appended. */
	public List<class_1799> method_47313() {
		final List<class_1799> items = new ArrayList<>();
		entries.forEach(entry -> items.add(new class_1799(entry.get())));
		return items;
	}

	/** Stand-in only: adds an item to the tab, resolved when the tab's items are listed. */
	public void append(Supplier<? extends class_1935> item) {
		entries.add(item);
	}

	/** Output: where a tab's items are put while it is filled. */
	public interface class_7704 {
		void method_45420(class_1799 stack);

		default void method_45421(class_1935 item) {
			method_45420(new class_1799(item));
		}
	}
}
