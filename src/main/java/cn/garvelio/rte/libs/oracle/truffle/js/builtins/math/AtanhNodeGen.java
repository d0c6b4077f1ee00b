/*
 * Implements a node that evaluates one argument expression and applies the inverse hyperbolic
 * tangent to it, choosing at run time between a double path and an Object path. The state word
 * records which paths have been seen: bit 0 is the double path, bit 1 is the Object path, and bits
 * 2 to 4 say which implicit conversions to double have been seen. The first call, or any value
 * that no active path fits, goes to executeAndSpecialize, which adds bits and computes the result.
 * Later calls read the bits to choose a typed or generic way of evaluating the argument.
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

@GeneratedBy(AtanhNode.class)
public final class AtanhNodeGen extends AtanhNode implements Introspection.Provider {

    /**
     * The single argument expression; it stays null when the builtin gets no arguments.
     */
    @Node.Child private JavaScriptNode argument;
    /**
     * Only grows: executeAndSpecialize ORs bits in and nothing clears them, so a node that has
     * seen an Object value never returns to the typed path.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private AtanhNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        // A null or empty array leaves the child null; extra arguments past the first are ignored.
        this.argument = arguments != null && 0 < arguments.length ? arguments[0] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        return new JavaScriptNode[] { argument };
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        // The typed path is taken only when the double path is active and the Object path is not;
        // state 0, before any call, goes to the generic path.
        if ((state & 0b10) == 0 /* !atanh(Object) */ && (state & 0b11) != 0 /* is-active atanh(double) || atanh(Object) */) {
            return executeDoubleSpecialized(state, frameValue);
        } else {
            return executeGeneric(state, frameValue);
        }
    }

    private Object executeDoubleSpecialized(int stateParam, VirtualFrame frameValue) {
        int state = stateParam;
        double argumentValue_;
        int argumentInt = 0;
        try {
            // Bits 3 and 4 clear means only the plain double conversion was seen, so the child can
            // be asked for a double directly.
            if ((state & 0b11000) == 0 /* only-active doubleCast$double */ && (state & 0b11) != 0 /* is-active atanh(double) || atanh(Object) */) {
                argumentValue_ = argument.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0 /* only-active doubleCast$int */ && (state & 0b11) != 0 /* is-active atanh(double) || atanh(Object) */) {
                argumentInt = argument.executeInt(frameValue);
                argumentValue_ = JSTypes.intToDouble(argumentInt);
            } else {
                Object argumentValue = argument.execute(frameValue);
                // The cast bits shifted down by two form the conversion mask that the value is
                // checked against; a value outside that mask throws.
                argumentValue_ = JSTypesGen.expectImplicitDouble((state & 0b11100) >>> 2, argumentValue);
            }
        } catch (UnexpectedResultException ex) {
            // The state is compilation-final, so compiled code that relied on the old bits must be
            // invalidated before they change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state & 0b1) != 0 /* is-active atanh(double) */;
        return AtanhNode.atanh(argumentValue_);
    }

    private Object executeGeneric(int stateParam, VirtualFrame frameValue) {
        int state = stateParam;
        Object argumentValue = argument.execute(frameValue);
        if ((state & 0b11) != 0 /* is-active atanh(double) || atanh(Object) */) {
            // The double path wins when the value fits a conversion already recorded; otherwise
            // the Object path is tried before specializing again.
            if ((state & 0b1) != 0 /* is-active atanh(double) */ && JSTypesGen.isImplicitDouble((state & 0b11100) >>> 2, argumentValue)) {
                double argumentValue_ = JSTypesGen.asImplicitDouble((state & 0b11100) >>> 2, argumentValue);
                return AtanhNode.atanh(argumentValue_);
            }
            if ((state & 0b10) != 0 /* is-active atanh(Object) */) {
                return atanh(argumentValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argumentValue);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state = this.state;
        if ((state & 0b10) == 0 /* !atanh(Object) */ && (state & 0b11) != 0 /* is-active atanh(double) || atanh(Object) */) {
            return executeDoubleSpecializedDouble(state, frameValue);
        } else {
            return executeDoubleGeneric(state, frameValue);
        }
    }

    private double executeDoubleSpecializedDouble(int stateParam, VirtualFrame frameValue) {
        int state = stateParam;
        double argumentValue_;
        int argumentInt = 0;
        try {
            // Same choice as in execute's typed path, but the result is returned as a primitive
            // double.
            if ((state & 0b11000) == 0 /* only-active doubleCast$double */ && (state & 0b11) != 0 /* is-active atanh(double) || atanh(Object) */) {
                argumentValue_ = argument.executeDouble(frameValue);
            } else if ((state & 0b10100) == 0 /* only-active doubleCast$int */ && (state & 0b11) != 0 /* is-active atanh(double) || atanh(Object) */) {
                argumentInt = argument.executeInt(frameValue);
                argumentValue_ = JSTypes.intToDouble(argumentInt);
            } else {
                Object argumentValue = argument.execute(frameValue);
                argumentValue_ = JSTypesGen.expectImplicitDouble((state & 0b11100) >>> 2, argumentValue);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state & 0b1) != 0 /* is-active atanh(double) */;
        return AtanhNode.atanh(argumentValue_);
    }

    private double executeDoubleGeneric(int stateParam, VirtualFrame frameValue) {
        int state = stateParam;
        Object argumentValue = argument.execute(frameValue);
        if ((state & 0b11) != 0 /* is-active atanh(double) || atanh(Object) */) {
            if ((state & 0b1) != 0 /* is-active atanh(double) */ && JSTypesGen.isImplicitDouble((state & 0b11100) >>> 2, argumentValue)) {
                double argumentValue_ = JSTypesGen.asImplicitDouble((state & 0b11100) >>> 2, argumentValue);
                return AtanhNode.atanh(argumentValue_);
            }
            if ((state & 0b10) != 0 /* is-active atanh(Object) */) {
                return atanh(argumentValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argumentValue);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // The result is computed and dropped, so evaluating the argument and the function still
        // happens.
        executeDouble(frameValue);
    }

    private double executeAndSpecialize(Object argumentValue) {
        int state = this.state;
        int doubleCast;
        // A nonzero result marks a conversion to double that fits the value; shifting it left by
        // two stores it in bits 2 to 4 next to the path bits.
        if ((doubleCast = JSTypesGen.specializeImplicitDouble(argumentValue)) != 0) {
            double argumentValue_ = JSTypesGen.asImplicitDouble(doubleCast, argumentValue);
            state = state | doubleCast << 2;
            state = state | 0b1 /* add-active atanh(double) */;
            this.state = state;
            return AtanhNode.atanh(argumentValue_);
        } else {
            // Values with no implicit conversion to double enable the Object path, after which
            // execute always takes the generic route.
            state = state | 0b10 /* add-active atanh(Object) */;
            this.state = state;
            return atanh(argumentValue);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when at most one bit is set: state 0b01 gives 1 & 0 = 0,
            // monomorphic, while 0b11 gives 3 & 2 = 2, polymorphic.
            if ((state & 0b11 & (state & 0b11) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }
    @NeverDefault
    public static AtanhNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        // The new node starts with state 0, so its first execution specializes.
        return new AtanhNodeGen(context, builtin, arguments);
    }
    @Override
    public Introspection getIntrospectionData() {
        int state = this.state;
        // Reports both paths by name, each with a byte 1 if its state bit is set and 0 if not.
        return Introspection.Provider.create(new Object[] {
            0, new Object[] { "atanh", (state & 0b1) != 0 ? (byte) 1 : (byte) 0, null },
            new Object[] { "atanh", (state & 0b10) != 0 ? (byte) 1 : (byte) 0, null },
        });
    }
}
