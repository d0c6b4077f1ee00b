// Stand-in for the game's RandomSequences (class_8565): named random sequences kept with a level's save.
package net.minecraft;

public class class_8565 {
}
