/*
 * Implements JavaScript `&&` as a self-specializing node, holding in `state_0_` which of two paths
 * is active: `doBoolean` for a boolean left operand, or `doGeneric` for any left value. `execute`
 * evaluates the left child and dispatches on that state, while `executeEvaluated` takes an
 * already-evaluated left value. When no active path fits the value, control leaves compiled code
 * and `executeAndSpecialize` updates the state before running the chosen path. The state moves
 * only from none, to boolean, to generic; once generic is active it stays active.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.binary;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.frame.VirtualFrame;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.UnexpectedResultException;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedConditionProfile;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JavaScriptNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToBooleanNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToBooleanNodeGen;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;

@GeneratedBy(JSAndNode.class)
public final class JSAndNodeGen extends JSAndNode implements Introspection.Provider {

    /**
     * Packs all node state into one int: bit 0 is doBoolean active, bit 1 is doGeneric active, and
     * higher bit ranges are lent to the inlined objects below.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Condition profile shared by both paths, stored in the two state bits starting at bit 2.
     */
    private static final InlinedConditionProfile INLINED_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(2, 2)));
    /**
     * Inlined to-boolean conversion used only by doGeneric; it keeps its state in the 15 bits
     * starting at bit 4 and its child node in generic_toBoolean__field1_.
     */
    private static final JSToBooleanNode INLINED_GENERIC_TO_BOOLEAN_ = JSToBooleanNodeGen.inline(InlineSupport.InlineTarget.create(JSToBooleanNode.class, STATE_0_UPDATER.subUpdater(4, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic_toBoolean__field1_", Node.class)));

    /**
     * Compilation-final, so every write to it must be preceded by
     * transferToInterpreterAndInvalidate to discard compiled code built on the old value.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_toBoolean__field1_;

    private JSAndNodeGen(JavaScriptNode left, JavaScriptNode right) {
        super(left, right);
    }

    @Override
    protected Object executeEvaluated(VirtualFrame frameValue, Object leftNodeValue) {
        int state_0 = this.state_0_;
        // A left value that is not Boolean while only doBoolean is active skips both branches and
        // falls through to respecialization.
        if ((state_0 & 0x3) != 0 /* is-active doBoolean, doGeneric */) {
            if ((state_0 & 0x1) != 0 /* is-active doBoolean */) {
                if (leftNodeValue instanceof Boolean) {
                    boolean leftNodeValue_ = (boolean) leftNodeValue;
                    return doBoolean(frameValue, leftNodeValue_, INLINED_PROFILE);
                }
            }
            if ((state_0 & 0x2) != 0 /* is-active doGeneric */) {
                return doGeneric(frameValue, leftNodeValue, INLINED_GENERIC_TO_BOOLEAN_, INLINED_PROFILE);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = this.state_0_;
        // Takes the typed boolean path only when doBoolean alone is active; the uninitialized
        // state 0 goes through the generic path, which then reaches executeAndSpecialize.
        if ((state_0 & 0x2) == 0 /* !is-active doGeneric */ && (state_0 & 0x3) != 0 /* is-active doBoolean, doGeneric */) {
            return execute_boolean0(state_0, frameValue);
        } else {
            return execute_generic1(state_0, frameValue);
        }
    }

    private Object execute_boolean0(int state, VirtualFrame frameValue) {
        int state_0 = state;
        boolean leftNodeValue_;
        try {
            // Asking the child for a primitive boolean avoids boxing; a non-boolean result arrives
            // inside the exception and is passed on to specialize.
            leftNodeValue_ = this.leftNode.executeBoolean(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, ex.getResult());
        }
        // Holds because execute only calls this when bit 0 is set and bit 1 is clear.
        assert (state_0 & 0x1) != 0;
        return doBoolean(frameValue, leftNodeValue_, INLINED_PROFILE);
    }

    private Object execute_generic1(int state, VirtualFrame frameValue) {
        int state_0 = state;
        Object leftNodeValue_ = this.leftNode.execute(frameValue);
        if ((state_0 & 0x3) != 0 /* is-active doBoolean, doGeneric */) {
            if ((state_0 & 0x1) != 0 /* is-active doBoolean */) {
                if (leftNodeValue_ instanceof Boolean) {
                    boolean leftBoolean = (boolean) leftNodeValue_;
                    return doBoolean(frameValue, leftBoolean, INLINED_PROFILE);
                }
            }
            if ((state_0 & 0x2) != 0 /* is-active doGeneric */) {
                return doGeneric(frameValue, leftNodeValue_, INLINED_GENERIC_TO_BOOLEAN_, INLINED_PROFILE);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        execute(frameValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue) {
        int state_0 = this.state_0_;
        // A boolean is specialized only while doGeneric is inactive, so after the generic path is
        // chosen the boolean path is never re-added.
        if ((((state_0 & 0x2)) == 0  /* is-not-active doGeneric */) && (leftNodeValue instanceof Boolean)) {
            boolean leftNodeValue_ = (boolean) leftNodeValue;
            state_0 = state_0 | 0x1 /* add-active doBoolean */;
            this.state_0_ = state_0;
            return doBoolean(frameValue, leftNodeValue_, INLINED_PROFILE);
        }
        // Example: state 1 and the left value is a string gives (1 & ~1) | 2 = 2, so doGeneric
        // replaces doBoolean instead of joining it.
        state_0 = state_0 & 0xfffffffe /* remove-active doBoolean */;
        state_0 = state_0 | 0x2 /* add-active doGeneric */;
        this.state_0_ = state_0;
        return doGeneric(frameValue, leftNodeValue, INLINED_GENERIC_TO_BOOLEAN_, INLINED_PROFILE);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.state_0_;
        // 0 means no left value has been seen yet.
        if ((state_0 & 0x3) == 0 /* is-active doBoolean, doGeneric */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero exactly when one bit is set, so states 1 and 2 count as
            // monomorphic, and only both bits set would count as polymorphic.
            if (((state_0 & 0x3) & ((state_0 & 0x3) - 1)) == 0 /* only-active doBoolean, doGeneric */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        // Slot 0 is a fixed 0 and each later slot describes one path as name, status byte and
        // cached values.
        Object[] data = new Object[3];
        data[0] = 0;
        int state_0 = this.state_0_;
        Object[] info = new Object[3];
        info[0] = "doBoolean";
        if ((state_0 & 0x1) != 0 /* is-active doBoolean */) {
            info[1] = (byte) 1;
            ArrayList<Object> cached = new ArrayList<>();
            cached.add(Arrays.asList(
                        INLINED_PROFILE));
            info[2] = cached;
        }
        if (info[1] == null) {
            if ((state_0 & 0x2) != 0 /* is-active doGeneric */) {
                // Status 2 marks doBoolean as inactive because doGeneric, which it cannot coexist
                // with, is active; 1 means active and 0 means not yet used.
                info[1] = (byte) 2;
            } else {
                info[1] = (byte) 0;
            }
        }
        data[1] = info;
        info = new Object[3];
        info[0] = "doGeneric";
        if ((state_0 & 0x2) != 0 /* is-active doGeneric */) {
            info[1] = (byte) 1;
            ArrayList<Object> cached = new ArrayList<>();
            cached.add(Arrays.asList(
                        INLINED_GENERIC_TO_BOOLEAN_, INLINED_PROFILE));
            info[2] = cached;
        }
        if (info[1] == null) {
            info[1] = (byte) 0;
        }
        data[2] = info;
        return Introspection.Provider.create(data);
    }

    @NeverDefault
    public static JSAndNode create(JavaScriptNode left, JavaScriptNode right) {
        return new JSAndNodeGen(left, right);
    }

}
