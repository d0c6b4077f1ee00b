/*
 * Reports the loader this build targets: getCurrentTarget always returns the fixed string
 * "fabric".
 */
package architectury_inject_rte_common_7a08a9b3d6204391b91c5838d0b4936f_c72ff47a2bceeb79fa69e7ad91ac7b01824e958c126357fde744fb6a95b8107artecommon100hotfix2devjar;

public final class PlatformMethods {
	public static String getCurrentTarget() {
		return "fabric";
	}
}
