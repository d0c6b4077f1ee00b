// Stand-in for the event bus of Forge and NeoForge (the game's bus and each mod's bus): listeners added as lambdas are
// called with the posted events of the type they take, read from the lambda with the served TypeTools as the real buses
// do; a subscriber class's static methods carrying the loader's @SubscribeEvent, with the events of their parameter's type.
package standin.host;

import net.jodah.typetools.TypeResolver;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class LoaderEventBus implements net.minecraftforge.eventbus.api.IEventBus, net.neoforged.bus.api.IEventBus {
	private final Class<? extends Annotation> subscribeEvent;
	private final List<Listener> listeners = new ArrayList<>();

	public LoaderEventBus(Class<? extends Annotation> subscribeEvent) {
		this.subscribeEvent = subscribeEvent;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> void addListener(Consumer<T> listener) {
		final Class<?> type = TypeResolver.resolveRawArguments(Consumer.class, listener.getClass())[0];
		if (type == TypeResolver.Unknown.class) {
			throw new IllegalArgumentException("cannot tell the event type of listener " + listener);
		}
		listeners.add(new Listener(type, (Consumer<Object>) listener));
	}

	/** Registers the static @SubscribeEvent methods of that class. */
	public void register(Class<?> subscriber) {
		for (final Method method : subscriber.getDeclaredMethods()) {
			if (method.isAnnotationPresent(subscribeEvent) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				listeners.add(new Listener(method.getParameterTypes()[0], event -> {
					try {
						method.invoke(null, event);
					} catch (InvocationTargetException e) {
						throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}));
			}
		}
	}

	/** Calls every listener of the event's type, in the order they were added, and returns the event. */
	public <E> E post(E event) {
		for (final Listener listener : List.copyOf(listeners)) {
			if (listener.type.isInstance(event)) {
				listener.call.accept(event);
			}
		}
		return event;
	}

	private record Listener(Class<?> type, Consumer<Object> call) {
	}
}
