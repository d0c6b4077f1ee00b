// Stand-in for NeoForge's RegisterKeyMappingsEvent: posted on the mod bus; the key mappings registered join the
// client's.
package net.neoforged.neoforge.client.event;

import net.minecraft.class_304;

import java.util.ArrayList;
import java.util.List;

public class RegisterKeyMappingsEvent {
	/** Stand-in only: the key mappings registered, in order. */
	public final List<class_304> registered = new ArrayList<>();

	public void register(class_304 keyMapping) {
		registered.add(keyMapping);
	}
}
