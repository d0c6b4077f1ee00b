// Stand-in for the game's SoundManager (class_1144): the sounds playing now (there is no audio device).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
	/** Stand-in only: the sound instances playing. */
	public final List<Object> playing = new ArrayList<>();

	public void method_4873(Object sound) {
		playing.add(sound);
	}

	public void method_4870(Object sound) {
		playing.remove(sound);
	}

	public boolean method_4877(Object sound) {
		return playing.contains(sound);
	}
}
