// Stand-in for the game's DimensionDataStorage (class_26): saved data of a dimension.
package net.minecraft;

public class class_26 {
}
