package cn.garvelio.rte;

/**
 * Build-time identity of this jar. {@link #MOD_VERSION} is read from the
 * build stamp; {@link #MOD_PROTOCOL_VERSION} identifies the client/server
 * network protocol and is kept separate from the mod version.
 */
public interface BuildConfig {
	String MOD_VERSION = cn.garvelio.rte.BuildStamp.version();

	/**
	 * Client/server wire-protocol version. Two builds are wire-compatible iff this matches.
	 */
	int MOD_PROTOCOL_VERSION = 3;
}
