// Stand-in for Forge's TickEvent: ClientTickEvent, posted on the game bus at the START and the END of each client tick.
package net.minecraftforge.event;

public abstract class TickEvent {
	public final Phase phase;

	protected TickEvent(Phase phase) {
		this.phase = phase;
	}

	public enum Phase {
		START,
		END
	}

	public static class ClientTickEvent extends TickEvent {
		public ClientTickEvent(Phase phase) {
			super(phase);
		}
	}
}
