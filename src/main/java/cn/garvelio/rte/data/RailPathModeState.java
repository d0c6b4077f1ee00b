/*
 * Holds one process-wide path mode integer, made visible across threads by volatile.
 */
package cn.garvelio.rte.data;

public class RailPathModeState {

    public static volatile int lastPathMode = 0;

}
