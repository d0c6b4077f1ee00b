// Stand-in for the game's PalettedContainer (class_2841): the values of a section; here only asked whether any matches.
package net.minecraft;

import java.util.function.Predicate;

@FunctionalInterface
public interface class_2841<T> {
	/** maybeHas: whether a value of the container matches. */
	boolean method_19526(Predicate<T> predicate);
}
