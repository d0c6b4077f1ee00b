// Stand-in for the game's login packet (class_2678): the level the client's player starts in.
package net.minecraft;

public record class_2678(class_5321<class_1937> dimension) {
}
