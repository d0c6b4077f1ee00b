// Stand-in for the game's PlayerTeam (class_268): a named team of players (by name) on a scoreboard.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_268 {
	private final class_269 scoreboard;
	private final String name;
	final Set<String> players = new LinkedHashSet<>();

	public class_268(class_269 scoreboard, String name) {
		this.scoreboard = scoreboard;
		this.name = name;
	}

	public String method_1197() {
		return name;
	}

	public Collection<String> method_1204() {
		return players;
	}
}
