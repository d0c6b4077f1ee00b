/*
 * Converts a JavaScript value into a WebAssembly value, choosing the conversion from a value-type
 * name given as a TruffleString. The cached node keeps a bit set in state_0_ that records which
 * type cases it has seen. execute tries only those cases; when none fits, it drops to the
 * interpreter and calls executeAndSpecialize, which matches the type name, creates any conversion
 * child it needs, sets the bit and converts. The f32 and f64 cases share one JSToNumberNode child,
 * while a shared Uncached instance runs the same checks on every call with uncached helpers.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.wasm;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.DenyReplace;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedBranchProfile;
import cn.garvelio.rte.libs.oracle.truffle.api.strings.TruffleString;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToBigIntNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToInt32Node;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToInt32NodeGen;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToNumberNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToNumberNodeGen;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.builtins.wasm.JSWebAssemblyValueTypes;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

@GeneratedBy(ToWebAssemblyValueNode.class)
public final class ToWebAssemblyValueNodeGen extends ToWebAssemblyValueNode implements Introspection.Provider {

    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The anyfunc branch profile keeps its own state in bit 7 of state_0_ through a one-bit
     * sub-updater, which is why the case masks elsewhere cover only bits 0 to 6 (0b1111111).
     */
    private static final InlinedBranchProfile INLINED_ANYFUNC_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, ToWebAssemblyValueNodeGen.STATE_0_UPDATER.subUpdater(7, 1)));
    /**
     * Single shared instance returned by getUncached; it holds no per-call state, so one object
     * serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bits 0 to 5 mark the i32, i64, f32, f64, anyfunc and externref cases as active, bit 6 marks
     * the fallback case, and bit 7 belongs to the anyfunc profile. Compiled code treats the field
     * as a constant, so every change is made only after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Shared by the f32 and f64 cases: whichever of them runs first creates it, and the other
     * reuses it.
     */
    @Node.Child private JSToNumberNode toNumber;
    @Node.Child private JSToInt32Node i32_toInt32Node_;
    @Node.Child private JSToBigIntNode i64_toBigIntNode_;

    /**
     * Private, so instances come only from create().
     */
    private ToWebAssemblyValueNodeGen() {
    }

    /**
     * Returns true only when no inactive case's guard matches the type name, so the fallback is
     * not taken for a name that a not-yet-active case could handle. For example, with state
     * 0b1000000 and the name "i32", bit 0 is clear and isI32 matches, so this returns false and
     * execute falls through to specialization.
     */
    private boolean fallbackGuard_(int state_0, Object arg0Value, TruffleString arg1Value) {
        if ((state_0 & 0b1) == 0 /* is-not i32(Object, TruffleString, JSToInt32Node) */ && JSWebAssemblyValueTypes.isI32(arg1Value)) {
            return false;
        }
        if ((state_0 & 0b10) == 0 /* is-not i64(Object, TruffleString, JSToBigIntNode) */ && JSWebAssemblyValueTypes.isI64(arg1Value)) {
            return false;
        }
        if ((state_0 & 0b100) == 0 /* is-not f32(Object, TruffleString, JSToNumberNode) */ && JSWebAssemblyValueTypes.isF32(arg1Value)) {
            return false;
        }
        if ((state_0 & 0b1000) == 0 /* is-not f64(Object, TruffleString, JSToNumberNode) */ && JSWebAssemblyValueTypes.isF64(arg1Value)) {
            return false;
        }
        if ((state_0 & 0b10000) == 0 /* is-not anyfunc(Object, TruffleString, InlinedBranchProfile) */ && JSWebAssemblyValueTypes.isAnyfunc(arg1Value)) {
            return false;
        }
        if ((state_0 & 0b100000) == 0 /* is-not externref(Object, TruffleString) */ && JSWebAssemblyValueTypes.isExternref(arg1Value)) {
            return false;
        }
        return true;
    }

    /**
     * Cases are tried in a fixed order, and the first active case whose predicate matches the type
     * name handles the call.
     */
    @Override
    public Object execute(Object arg0Value, TruffleString arg1Value) {
        int state_0 = state_0_;
        // A state of zero means no case has run yet, so the whole chain is skipped and the call
        // goes straight to specialization.
        if ((state_0 & 0b1111111) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active i32(Object, TruffleString, JSToInt32Node) */) {
                JSToInt32Node toInt32Node__ = this.i32_toInt32Node_;
                // The null check covers a reader that sees the bit set but not the child yet; such
                // a call falls through to specialization instead of passing null on.
                if (toInt32Node__ != null && JSWebAssemblyValueTypes.isI32(arg1Value)) {
                    return ToWebAssemblyValueNode.i32(arg0Value, arg1Value, toInt32Node__);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active i64(Object, TruffleString, JSToBigIntNode) */) {
                JSToBigIntNode toBigIntNode__ = this.i64_toBigIntNode_;
                if (toBigIntNode__ != null && JSWebAssemblyValueTypes.isI64(arg1Value)) {
                    return ToWebAssemblyValueNode.i64(arg0Value, arg1Value, toBigIntNode__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active f32(Object, TruffleString, JSToNumberNode) */) {
                JSToNumberNode toNumber_ = this.toNumber;
                if (toNumber_ != null && JSWebAssemblyValueTypes.isF32(arg1Value)) {
                    return ToWebAssemblyValueNode.f32(arg0Value, arg1Value, toNumber_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active f64(Object, TruffleString, JSToNumberNode) */) {
                JSToNumberNode toNumber_1 = this.toNumber;
                if (toNumber_1 != null && JSWebAssemblyValueTypes.isF64(arg1Value)) {
                    return ToWebAssemblyValueNode.f64(arg0Value, arg1Value, toNumber_1);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active anyfunc(Object, TruffleString, InlinedBranchProfile) */ && JSWebAssemblyValueTypes.isAnyfunc(arg1Value)) {
                return anyfunc(arg0Value, arg1Value, INLINED_ANYFUNC_ERROR_BRANCH_);
            }
            if ((state_0 & 0b100000) != 0 /* is-active externref(Object, TruffleString) */ && JSWebAssemblyValueTypes.isExternref(arg1Value)) {
                return externref(arg0Value, arg1Value);
            }
            // The fallback also re-checks through fallbackGuard_ that no still-inactive case would
            // have matched, so an older fallback bit cannot take a name that a newly seen case
            // should handle.
            if ((state_0 & 0b1000000) != 0 /* is-active fallback(Object, TruffleString) */ && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                return fallback(arg0Value, arg1Value);
            }
        }
        // Reached when no active case fits; invalidates compiled code that relied on the old state
        // before the node is rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Runs in the interpreter. It tests the type name against each predicate in the same order as
     * execute, activates the first case that matches, and converts at once. If nothing matches, it
     * activates the fallback, so every call returns through exactly one branch.
     */
    private Object executeAndSpecialize(Object arg0Value, TruffleString arg1Value) {
        int state_0 = state_0_;
        if (JSWebAssemblyValueTypes.isI32(arg1Value)) {
            // insert adopts the new child into this node's tree before it is stored in the field.
            JSToInt32Node toInt32Node__ = this.insert(JSToInt32Node.create());
            Objects.requireNonNull(toInt32Node__, "Specialization 'i32(Object, TruffleString, JSToInt32Node)' cache 'toInt32Node' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            // The fence orders the child's construction before its publication, so any thread that
            // sees the field as non-null also sees a fully built node. The state bit is written
            // after the field for the same reason.
            VarHandle.storeStoreFence();
            this.i32_toInt32Node_ = toInt32Node__;
            // Bits are only ever added here, never cleared, so the set of active cases grows
            // monotonically; for example 0b0 becomes 0b1 after the first i32 call, then 0b101
            // after a later f32 call.
            state_0 = state_0 | 0b1;
            state_0_ = state_0;
            return ToWebAssemblyValueNode.i32(arg0Value, arg1Value, toInt32Node__);
        }
        if (JSWebAssemblyValueTypes.isI64(arg1Value)) {
            JSToBigIntNode toBigIntNode__ = this.insert(JSToBigIntNode.create());
            Objects.requireNonNull(toBigIntNode__, "Specialization 'i64(Object, TruffleString, JSToBigIntNode)' cache 'toBigIntNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.i64_toBigIntNode_ = toBigIntNode__;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return ToWebAssemblyValueNode.i64(arg0Value, arg1Value, toBigIntNode__);
        }
        if (JSWebAssemblyValueTypes.isF32(arg1Value)) {
            // Reuses the child already made by the f64 case if present; only a missing child is
            // created, so both cases end up sharing one node.
            JSToNumberNode toNumber__shared = this.toNumber;
            JSToNumberNode toNumber_;
            if (toNumber__shared != null) {
                toNumber_ = toNumber__shared;
            } else {
                toNumber_ = this.insert(JSToNumberNode.create());
                // A null result is rejected because null in the field is what marks the shared
                // child as not yet created.
                if (toNumber_ == null) {
                    throw new IllegalStateException("Specialization 'f32(Object, TruffleString, JSToNumberNode)' contains a shared cache with name 'toNumberNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Stores only when the field is still empty, so a child created earlier by f64 is
            // never replaced.
            if (this.toNumber == null) {
                VarHandle.storeStoreFence();
                this.toNumber = toNumber_;
            }
            state_0 = state_0 | 0b100;
            state_0_ = state_0;
            return ToWebAssemblyValueNode.f32(arg0Value, arg1Value, toNumber_);
        }
        if (JSWebAssemblyValueTypes.isF64(arg1Value)) {
            JSToNumberNode toNumber_1_shared = this.toNumber;
            JSToNumberNode toNumber_1;
            if (toNumber_1_shared != null) {
                toNumber_1 = toNumber_1_shared;
            } else {
                toNumber_1 = this.insert(JSToNumberNode.create());
                if (toNumber_1 == null) {
                    throw new IllegalStateException("Specialization 'f64(Object, TruffleString, JSToNumberNode)' contains a shared cache with name 'toNumberNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.toNumber == null) {
                VarHandle.storeStoreFence();
                this.toNumber = toNumber_1;
            }
            state_0 = state_0 | 0b1000;
            state_0_ = state_0;
            return ToWebAssemblyValueNode.f64(arg0Value, arg1Value, toNumber_1);
        }
        // anyfunc needs no child; its profile lives in bit 7 of the same state word, so only the
        // case bit is set.
        if (JSWebAssemblyValueTypes.isAnyfunc(arg1Value)) {
            state_0 = state_0 | 0b10000;
            state_0_ = state_0;
            return anyfunc(arg0Value, arg1Value, INLINED_ANYFUNC_ERROR_BRANCH_);
        }
        if (JSWebAssemblyValueTypes.isExternref(arg1Value)) {
            state_0 = state_0 | 0b100000;
            state_0_ = state_0;
            return externref(arg0Value, arg1Value);
        }
        {
            state_0 = state_0 | 0b1000000;
            state_0_ = state_0;
            return fallback(arg0Value, arg1Value);
        }
    }

    /**
     * Reads only the seven case bits. The test x & (x - 1) == 0 is true when just one bit is set:
     * state 0b100 gives 0b100 & 0b011 = 0, MONOMORPHIC, while 0b101 gives 0b101 & 0b100 = 0b100,
     * POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b1111111) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0b1111111) & ((state_0 & 0b1111111) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Builds one entry per case, in the order i32, i64, f32, f64, anyfunc, externref, fallback,
     * after a leading 0. Each entry holds the case name, then 1 if active or 0 if not, then a list
     * of its cached values when it has any.
     */
    @Override
    public Introspection getIntrospectionData() {
        Object[] data = new Object[8];
        data[0] = 0;
        int state_0 = state_0_;
        Object[] s;
        s = new Object[3];
        s[0] = "i32";
        if ((state_0 & 0b1) != 0 /* is-active */) {
            JSToInt32Node toInt32Node__ = this.i32_toInt32Node_;
            // A case counts as active here only when its bit is set and its child is present;
            // otherwise the entry keeps the default 0.
            if (toInt32Node__ != null) {
                s[1] = (byte)1;
                ArrayList<Object> cached = new ArrayList<>();
                cached.add(Arrays.asList(this.i32_toInt32Node_));
                s[2] = cached;
            }
        }
        if (s[1] == null) s[1] = (byte)0;
        data[1] = s;
        s = new Object[3];
        s[0] = "i64";
        if ((state_0 & 0b10) != 0 /* is-active */) {
            JSToBigIntNode toBigIntNode__ = this.i64_toBigIntNode_;
            if (toBigIntNode__ != null) {
                s[1] = (byte)1;
                ArrayList<Object> cached = new ArrayList<>();
                cached.add(Arrays.asList(this.i64_toBigIntNode_));
                s[2] = cached;
            }
        }
        if (s[1] == null) s[1] = (byte)0;
        data[2] = s;
        s = new Object[3];
        s[0] = "f32";
        if ((state_0 & 0b100) != 0 /* is-active */) {
            JSToNumberNode toNumber_ = this.toNumber;
            if (toNumber_ != null) {
                s[1] = (byte)1;
                ArrayList<Object> cached = new ArrayList<>();
                // f32 and f64 both report the same shared toNumber child.
                cached.add(Arrays.asList(this.toNumber));
                s[2] = cached;
            }
        }
        if (s[1] == null) s[1] = (byte)0;
        data[3] = s;
        s = new Object[3];
        s[0] = "f64";
        if ((state_0 & 0b1000) != 0 /* is-active */) {
            JSToNumberNode toNumber_1 = this.toNumber;
            if (toNumber_1 != null) {
                s[1] = (byte)1;
                ArrayList<Object> cached = new ArrayList<>();
                cached.add(Arrays.asList(this.toNumber));
                s[2] = cached;
            }
        }
        if (s[1] == null) s[1] = (byte)0;
        data[4] = s;
        s = new Object[3];
        s[0] = "anyfunc";
        if ((state_0 & 0b10000) != 0 /* is-active */) {
            s[1] = (byte)1;
            ArrayList<Object> cached = new ArrayList<>();
            cached.add(Arrays.asList(INLINED_ANYFUNC_ERROR_BRANCH_));
            s[2] = cached;
        }
        if (s[1] == null) s[1] = (byte)0;
        data[5] = s;
        s = new Object[3];
        s[0] = "externref";
        // externref and fallback hold no cached values, so their entries leave the third slot
        // null.
        if ((state_0 & 0b100000) != 0 /* is-active */) {
            s[1] = (byte)1;
        }
        if (s[1] == null) s[1] = (byte)0;
        data[6] = s;
        s = new Object[3];
        s[0] = "fallback";
        if ((state_0 & 0b1000000) != 0 /* is-active */) {
            s[1] = (byte)1;
        }
        if (s[1] == null) s[1] = (byte)0;
        data[7] = s;
        return Introspection.Provider.create(data);
    }

    /**
     * Each call returns a new, uninitialized node with state zero, which specializes on its first
     * execute.
     */
    @NeverDefault
    public static ToWebAssemblyValueNode create() {
        return new ToWebAssemblyValueNodeGen();
    }

    @NeverDefault
    public static ToWebAssemblyValueNode getUncached() {
        return UNCACHED;
    }

    /**
     * Cannot be replaced or adopted into a tree, so the single instance can be used from many
     * places at once.
     */
    @GeneratedBy(ToWebAssemblyValueNode.class)
    @DenyReplace
    private static final class Uncached extends ToWebAssemblyValueNode {

        /**
         * Kept out of partial evaluation by the boundary. On each call it picks the case by type
         * name in the same order as the cached node and passes an uncached helper for the chosen
         * conversion.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Object arg0Value, TruffleString arg1Value) {
            if (JSWebAssemblyValueTypes.isI32(arg1Value)) {
                return ToWebAssemblyValueNode.i32(arg0Value, arg1Value, JSToInt32NodeGen.getUncached());
            }
            if (JSWebAssemblyValueTypes.isI64(arg1Value)) {
                return ToWebAssemblyValueNode.i64(arg0Value, arg1Value, JSToBigIntNode.getUncached());
            }
            if (JSWebAssemblyValueTypes.isF32(arg1Value)) {
                return ToWebAssemblyValueNode.f32(arg0Value, arg1Value, JSToNumberNodeGen.getUncached());
            }
            if (JSWebAssemblyValueTypes.isF64(arg1Value)) {
                return ToWebAssemblyValueNode.f64(arg0Value, arg1Value, JSToNumberNodeGen.getUncached());
            }
            if (JSWebAssemblyValueTypes.isAnyfunc(arg1Value)) {
                return anyfunc(arg0Value, arg1Value, InlinedBranchProfile.getUncached());
            }
            if (JSWebAssemblyValueTypes.isExternref(arg1Value)) {
                return externref(arg0Value, arg1Value);
            }
            {
                return fallback(arg0Value, arg1Value);
            }
        }

        @Override
        public NodeCost getCost() {
            // Always reports MEGAMORPHIC, since every type case is handled without any
            // specialization state.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

}
