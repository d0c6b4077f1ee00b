/*
 * Checks that the test mixin changes Target only for classes loaded through MixinHost.run. Inside,
 * a Target is a Greeter saying "mixed in", and value returns 2. Outside, once the run is over, a
 * new Target is not a Greeter.
 */
package standin.hosttest;

import org.junit.jupiter.api.Test;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class MixinHostTest {
	@Test
	void mixinsHoldInsideTheHostLoaderOnly() {
		MixinHost.run(Inside.class);
		assertFalse((Object) new Target() instanceof Target.Greeter);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final Object target = new Target();
			assertEquals("mixed in", assertInstanceOf(Target.Greeter.class, target).greet());
			assertEquals(2, ((Target) target).value());
		}
	}
}
