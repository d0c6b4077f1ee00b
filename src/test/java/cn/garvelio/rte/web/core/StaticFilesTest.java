/*
 * Checks StaticFiles: resolve maps a plain name under assets/rte/web and gives empty for names
 * that climb out of or leave that folder, and contentType picks the type from the extension.
 */
package cn.garvelio.rte.web.core;

import org.junit.jupiter.api.Test;

import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StaticFilesTest {
	@Test
	void namesThatClimbOutOrLeaveTheFolderAreRefused() {
		assertEquals(Optional.of("assets/rte/web/app.js"), StaticFiles.resolve("app.js"));
		for (final String name : new String[]{"", "../rte.mixins.json", "a/../../x", "./index.html", "/etc/passwd", "a//b", "..\\x", "C:x"}) {
			assertEquals(Optional.empty(), StaticFiles.resolve(name), name);
		}
		// served files really are on the class path where resolve points
		assertEquals(true, StaticFiles.class.getClassLoader().getResource(StaticFiles.resolve("index.html").get()) != null);
		// The upper-case extension still maps to JavaScript, so matching ignores case; a name
		// without an extension falls back to octet-stream.
		assertEquals("text/javascript; charset=utf-8", StaticFiles.contentType("app.JS"));
		assertEquals("application/octet-stream", StaticFiles.contentType("README"));
	}
}
