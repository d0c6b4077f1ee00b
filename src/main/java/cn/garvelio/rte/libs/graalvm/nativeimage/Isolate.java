package cn.garvelio.rte.libs.graalvm.nativeimage;

import cn.garvelio.rte.libs.graalvm.nativeimage.c.struct.CStruct;
import cn.garvelio.rte.libs.graalvm.word.PointerBase;

/**
 * Represents an isolate; to be more exact, a {@code graal_isolate_t *} instance in C code. The structure is
 * incomplete, so its layout is opaque and pointers to it should be treated as {@code void *} instances.
 */
@CStruct(value = "graal_isolate_t", isIncomplete = true)
public interface Isolate extends PointerBase {
}
