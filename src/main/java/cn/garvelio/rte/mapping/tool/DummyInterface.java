/*
 * Declares an empty public interface with no methods or constants.
 */
package cn.garvelio.rte.mapping.tool;

public interface DummyInterface {
}
