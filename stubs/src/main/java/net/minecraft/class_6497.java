// Stand-in for the game's InclusiveRange / Range (class_6497): a range from its minimum to its maximum, both included.
package net.minecraft;

public record class_6497<T extends Comparable<T>>(T comp_1, T comp_2) {
}
