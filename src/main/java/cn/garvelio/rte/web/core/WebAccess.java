/*
 * Admits a remote address only if it is non-blank and either public access is on or it parses as a
 * loopback address. Any lookup failure refuses access.
 */
package cn.garvelio.rte.web.core;

import java.net.InetAddress;

/** 网络访问策略：公开访问时允许任意地址，否则只允许本机回环地址。 */
public final class WebAccess {
	private WebAccess() {
	}

	public static boolean isAllowed(String remoteAddress, boolean publicAccess) {
		if (remoteAddress == null || remoteAddress.isBlank()) {
			return false;
		}
		if (publicAccess) {
			return true;
		}
		try {
			return InetAddress.getByName(remoteAddress).isLoopbackAddress();
		} catch (Exception exception) {
			return false;
		}
	}
}
