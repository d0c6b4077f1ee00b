/*
 * Implements a JavaScript log1p built-in as a self-specializing Truffle node that evaluates one
 * argument child and applies log1p to it. The state_0_ bits record which specializations have been
 * seen; execute and executeDouble send calls to a typed double path when only the double case is
 * active, otherwise to a generic path. Either path falls back to executeAndSpecialize when the
 * stored state does not fit the incoming value. That method only adds bits, so a node can move
 * from uninitialized to double to also generic, but never back.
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

@GeneratedBy(Log1pNode.class)
@SuppressWarnings({"javadoc", "unused"})
public final class Log1pNodeGen extends Log1pNode implements Introspection.Provider {

    // The single operand child; a null or empty arguments array leaves it null.
    @Node.Child private JavaScriptNode argument0;
    /* bit 0: double active, bit 1: generic active, bits 2-4: implicit double cast */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private Log1pNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        this.argument0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Wraps the one child in a fresh array on each call.
        return new JavaScriptNode[] {argument0};
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Example: state 0b00101 (double only) takes the typed path; 0b00011 (generic also active)
        // or 0 (nothing yet) takes the generic path.
        if ((state_0 & 0b10) == 0 /* is-not generic(Object) */ && (state_0 & 0b11) != 0 /* is-initialized */) {
            return execute_double0(state_0, frameValue);
        }
        return execute_generic1(state_0, frameValue);
    }

    private Object execute_double0(int state_0, VirtualFrame frameValue) {
        double argument0Value_;
        try {
            // The implicit-cast code in bits 2-4 picks the read. Code 1 (state 0b00101) clears
            // bits 3-4 and reads a double directly. Code 2 (0b01001) clears bits 2 and 4 and reads
            // an int, then widens it. Any other mix reads an Object and converts it with the
            // stored code.
            if ((state_0 & 0b11000) == 0 && (state_0 & 0b11) != 0 /* is-initialized */) {
                argument0Value_ = argument0.executeDouble(frameValue);
            } else if ((state_0 & 0b10100) == 0 && (state_0 & 0b11) != 0 /* is-initialized */) {
                int argument0Value__ = argument0.executeInt(frameValue);
                argument0Value_ = JSTypes.intToDouble(argument0Value__);
            } else {
                Object argument0Value__ = argument0.execute(frameValue);
                argument0Value_ = JSTypesGen.expectImplicitDouble((state_0 & 0b11100) >>> 2 /* extract-implicit(double, Object) */, argument0Value__);
            }
        } catch (UnexpectedResultException ex) {
            // Compiled code that assumed the old state is dropped before the state word changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        // This path is only entered when the double bit is the sole active specialization bit.
        assert (state_0 & 0b1) != 0;
        return Log1pNode.log1p(argument0Value_);
    }

    private Object execute_generic1(int state_0, VirtualFrame frameValue) {
        Object argument0Value = argument0.execute(frameValue);
        if ((state_0 & 0b11) != 0 /* is-initialized */) {
            // The double case is tried first and only takes values that the stored implicit-cast
            // code accepts. Other values fall through to the generic case if it is active.
            if ((state_0 & 0b1) != 0 /* is-active double(int, Object) */ && (JSTypesGen.isImplicitDouble((state_0 & 0b11100) >>> 2 /* extract-implicit(double, Object) */, argument0Value))) {
                double argument0Value_ = JSTypesGen.asImplicitDouble((state_0 & 0b11100) >>> 2 /* extract-implicit(double, Object) */, argument0Value);
                return Log1pNode.log1p(argument0Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active generic(Object) */) {
                // Object overload, used once the generic specialization is active.
                return log1p(argument0Value);
            }
        }
        // No active specialization accepted the value. The already evaluated argument is handed on
        // rather than re-executing the child.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0 /* is-not generic(Object) */ && (state_0 & 0b11) != 0 /* is-initialized */) {
            return executeDouble_double2(state_0, frameValue);
        }
        return executeDouble_generic3(state_0, frameValue);
    }

    private double executeDouble_double2(int state_0, VirtualFrame frameValue) {
        double argument0Value_;
        try {
            if ((state_0 & 0b11000) == 0 && (state_0 & 0b11) != 0 /* is-initialized */) {
                argument0Value_ = argument0.executeDouble(frameValue);
            } else if ((state_0 & 0b10100) == 0 && (state_0 & 0b11) != 0 /* is-initialized */) {
                int argument0Value__ = argument0.executeInt(frameValue);
                argument0Value_ = JSTypes.intToDouble(argument0Value__);
            } else {
                Object argument0Value__ = argument0.execute(frameValue);
                argument0Value_ = JSTypesGen.expectImplicitDouble((state_0 & 0b11100) >>> 2 /* extract-implicit(double, Object) */, argument0Value__);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_0 & 0b1) != 0;
        return Log1pNode.log1p(argument0Value_);
    }

    private double executeDouble_generic3(int state_0, VirtualFrame frameValue) {
        Object argument0Value = argument0.execute(frameValue);
        if ((state_0 & 0b11) != 0 /* is-initialized */) {
            if ((state_0 & 0b1) != 0 /* is-active double(int, Object) */ && (JSTypesGen.isImplicitDouble((state_0 & 0b11100) >>> 2 /* extract-implicit(double, Object) */, argument0Value))) {
                double argument0Value_ = JSTypesGen.asImplicitDouble((state_0 & 0b11100) >>> 2 /* extract-implicit(double, Object) */, argument0Value);
                return Log1pNode.log1p(argument0Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active generic(Object) */) {
                return log1p(argument0Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // Runs the double path and drops the result, so the child is still evaluated for its side
        // effects.
        executeDouble(frameValue);
    }

    private double executeAndSpecialize(Object argument0Value) {
        int state_0 = state_0_;
        int typedArgument0Value;
        // A nonzero return is the cast code for a value convertible to double. Zero means no
        // implicit double conversion applies, so the generic case is enabled instead.
        if ((typedArgument0Value = JSTypesGen.specializeImplicitDouble(argument0Value)) != 0 /* is-implicit double(Object) */) {
            double argument0Value_ = JSTypesGen.asImplicitDouble(typedArgument0Value, argument0Value);
            // Codes are OR-ed in and never cleared, so a second kind of numeric input adds another
            // bit. The typed path then falls to its Object-reading branch.
            state_0 = state_0 | (typedArgument0Value << 2) /* set-implicit double(int, Object) */;
            state_0 = state_0 | 0b1 /* add-active double(int, Object)*/;
            state_0_ = state_0;
            return Log1pNode.log1p(argument0Value_);
        } else {
            state_0 = state_0 | 0b10 /* add-active generic(Object)*/;
            state_0_ = state_0;
            return log1p(argument0Value);
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Example: 0b01 or 0b10 gives MONOMORPHIC; 0b11, both specializations active, gives
            // POLYMORPHIC.
            if (Integer.bitCount(state_0 & 0b11) <= 1) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        int state_0 = state_0_;
        // Reports two entries, the double case first and the generic case second, each marked
        // active (1) or inactive (0) from its state bit.
        return Introspection.Provider.create(
            0,
            new Object[]             { "log1p", (byte)(((state_0 & 0b1) != 0 /* is-active double(int, Object) */) ? 0x01 /* ACTIVE */ : 0x00 /* INACTIVE */), null },
            new Object[]             { "log1p", (byte)(((state_0 & 0b10) != 0 /* is-active generic(Object) */) ? 0x01 /* ACTIVE */ : 0x00 /* INACTIVE */), null });
    }

    @NeverDefault
    public static Log1pNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        return new Log1pNodeGen(context, builtin, arguments);
    }

}
