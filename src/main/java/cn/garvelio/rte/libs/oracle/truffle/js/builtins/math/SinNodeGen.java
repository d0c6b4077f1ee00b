/*
 * Computes a sine builtin from one child argument by calling the inherited sin overloads, taking
 * either a double path or an Object path according to a bit set in state_. Both execute and
 * executeDouble read state_ once and dispatch to a double helper or a generic helper. Any value
 * the current bits cannot handle goes to executeAndSpecialize, which ORs in new bits and computes
 * the result itself. Bits are only ever added, never cleared, and getCost and getIntrospectionData
 * report them.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.builtins.math;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.frame.VirtualFrame;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.UnexpectedResultException;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSTypes;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSTypesGen;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JavaScriptNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.function.JSBuiltin;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.JSContext;

@GeneratedBy(SinNode.class)
public final class SinNodeGen extends SinNode implements Introspection.Provider {

    /**
     * Only the first entry of the constructor's array is kept; this stays null when that array is
     * null or empty.
     */
    @Node.Child private JavaScriptNode argumentNode_;
    /**
     * Bit 0 marks the double case and bit 1 the generic case, while bits 2 to 4 hold the cast mask
     * that executeAndSpecialize shifts in. Every caller invalidates compiled code before this
     * field changes.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private SinNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        this.argumentNode_ = ((arguments != null && 0 < arguments.length) ? arguments[0] : null);
    }

    @Override
    public JavaScriptNode[] getArguments() {
        return new JavaScriptNode[] {argumentNode_};
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = state_;
        // A state of 0 (not yet run), or any state with bit 1 set, takes the generic helper, which
        // is also where specialization starts.
        if ((state & 0b10) == 0 /* is-not Generic(Generic) */ && (state & 0b11) != 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
            return execute_double0_(state, frameValue);
        }
        return execute_generic1_(state, frameValue);
    }

    private Object execute_double0_(int state, VirtualFrame frameValue) {
        double argumentValue_;
        int argumentValue__ = 0;
        try {
            // With no cast bit above 0b100 set, the child is read directly as a double. A state
            // such as 0b1001 fails this test but passes the next one, so the child is then read
            // with executeInt and widened.
            if ((state & 0b11000) == 0 /* implicit cast from double only */ && (state & 0b00011) != 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
                argumentValue_ = argumentNode_.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0 /* implicit cast from int only */ && (state & 0b00011) != 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
                argumentValue__ = argumentNode_.executeInt(frameValue);
                argumentValue_ = JSTypes.intToDouble(argumentValue__);
            } else {
                // When several cast bits are set, the child yields an Object and bits 2 to 4 tell
                // expectImplicitDouble which conversions to apply.
                Object argumentValue = argumentNode_.execute(frameValue);
                argumentValue_ = JSTypesGen.expectImplicitDouble((state & 0b11100) >>> 2, argumentValue);
            }
        } catch (UnexpectedResultException ex) {
            // The child returned another type, which the exception carries. Code compiled for the
            // old state is discarded before executeAndSpecialize widens state_ and computes the
            // sine of that value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        // This holds because the helper is entered only with bit 0 set and bit 1 clear.
        assert (state & 0b00001) != 0 /* is-state_0 Double(Double) */;
        return sin(argumentValue_);
    }

    private Object execute_generic1_(int state, VirtualFrame frameValue) {
        // The argument is evaluated once as an Object and reused by every branch, including
        // respecialization, so the child runs only once per call.
        Object argumentValue = argumentNode_.execute(frameValue);
        if ((state & 0b11) != 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
            // The double case is tried first even when both bits are set, so values the mask
            // accepts keep using the numeric overload.
            if ((state & 0b01) != 0 /* is-state_0 Double(Double) */ && JSTypesGen.isImplicitDouble((state & 0b11100) >>> 2, argumentValue)) {
                double argumentValue_ = JSTypesGen.asImplicitDouble((state & 0b11100) >>> 2, argumentValue);
                return sin(argumentValue_);
            } else if ((state & 0b10) != 0 /* is-state_0 Generic(Generic) */) {
                return sin(argumentValue);
            }
        }
        {
            // Reached on the first call, or when only the double case is active and the value
            // falls outside its cast mask.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue);
        }
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state = state_;
        if ((state & 0b10) == 0 /* is-not Generic(Generic) */ && (state & 0b11) != 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
            return executeDouble_double2_(state, frameValue);
        }
        return executeDouble_generic3_(state, frameValue);
    }

    private double executeDouble_double2_(int state, VirtualFrame frameValue) {
        double argumentValue_;
        int argumentValue__ = 0;
        try {
            if ((state & 0b11000) == 0 /* implicit cast from double only */ && (state & 0b00011) != 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
                argumentValue_ = argumentNode_.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0 /* implicit cast from int only */ && (state & 0b00011) != 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
                argumentValue__ = argumentNode_.executeInt(frameValue);
                argumentValue_ = JSTypes.intToDouble(argumentValue__);
            } else {
                Object argumentValue = argumentNode_.execute(frameValue);
                argumentValue_ = JSTypesGen.expectImplicitDouble((state & 0b11100) >>> 2, argumentValue);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state & 0b00001) != 0 /* is-state_0 Double(Double) */;
        return sin(argumentValue_);
    }

    private double executeDouble_generic3_(int state, VirtualFrame frameValue) {
        Object argumentValue = argumentNode_.execute(frameValue);
        if ((state & 0b11) != 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
            if ((state & 0b01) != 0 /* is-state_0 Double(Double) */ && JSTypesGen.isImplicitDouble((state & 0b11100) >>> 2, argumentValue)) {
                double argumentValue_ = JSTypesGen.asImplicitDouble((state & 0b11100) >>> 2, argumentValue);
                return sin(argumentValue_);
            } else if ((state & 0b10) != 0 /* is-state_0 Generic(Generic) */) {
                return sin(argumentValue);
            }
        }
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue);
        }
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // Runs the double path for its effect on the child and on state_, and drops the result.
        executeDouble(frameValue);
    }

    /**
     * A nonzero mask from specializeImplicitDouble enables the double case and records that mask
     * in bits 2 to 4; otherwise the generic bit is added. For example, a mask that lands at 0b1000
     * turns state 0 into 0b1001.
     */
    private double executeAndSpecialize(Object argumentValue) {
        int state = state_;
        int doubleCast0;
        if ((doubleCast0 = JSTypesGen.specializeImplicitDouble(argumentValue)) != 0) {
            double argumentValue_ = JSTypesGen.asImplicitDouble(doubleCast0, argumentValue);
            {
                state_ = state = state | (doubleCast0 << 2) | 0b01 /* add-state_0 Double(Double) */;
                return sin(argumentValue_);
            }
        } else {
            {
                state_ = state = state | 0b10 /* add-state_0 Generic(Generic) */;
                return sin(argumentValue);
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b11) == 0 /* is-state_0 Double(Double) || Generic(Generic) */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-state_0 Double(Double) || Generic(Generic) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        int state = state_;
        // Each case is listed under the name sin with a byte of 1 when its bit is set and 0
        // otherwise, followed by null.
        return Introspection.Provider.create(new Object[]{0, new Object[]{"sin", (byte) (((state & 0b01) != 0 /* is-active_ Double(Double) */) ? 1 : 0), null}, new Object[]{"sin", (byte) (((state & 0b10) != 0 /* is-active_ Generic(Generic) */) ? 1 : 0), null}});
    }

    @NeverDefault
    public static SinNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        return new SinNodeGen(context, builtin, arguments);
    }

}
