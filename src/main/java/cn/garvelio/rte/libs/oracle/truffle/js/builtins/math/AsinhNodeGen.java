/*
 * Computes the inverse hyperbolic sine of one evaluated argument and specializes itself by
 * recording, in the int state_0_, which of asinhDouble and asinhGeneric are enabled and which
 * implicit double casts the argument has needed. The same field also holds a two-bit condition
 * profile in bits 5-6, written through an inlined profile object that both specializations
 * receive. Execute entries read the state and use a cached path when only asinhDouble is enabled,
 * or a generic path otherwise. They send any value no enabled case takes to executeAndSpecialize,
 * which adds bits 0-4 and computes the result.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.builtins.math;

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
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSTypes;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSTypesGen;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JavaScriptNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.function.JSBuiltin;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.JSContext;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;

@GeneratedBy(AsinhNode.class)
public final class AsinhNodeGen extends AsinhNode implements Introspection.Provider {

    /**
     * Gives the profile write access to state_0_ through a method-handle lookup on this class,
     * which is why the field is marked UnsafeAccessedField.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    // the isNegative profile lives in bits 5-6 of state_0_
    private static final InlinedConditionProfile INLINED_IS_NEGATIVE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(5, 2)));

    @Node.Child private JavaScriptNode argument0;
    // bit 0: asinhDouble, bit 1: asinhGeneric, bits 2-4: implicit double cast of argument0
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private AsinhNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] argumentNodes) {
        super(context, builtin);
        // Keeps just the first argument node, or null when the array is null or empty.
        this.argument0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Returns a fresh array on each call, so the child field itself is never handed out.
        return new JavaScriptNode[] {argument0};
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        // Read once for a consistent snapshot; the profile bits in it are ignored by the tests
        // below.
        int state_0 = state_0_;
        // Example: a state of 0b101 plus any profile bits has bit 1 clear and bit 0 set, so the
        // cached path runs.
        if ((state_0 & 0b10) == 0 /* asinhGeneric(Object, InlinedConditionProfile) not active */ && (state_0 & 0b11) != 0 /* some specialization active */) {
            return executeDoubleCached(state_0, frameValue);
        } else {
            return executeGeneric(state_0, frameValue);
        }
    }

    private Object executeDoubleCached(int state_0,
                    VirtualFrame frameValue) {
        int state_0_ = state_0;
        int argument0ValueInt = 0;
        double argument0Double;
        try {
            // Asking the child for a double or an int avoids boxing; either call throws
            // UnexpectedResultException when the child produces another type.
            if ((state_0_ & 0b11000) == 0 /* argument0 only cast from double */ && (state_0_ & 0b11) != 0 /* some specialization active */) {
                argument0Double = this.argument0.executeDouble(frameValue);
            } else if ((state_0_ & 0b10100) == 0 /* argument0 only cast from int */ && (state_0_ & 0b11) != 0 /* some specialization active */) {
                argument0ValueInt = this.argument0.executeInt(frameValue);
                argument0Double = JSTypes.intToDouble(argument0ValueInt);
            } else {
                Object argument0Value = this.argument0.execute(frameValue);
                // Masking with 0b11100 before the shift keeps the profile bits out of the cast
                // index.
                argument0Double = JSTypesGen.expectImplicitDouble((state_0_ & 0b11100) >>> 2, argument0Value);
            }
        } catch (UnexpectedResultException ex) {
            // Invalidate before the state changes, because compiled code has folded the current
            // bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Respecializes with the value the child already returned, without running the child
            // again.
            return executeAndSpecialize(ex.getResult());
        }
        // The cached path is only chosen with bit 0 set.
        assert (state_0_ & 0b1) != 0 /* is-state_0 asinhDouble(double, InlinedConditionProfile) */;
        // The profile object is passed along so asinhDouble can record its condition in bits 5-6.
        return asinhDouble(argument0Double, INLINED_IS_NEGATIVE);
    }

    private Object executeGeneric(int state_0,
                    VirtualFrame frameValue) {
        int state_0_ = state_0;
        // Evaluated once and reused both for conversion and, if needed, for specialization.
        Object argument0Value = this.argument0.execute(frameValue);
        if ((state_0_ & 0b11) != 0 /* is-state_0 asinhDouble(double, InlinedConditionProfile) || asinhGeneric(Object, InlinedConditionProfile) */) {
            // Example: with state 0b1001, a value the recorded cast cannot convert skips
            // asinhDouble; since bit 1 is clear, the call then goes on to specialize.
            if ((state_0_ & 0b1) != 0 /* is-state_0 asinhDouble(double, InlinedConditionProfile) */ && JSTypesGen.isImplicitDouble((state_0_ & 0b11100) >>> 2, argument0Value)) {
                double argument0Double_ = JSTypesGen.asImplicitDouble((state_0_ >>> 2 & 0b111), argument0Value);
                return asinhDouble(argument0Double_, INLINED_IS_NEGATIVE);
            }
            if ((state_0_ & 0b10) != 0 /* is-state_0 asinhGeneric(Object, InlinedConditionProfile) */) {
                return asinhGeneric(argument0Value, INLINED_IS_NEGATIVE);
            }
        }
        // Reached on first use, or when the value fits no enabled case.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Uses the same selection as execute but returns a primitive double.
        if ((state_0 & 0b10) == 0 /* asinhGeneric(Object, InlinedConditionProfile) not active */ && (state_0 & 0b11) != 0 /* some specialization active */) {
            return executeDoubleDoubleCached(state_0, frameValue);
        }
        return executeDoubleGeneric(state_0, frameValue);
    }

    private double executeDoubleDoubleCached(int state_0,
                    VirtualFrame frameValue) {
        int state_0_ = state_0;
        int argument0ValueInt = 0;
        double argument0Double;
        try {
            if ((state_0_ & 0b11000) == 0 /* argument0 only cast from double */ && (state_0_ & 0b11) != 0 /* some specialization active */) {
                argument0Double = this.argument0.executeDouble(frameValue);
            } else if ((state_0_ & 0b10100) == 0 /* argument0 only cast from int */ && (state_0_ & 0b11) != 0 /* some specialization active */) {
                argument0ValueInt = this.argument0.executeInt(frameValue);
                argument0Double = JSTypes.intToDouble(argument0ValueInt);
            } else {
                Object argument0Value = this.argument0.execute(frameValue);
                argument0Double = JSTypesGen.expectImplicitDouble((state_0_ & 0b11100) >>> 2, argument0Value);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_0_ & 0b1) != 0 /* is-state_0 asinhDouble(double, InlinedConditionProfile) */;
        return asinhDouble(argument0Double, INLINED_IS_NEGATIVE);
    }

    private double executeDoubleGeneric(int state_0,
                    VirtualFrame frameValue) {
        int state_0_ = state_0;
        Object argument0Value = this.argument0.execute(frameValue);
        if ((state_0_ & 0b11) != 0 /* is-state_0 asinhDouble(double, InlinedConditionProfile) || asinhGeneric(Object, InlinedConditionProfile) */) {
            if ((state_0_ & 0b1) != 0 /* is-state_0 asinhDouble(double, InlinedConditionProfile) */ && JSTypesGen.isImplicitDouble((state_0_ & 0b11100) >>> 2, argument0Value)) {
                double argument0Double_ = JSTypesGen.asImplicitDouble((state_0_ >>> 2 & 0b111), argument0Value);
                return asinhDouble(argument0Double_, INLINED_IS_NEGATIVE);
            }
            if ((state_0_ & 0b10) != 0 /* is-state_0 asinhGeneric(Object, InlinedConditionProfile) */) {
                return asinhGeneric(argument0Value, INLINED_IS_NEGATIVE);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // Evaluates through executeDouble and drops the result.
        executeDouble(frameValue);
    }

    /**
     * Chooses asinhDouble when specializeImplicitDouble returns a non-zero cast index, and
     * asinhGeneric otherwise; it always computes the current value's result itself.
     */
    private double executeAndSpecialize(Object argument0Value) {
        int state_0_ = this.state_0_;
        int argument0SpecializationIndex;
        if ((argument0SpecializationIndex = JSTypesGen.specializeImplicitDouble(argument0Value)) != 0) {
            double argument0Double_ = JSTypesGen.asImplicitDouble(argument0SpecializationIndex, argument0Value);
            // Example: index 1 on a fresh state gives 0b100, and bit 0 then makes it 0b101.
            state_0_ = state_0_ | argument0SpecializationIndex << 2 /* set-state_0 Double(Object) */;
            // The field is written before asinhDouble runs, so the profile's own writes to bits
            // 5-6 during that call are not overwritten afterwards by this local copy.
            this.state_0_ = state_0_ = state_0_ | 0b1 /* add-state_0 asinhDouble(double, InlinedConditionProfile) */;
            return asinhDouble(argument0Double_, INLINED_IS_NEGATIVE);
        }
        // Setting bit 1 sends every later call to the generic paths; the same write-before-call
        // order keeps the profile's updates.
        this.state_0_ = state_0_ = state_0_ | 0b10 /* add-state_0 asinhGeneric(Object, InlinedConditionProfile) */;
        return asinhGeneric(argument0Value, INLINED_IS_NEGATIVE);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Masking with 0b11 ignores both the cast bits and the profile bits.
        if ((state_0 & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit: 0b01 or 0b10 leave zero and count as MONOMORPHIC, while
            // 0b11 leaves 0b10 and counts as POLYMORPHIC.
            if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        // data[0] is 0; each later entry holds the name, an active flag byte, and for an active
        // case a list holding the profile object it uses.
        Object[] data = new Object[3];
        data[0] = 0;
        int state_0 = state_0_;
        Object[] info0 = new Object[3];
        info0[0] = "asinhDouble";
        if ((state_0 & 0b1) != 0 /* is-state_0 asinhDouble(double, InlinedConditionProfile) */) {
            info0[1] = (byte) 1;
            ArrayList<Object> cached0 = new ArrayList<>();
            cached0.add(Arrays.asList(new Object[] {INLINED_IS_NEGATIVE}));
            info0[2] = cached0;
        }
        // An inactive case gets a flag of 0 and keeps a null cached slot.
        if (info0[1] == null) {
            info0[1] = (byte) 0;
        }
        data[1] = info0;
        Object[] info1 = new Object[3];
        info1[0] = "asinhGeneric";
        if ((state_0 & 0b10) != 0 /* is-state_0 asinhGeneric(Object, InlinedConditionProfile) */) {
            info1[1] = (byte) 1;
            ArrayList<Object> cached0 = new ArrayList<>();
            cached0.add(Arrays.asList(new Object[] {INLINED_IS_NEGATIVE}));
            info1[2] = cached0;
        }
        if (info1[1] == null) {
            info1[1] = (byte) 0;
        }
        data[2] = info1;
        return Introspection.Provider.create(data);
    }

    @NeverDefault
    public static AsinhNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] argumentNodes) {
        return new AsinhNodeGen(context, builtin, argumentNodes);
    }

}
