/*
 * Shared SLF4J logger under the name "SowcerExt".
 */
package cn.garvelio.rte.gfxext.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Logging {

    public static final Logger LOGGER = LoggerFactory.getLogger("SowcerExt");
}
