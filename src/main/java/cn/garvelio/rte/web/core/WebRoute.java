/*
 * Holds the result of routing one path. Routes without a dimension or resource carry empty strings
 * for them rather than null.
 */
package cn.garvelio.rte.web.core;

/**
 * HTTP 路由结果：处理器类型、维度与规范资源 id。
 */
public record WebRoute(Kind kind, String dimension, String resource) {
	public enum Kind {
		STATIC, INFO, DATA, STREAM, TILE, REDIRECT, SESSION, LOGIN, LOGOUT, DISPATCH, AUDIT,
		DISPATCH_STATE, SEARCH, HISTORY, PLAYERS, NOT_FOUND
	}

	static WebRoute staticFile(String path) {
		return new WebRoute(Kind.STATIC, "", path);
	}

	static WebRoute notFound() {
		return new WebRoute(Kind.NOT_FOUND, "", "");
	}
}
