package cn.garvelio.rte.libs.graalvm.nativeimage;

import cn.garvelio.rte.libs.graalvm.nativeimage.c.type.CCharPointer;
import cn.garvelio.rte.libs.graalvm.word.UnsignedWord;

/**
 * Interface that custom log handlers need to implement.
 */
public interface LogHandler {

    /**
     * Receives length bytes beginning at the bytes pointer.
     */
    void log(CCharPointer bytes, UnsignedWord length);

    void flush();

    void fatalError();
}
