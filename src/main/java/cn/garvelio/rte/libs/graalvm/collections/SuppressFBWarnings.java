package cn.garvelio.rte.libs.graalvm.collections;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to disable FindBugs errors for given method it is applied to.
 */
@Retention(RetentionPolicy.CLASS)
@interface SuppressFBWarnings {
    String[] value();

    /**
     * A reason for the suppression must always be given.
     */
    String justification();
}
