// Stand-in for the catenary addon's OffsetPosition: where on its node block a wire is anchored (an offset in blocks, or
// for a model node its rotation).
package top.mcmtr.core.data;

public record OffsetPosition(double x, double y, double z) {
}
