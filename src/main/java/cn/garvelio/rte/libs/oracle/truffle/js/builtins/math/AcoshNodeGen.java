/*
 * Evaluates a single argument node and applies the inherited acosh operation, choosing between a
 * double path and a generic Object path according to the specializations recorded in the int
 * state. A node with no state bits goes through executeAndSpecialize, which inspects the argument
 * value, records either the double specialization with its implicit-cast code or the generic one,
 * and computes the result. Later calls to execute and executeDouble read the state once. They pick
 * a typed read of the child when only the double path is active, or a boxed read otherwise. State
 * bits are only ever added, so a node that has gone generic stays on the generic dispatch.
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

/**
 * Auto-generated specialization class.
 */
@GeneratedBy(AcoshNode.class)
public final class AcoshNodeGen extends AcoshNode implements Introspection.Provider {

    /**
     * Child whose result is the acosh input; every execute path evaluates it exactly once per
     * call.
     */
    @Node.Child private JavaScriptNode arguments0_;

    // bit 0: acoshDouble active, bit 1: acoshGeneric active, bits 2-4: implicit double cast
    @CompilerDirectives.CompilationFinal private int state_0_;

    private AcoshNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        // Only the first element is kept; extra arguments are ignored, and a null or empty array
        // leaves the child null.
        this.arguments0_ = arguments != null && arguments.length > 0 ? arguments[0] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Builds a fresh one-element array on each call, so writing into it does not replace the
        // child.
        return new JavaScriptNode[] {arguments0_};
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The double-only path needs bit 0 set and bit 1 clear. A state of 0 (nothing specialized
        // yet) or any state with bit 1 goes to the generic path, which also handles first-time
        // specialization.
        if ((state_0 & 0b10) == 0 && (state_0 & 0b11) != 0) {
            return execute_double0(state_0, frameValue);
        }
        return execute_generic1(state_0, frameValue);
    }

    private Object execute_double0(int state_0__, VirtualFrame frameValue) {
        int state_0 = state_0__;
        int arguments0Value_int;
        double arguments0Value_;
        try {
            // Trace: state 0b101 has neither bit 3 nor bit 4, so the child is read directly as a
            // double. State 0b1001 has bit 3 but not bits 2 or 4, so the child is read as an int
            // and widened. Any other cast code reads an Object and converts it with the recorded
            // code.
            if ((state_0 & 0b11000) == 0 && (state_0 & 0b11) != 0) {
                arguments0Value_ = arguments0_.executeDouble(frameValue);
            } else if ((state_0 & 0b10100) == 0 && (state_0 & 0b11) != 0) {
                arguments0Value_int = arguments0_.executeInt(frameValue);
                arguments0Value_ = JSTypes.intToDouble(arguments0Value_int);
            } else {
                Object arguments0Value__ = this.arguments0_.execute(frameValue);
                arguments0Value_ = JSTypesGen.expectImplicitDouble((state_0 & 0b11100) >>> 2, arguments0Value__);
            }
        } catch (UnexpectedResultException ex) {
            // A read that did not yield the expected type discards compiled code and respecializes
            // with the value already produced, so the child is not evaluated a second time.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_0 & 0b1) != 0;
        return acoshDouble(arguments0Value_);
    }

    private Object execute_generic1(int state_0__, VirtualFrame frameValue) {
        int state_0 = state_0__;
        Object arguments0Value_ = this.arguments0_.execute(frameValue);
        if ((state_0 & 0b11) != 0) {
            // The double specialization applies only if the value matches the recorded cast code.
            // Any other value falls through to the generic check and, failing that, to
            // respecialization, which then adds bit 1.
            if ((state_0 & 0b1) != 0 && JSTypesGen.isImplicitDouble((state_0 & 0b11100) >>> 2, arguments0Value_)) {
                double arguments0Value__ = JSTypesGen.asImplicitDouble((state_0 & 0b11100) >>> 2, arguments0Value_);
                return acoshDouble(arguments0Value__);
            }
            if ((state_0 & 0b10) != 0) {
                return acoshGeneric(arguments0Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments0Value_);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0 && (state_0 & 0b11) != 0) {
            return executeDouble_double2(state_0, frameValue);
        }
        return executeDouble_generic3(state_0, frameValue);
    }

    /**
     * Same dispatch as execute_double0, but it returns a primitive double, so callers wanting a
     * number avoid boxing.
     */
    private double executeDouble_double2(int state_0__, VirtualFrame frameValue) {
        int state_0 = state_0__;
        int arguments0Value_int;
        double arguments0Value_;
        try {
            if ((state_0 & 0b11000) == 0 && (state_0 & 0b11) != 0) {
                arguments0Value_ = arguments0_.executeDouble(frameValue);
            } else if ((state_0 & 0b10100) == 0 && (state_0 & 0b11) != 0) {
                arguments0Value_int = arguments0_.executeInt(frameValue);
                arguments0Value_ = JSTypes.intToDouble(arguments0Value_int);
            } else {
                Object arguments0Value__ = this.arguments0_.execute(frameValue);
                arguments0Value_ = JSTypesGen.expectImplicitDouble((state_0 & 0b11100) >>> 2, arguments0Value__);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_0 & 0b1) != 0;
        return acoshDouble(arguments0Value_);
    }

    private double executeDouble_generic3(int state_0__, VirtualFrame frameValue) {
        int state_0 = state_0__;
        Object arguments0Value_ = this.arguments0_.execute(frameValue);
        if ((state_0 & 0b11) != 0) {
            if ((state_0 & 0b1) != 0 && JSTypesGen.isImplicitDouble((state_0 & 0b11100) >>> 2, arguments0Value_)) {
                double arguments0Value__ = JSTypesGen.asImplicitDouble((state_0 & 0b11100) >>> 2, arguments0Value_);
                return acoshDouble(arguments0Value__);
            }
            if ((state_0 & 0b10) != 0) {
                return acoshGeneric(arguments0Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments0Value_);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // Runs for the child's side effects and for specialization; the double result is
        // discarded.
        executeDouble(frameValue);
        return;
    }

    private double executeAndSpecialize(Object arguments0Value) {
        int state_0 = state_0_;
        int doubleCast0;
        // A nonzero code means the value can be treated as a double, and the code is kept in bits
        // 2-4. Example: code 2 on a stateless node gives 0b1000 | 0b1 = 0b1001.
        if ((doubleCast0 = JSTypesGen.specializeImplicitDouble(arguments0Value)) != 0) {
            double arguments0Value_ = JSTypesGen.asImplicitDouble(doubleCast0, arguments0Value);
            this.state_0_ = state_0 = state_0 | (doubleCast0 << 2) | 0b1;
            return acoshDouble(arguments0Value_);
        } else {
            // A value with no implicit double cast enables the generic path. Bit 0 and any earlier
            // cast code are kept, so both paths can be active at once.
            this.state_0_ = state_0 = state_0 | 0b10;
            return acoshGeneric(arguments0Value);
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when exactly one of the two specialization bits is set.
            // 0b01 or 0b10 give monomorphic, and 0b11 gives polymorphic.
            if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        // Reports each specialization as active (1) or inactive (0) from the current state, with
        // no cached data attached.
        return Introspection.Provider.create(new Object[]{
            0,
            new Object[]{"acoshDouble", (byte)((state_0_ & 0b1) != 0 ? 1 : 0), null},
            new Object[]{"acoshGeneric", (byte)((state_0_ & 0b10) != 0 ? 1 : 0), null},
        });
    }

    @NeverDefault
    public static AcoshNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        // The new node has no state bits, so its first execution goes through
        // executeAndSpecialize.
        return new AcoshNodeGen(context, builtin, arguments);
    }

}
