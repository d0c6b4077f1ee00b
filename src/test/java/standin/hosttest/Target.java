package standin.hosttest;

/** A class of the tests only, which the test mixin changes. */
public class Target {
	public int value() {
		return 1;
	}

	/** What the test mixin adds to Target. */
	public interface Greeter {
		String greet();
	}
}
