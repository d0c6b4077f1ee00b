/*
 * Computes exp of a single JavaScript argument while rewriting itself to the argument types seen
 * so far. The int field state_ records which of two exp variants, on a double or on any Object,
 * has been used and which implicit double conversions were needed. Each execute entry point reads
 * state_ once and picks a path. While only the double variant is active, the child is asked
 * directly for a double or an int; otherwise its value is taken as an Object and tested. Any
 * mismatch drops to the interpreter and calls executeAndSpecialize, which widens state_ and
 * computes the result.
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

@GeneratedBy(ExpNode.class)
public final class ExpNodeGen extends ExpNode implements Introspection.Provider {

    /**
     * The single argument expression. It is null when the arguments array is null or empty.
     */
    @Node.Child private JavaScriptNode argument0_;

    /**
     * Bit 0 marks exp(double) as active and bit 1 marks exp(Object). Bits 2 to 4 hold the
     * implicit-double cast code. Bits are only ever added, so the node only moves toward more
     * general paths.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private ExpNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        this.argument0_ = ((arguments == null || arguments.length <= 0) ? null : ((arguments[0])));
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // A new one-element array is built on each call, so changing it does not replace the
        // child.
        return new JavaScriptNode[] { argument0_ };
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = state_;
        // The fast double path is taken only when exp(double) is active and exp(Object) is not.
        // State 0, before any specialization, falls to the generic path, which then specializes.
        if ((state & 0b10) == 0 && (state & 0b11) != 0) {
            return execute_double0(state, frameValue);
        } else {
            return execute_generic1(state, frameValue);
        }
    }

    private Object execute_double0(int state, VirtualFrame frameValue) {
       int state_ = state;
       int argument0Value_int = 0;
       double argument0Value_;
       try {
           // Bits 3 and 4 clear means at most the double cast was recorded, so the child can be
           // asked for a double directly.
           if ((state_ & 0b11000) == 0 /* only-active doubleCast(Object) */ && (state_ & 0b011) != 0 /* is-active exp(double) || exp(Object) */) {
               argument0Value_ = this.argument0_.executeDouble(frameValue);
           } else if ((state_ & 0b10100) == 0 /* only-active intCast(Object) */ && (state_ & 0b011) != 0 /* is-active exp(double) || exp(Object) */) {
               // Reached when only the int cast bit (bit 3) is set among the cast bits; the int
               // result is widened to double.
               argument0Value_int = this.argument0_.executeInt(frameValue);
               argument0Value_ = JSTypes.intToDouble(argument0Value_int);
           } else {
               Object argument0Value__ = this.argument0_.execute(frameValue);
               // Under the recorded cast bits this either converts the value or throws
               // UnexpectedResultException carrying the raw value.
               argument0Value_ = JSTypesGen.expectImplicitDouble(state_ >>> 2 & 0b111, argument0Value__);
           }
       } catch (UnexpectedResultException ex) {
           // The compiled code assumed the old state, which executeAndSpecialize is about to
           // widen, so it must be discarded first.
           CompilerDirectives.transferToInterpreterAndInvalidate();
           return executeAndSpecialize(ex.getResult());
       }
       // Every path into this method required exp(double) to be active.
       assert (state_ & 0b1) != 0;
       return exp(argument0Value_);
    }

    private Object execute_generic1(int state, VirtualFrame frameValue) {
        int state_ = state;
        Object argument0Value_ = this.argument0_.execute(frameValue);
        if ((state_ & 0b011) != 0 /* is-active exp(double) || exp(Object) */) {
            // The double variant is tried first. A value the recorded casts cannot convert goes on
            // to exp(Object) if that is active.
            if ((state_ & 0b1) != 0 /* is-active exp(double) */ && JSTypesGen.isImplicitDouble(state_ >>> 2 & 0b111, argument0Value_)) {
                double argument0Value__ = JSTypesGen.asImplicitDouble(state_ >>> 2 & 0b111, argument0Value_);
                return exp(argument0Value__);
            }
            if ((state_ & 0b10) != 0 /* is-active exp(Object) */) {
                return exp(argument0Value_);
            }
        }
        // No active variant accepted the value, including the uninitialized state 0.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value_);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state = state_;
        if ((state & 0b10) == 0 && (state & 0b11) != 0) {
            return executeDouble_double2(state, frameValue);
        } else {
            return executeDouble_generic3(state, frameValue);
        }
    }

    private double executeDouble_double2(int state, VirtualFrame frameValue) {
       int state_ = state;
       int argument0Value_int = 0;
       double argument0Value_;
       try {
           if ((state_ & 0b11000) == 0 /* only-active doubleCast(Object) */ && (state_ & 0b011) != 0 /* is-active exp(double) || exp(Object) */) {
               argument0Value_ = this.argument0_.executeDouble(frameValue);
           } else if ((state_ & 0b10100) == 0 /* only-active intCast(Object) */ && (state_ & 0b011) != 0 /* is-active exp(double) || exp(Object) */) {
               argument0Value_int = this.argument0_.executeInt(frameValue);
               argument0Value_ = JSTypes.intToDouble(argument0Value_int);
           } else {
               Object argument0Value__ = this.argument0_.execute(frameValue);
               argument0Value_ = JSTypesGen.expectImplicitDouble(state_ >>> 2 & 0b111, argument0Value__);
           }
       } catch (UnexpectedResultException ex) {
           CompilerDirectives.transferToInterpreterAndInvalidate();
           return executeAndSpecialize(ex.getResult());
       }
       assert (state_ & 0b1) != 0;
       return exp(argument0Value_);
    }

    private double executeDouble_generic3(int state, VirtualFrame frameValue) {
        int state_ = state;
        Object argument0Value_ = this.argument0_.execute(frameValue);
        if ((state_ & 0b011) != 0 /* is-active exp(double) || exp(Object) */) {
            if ((state_ & 0b1) != 0 /* is-active exp(double) */ && JSTypesGen.isImplicitDouble(state_ >>> 2 & 0b111, argument0Value_)) {
                double argument0Value__ = JSTypesGen.asImplicitDouble(state_ >>> 2 & 0b111, argument0Value_);
                return exp(argument0Value__);
            }
            if ((state_ & 0b10) != 0 /* is-active exp(Object) */) {
                return exp(argument0Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value_);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // Evaluated only for the argument's side effects and the exp call; the double result is
        // dropped.
        executeDouble(frameValue);
        return;
    }

    private double executeAndSpecialize(Object argument0) {
        int state = state_;
        // A nonzero code means the value can become a double; that code is kept so later calls
        // reuse the same conversion.
        int doubleCast = JSTypesGen.specializeImplicitDouble(argument0);
        if ((doubleCast != 0)) {
            double argument0Value = JSTypesGen.asImplicitDouble(doubleCast, argument0);
            // For example, if the cast code were 0b10, state becomes state | 0b1000 | 0b1. Bit 3
            // alone then selects the executeInt branch in the double paths.
            this.state_ = state = state | (doubleCast << 2) | 0b1 /* add-active exp(double) */;
            return exp(argument0Value);
        } else {
            // Values with no implicit double form go to the general variant. Once this bit is set,
            // execute always uses the generic path.
            this.state_ = state = state | 0b10 /* add-active exp(Object) */;
            return exp(argument0);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // The expression reduces to state & 0b011: 0 means neither exp variant has run yet.
        if ((state & (state & 0b011)) == 0 /* is-not-active exp(double) && exp(Object) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((((state & (state & 0b011)) & ((state & (state & 0b011)) - 0x1))) == 0 /* is-single-active exp(double) || exp(Object) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        int state = state_;
        // A leading 0 is followed by one entry per variant, in bit order: its name, a byte of 1 if
        // active and 0 if not, and null.
        return Introspection.Provider.create(new Object[]{0, ((state & 0b1) != 0 /* is-active exp(double) */) ? new Object[]{"exp", (byte) 1, null} : new Object[]{"exp", (byte) 0, null}, ((state & 0b10) != 0 /* is-active exp(Object) */) ? new Object[]{"exp", (byte) 1, null} : new Object[]{"exp", (byte) 0, null}});
    }

    @NeverDefault
    public static ExpNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        // Returns the specializing subclass in its uninitialized state.
        return new ExpNodeGen(context, builtin, arguments);
    }

}
