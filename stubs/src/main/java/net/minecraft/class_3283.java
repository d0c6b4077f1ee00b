// Stand-in for the game's PackRepository / ResourcePackManager (class_3283): the ids of the resource packs the player
// has selected ("file/<name>" for a pack from the resource pack folder); the stand-in client selects none.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class class_3283 {
	private final List<String> selected = new ArrayList<>();

	/** getSelectedIds */
	public Collection<String> method_29210() {
		return Collections.unmodifiableList(selected);
	}
}
