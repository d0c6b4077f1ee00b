package cn.garvelio.rte.libs.graalvm.nativeimage;

import cn.garvelio.rte.libs.graalvm.word.ComparableWord;

/**
 * Represents an object handle, to be more exact a {@code void *} in C code.
 */
public interface ObjectHandle extends ComparableWord {
}
