// Stand-in for the game's Objective (class_266): a named score column of a scoreboard with its criterion and display.
package net.minecraft;

public class class_266 {
	private final class_269 scoreboard;
	private final String name;
	private final class_274 criterion;
	private class_2561 displayName;
	private class_274.class_275 renderType;

	public class_266(class_269 scoreboard, String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType, boolean displayAutoUpdate, class_9022 numberFormat) {
		this.scoreboard = scoreboard;
		this.name = name;
		this.criterion = criterion;
		this.displayName = displayName;
		this.renderType = renderType;
	}

	public class_269 method_1117() {
		return scoreboard;
	}

	public String method_1113() {
		return name;
	}

	public class_274 method_1116() {
		return criterion;
	}

	public class_2561 method_1114() {
		return displayName;
	}

	/** The display name in brackets, as chat shows an objective. */
	public class_2561 method_1120() {
		return class_2561.method_43470("[" + displayName.getString() + "]");
	}

	public void method_1121(class_2561 displayName) {
		this.displayName = displayName;
		scoreboard.method_1175(this);
	}

	public class_274.class_275 method_1118() {
		return renderType;
	}

	public void method_1115(class_274.class_275 renderType) {
		this.renderType = renderType;
		scoreboard.method_1175(this);
	}
}
