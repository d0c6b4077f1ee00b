/*
 * Implements the JavaScript atan builtin as a self-specializing node that evaluates one argument
 * child and passes the number to AtanNode.atan. An int state field records which paths have been
 * seen: bit 0 for the numeric path, bit 1 for the generic Object path, and bits 2 to 4 for an
 * implicit-double cast code chosen by JSTypesGen. The execute entry points read the state and
 * either read the child in a typed way or fall back to a generic check. On a miss they call
 * executeAndSpecialize, which only ever adds bits, so the node moves from uninitialized toward
 * more general paths and never back.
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

@GeneratedBy(AtanNode.class)
public final class AtanNodeGen extends AtanNode implements Introspection.Provider {

    /**
     * Sole argument child; it is null when the builtin is created with no arguments.
     */
    @Node.Child private JavaScriptNode argument0;

    /**
     * Bit set of active specializations plus the cast code; it starts at zero, which getCost
     * reports as UNINITIALIZED.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private AtanNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        this.argument0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Builds a new one-element array on each call, so changing it does not change the child.
        return new JavaScriptNode[] { argument0 };
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = this.state;
        // The fast path is taken only while the numeric bit is set and the generic bit is clear;
        // state 0b00101 (5) qualifies, and 0b00111 (7) goes generic.
        if ((stateValue & 0b10) == 0  && (stateValue & 0b11) != 0 /* is-state_0 double(double) || double(int) */) {
            return executeDoubleSpecialized(frameValue, stateValue);
        } else {
            return executeGeneric(frameValue, stateValue);
        }
    }

    private Object executeDoubleSpecialized(VirtualFrame frameValue, int state) {
        double arg0Value_;
        int arg0Value;
        try {
            // Cast bits 3 and 4 clear means the child is asked for a double directly; for state 5
            // this branch runs.
            if ((state & 0b11000) == 0  && (state & 0b11) != 0 /* is-state_0 double(double) */) {
                arg0Value_ = this.argument0.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0  && (state & 0b11) != 0 /* is-state_0 double(int) */) {
                arg0Value = this.argument0.executeInt(frameValue);
                arg0Value_ = JSTypes.intToDouble(arg0Value);
            } else {
                Object arg0Value1 = this.argument0.execute(frameValue);
                // Any other cast code reads a boxed value and lets expectImplicitDouble convert
                // it, which throws if the value does not fit that code.
                arg0Value_ = JSTypesGen.expectImplicitDouble((state >>> 2) & 7, arg0Value1);
            }
        } catch (UnexpectedResultException ex) {
            // A typed read returned an unexpected value, so compiled code is discarded before the
            // state is widened using that value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state & 0b1) != 0;
        return AtanNode.atan(arg0Value_);
    }

    private Object executeGeneric(VirtualFrame frameValue, int state) {
        Object arg0Value = this.argument0.execute(frameValue);
        if ((state & 0b11) != 0) {
            // The numeric path is reused only if the value still matches the recorded cast code;
            // otherwise the generic bit is tried next.
            if ((state & 0b1) != 0 && JSTypesGen.isImplicitDouble((state >>> 2) & 7, arg0Value)) {
                double arg0Value_ = JSTypesGen.asImplicitDouble((state >>> 2) & 7, arg0Value);
                return AtanNode.atan(arg0Value_);
            }
            if ((state & 0b10) != 0) {
                return atan(arg0Value);
            }
        }
        // Neither active path accepted the value, so the node respecializes from the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int stateValue = this.state;
        if ((stateValue & 0b10) == 0  && (stateValue & 0b11) != 0 /* is-state_0 double(double) || double(int) */) {
            // Mirrors execute, but returns a primitive double so callers that want a double avoid
            // boxing.
            return executeDoubleFast(frameValue, stateValue);
        } else {
            return executeDoubleGeneric(frameValue, stateValue);
        }
    }

    private double executeDoubleFast(VirtualFrame frameValue, int state) {
        double arg0Value_;
        int arg0Value;
        try {
            if ((state & 0b11000) == 0  && (state & 0b11) != 0 /* is-state_0 double(double) */) {
                arg0Value_ = this.argument0.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0  && (state & 0b11) != 0 /* is-state_0 double(int) */) {
                arg0Value = this.argument0.executeInt(frameValue);
                arg0Value_ = JSTypes.intToDouble(arg0Value);
            } else {
                Object arg0Value1 = this.argument0.execute(frameValue);
                arg0Value_ = JSTypesGen.expectImplicitDouble((state >>> 2) & 7, arg0Value1);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state & 0b1) != 0;
        return AtanNode.atan(arg0Value_);
    }

    private double executeDoubleGeneric(VirtualFrame frameValue, int state) {
        Object arg0Value = this.argument0.execute(frameValue);
        if ((state & 0b11) != 0) {
            if ((state & 0b1) != 0 && JSTypesGen.isImplicitDouble((state >>> 2) & 7, arg0Value)) {
                double arg0Value_ = JSTypesGen.asImplicitDouble((state >>> 2) & 7, arg0Value);
                return AtanNode.atan(arg0Value_);
            }
            if ((state & 0b10) != 0) {
                return atan(arg0Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // The argument is still evaluated for its side effects, and the result is dropped.
        executeDouble(frameValue);
    }

    private double executeAndSpecialize(Object arg0Value) {
        int state = this.state;
        // A zero cast code means the value has no implicit double form, which selects the generic
        // path.
        int doubleCast0 = JSTypesGen.specializeImplicitDouble(arg0Value);
        if (doubleCast0 != 0 /* is-state_0 doubleCast0(Object, byte) */) {
            double arg0Value_ = JSTypesGen.asImplicitDouble(doubleCast0, arg0Value);
            // Stores the cast code in bits 2 to 4 next to the numeric bit; bits are ORed in, so
            // earlier codes stay set.
            this.state = state = state | (doubleCast0 << 2) | 0b1 /* add-state_0 double(double) || double(int) */;
            return AtanNode.atan(arg0Value_);
        } else {
            // Once this bit is set, execute and executeDouble always take their generic methods.
            this.state = state = state | 0b10 /* add-state_0 generic(Object) */;
            return atan(arg0Value);
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue = this.state;
        if ((stateValue & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((stateValue & 0b11) & ((stateValue & 0b11) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        int stateValue = this.state;
        // Reports the two specializations in order, each with a byte flag that is 1 when its state
        // bit is set.
        return Introspection.Provider.create(new Object[]{0, new Object[]{
            "atan",
            (stateValue & 0b1) != 0 /* is-state_0 double(double) || double(int) */ ? ((byte) 1) : ((byte) 0),
            null
        }
,
         new Object[]{
            "atan",
            (stateValue & 0b10) != 0 /* is-state_0 generic(Object) */ ? ((byte) 1) : ((byte) 0),
            null
        }
});
    }

    /**
     * Factory used in place of the private constructor.
     */
    @NeverDefault
    public static AtanNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        return new AtanNodeGen(context, builtin, arguments);
    }

}
