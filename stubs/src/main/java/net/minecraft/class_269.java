// Stand-in for the game's Scoreboard (class_269): objectives and teams, with players (by name) on at most one team.
// The change hooks (method_1175, method_1185, ...) do nothing here, as in the game's base class (its server subclass
// sends them to players).
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
	final Map<String, class_266> objectives = new LinkedHashMap<>();
	private final Map<String, class_268> teams = new LinkedHashMap<>();
	private final Map<String, class_268> teamsByPlayer = new HashMap<>();

	public Collection<class_266> method_1151() {
		return objectives.values();
	}

	public Collection<String> method_1163() {
		return objectives.keySet();
	}

	public void method_1194(class_266 objective) {
		if (objectives.remove(objective.method_1113()) != null) {
			method_1173(objective);
		}
	}

	/** Scores are not kept by the stand-in, so an entity has none to reset. */
	public void method_1150(class_1297 entity) {
	}

	/** The team of that name, made if it does not exist yet. */
	public class_268 method_1171(String name) {
		return teams.computeIfAbsent(name, key -> {
			final class_268 team = new class_268(this, key);
			method_1160(team);
			return team;
		});
	}

	public class_268 method_1153(String name) {
		return teams.get(name);
	}

	public Collection<String> method_1196() {
		return teams.keySet();
	}

	public class_268 method_1164(String player) {
		return teamsByPlayer.get(player);
	}

	/** Moves the player to the team (out of any other one). */
	public boolean method_1172(String player, class_268 team) {
		final class_268 previous = teamsByPlayer.put(player, team);
		if (previous != null) {
			previous.players.remove(player);
		}
		team.players.add(player);
		return true;
	}

	public void method_1157(String player, class_268 team) {
		if (teamsByPlayer.get(player) != team) {
			throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.method_1197() + "'.");
		}
		teamsByPlayer.remove(player);
		team.players.remove(player);
	}

	public void method_1191(class_268 team) {
		teams.remove(team.method_1197());
		team.players.forEach(teamsByPlayer::remove);
		team.players.clear();
		method_1193(team);
	}

	public void method_1175(class_266 objective) {
	}

	public void method_1185(class_266 objective) {
	}

	public void method_1173(class_266 objective) {
	}

	public void method_1154(class_268 team) {
	}

	public void method_1160(class_268 team) {
	}

	public void method_1193(class_268 team) {
	}
}
