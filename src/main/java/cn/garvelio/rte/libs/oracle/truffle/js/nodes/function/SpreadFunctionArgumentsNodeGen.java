/*
 * Wraps SpreadFunctionArgumentsNode with a single execution path that fills an object array with
 * spread call arguments. executeFillObjectArray hands each call to the inherited fillObjectArray
 * together with two inlined branch profiles. Both profiles keep their records as bits of one int
 * field, state_0_, in this node. Instances come only from the static create factory.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.function;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.frame.VirtualFrame;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedBranchProfile;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JavaScriptNode;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;

@GeneratedBy(SpreadFunctionArgumentsNode.class)
final class SpreadFunctionArgumentsNodeGen extends SpreadFunctionArgumentsNode implements Introspection.Provider {

    /**
     * Updater for the private state_0_ field, found through a MethodHandles lookup so the inlined
     * profiles can read and write its bits.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The grow profile owns bit 0 of state_0_, one bit wide.
     */
    private static final InlinedBranchProfile INLINED_GROW_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(0, 1)));
    /**
     * The error profile owns bit 1, so the two profiles never overlap.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(1, 1)));

    /**
     * Compiled code may treat this value as constant.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private SpreadFunctionArgumentsNodeGen(JavaScriptNode[] args) {
        super(args);
    }

    @Override
    public Object[] executeFillObjectArray(VirtualFrame frameValue, Object[] objects, int offset) {
        // The shared static profile objects record into this node's state_0_, not into themselves.
        return fillObjectArray(frameValue, objects, offset, INLINED_GROW_BRANCH_, INLINED_ERROR_BRANCH_);
    }

    @Override
    public NodeCost getCost() {
        // Only one path exists, so the cost is always monomorphic.
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        // Describes the lone fillObjectArray path, listing both profiles as its cached values.
        return Introspection.Provider.create(new Object[]{
            0,
            new Object[]{"fillObjectArray",(byte)1, new ArrayList<Object>(Arrays.asList(Arrays.asList(new Object[]{ INLINED_GROW_BRANCH_, INLINED_ERROR_BRANCH_ })))}
        });
    }

    /**
     * The constructor is private, so this is the only way to build the node.
     */
    @NeverDefault
    public static SpreadFunctionArgumentsNode create(JavaScriptNode[] args) {
        return new SpreadFunctionArgumentsNodeGen(args);
    }

}
