/*
 * Marker annotation with no elements for constructors and methods; runtime retention lets
 * reflection read it while the program runs.
 */
package cn.garvelio.rte.mapping.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MappedMethod {
}
