// Stand-in for the game's ServerLevelData (class_5268): a level's saved settings (the stand-in keeps them on the level).
package net.minecraft;

public interface class_5268 {
}
