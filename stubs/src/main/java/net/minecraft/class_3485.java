// Stand-in for the game's StructureTemplateManager (class_3485): nothing here places structures.
package net.minecraft;

public class class_3485 {
}
