/*
 * Wraps a class_269 object held in the inherited data field and gives its operations readable
 * names, each method forwarding to one call on that object. Holder arguments (ScoreboardObjective,
 * Team, Entity) are unwrapped to their data before the call. Returned class_266 collections and
 * name collections come back as the wrapped object returns them, while class_268 results are
 * wrapped in new Team holders. Check isInstance before calling cast, because cast does no
 * checking.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.Collection;

import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;

public final class Scoreboard extends HolderBase<class_269> {
    public Scoreboard(class_269 instance) {
        super(instance);
    }

    /**
     * Unchecked: throws ClassCastException when the held value is not a class_269, and
     * NullPointerException when instance is null.
     */
    public static Scoreboard cast(HolderBase<?> instance) {
        return new Scoreboard((class_269) instance.data);
    }

    public static boolean isInstance(HolderBase<?> instance) {
        return instance != null && instance.data instanceof class_269;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any HolderBase, not only Scoreboard, so a Scoreboard and a different holder type
        // wrapping the same object compare equal.
        return obj instanceof HolderBase<?>o && data.equals(o.data);
    }

    public Collection<class_266> getObjectives() {
        return data.method_1151();
    }

    public void updateExistingObjective(ScoreboardObjective objective) {
        data.method_1175(objective.data);
    }

    public void updateRemovedTeam(Team team) {
        data.method_1193(team.data);
    }

    public void resetEntityScore(Entity entity) {
        data.method_1150(entity.data);
    }

    public Team addTeam(String name) {
        // Wraps the returned value without a null check, unlike getTeam and getPlayerTeam.
        return new Team(data.method_1171(name));
    }

    public boolean addPlayerToTeam(String playerName, Team team) {
        return data.method_1172(playerName, team.data);
    }

    public void updateScoreboardTeam(Team team) {
        data.method_1154(team.data);
    }

    public void removeObjective(ScoreboardObjective objective) {
        data.method_1194(objective.data);
    }

    public Scoreboard() {
        super(new class_269());
    }

    public void removePlayerFromTeam(String playerName, Team team) {
        data.method_1157(playerName, team.data);
    }

    public void removeTeam(Team team) {
        data.method_1191(team.data);
    }

    public Collection<String> getObjectiveNames() {
        return data.method_1163();
    }

    public void updateObjective(ScoreboardObjective objective) {
        data.method_1185(objective.data);
    }

    public Team getTeam(String name) {
        class_268 instance = data.method_1153(name);
        // A lookup that finds nothing yields null rather than a holder around null.
        return instance == null ? null : new Team(instance);
    }

    public void updateScoreboardTeamAndPlayers(Team team) {
        data.method_1160(team.data);
    }

    public void updateRemovedObjective(ScoreboardObjective objective) {
        data.method_1173(objective.data);
    }

    public Collection<String> getTeamNames() {
        return data.method_1196();
    }

    public Team getPlayerTeam(String playerName) {
        class_268 instance = data.method_1164(playerName);
        // Same null mapping as getTeam, for a player name that has no team.
        return instance == null ? null : new Team(instance);
    }
}
