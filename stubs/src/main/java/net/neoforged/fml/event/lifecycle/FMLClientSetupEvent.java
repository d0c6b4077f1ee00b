// Stand-in for NeoForge's FMLClientSetupEvent: posted on the mod bus at client setup; work enqueued with enqueueWork
// runs on the main thread once every listener has had the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FMLClientSetupEvent {
	private final List<Runnable> work = new ArrayList<>();

	public void enqueueWork(Runnable task) {
		work.add(task);
	}

	/** Stand-in only: the loader runs the enqueued work, in order. */
	public void runWork() {
		work.forEach(Runnable::run);
	}
}
