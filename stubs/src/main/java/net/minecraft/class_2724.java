// Stand-in for the game's respawn packet (class_2724): the level the client's player respawns in.
package net.minecraft;

public record class_2724(class_5321<class_1937> dimension) {
}
