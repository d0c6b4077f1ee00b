package cn.garvelio.rte.libs.rhino.debug;

/**
 * The interface for debuggable objects.
 * <p>
 * If a JavaScript object implements the DebuggableObject interface then
 * the Rhino Debugger is able to inspect the object's property. Otherwise
 * the Debugger will display an empty object.
 *
 */
public interface DebuggableObject {

    /**
     * Returns the property ids for defined properties on this object.
     */
    Object[] getAllIds();
}
