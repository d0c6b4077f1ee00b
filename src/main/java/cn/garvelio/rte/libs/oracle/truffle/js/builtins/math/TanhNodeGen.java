/*
 * Evaluates one JavaScript argument node and applies the hyperbolic tangent through TanhNode's
 * tanh overloads, choosing between a double case and an Object case from a bit set that grows as
 * values are seen. Both execute and executeDouble read specializationState and take a fast path
 * that asks the child for a typed value when only the double case is active, and otherwise
 * evaluate it generically. Any value the active cases cannot take goes to executeAndSpecialize,
 * which sets more bits and computes the result. Bits are only ever OR-ed in, never cleared, so the
 * node only widens.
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

@GeneratedBy(TanhNode.class)
public final class TanhNodeGen extends TanhNode implements Introspection.Provider {

    @Node.Child private JavaScriptNode argument;
    /**
     * Bit 0 marks tanh(double) active, bit 1 marks tanh(Object), and bits 2 to 4 hold the
     * implicit-double cast code from JSTypesGen.specializeImplicitDouble, shifted left by two.
     * Compiled code treats the field as constant, so every write happens after a transfer to the
     * interpreter that invalidates that code.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private TanhNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        // A null or empty array leaves the child unset; only the first element is kept and any
        // extra elements are ignored.
        this.argument = arguments != null && 0 < arguments.length ? arguments[0] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        return new JavaScriptNode[] { argument };
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = specializationState;
        // The fast path needs the double case to be the sole active case: state 0b00101 takes it,
        // while 0b00111 or 0 goes generic.
        if ((state & 0b10) == 0 /* tanh(Object) not active */ && (state & 0b11) != 0 /* any specialization active */) {
            return executeSpecializedDouble(state, frameValue);
        } else {
            return executeGeneric(state, frameValue);
        }
    }

    private Object executeSpecializedDouble(int state, VirtualFrame frameValue) {
        int arg0Int_ = 0;
        double arg0Double_;
        try {
            // With cast bits 3 and 4 clear the child is asked for a double directly; with bits 2
            // and 4 clear it is asked for an int and widened, so state 0b01001 reads an int. Any
            // other mix reads a boxed value and checks it against the recorded cast bits.
            if ((state & 0b11000) == 0 /* implicit cast state of argument */ && (state & 0b11) != 0 /* any specialization active */) {
                arg0Double_ = this.argument.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0 /* implicit cast state of argument */ && (state & 0b11) != 0 /* any specialization active */) {
                arg0Int_ = this.argument.executeInt(frameValue); arg0Double_ = JSTypes.intToDouble(arg0Int_);
            } else {
                Object arg0Value_ = this.argument.execute(frameValue);
                arg0Double_ = JSTypesGen.expectImplicitDouble((state & 0b11100) >>> 2, arg0Value_);
            }
        } catch (UnexpectedResultException ex) {
            // A typed read or the cast check throws with the value actually produced; that value
            // is passed on rather than re-evaluating the child, so the argument runs only once.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object result = ex.getResult();
            return executeAndSpecialize(result);
        }
        // Reaching here means the fast-path test in execute passed, which requires bit 0.
        assert (state & 0b1) != 0;
        return tanh(arg0Double_);
    }

    private Object executeGeneric(int state, VirtualFrame frameValue) {
        Object arg0Value = this.argument.execute(frameValue);
        if ((state & 0b11) != 0 /* any specialization active */) {
            // The cast bits tell asImplicitDouble which conversion to apply; a value outside them
            // falls through to the Object case if that is active.
            if ((state & 0b1) != 0 /* is-active tanh(double) */ && JSTypesGen.isImplicitDouble((state & 0b11100) >>> 2, arg0Value)) {
                double arg0Double_ = JSTypesGen.asImplicitDouble((state & 0b11100) >>> 2, arg0Value);
                return tanh(arg0Double_);
            }
            if ((state & 0b10) != 0 /* is-active tanh(Object) */) {
                return tanh(arg0Value);
            }
        }
        // Reached on the first run, or when no active case accepts the value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state = specializationState;
        if ((state & 0b10) == 0 /* tanh(Object) not active */ && (state & 0b11) != 0 /* any specialization active */) {
            return executeDoubleSpecialized(state, frameValue);
        } else {
            return executeDoubleGeneric(state, frameValue);
        }
    }

    private double executeDoubleSpecialized(int state, VirtualFrame frameValue) {
        int arg0Int_ = 0;
        double arg0Double_;
        try {
            if ((state & 0b11000) == 0 /* implicit cast state of argument */ && (state & 0b11) != 0 /* any specialization active */) {
                arg0Double_ = this.argument.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0 /* implicit cast state of argument */ && (state & 0b11) != 0 /* any specialization active */) {
                arg0Int_ = this.argument.executeInt(frameValue); arg0Double_ = JSTypes.intToDouble(arg0Int_);
            } else {
                Object arg0Value_ = this.argument.execute(frameValue);
                arg0Double_ = JSTypesGen.expectImplicitDouble((state & 0b11100) >>> 2, arg0Value_);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object result = ex.getResult();
            // executeAndSpecialize returns a double, so its result fits this primitive return
            // directly.
            return executeAndSpecialize(result);
        }
        assert (state & 0b1) != 0;
        return tanh(arg0Double_);
    }

    private double executeDoubleGeneric(int state, VirtualFrame frameValue) {
        Object arg0Value = this.argument.execute(frameValue);
        if ((state & 0b11) != 0 /* any specialization active */) {
            if ((state & 0b1) != 0 /* is-active tanh(double) */ && JSTypesGen.isImplicitDouble((state & 0b11100) >>> 2, arg0Value)) {
                double arg0Double_ = JSTypesGen.asImplicitDouble((state & 0b11100) >>> 2, arg0Value);
                return tanh(arg0Double_);
            }
            if ((state & 0b10) != 0 /* is-active tanh(Object) */) {
                return tanh(arg0Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // The result is dropped, but the child is still evaluated and the state can still widen.
        executeDouble(frameValue);
    }

    private double executeAndSpecialize(Object arg0Value) {
        int state = specializationState;
        int argumentImplicitDouble;
        // A nonzero code means the value converts to double; it is stored in bits 2 to 4, OR-ed
        // with codes recorded earlier, so previously accepted kinds stay accepted.
        if ((argumentImplicitDouble = JSTypesGen.specializeImplicitDouble(arg0Value)) != 0) {
            double arg0Double_ = JSTypesGen.asImplicitDouble(argumentImplicitDouble, arg0Value);
            state |= argumentImplicitDouble << 2;
            state |= 0b1;
            specializationState = state;
            return tanh(arg0Double_);
        } else {
            // Values with no double conversion activate the Object case; once bit 1 is set,
            // execute and executeDouble bypass the typed fast paths from then on.
            state |= 0b10;
            specializationState = state;
            return tanh(arg0Value);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b11) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        int state = specializationState;
        // Entries follow the bit order, double case first and Object case second; both carry the
        // name tanh, a byte of 1 if active or 0 if not, and null in the third slot.
        return Introspection.Provider.create(new Object[] {
        0,
        new Object[] {
            "tanh",
            (state & 0b1) != 0 ? (byte) 1 : (byte) 0,
            null
        },
        new Object[] {
            "tanh",
            (state & 0b10) != 0 ? (byte) 1 : (byte) 0,
            null
        }
        });
    }

    @NeverDefault
    public static TanhNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        // The constructor is private, so this is the only way to build the node.
        return new TanhNodeGen(context, builtin, arguments);
    }

}
