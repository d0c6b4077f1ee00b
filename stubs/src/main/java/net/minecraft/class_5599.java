// Stand-in for the game's EntityModelSet / EntityModelLoader (class_5599): the baked entity models (none here).
package net.minecraft;

public class class_5599 {
}
