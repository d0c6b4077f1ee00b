package cn.garvelio.rte.mapping.tool;

/**
 * Base of every holder: wraps one game object, reachable through data. Holders are built around an
 * existing object and never copy it.
 */
public abstract class HolderBase<T> {

    public final T data;

    public HolderBase(T data) {
        this.data = data;
    }
}
