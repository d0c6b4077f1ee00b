/*
 * Holds one shared integer constant; the class cannot be instantiated.
 */
package cn.garvelio.rte.data;

public final class RtePackFormat {
    public static final int VALUE = 22;

    private RtePackFormat() {
    }
}
