/*
 * Reads `this` through a child node, then runs `doInitialized` when the value is not undefined or
 * `doUninitialized` when it is. The `specializationState` bitmask records which of the two paths
 * have been used. `execute` takes a path only if its bit is already set; otherwise it leaves
 * compiled code and lets `executeAndSpecialize` set the bit and run that path. `getCost` and the
 * introspection data read the same bits.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.arguments;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import cn.garvelio.rte.libs.oracle.truffle.api.frame.VirtualFrame;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSGuards;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JavaScriptNode;

@GeneratedBy(AccessDerivedConstructorThisNode.class)
public final class AccessDerivedConstructorThisNodeGen extends AccessDerivedConstructorThisNode implements Introspection.Provider {

    /**
     * Bit `0b1` marks `doInitialized` and bit `0b10` marks `doUninitialized`; zero means neither
     * has run yet. Compiled code treats this field as a constant, so it must be invalidated before
     * the field changes.
     */
    @CompilerDirectives.CompilationFinal
    private int specializationState;

    private AccessDerivedConstructorThisNodeGen(JavaScriptNode accessThisNode) {
        super(accessThisNode);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = specializationState;
        // The child is evaluated once per call, before any state check, and that single value is
        // used by every path below.
        Object accessThisNodeValue_ = this.accessThisNode.execute(frameValue);
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-state_0 doInitialized(Object) */ && !JSGuards.isUndefined(accessThisNodeValue_)) {
                return doInitialized(accessThisNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doUninitialized(Object) */ && JSGuards.isUndefined(accessThisNodeValue_)) {
                return doUninitialized(accessThisNodeValue_);
            }
        }
        // The state is about to change, so any compiled code that assumed the old bits is
        // discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(accessThisNodeValue_);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        execute(frameValue);
    }

    private Object executeAndSpecialize(Object accessThisNodeValue) {
        int state_0 = specializationState;
        if (!JSGuards.isUndefined(accessThisNodeValue)) {
            state_0 = state_0 | 0b1;
            specializationState = state_0;
            return doInitialized(accessThisNodeValue);
        }
        // This guard is the exact opposite of the one above, so every value matches one of the
        // two.
        if (JSGuards.isUndefined(accessThisNodeValue)) {
            state_0 = state_0 | 0b10;
            specializationState = state_0;
            return doUninitialized(accessThisNodeValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.accessThisNode}, accessThisNodeValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = specializationState;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when one bit is set: `0b10 & 0b01` is
            // 0, giving MONOMORPHIC, while `0b11 & 0b10` is `0b10`, giving POLYMORPHIC.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        // Each entry gives a specialization name and a byte that is 1 if its bit is set, otherwise
        // 0.
        return Introspection.Provider.create(new Object[] { 0, new Object[] { "doInitialized", (byte)(((specializationState & 0b1) != 0 /* is-state_0 doInitialized(Object) */) ? 1 : 0), null }, new Object[] { "doUninitialized", (byte)(((specializationState & 0b10) != 0 /* is-state_0 doUninitialized(Object) */) ? 1 : 0), null } });
    }

    @NeverDefault
    public static AccessDerivedConstructorThisNode create(JavaScriptNode accessThisNode) {
        return new AccessDerivedConstructorThisNodeGen(accessThisNode);
    }

}
