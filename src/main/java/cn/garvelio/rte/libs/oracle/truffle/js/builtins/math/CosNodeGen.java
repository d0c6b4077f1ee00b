/*
 * Applies the inherited cos operation to the value of one child node, switching at run time
 * between a double path and a generic Object path. The int stateBits records what has been seen:
 * bit 0 marks cos(double), bit 1 marks cos(Object), and bits 2–4 hold the implicit-to-double
 * conversion flags reported by JSTypesGen. Each execute entry reads the state once, evaluates the
 * child in the cheapest way that state allows, and calls executeAndSpecialize when the value does
 * not fit. That method only ORs bits in, so the node goes from uninitialized to monomorphic and
 * maybe polymorphic, never back.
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

@GeneratedBy(CosNode.class)
public final class CosNodeGen extends CosNode implements Introspection.Provider {

    /**
     * Taken from the first element of the constructor's arguments; it stays null when that array
     * is null or empty.
     */
    @Node.Child private JavaScriptNode argumentNode;
    /**
     * Compiled code treats this as a constant, so every write happens in executeAndSpecialize
     * after compiled code has been invalidated.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private CosNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        this.argumentNode = arguments != null && 0 < arguments.length ? arguments[0] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        return new JavaScriptNode[] {this.argumentNode};
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = stateBits;
        // True only when bit 0 is set and bit 1 is clear, that is, when cos(double) is the sole
        // active case. State 0, a node that has seen nothing yet, goes to the generic path, which
        // then specializes.
        if ((state & 0b10) == 0 /* only-active CosNode.cos(double) */ && (state & 0b11) != 0 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) {
            return execute_double0(state, frameValue);
        } else {
            return execute_generic1(state, frameValue);
        }
    }

    private Object execute_double0(int stateParam, VirtualFrame frameValue) {
        int state = stateParam;
        double argumentValue_;
        try {
            // Chooses how to get a double from the child by the cast bits. With bits 3 and 4
            // clear, the child is asked for a double. With bits 2 and 4 clear, it is asked for an
            // int, which is then widened. Otherwise, the boxed value is converted using the full
            // cast mask. Example: state 0b1001 fails the first test and passes the second, so the
            // int route is used.
            if ((state & 0b11000) == 0 /* only-active doubleCast1 */ && (state & 0b11) != 0 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) {
                argumentValue_ = this.argumentNode.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0 /* only-active doubleCast2 */ && (state & 0b11) != 0 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) {
                argumentValue_ = JSTypes.intToDouble(this.argumentNode.executeInt(frameValue));
            } else {
                Object argumentValue = this.argumentNode.execute(frameValue);
                argumentValue_ = JSTypesGen.expectImplicitDouble((state & 0b11100) >>> 2, argumentValue);
            }
            assert (state & 0b1) != 0 /* is-exact-active CosNode.cos(double) */;
            return cos(argumentValue_);
        } catch (UnexpectedResultException ex) {
            // The child throws with its actual value when it cannot produce the requested
            // primitive. Compiled code is discarded before stateBits changes, and that value is
            // then specialized, so the call still returns a result.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
    }

    private Object execute_generic1(int stateParam, VirtualFrame frameValue) {
        int state = stateParam;
        Object argumentValue = this.argumentNode.execute(frameValue);
        if ((state & 0b11) != 0 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) {
            // The double case is taken only if the value converts under the cast flags already
            // recorded. Other values go to cos(Object) if bit 1 is set, and otherwise to
            // specialization below.
            if ((state & 0b1) != 0 /* is-exact-active CosNode.cos(double) */ && JSTypesGen.isImplicitDouble((state & 0b11100) >>> 2, argumentValue)) {
                return cos(JSTypesGen.asImplicitDouble((state & 0b11100) >>> 2, argumentValue));
            } else if ((state & 0b10) != 0 /* is-exact-active CosNode.cos(Object) */) {
                return cos(argumentValue);
            }
        }
        // Reached when no active case accepts the value, including on the first call. The state
        // change that follows invalidates code compiled for the old state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argumentValue);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state = stateBits;
        if ((state & 0b10) == 0 /* only-active CosNode.cos(double) */ && (state & 0b11) != 0 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) {
            return executeDouble_double2(state, frameValue);
        } else {
            return executeDouble_generic3(state, frameValue);
        }
    }

    private double executeDouble_double2(int stateParam, VirtualFrame frameValue) {
        int state = stateParam;
        double argumentValue_;
        try {
            if ((state & 0b11000) == 0 /* only-active doubleCast1 */ && (state & 0b11) != 0 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) {
                argumentValue_ = this.argumentNode.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0 /* only-active doubleCast2 */ && (state & 0b11) != 0 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) {
                argumentValue_ = JSTypes.intToDouble(this.argumentNode.executeInt(frameValue));
            } else {
                Object argumentValue = this.argumentNode.execute(frameValue);
                argumentValue_ = JSTypesGen.expectImplicitDouble((state & 0b11100) >>> 2, argumentValue);
            }
            assert (state & 0b1) != 0 /* is-exact-active CosNode.cos(double) */;
            return cos(argumentValue_);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
    }

    private double executeDouble_generic3(int stateParam, VirtualFrame frameValue) {
        int state = stateParam;
        Object argumentValue = this.argumentNode.execute(frameValue);
        if ((state & 0b11) != 0 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) {
            if ((state & 0b1) != 0 /* is-exact-active CosNode.cos(double) */ && JSTypesGen.isImplicitDouble((state & 0b11100) >>> 2, argumentValue)) {
                return cos(JSTypesGen.asImplicitDouble((state & 0b11100) >>> 2, argumentValue));
            } else if ((state & 0b10) != 0 /* is-exact-active CosNode.cos(Object) */) {
                return cos(argumentValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argumentValue);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // Evaluated only for its side effects and specialization; the double result is dropped.
        executeDouble(frameValue);
        return;
    }

    private double executeAndSpecialize(Object argumentValue) {
        int state = stateBits;
        int argumentDouble;
        // A nonzero result gives the conversion flags that turn this value into a double. Zero
        // means the value has no implicit double form, and the Object case is used.
        if ((argumentDouble = JSTypesGen.specializeImplicitDouble(argumentValue)) != 0) {
            // Flags are ORed in at bits 2–4, so conversions seen earlier stay enabled. For
            // example, flags 0b10 on a fresh node give state 0b1001.
            state = state | (argumentDouble) << 2 /* add-active implicit double cast */;
            state = state | 0b1 /* add-active CosNode.cos(double) */;
            this.stateBits = state;
            return cos(JSTypesGen.asImplicitDouble(argumentDouble, argumentValue));
        }
        // Once set, bit 1 keeps execute and executeDouble on the generic path for the rest of the
        // node's life.
        state = state | 0b10 /* add-active CosNode.cos(Object) */;
        this.stateBits = state;
        return cos(argumentValue);
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b11) == 0 /* is-active none */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b11 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) & ((state & 0b11 /* is-active CosNode.cos(double) || CosNode.cos(Object) */) - 1)) == 0 /* is-single */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        int state = stateBits;
        // Reports the two cases in bit order, each with its name and a 1/0 active flag.
        return Introspection.Provider.create(0, new Object[] {"cos", (state & 0b1) != 0 ? (byte) 1 : (byte) 0, null}, new Object[] {"cos", (state & 0b10) != 0 ? (byte) 1 : (byte) 0, null});
    }

    @NeverDefault
    public static CosNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        return new CosNodeGen(context, builtin, arguments);
    }

}
