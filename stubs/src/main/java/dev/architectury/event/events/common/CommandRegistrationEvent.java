// Stand-in for Architectury's CommandRegistrationEvent, fired by class_2170 (Commands) when the server builds its commands.
package dev.architectury.event.events.common;

import com.mojang.brigadier.CommandDispatcher;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

@FunctionalInterface
public interface CommandRegistrationEvent {
	Event<CommandRegistrationEvent> EVENT = EventFactory.of(listeners -> (dispatcher, registry, selection) -> listeners.forEach(l -> l.register(dispatcher, registry, selection)));

	void register(CommandDispatcher<class_2168> dispatcher, class_7157 registry, class_2170.class_5364 selection);
}
