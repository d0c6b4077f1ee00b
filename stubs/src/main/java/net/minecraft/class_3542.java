// Stand-in for the game's StringRepresentable (class_3542): a value with a lower-case name used in saves and commands.
package net.minecraft;

public interface class_3542 {
	String method_15434();
}
