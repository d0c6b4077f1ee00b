package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.mtr.InitClient;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_3304;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A client reload event runs at each resource reload, and its listener also answers the reload under the loaders' Mojang name. */
class EventRegistryClientTest {
	@Test
	void aReloadEventRunsAtEachReloadUnderEitherName() {
		MixinHost.run(Reload.class);
	}

	public static class Reload implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final AtomicInteger reloads = new AtomicInteger();
					InitClient.REGISTRY_CLIENT.eventRegistryClient.registerResourceReloadEvent(reloads::incrementAndGet);
					final class_310 client = class_310.method_1551();
					client.method_1521().join();
					assertEquals(1, reloads.get());
					// the game's reloaders, of which the event's listener is the last
					final Field field = class_3304.class.getDeclaredField("reloaders");
					field.setAccessible(true);
					final List<?> reloaders = (List<?>) field.get(client.method_1478());
					final class_3302 listener = (class_3302) reloaders.get(reloaders.size() - 1);
					listener.getClass().getMethod("onResourceManagerReload", class_3300.class).invoke(listener, client.method_1478());
					assertEquals(2, reloads.get());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
