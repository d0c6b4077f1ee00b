/*
 * Generated Truffle node that attaches fulfillment and rejection handlers to a promise with a
 * capability record. It calls the inherited promiseThen method, passing three inlined condition
 * profiles and one inlined branch profile. All four profiles pack their state into the single int
 * field state_0_, each through its own sub-range of one StateField updater. The node has one
 * specialization, so every call takes the same path and getCost always reports monomorphic.
 * Introspection lists all four profiles as the cached values of promiseThen, and create is the
 * only way to get an instance.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.promise;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedBranchProfile;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedConditionProfile;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.JSContext;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.JSDynamicObject;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.PromiseCapabilityRecord;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;

@GeneratedBy(PerformPromiseThenNode.class)
public final class PerformPromiseThenNodeGen extends PerformPromiseThenNode implements Introspection.Provider {

    /**
     * Looked up by the string name, so the field name and this string must change together.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Condition profiles take two bits each, so the three occupy bits 0–1, 2–3 and 4–5 in order.
     */
    private static final InlinedConditionProfile INLINED_PENDING_PROF_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(0, 2)));
    private static final InlinedConditionProfile INLINED_FULFILLED_PROF_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(2, 2)));
    private static final InlinedConditionProfile INLINED_UNHANDLED_PROF_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(4, 2)));
    /**
     * The branch profile needs one bit and sits at offset 6, just after the three 2-bit ranges, so
     * state_0_ uses bits 0–6. Values up to 127 can appear. A new profile must start at offset 7 or
     * later, or two profiles would overwrite each other's bits.
     */
    private static final InlinedBranchProfile INLINED_GROW_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(6, 1)));

    /**
     * Shared by all four profiles; it is accessed only through the sub-updaters, and compiled code
     * treats it as final.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private PerformPromiseThenNodeGen(JSContext context) {
        super(context);
    }

    @Override
    public JSDynamicObject execute(JSDynamicObject promise, Object onFulfilled, Object onRejected,
                    PromiseCapabilityRecord capability) {
        // The profiles are passed in the same order as their bit offsets (pending, fulfilled,
        // unhandled, grow), and promiseThen must accept them in that order.
        return promiseThen(promise, onFulfilled, onRejected, capability, INLINED_PENDING_PROF_, INLINED_FULFILLED_PROF_, INLINED_UNHANDLED_PROF_, INLINED_GROW_PROFILE_);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        // The state byte and the profile list are constants, so the result is the same for every
        // node.
        Object[] data = new Object[2];
        data[0] = 0;
        Object[] s = new Object[3];
        s[0] = "promiseThen";
        s[1] = (byte) 1;
        ArrayList<Object> cached = new ArrayList<>();
        cached.add(Arrays.asList(new Object[]{INLINED_PENDING_PROF_, INLINED_FULFILLED_PROF_, INLINED_UNHANDLED_PROF_,
                        INLINED_GROW_PROFILE_}));
        s[2] = cached;
        data[1] = s;
        return Introspection.Provider.create(data);
    }

    @NeverDefault
    public static PerformPromiseThenNode create(JSContext context) {
        return new PerformPromiseThenNodeGen(context);
    }

}
