// Stand-in for the game's NumberFormat (class_9022): how an objective's scores are shown (null = the default).
package net.minecraft;

public interface class_9022 {
}
