// Stand-in for the host's ResourceProvider: hands the text of a pack file to the resource loading, null when absent.
package org.mtr.resource;

import net.minecraft.class_2960;

@FunctionalInterface
public interface ResourceProvider {
	String get(class_2960 identifier);
}
