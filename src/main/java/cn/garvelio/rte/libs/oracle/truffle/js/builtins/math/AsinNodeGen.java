/*
 * Computes the arcsine of one evaluated argument and rewrites its own dispatch as it sees values.
 * The int field state_0_ is its only mutable state: bits 0 and 1 mark which of asinDouble and
 * asinGeneric are enabled, and bits 2-4 record which implicit double casts the argument has
 * needed. Each execute entry reads that field and takes a cached path when only asinDouble is
 * enabled, or a generic path otherwise. Any value the enabled cases cannot take goes to
 * executeAndSpecialize, which adds bits and computes the result, so bits are only ever added and
 * never cleared.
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

@GeneratedBy(AsinNode.class)
public final class AsinNodeGen extends AsinNode implements Introspection.Provider {

    /**
     * Adopted as a child so the operand is part of this node's tree; whichever execute path runs
     * evaluates it once per call.
     */
    @Node.Child private JavaScriptNode argument0;
    // bit 0: asinDouble, bit 1: asinGeneric, bits 2-4: implicit double cast of argument0
    @CompilerDirectives.CompilationFinal private int state_0_;

    private AsinNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] argumentNodes) {
        super(context, builtin);
        // Only the first argument node is kept; any further nodes are ignored, and a null or empty
        // array leaves the child null.
        this.argument0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Returns a new one-element array on each call, so a caller that changes it does not touch
        // the child field.
        return new JavaScriptNode[] {argument0};
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        // Read once so every test in this call works on the same snapshot of the bits.
        int state_0 = state_0_;
        // Example: after one specialization to asinDouble with cast index 1 the state is 0b101, so
        // bit 1 is clear, bit 0 is set and the cached path runs; a fresh state of 0, or any state
        // with bit 1 set, takes the generic path.
        if ((state_0 & 0b10) == 0 /* asinGeneric(Object) not active */ && (state_0 & 0b11) != 0 /* some specialization active */) {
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
            // Bits 3 and 4 both clear means only bit 2 of the cast set can be set, so the child is
            // asked for a double directly. Because executeAndSpecialize ORs new indexes in,
            // recording index 1 and then index 2 gives 0b01101, and both tests fail, so the last
            // branch runs.
            if ((state_0_ & 0b11000) == 0 /* argument0 only cast from double */ && (state_0_ & 0b11) != 0 /* some specialization active */) {
                // Throws UnexpectedResultException when the child does not produce a double; that
                // exception reaches the catch below.
                argument0Double = this.argument0.executeDouble(frameValue);
            } else if ((state_0_ & 0b10100) == 0 /* argument0 only cast from int */ && (state_0_ & 0b11) != 0 /* some specialization active */) {
                argument0ValueInt = this.argument0.executeInt(frameValue);
                argument0Double = JSTypes.intToDouble(argument0ValueInt);
            } else {
                Object argument0Value = this.argument0.execute(frameValue);
                // Passes the recorded cast bits, shifted down to an index, and throws
                // UnexpectedResultException when the value fits none of them.
                argument0Double = JSTypesGen.expectImplicitDouble((state_0_ & 0b11100) >>> 2, argument0Value);
            }
        } catch (UnexpectedResultException ex) {
            // Discards compiled code first, since state_0_ is compilation-final and is about to
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The exception carries the value the child already produced, so the child is not
            // executed a second time.
            return executeAndSpecialize(ex.getResult());
        }
        // Holds because this path is chosen only when bit 0 is set and bit 1 is clear.
        assert (state_0_ & 0b1) != 0 /* is-state_0 asinDouble(double) */;
        return AsinNode.asinDouble(argument0Double);
    }

    private Object executeGeneric(int state_0,
                    VirtualFrame frameValue) {
        int state_0_ = state_0;
        // The child runs exactly once here, and the same value is reused if respecialization is
        // needed.
        Object argument0Value = this.argument0.execute(frameValue);
        if ((state_0_ & 0b11) != 0 /* is-state_0 asinDouble(double) || asinGeneric(Object) */) {
            // asinDouble is tried first; a value the recorded casts cannot convert falls through
            // to asinGeneric when that case is enabled.
            if ((state_0_ & 0b1) != 0 /* is-state_0 asinDouble(double) */ && JSTypesGen.isImplicitDouble((state_0_ & 0b11100) >>> 2, argument0Value)) {
                double argument0Double_ = JSTypesGen.asImplicitDouble((state_0_ >>> 2 & 0b111), argument0Value);
                return AsinNode.asinDouble(argument0Double_);
            }
            if ((state_0_ & 0b10) != 0 /* is-state_0 asinGeneric(Object) */) {
                return asinGeneric(argument0Value);
            }
        }
        // Reached on the first call, when no bit is set yet, or when the value fits no enabled
        // case.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Uses the same selection rule as execute, but ends in a primitive double instead of a
        // boxed value.
        if ((state_0 & 0b10) == 0 /* asinGeneric(Object) not active */ && (state_0 & 0b11) != 0 /* some specialization active */) {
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
        assert (state_0_ & 0b1) != 0 /* is-state_0 asinDouble(double) */;
        return AsinNode.asinDouble(argument0Double);
    }

    private double executeDoubleGeneric(int state_0,
                    VirtualFrame frameValue) {
        int state_0_ = state_0;
        Object argument0Value = this.argument0.execute(frameValue);
        if ((state_0_ & 0b11) != 0 /* is-state_0 asinDouble(double) || asinGeneric(Object) */) {
            if ((state_0_ & 0b1) != 0 /* is-state_0 asinDouble(double) */ && JSTypesGen.isImplicitDouble((state_0_ & 0b11100) >>> 2, argument0Value)) {
                double argument0Double_ = JSTypesGen.asImplicitDouble((state_0_ >>> 2 & 0b111), argument0Value);
                return AsinNode.asinDouble(argument0Double_);
            }
            if ((state_0_ & 0b10) != 0 /* is-state_0 asinGeneric(Object) */) {
                return asinGeneric(argument0Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // Runs the full computation through executeDouble and drops the result, so the child is
        // still evaluated.
        executeDouble(frameValue);
    }

    /**
     * A non-zero index from specializeImplicitDouble enables asinDouble and records the cast; zero
     * enables asinGeneric instead. Either way, the result for this value is computed here, so
     * callers return it without executing the child again.
     */
    private double executeAndSpecialize(Object argument0Value) {
        int state_0_ = this.state_0_;
        int argument0SpecializationIndex;
        if ((argument0SpecializationIndex = JSTypesGen.specializeImplicitDouble(argument0Value)) != 0) {
            double argument0Double_ = JSTypesGen.asImplicitDouble(argument0SpecializationIndex, argument0Value);
            // Example: a fresh state and index 2 give 0b1000 here, and adding bit 0 on the next
            // line makes it 0b1001.
            state_0_ = state_0_ | argument0SpecializationIndex << 2 /* set-state_0 Double(Object) */;
            this.state_0_ = state_0_ = state_0_ | 0b1 /* add-state_0 asinDouble(double) */;
            return AsinNode.asinDouble(argument0Double_);
        }
        // Once bit 1 is set, execute and executeDouble never choose the cached paths again; bit 0
        // may stay set alongside it.
        this.state_0_ = state_0_ = state_0_ | 0b10 /* add-state_0 asinGeneric(Object) */;
        return asinGeneric(argument0Value);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // No specialization bit is set, so the node has not run yet.
        if ((state_0 & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so zero means exactly one case is enabled:
            // 0b01 or 0b10 give MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
            if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        // Layout: data[0] is 0, then one entry per specialization holding its name, an active flag
        // as a byte of 1 or 0, and a cached-data slot that stays null because neither case caches
        // anything.
        Object[] data = new Object[3];
        data[0] = 0;
        int state_0 = state_0_;
        Object[] info0 = new Object[3];
        info0[0] = "asinDouble";
        if ((state_0 & 0b1) != 0 /* is-state_0 asinDouble(double) */) {
            info0[1] = (byte) 1;
        }
        if (info0[1] == null) {
            info0[1] = (byte) 0;
        }
        data[1] = info0;
        Object[] info1 = new Object[3];
        info1[0] = "asinGeneric";
        if ((state_0 & 0b10) != 0 /* is-state_0 asinGeneric(Object) */) {
            info1[1] = (byte) 1;
        }
        if (info1[1] == null) {
            info1[1] = (byte) 0;
        }
        data[2] = info1;
        return Introspection.Provider.create(data);
    }

    @NeverDefault
    public static AsinNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] argumentNodes) {
        // The constructor is private, so this factory is how instances are made.
        return new AsinNodeGen(context, builtin, argumentNodes);
    }

}
