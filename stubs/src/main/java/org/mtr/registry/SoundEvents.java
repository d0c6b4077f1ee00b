// Stand-in for the host rail mod's SoundEvents: the host's sounds the mod names, in the game's sound registry.
package org.mtr.registry;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

import java.util.function.Supplier;

public final class SoundEvents {
	private static final class_3414 TICKET_BARRIER_SOUND = register("ticket_barrier");
	private static final class_3414 TICKET_BARRIER_CONCESSIONARY_SOUND = register("ticket_barrier_concessionary");
	public static final Supplier<class_3414> TICKET_BARRIER = () -> TICKET_BARRIER_SOUND;
	public static final Supplier<class_3414> TICKET_BARRIER_CONCESSIONARY = () -> TICKET_BARRIER_CONCESSIONARY_SOUND;

	private SoundEvents() {
	}

	private static class_3414 register(String name) {
		final class_2960 id = class_2960.method_60655("mtr", name);
		return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
	}
}
