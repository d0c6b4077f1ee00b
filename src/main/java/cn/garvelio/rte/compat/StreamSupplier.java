/*
 * Functional interface for a stream source whose get may throw IOException, so it can be written
 * as a lambda.
 */
package cn.garvelio.rte.compat;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface StreamSupplier {
	InputStream get() throws IOException;
}
