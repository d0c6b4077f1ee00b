// Stand-in for the game's ClientRecipeBook (class_299): the recipes the client knows (none here).
package net.minecraft;

public class class_299 {
}
