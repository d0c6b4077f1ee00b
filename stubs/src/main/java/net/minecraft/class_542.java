// Stand-in for the game's GameConfig / RunArgs (class_542): the client's start arguments (its run directory).
package net.minecraft;

import java.io.File;

public class class_542 {
	public final File runDirectory;

	public class_542(File runDirectory) {
		this.runDirectory = runDirectory;
	}
}
