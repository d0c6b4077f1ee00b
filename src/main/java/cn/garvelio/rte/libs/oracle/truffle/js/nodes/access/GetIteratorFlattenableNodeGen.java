/*
 * Routes one input value down one of two paths: when the IsObjectNode check accepts it, it goes to
 * getIteratorFlattenable together with a fixed group of cached child nodes, and otherwise it goes
 * to unsupported. The int field state_0_ records which paths have been enabled: bit 0 for the
 * object path, bit 1 for the non-object path, and bit 2 for the inlined error-branch profile.
 * execute is the fast path that reads only that state and the cached children. An input that no
 * enabled path accepts drops to the interpreter and executeAndSpecialize, which creates the
 * children, sets the bit and then runs the path. getCost and getIntrospectionData read the same
 * state without changing it.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.access;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedBranchProfile;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.function.JSFunctionCallNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.unary.IsCallableNode;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.JSContext;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.Strings;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.Symbol;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.builtins.JSFunction;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

@GeneratedBy(GetIteratorFlattenableNode.class)
@SuppressWarnings({"javadoc", "unused"})
public final class GetIteratorFlattenableNodeGen extends GetIteratorFlattenableNode implements Introspection.Provider {

    // Lets the branch profile below read and write bits of state_0_ by field handle, so the
    // profile needs no field of its own.
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    // Shares state_0_ with the path bits through a sub-updater at bit offset 2 with width 1, so it
    // cannot overlap bits 0 and 1; the same instance is passed on every call to
    // getIteratorFlattenable.
    private static final InlinedBranchProfile INLINED_GET_ITERATOR_FLATTENABLE_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(2, 1)));

    // Bits 0 and 1 are only ever set, never cleared, so a path once enabled stays enabled;
    // CompilationFinal lets compiled code treat the value as constant until a later
    // transferToInterpreterAndInvalidate.
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    // Shared by both paths: whichever path is enabled first creates it, and the other reuses it,
    // which is why both branches test this one field.
    @Child private IsObjectNode isObject;
    @Child private IsCallableNode isCallable;
    // Reads the property keyed by Symbol.SYMBOL_ASYNC_ITERATOR; the next field reads
    // Symbol.SYMBOL_ITERATOR, and getNextMethod reads Strings.NEXT.
    @Child private PropertyGetNode getAsyncIteratorMethod;
    @Child private PropertyGetNode getIteratorMethod;
    @Child private JSFunctionCallNode iteratorCall;
    @Child private PropertyGetNode getNextMethod;
    // Writes the hidden property keyed by JSFunction.ASYNC_FROM_SYNC_ITERATOR_KEY; it is created
    // together with the other object-path children, never alone.
    @Child private PropertySetNode setSyncIteratorRecord;

    // Private, so instances come only from create; async and context are kept by the superclass,
    // and context is reused when the property nodes are built.
    private GetIteratorFlattenableNodeGen(boolean async, JSContext context) {
        super(async, context);
    }

    // Checks the enabled paths in a fixed order, object path first, and falls back to
    // specialization only when no enabled path accepts obj.
    @Override
    public IteratorRecord execute(Object obj) {
        int state = state_0_;
        // Mask 0b11 skips both path checks when nothing is enabled yet, so the first call on a
        // fresh node goes straight to specialization.
        if ((state & 0b11) != 0 /* is-active getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile) || unsupported(Object, IsObjectNode) */) {
            if ((state & 0b1) != 0 /* is-active getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile) */) {
                // Every object-path child must be non-null before the path is used; a null means
                // the group was never fully created, so the call falls through to specialization.
                IsObjectNode isObjectNode__ = this.isObject;
                if (isObjectNode__ != null) {
                    IsCallableNode isCallableNode__ = this.isCallable;
                    if (isCallableNode__ != null) {
                        PropertyGetNode getAsyncIteratorMethodNode__ = this.getAsyncIteratorMethod;
                        if (getAsyncIteratorMethodNode__ != null) {
                            PropertyGetNode getIteratorMethodNode__ = this.getIteratorMethod;
                            if (getIteratorMethodNode__ != null) {
                                JSFunctionCallNode iteratorCallNode__ = this.iteratorCall;
                                if (iteratorCallNode__ != null) {
                                    PropertyGetNode getNextMethodNode__ = this.getNextMethod;
                                    if (getNextMethodNode__ != null) {
                                        PropertySetNode setSyncIteratorRecordNode__ = this.setSyncIteratorRecord;
                                        if (setSyncIteratorRecordNode__ != null) {
                                            // The guard is evaluated again on every call; a
                                            // non-object that reaches this point fails it and is
                                            // tried against the unsupported path below.
                                            if (isObjectNode__.executeBoolean(obj)) {
                                                return getIteratorFlattenable(obj, isObjectNode__, isCallableNode__, getAsyncIteratorMethodNode__, getIteratorMethodNode__, iteratorCallNode__, getNextMethodNode__, setSyncIteratorRecordNode__, INLINED_GET_ITERATOR_FLATTENABLE_ERROR_BRANCH_);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active unsupported(Object, IsObjectNode) */) {
                IsObjectNode isObjectNode1 = this.isObject;
                if (isObjectNode1 != null) {
                    // The exact opposite of the guard above, so for any obj at most one of the two
                    // paths can accept it.
                    if (!isObjectNode1.executeBoolean(obj)) {
                        return unsupported(obj, isObjectNode1);
                    }
                }
            }
        }
        // Throws away compiled code that assumed the current state before the state is changed, so
        // the change is seen when the node is compiled again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(obj);
    }

    // Runs in the interpreter: it enables the path that matches obj if that path is not yet
    // enabled, then runs that path on obj; it throws if neither guard accepts obj.
    private IteratorRecord executeAndSpecialize(Object obj) {
        int state = state_0_;
        // Set when the object path is already usable for obj, so its children are not created a
        // second time.
        boolean getIteratorFlattenableDuplicateFound = false;
        if ((state & 0b1) != 0 /* is-active getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile) */) {
            IsObjectNode isObjectNode__ = this.isObject;
            if (isObjectNode__ != null) {
                IsCallableNode isCallableNode__ = this.isCallable;
                if (isCallableNode__ != null) {
                    PropertyGetNode getAsyncIteratorMethodNode__ = this.getAsyncIteratorMethod;
                    if (getAsyncIteratorMethodNode__ != null) {
                        PropertyGetNode getIteratorMethodNode__ = this.getIteratorMethod;
                        if (getIteratorMethodNode__ != null) {
                            JSFunctionCallNode iteratorCallNode__ = this.iteratorCall;
                            if (iteratorCallNode__ != null) {
                                PropertyGetNode getNextMethodNode__ = this.getNextMethod;
                                if (getNextMethodNode__ != null) {
                                    PropertySetNode setSyncIteratorRecordNode__ = this.setSyncIteratorRecord;
                                    // Repeats the fast-path test; this can succeed even though
                                    // execute missed, because the state may have changed since
                                    // execute read it.
                                    if (setSyncIteratorRecordNode__ != null && isObjectNode__.executeBoolean(obj)) {
                                        getIteratorFlattenableDuplicateFound = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!getIteratorFlattenableDuplicateFound) {
            IsObjectNode isObjectNode_shared = this.isObject;
            // The unsupported path may already have created the shared child; it is created here
            // only when no path has done so.
            if (isObjectNode_shared == null) {
                isObjectNode_shared = this.insert(IsObjectNode.create());
                // A null would look like the uninitialized field on later calls, so it is refused
                // at once instead of being stored.
                if (isObjectNode_shared == null) {
                    throw new IllegalStateException("Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile)' contains a shared cache with name 'isObjectNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Example: state 0b10 with an object argument passes both conditions, so the object
            // path is added and the state becomes 0b11.
            if (isObjectNode_shared.executeBoolean(obj) && (state & 0b1) == 0 /* is-not-active getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile) */) {
                // Keeps a child already stored by the other path instead of replacing it with the
                // new one.
                if (this.isObject == null) {
                    this.isObject = isObjectNode_shared;
                }
                // Each child is added to the tree with insert before it is stored, and a null
                // result fails at once through requireNonNull.
                IsCallableNode isCallableNode_ = this.insert((IsCallableNode.create()));
                this.isCallable = isCallableNode_ = Objects.requireNonNull(isCallableNode_, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile)' cache 'isCallableNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                PropertyGetNode getAsyncIteratorMethodNode_ = this.insert((PropertyGetNode.create(Symbol.SYMBOL_ASYNC_ITERATOR, context)));
                this.getAsyncIteratorMethod = getAsyncIteratorMethodNode_ = Objects.requireNonNull(getAsyncIteratorMethodNode_, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile)' cache 'getAsyncIteratorMethodNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                PropertyGetNode getIteratorMethodNode_ = this.insert((PropertyGetNode.create(Symbol.SYMBOL_ITERATOR, context)));
                this.getIteratorMethod = getIteratorMethodNode_ = Objects.requireNonNull(getIteratorMethodNode_, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile)' cache 'getIteratorMethodNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                JSFunctionCallNode iteratorCallNode_ = this.insert((JSFunctionCallNode.createCall()));
                this.iteratorCall = iteratorCallNode_ = Objects.requireNonNull(iteratorCallNode_, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile)' cache 'iteratorCallNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                PropertyGetNode getNextMethodNode_ = this.insert((PropertyGetNode.create(Strings.NEXT, context)));
                this.getNextMethod = getNextMethodNode_ = Objects.requireNonNull(getNextMethodNode_, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile)' cache 'getNextMethodNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                PropertySetNode setSyncIteratorRecordNode_ = this.insert((PropertySetNode.createSetHidden(JSFunction.ASYNC_FROM_SYNC_ITERATOR_KEY, context)));
                this.setSyncIteratorRecord = setSyncIteratorRecordNode_ = Objects.requireNonNull(setSyncIteratorRecordNode_, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile)' cache 'setSyncIteratorRecordNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                // The bit is written to state_0_ only after all seven children are stored, so
                // execute never sees the bit set while a child is still null.
                state |= 0b1 /* add-active getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile) */;
                this.state_0_ = state;
                getIteratorFlattenableDuplicateFound = true;
            }
        }
        // Calls with the fields rather than locals, because a duplicate found above was never
        // copied into locals in this scope.
        if (getIteratorFlattenableDuplicateFound) {
            return getIteratorFlattenable(obj, this.isObject, this.isCallable, this.getAsyncIteratorMethod, this.getIteratorMethod, this.iteratorCall, this.getNextMethod, this.setSyncIteratorRecord, INLINED_GET_ITERATOR_FLATTENABLE_ERROR_BRANCH_);
        }
        // Same two steps as the object path, now with the inverted guard; only the shared
        // IsObjectNode is needed.
        boolean unsupportedDuplicateFound = false;
        if ((state & 0b10) != 0 /* is-active unsupported(Object, IsObjectNode) */) {
            IsObjectNode isObjectNode1 = this.isObject;
            if (isObjectNode1 != null && !isObjectNode1.executeBoolean(obj)) {
                unsupportedDuplicateFound = true;
            }
        }
        if (!unsupportedDuplicateFound) {
            IsObjectNode isObjectNode_shared1 = this.isObject;
            if (isObjectNode_shared1 == null) {
                isObjectNode_shared1 = this.insert(IsObjectNode.create());
                if (isObjectNode_shared1 == null) {
                    throw new IllegalStateException("Specialization 'unsupported(Object, IsObjectNode)' contains a shared cache with name 'isObjectNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Example: a non-object argument with state 0b01 sets bit 1, making the state 0b11; a
            // later object argument still takes the object path first.
            if (!isObjectNode_shared1.executeBoolean(obj) && (state & 0b10) == 0 /* is-not-active unsupported(Object, IsObjectNode) */) {
                if (this.isObject == null) {
                    this.isObject = isObjectNode_shared1;
                }
                state |= 0b10 /* add-active unsupported(Object, IsObjectNode) */;
                this.state_0_ = state;
                unsupportedDuplicateFound = true;
            }
        }
        // this.isObject is non-null here, since both ways of setting the flag either found it
        // stored or stored it.
        if (unsupportedDuplicateFound) {
            return unsupported(obj, this.isObject);
        }
        // Since the two guards are exact opposites, this is reached only when neither bit can be
        // set for obj; the null entry stands for the single argument's child node.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, obj);
    }

    // Reports how many paths are enabled: none is uninitialized, one is monomorphic, two is
    // polymorphic.
    @Override
    public NodeCost getCost() {
        int state = state_0_;
        // Masking with 0b11 ignores the profile bit, so a set bit 2 alone still counts as
        // uninitialized.
        if ((state & 0b11) == 0 /* is-not-active  */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b11 & ((state & 0b11) - 1))) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    // Builds the array that Introspection.Provider.create expects: entry 0, then one entry per
    // path holding its name, an active byte and the list of its cached values.
    @Override
    public Introspection getIntrospectionData() {
        int state = state_0_;
        // Index 0 stays 0, and indexes 1 and 2 are filled below in the order the paths are
        // checked.
        Object[] s_ = new Object[]{0, null, null};
        {
            Object[] s0 = new Object[]{"getIteratorFlattenable", null, null};
            if ((state & 0b1) != 0 /* is-active getIteratorFlattenable(Object, IsObjectNode, IsCallableNode, PropertyGetNode, PropertyGetNode, JSFunctionCallNode, PropertyGetNode, PropertySetNode, InlinedBranchProfile) */) {
                IsObjectNode isObjectNode__ = this.isObject;
                if (isObjectNode__ != null) {
                    IsCallableNode isCallableNode__ = this.isCallable;
                    if (isCallableNode__ != null) {
                        PropertyGetNode getAsyncIteratorMethodNode__ = this.getAsyncIteratorMethod;
                        if (getAsyncIteratorMethodNode__ != null) {
                            PropertyGetNode getIteratorMethodNode__ = this.getIteratorMethod;
                            if (getIteratorMethodNode__ != null) {
                                JSFunctionCallNode iteratorCallNode__ = this.iteratorCall;
                                if (iteratorCallNode__ != null) {
                                    PropertyGetNode getNextMethodNode__ = this.getNextMethod;
                                    if (getNextMethodNode__ != null) {
                                        PropertySetNode setSyncIteratorRecordNode__ = this.setSyncIteratorRecord;
                                        if (setSyncIteratorRecordNode__ != null) {
                                            // Marked active only when the bit is set and all seven
                                            // children exist; the cached list then holds one group
                                            // that includes the branch profile.
                                            s0[1] = (byte) 1;
                                            ArrayList<Object> cached = new ArrayList<>();
                                            cached.add(Arrays.asList(isObject, isCallable, getAsyncIteratorMethod, getIteratorMethod, iteratorCall, getNextMethod, setSyncIteratorRecord, INLINED_GET_ITERATOR_FLATTENABLE_ERROR_BRANCH_));
                                            s0[2] = cached;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The byte 0 means inactive; it is used when the bit is clear or a child is still
            // missing.
            if (s0[1] == null) {
                s0[1] = (byte) 0;
            }
            s_[1] = s0;
        }
        {
            // The unsupported path is described the same way, but its cached group holds only the
            // shared IsObjectNode.
            Object[] s1 = new Object[]{"unsupported", null, null};
            if ((state & 0b10) != 0 /* is-active unsupported(Object, IsObjectNode) */) {
                IsObjectNode isObjectNode1 = this.isObject;
                if (isObjectNode1 != null) {
                    s1[1] = (byte) 1;
                    ArrayList<Object> cached = new ArrayList<>();
                    cached.add(Arrays.asList(isObject));
                    s1[2] = cached;
                }
            }
            if (s1[1] == null) {
                s1[1] = (byte) 0;
            }
            s_[2] = s1;
        }
        return Introspection.Provider.create(s_);
    }

    // The only way to build this node, since the constructor is private; it never returns null, as
    // NeverDefault states.
    @NeverDefault
    public static GetIteratorFlattenableNode create(boolean async, JSContext context) {
        return new GetIteratorFlattenableNodeGen(async, context);
    }

}
