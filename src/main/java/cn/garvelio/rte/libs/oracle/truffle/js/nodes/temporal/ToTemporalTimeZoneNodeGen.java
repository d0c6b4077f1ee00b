/*
 * Wraps the inherited toTemporalTimeZone operation in a Truffle node that has one specialization.
 * The first execute call finds bit 0 of state_0_ clear and goes through executeAndSpecialize. That
 * method creates and adopts an IsObjectNode and a JSToStringNode child, sets bit 0, and then runs
 * the operation. Later calls see the bit and both children and call the operation directly. The
 * same int also stores the bits of seven inlined profiles, and getCost and getIntrospectionData
 * report from bit 0.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.temporal;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedBranchProfile;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedConditionProfile;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.access.IsObjectNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToStringNode;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.JSContext;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.JSDynamicObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

@GeneratedBy(ToTemporalTimeZoneNode.class)
public final class ToTemporalTimeZoneNodeGen extends ToTemporalTimeZoneNode implements Introspection.Provider {

    /**
     * Gives the inlined profiles below access to bit ranges inside state_0_, so they need no
     * fields or objects of their own.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Takes one bit at offset 1, just above the specialization bit 0.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(1, 1)));
    /**
     * Each condition profile takes two bits, at offsets 2, 4, 6, 8, 10 and 12. With the branch
     * bit, the seven profiles fill bits 1 through 13 without overlapping each other or bit 0.
     */
    private static final InlinedConditionProfile INLINED_PARSE_NAME_EMPTY_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(2, 2)));
    private static final InlinedConditionProfile INLINED_PARSE_IS_Z_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(4, 2)));
    private static final InlinedConditionProfile INLINED_IS_OBJECT_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(6, 2)));
    private static final InlinedConditionProfile INLINED_IS_TIME_ZONE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(8, 2)));
    private static final InlinedConditionProfile INLINED_HAS_PROPERTY1_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(10, 2)));
    private static final InlinedConditionProfile INLINED_HAS_PROPERTY2_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(12, 2)));

    /**
     * Bit 0 means the specialization is active and the upper bits belong to the profiles. Compiled
     * code folds reads of this field as constants, so any change to it must first invalidate that
     * code.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child private IsObjectNode isObjectNode_;
    @Node.Child private JSToStringNode toStringNode_;

    private ToTemporalTimeZoneNodeGen(JSContext context) {
        super(context);
    }

    @Override
    public JSDynamicObject execute(Object arg0) {
        int state_0 = state_0_;
        // The children are checked for null as well as the bit, so a node whose bit is set but
        // whose children are not yet visible still falls back to specializing.
        if ((state_0 & 0b1) != 0 /* is-active toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */) {
            IsObjectNode isObjectNode__ = this.isObjectNode_;
            if (isObjectNode__ != null) {
                JSToStringNode toStringNode__ = this.toStringNode_;
                if (toStringNode__ != null) {
                    return toTemporalTimeZone(arg0, isObjectNode__, toStringNode__, INLINED_ERROR_BRANCH_, INLINED_PARSE_NAME_EMPTY_, INLINED_PARSE_IS_Z_, INLINED_IS_OBJECT_PROFILE_, INLINED_IS_TIME_ZONE_PROFILE_, INLINED_HAS_PROPERTY1_PROFILE_, INLINED_HAS_PROPERTY2_PROFILE_);
                }
            }
        }
        // Reaching here means the specialization is not active yet. Compiled code is discarded
        // before the state is changed, because that code assumed the old constant value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    private JSDynamicObject executeAndSpecialize(Object arg0) {
        int state_0 = state_0_;
        // insert adopts the new node as a child of this one, so it becomes part of the AST with
        // this node as its parent.
        IsObjectNode isObjectNode__ = insert((IsObjectNode.create()));
        Objects.requireNonNull(isObjectNode__, "Specialization 'toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile)' cache 'isObjectNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // The fence orders the child's construction before its publication in the field, so
        // another thread that reads a non-null child also sees it fully built.
        VarHandle.storeStoreFence();
        this.isObjectNode_ = isObjectNode__;
        JSToStringNode toStringNode__ = insert((JSToStringNode.create()));
        Objects.requireNonNull(toStringNode__, "Specialization 'toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile)' cache 'toStringNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        VarHandle.storeStoreFence();
        this.toStringNode_ = toStringNode__;
        // The bit is set only after both children are stored, so the fast path's preconditions
        // hold once the state is published.
        state_0 = state_0 | 0b1 /* add-active toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */;
        // The state read at the start of the method is ORed with bit 0, so any profile bits
        // already present are kept.
        state_0_ = state_0;
        return toTemporalTimeZone(arg0, isObjectNode__, toStringNode__, INLINED_ERROR_BRANCH_, INLINED_PARSE_NAME_EMPTY_, INLINED_PARSE_IS_Z_, INLINED_IS_OBJECT_PROFILE_, INLINED_IS_TIME_ZONE_PROFILE_, INLINED_HAS_PROPERTY1_PROFILE_, INLINED_HAS_PROPERTY2_PROFILE_);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // The node is reported as UNINITIALIZED until the first execute sets bit 0, and as
        // MONOMORPHIC after that, since it has only one specialization.
        if ((state_0 & 0b1) == 0 /* is-not toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        // data[1] holds the entry for the single specialization, laid out as name, state byte and
        // list of cached values.
        Object[] data = new Object[2];
        data[0] = 0;
        int state_0 = state_0_;
        Object[] s = new Object[3];
        s[0] = "toTemporalTimeZone";
        if ((state_0 & 0b1) != 0 /* is-active toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */) {
            IsObjectNode isObjectNode__ = this.isObjectNode_;
            if (isObjectNode__ != null) {
                JSToStringNode toStringNode__1 = this.toStringNode_;
                if (toStringNode__1 != null) {
                    // A state byte of 1 marks the specialization as active, and the cached list
                    // then holds both children and all seven profiles.
                    s[1] = (byte) 1;
                    ArrayList<Object> cached = new ArrayList<>();
                    cached.add(Arrays.asList(isObjectNode_, toStringNode_, INLINED_ERROR_BRANCH_, INLINED_PARSE_NAME_EMPTY_, INLINED_PARSE_IS_Z_, INLINED_IS_OBJECT_PROFILE_, INLINED_IS_TIME_ZONE_PROFILE_, INLINED_HAS_PROPERTY1_PROFILE_, INLINED_HAS_PROPERTY2_PROFILE_));
                    s[2] = cached;
                }
            }
        }
        // The byte becomes 0 when bit 0 is clear or either child is still null.
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[1] = s;
        return Introspection.Provider.create(data);
    }

    /**
     * A new node starts with state 0, so its first execute call always goes through
     * executeAndSpecialize.
     */
    @NeverDefault
    public static ToTemporalTimeZoneNode create(JSContext context) {
        return new ToTemporalTimeZoneNodeGen(context);
    }

}
