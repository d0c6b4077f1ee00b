// Stand-in for the game's StatsCounter / StatHandler (class_3469): a player's statistics (none kept here).
package net.minecraft;

public class class_3469 {
}
