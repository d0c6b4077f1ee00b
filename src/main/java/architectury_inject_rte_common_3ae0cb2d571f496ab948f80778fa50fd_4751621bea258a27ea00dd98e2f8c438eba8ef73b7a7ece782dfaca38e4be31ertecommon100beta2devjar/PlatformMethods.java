/*
 * Reports the platform this build targets; getCurrentTarget returns the constant "fabric" on every
 * call.
 */
package architectury_inject_rte_common_3ae0cb2d571f496ab948f80778fa50fd_4751621bea258a27ea00dd98e2f8c438eba8ef73b7a7ece782dfaca38e4be31ertecommon100beta2devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
