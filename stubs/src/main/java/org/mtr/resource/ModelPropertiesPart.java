// Stand-in for the host's ModelPropertiesPart: one part of a vehicle model's properties (a door, a display...).
package org.mtr.resource;

public class ModelPropertiesPart {
}
