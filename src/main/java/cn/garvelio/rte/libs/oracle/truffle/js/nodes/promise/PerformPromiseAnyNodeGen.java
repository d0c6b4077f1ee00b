/*
 * Generated Truffle node for the promise-any step. It forwards the iterator record, constructor,
 * capability record and resolve value to the inherited promiseAny method, adding one inlined
 * branch profile. The profile stores one bit in the int field state_0_, which it reaches through a
 * StateField updater rather than as a child node. Only one specialization exists, so execute,
 * getCost and getIntrospectionData always give the same answer. Instances come from create because
 * the constructor is private.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.promise;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedBranchProfile;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.JSContext;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.IteratorRecord;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.JSDynamicObject;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.PromiseCapabilityRecord;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;

@GeneratedBy(PerformPromiseAnyNode.class)
public final class PerformPromiseAnyNodeGen extends PerformPromiseAnyNode implements Introspection.Provider {

    /**
     * The name given here must match the field declaration below exactly; the updater reaches the
     * field reflectively through this class's lookup.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Bit 0 of state_0_, width 1, holds this profile's record that its branch was reached.
     */
    private static final InlinedBranchProfile INLINED_GROW_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(0, 1)));

    /**
     * Compiled code may fold this value as a constant.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private PerformPromiseAnyNodeGen(JSContext context) {
        super(context);
    }

    @Override
    public JSDynamicObject execute(IteratorRecord iteratorRecord, JSDynamicObject constructor,
                    PromiseCapabilityRecord capability, Object promiseResolve) {
        // Argument order is passed through unchanged, and the shared static profile is bound to
        // this node's state_0_ on each call.
        return promiseAny(iteratorRecord, constructor, capability, promiseResolve, INLINED_GROW_PROFILE_);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        // Describes the single promiseAny specialization with a constant state byte and a list
        // holding its one cached profile.
        Object[] data = new Object[2];
        data[0] = 0;
        Object[] s = new Object[3];
        s[0] = "promiseAny";
        s[1] = (byte) 1;
        ArrayList<Object> cached = new ArrayList<>();
        cached.add(Arrays.asList(new Object[]{INLINED_GROW_PROFILE_}));
        s[2] = cached;
        data[1] = s;
        return Introspection.Provider.create(data);
    }

    @NeverDefault
    public static PerformPromiseAnyNode create(JSContext context) {
        return new PerformPromiseAnyNodeGen(context);
    }

}
