/*
 * Builds the context object handed to a class-element decorator by choosing among fifteen
 * specializations, keyed by isPrivate and by whether the record is a method, field, auto-accessor,
 * getter or setter. executeContext is the fast path: it tests the bits of stateBits in a fixed
 * order and calls the matching do* method of CreateDecoratorContextObjectNode with values cached
 * on this node. When no active specialization fits, executeAndSpecialize runs in the interpreter,
 * fills the needed caches, sets a bit and makes the call. Each public kind first keeps up to three
 * per-name entries in a linked list; a fourth name replaces that list with a name-independent
 * variant. The name-independent variants share setElementRecord and the uncached getter and setter
 * data, while getCost and getIntrospectionData only read this state.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.decorators;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.DSLSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import cn.garvelio.rte.libs.oracle.truffle.api.frame.VirtualFrame;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.DenyReplace;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.ExplodeLoop;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.strings.TruffleString;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.access.PropertySetNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.access.ScopeFrameNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.function.ClassElementDefinitionRecord;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.JSContext;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.builtins.JSFunctionData;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.JSObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Final node subclass that adds specialization state to CreateDecoratorContextObjectNode. The
 * constructor is private, so instances come only from create. It implements Introspection.Provider
 * so tools can ask which of the fifteen specializations are active and what each one has cached.
 */
@GeneratedBy(CreateDecoratorContextObjectNode.class)
public final class CreateDecoratorContextObjectNodeGen extends CreateDecoratorContextObjectNode implements Introspection.Provider {
    /**
     * Field handles for the five per-name list heads, which executeAndSpecialize uses to read a
     * head with getVolatile and to replace it with compareAndSet. Each handle finds its field by
     * the string passed here, so that string must match the field name exactly.
     */
    static final InlineSupport.ReferenceField<PublicMethodCachedData> PUBLIC_METHOD_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "publicMethodCached_cache", PublicMethodCachedData.class);
    static final InlineSupport.ReferenceField<PublicFieldCachedData> PUBLIC_FIELD_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "publicFieldCached_cache", PublicFieldCachedData.class);
    static final InlineSupport.ReferenceField<PublicAutoAccessorCachedData> PUBLIC_AUTO_ACCESSOR_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "publicAutoAccessorCached_cache", PublicAutoAccessorCachedData.class);
    static final InlineSupport.ReferenceField<PublicGetterCachedData> PUBLIC_GETTER_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "publicGetterCached_cache", PublicGetterCachedData.class);
    static final InlineSupport.ReferenceField<PublicSetterCachedData> PUBLIC_SETTER_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "publicSetterCached_cache", PublicSetterCachedData.class);

    /**
     * One bit per specialization, from 0b1 for doPublicMethodCached up to 0b100000000000000 for
     * doPrivateSetter, in the order the fast path tests them. Zero means nothing has run yet. Only
     * executeAndSpecialize writes it. Because it is CompilationFinal, compiled code treats the
     * current value as a constant, and executeContext invalidates that code before calling the
     * method that changes it.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * String equality node shared by all five per-name cached specializations. It is created on
     * the first per-name entry of any kind and reused by every later list walk. The fast path
     * treats a null value as a miss.
     */
    @Node.Child private TruffleString.EqualNode strEq;
    /**
     * Hidden-property setter for ELEMENT_RECORD_KEY, shared by the five public name-independent
     * specializations. It is created once and published after a store-store fence.
     */
    @Node.Child private PropertySetNode setElementRecord;

    /**
     * Name-independent getter data shared by the method, field, auto-accessor and getter variants
     * that replace the per-name lists. It stays null until one of those variants has been
     * specialized.
     */
    @CompilerDirectives.CompilationFinal private JSFunctionData propertyGetterUncached;

    /**
     * Name-independent setter data, the counterpart of propertyGetterUncached, shared by the
     * field, auto-accessor and setter replacement variants.
     */
    @CompilerDirectives.CompilationFinal private JSFunctionData propertySetterUncached;

    /**
     * Head of the per-name method list: at most three entries, newest first, one per method name
     * seen. It is read and swapped through PUBLIC_METHOD_CACHED_CACHE_UPDATER during
     * specialization, and set to null once doPublicMethodUncached takes over.
     */
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField private PublicMethodCachedData publicMethodCached_cache;
    /**
     * Single entry for private methods. It is filled the first time a private method reaches
     * executeAndSpecialize, and the fast path then reuses its description for every later private
     * method without checking the record's key.
     */
    @CompilerDirectives.CompilationFinal private PrivateMethodData privateMethod_cache;
    /**
     * Per-name field list with the same three-entry limit; each entry carries both getter and
     * setter data for one field name.
     */
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField private PublicFieldCachedData publicFieldCached_cache;
    /**
     * Marked as a child rather than a plain reference because PrivateFieldData is itself a Node
     * and owns a PropertySetNode child that must be part of this node's tree.
     */
    @Node.Child private PrivateFieldData privateField_cache;
    /**
     * Per-name auto-accessor list, limited to three names and holding getter and setter data for
     * each one.
     */
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField private PublicAutoAccessorCachedData publicAutoAccessorCached_cache;
    /**
     * Single entry for private auto-accessors, holding a description and both getter and setter
     * data; no name is cached.
     */
    @CompilerDirectives.CompilationFinal private PrivateAutoAccessorData privateAutoAccessor_cache;
    /**
     * Per-name getter list, limited to three names and holding only getter data.
     */
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField private PublicGetterCachedData publicGetterCached_cache;
    /**
     * Single entry for private getters, holding a description and getter data.
     */
    @CompilerDirectives.CompilationFinal private PrivateGetterData privateGetter_cache;
    /**
     * Per-name setter list, limited to three names and holding only setter data.
     */
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField private PublicSetterCachedData publicSetterCached_cache;
    /**
     * Single entry for private setters, holding a description and setter data.
     */
    @CompilerDirectives.CompilationFinal private PrivateSetterData privateSetter_cache;

    /**
     * Passes every argument to the superclass unchanged. The node starts with stateBits at zero
     * and every cache null, so the first executeContext call always falls through to
     * executeAndSpecialize.
     */
    private CreateDecoratorContextObjectNodeGen(JSContext context, boolean isStatic, boolean isPrivate, ScopeFrameNode privateScopeNode, int privateMemberSlotIndex, int privateBrandSlotIndex, boolean classDef) {
        super(context, isStatic, isPrivate, privateScopeNode, privateMemberSlotIndex, privateBrandSlotIndex, classDef);
    }

    /**
     * Fast path. It reads stateBits once and tries each active specialization in bit order,
     * returning from the first whose guard holds. Per-name lists are walked with the shared strEq;
     * ExplodeLoop unrolls these walks, which stay short because no list grows past three entries.
     * If the state is zero or no guard matches, compiled code is invalidated and the call goes to
     * executeAndSpecialize, which may activate a new specialization.
     */
    @Override
    @ExplodeLoop
    public JSObject executeContext(VirtualFrame frameValue, ClassElementDefinitionRecord elementRecordValue, Object targetValue, DecorationState decorationStateValue) {
        // A local copy, so every test below sees one consistent value even if another thread
        // specializes this node at the same time.
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-cached-1 */) {
                // The isPrivate guard is idempotent, so here it is checked only when assertions
                // are enabled; a set bit already means the guard held when the specialization was
                // added.
                assert DSLSupport.assertIdempotence(!isPrivate);
                if (elementRecordValue.isMethod()) {
                    PublicMethodCachedData s0_ = publicMethodCached_cache;
                    if (s0_ != null) {
                        do {
                            TruffleString.EqualNode targetStrEq = strEq;
                            // An entry matches when nameEquals holds for its cached name. Suppose
                            // foo was cached first and then bar, giving the list bar then foo: a
                            // record named foo matches on the second step. If strEq is still null,
                            // the entry counts as a miss.
                            if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s0_.cachedName)) {
                                return doPublicMethodCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s0_.cachedName, targetStrEq, s0_.valueGetterFunction);
                            }
                            // The end of the list means no cached name fits; the remaining bits
                            // are then tried, the next ones being the name-independent method
                            // variant.
                            s0_ = s0_.next;
                        } while (s0_ != null);
                    }
                }
            }
            // Replacement for the method list. Once bit 0b10 is set, any public method is handled
            // without comparing names, using the shared setter node and getter data. The null
            // checks only confirm that those shared fields were published.
            if ((state & 0b10) != 0 /* is-cached-2 */) {
                PropertySetNode setElementRecordNode_ = setElementRecord;
                if (setElementRecordNode_ != null) {
                    JSFunctionData propertyGetterFunction = propertyGetterUncached;
                    if (propertyGetterFunction != null) {
                        assert DSLSupport.assertIdempotence(!isPrivate);
                        if (elementRecordValue.isMethod()) {
                            return doPublicMethodUncached(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode_, propertyGetterFunction);
                        }
                    }
                }
            }
            // Private methods match on kind alone, using the description and getter data cached
            // for the first private method that was specialized here.
            if ((state & 0b100) != 0 /* is-cached-3 */) {
                PrivateMethodData s2_ = privateMethod_cache;
                if (s2_ != null) {
                    assert DSLSupport.assertIdempotence(isPrivate);
                    if (elementRecordValue.isMethod()) {
                        return doPrivateMethod(frameValue, elementRecordValue, targetValue, decorationStateValue, s2_.description, s2_.valueGetterFunction);
                    }
                }
            }
            // Per-name field list, tried only when bit 0b1000 is set; it is walked exactly like
            // the method list.
            if ((state & 0b1000) != 0 /* is-cached-4 */) {
                assert DSLSupport.assertIdempotence(!isPrivate);
                if (elementRecordValue.isField()) {
                    PublicFieldCachedData s3_ = publicFieldCached_cache;
                    if (s3_ != null) {
                        do {
                            TruffleString.EqualNode targetStrEq = strEq;
                            if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s3_.cachedName)) {
                                return doPublicFieldCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s3_.cachedName, targetStrEq, s3_.valueGetterFunction, s3_.valueSetterFunction);
                            }
                            s3_ = s3_.next;
                        } while (s3_ != null);
                    }
                }
            }
            // Name-independent field variant; it needs the shared record setter and both the
            // shared getter and setter data to be published before it can run.
            if ((state & 0b10000) != 0 /* is-cached-5 */) {
                PropertySetNode setElementRecordNode_ = setElementRecord;
                if (setElementRecordNode_ != null) {
                    JSFunctionData propertyGetterFunction = propertyGetterUncached;
                    if (propertyGetterFunction != null) {
                        JSFunctionData propertySetterFunction = propertySetterUncached;
                        if (propertySetterFunction != null) {
                            assert DSLSupport.assertIdempotence(!isPrivate);
                            if (elementRecordValue.isField()) {
                                return doPublicFieldUncached(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode_, propertyGetterFunction, propertySetterFunction);
                            }
                        }
                    }
                }
            }
            // Private fields also pass the storage-key setter held in PrivateFieldData, in
            // addition to the cached description and the getter and setter data.
            if ((state & 0b100000) != 0 /* is-cached-6 */) {
                PrivateFieldData s5_ = privateField_cache;
                if (s5_ != null) {
                    assert DSLSupport.assertIdempotence(isPrivate);
                    if (elementRecordValue.isField()) {
                        return doPrivateField(frameValue, elementRecordValue, targetValue, decorationStateValue, s5_.description, s5_.setStorageKeyNode, s5_.valueGetterFunction, s5_.valueSetterFunction);
                    }
                }
            }
            // Per-name auto-accessor list under bit 0b1000000, walked with the same strEq as the
            // other lists.
            if ((state & 0b1000000) != 0 /* is-cached-7 */) {
                assert DSLSupport.assertIdempotence(!isPrivate);
                if (elementRecordValue.isAutoAccessor()) {
                    PublicAutoAccessorCachedData s6_ = publicAutoAccessorCached_cache;
                    if (s6_ != null) {
                        do {
                            TruffleString.EqualNode targetStrEq = strEq;
                            if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s6_.cachedName)) {
                                return doPublicAutoAccessorCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s6_.cachedName, targetStrEq, s6_.valueGetterFunction, s6_.valueSetterFunction);
                            }
                            s6_ = s6_.next;
                        } while (s6_ != null);
                    }
                }
            }
            // Name-independent auto-accessor variant, which like the field variant needs the
            // record setter and both shared function data values.
            if ((state & 0b10000000) != 0 /* is-cached-8 */) {
                PropertySetNode setElementRecordNode_ = setElementRecord;
                if (setElementRecordNode_ != null) {
                    JSFunctionData propertyGetterFunction = propertyGetterUncached;
                    if (propertyGetterFunction != null) {
                        JSFunctionData propertySetterFunction = propertySetterUncached;
                        if (propertySetterFunction != null) {
                            assert DSLSupport.assertIdempotence(!isPrivate);
                            if (elementRecordValue.isAutoAccessor()) {
                                return doPublicAutoAccessor(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode_, propertyGetterFunction, propertySetterFunction);
                            }
                        }
                    }
                }
            }
            // Private auto-accessors match on kind alone and reuse the single cached description
            // with its getter and setter data.
            if ((state & 0b100000000) != 0 /* is-cached-9 */) {
                PrivateAutoAccessorData s8_ = privateAutoAccessor_cache;
                if (s8_ != null) {
                    assert DSLSupport.assertIdempotence(isPrivate);
                    if (elementRecordValue.isAutoAccessor()) {
                        return doPrivateAutoAccessor(frameValue, elementRecordValue, targetValue, decorationStateValue, s8_.description, s8_.valueGetterFunction, s8_.valueSetterFunction);
                    }
                }
            }
            // Per-name getter list under bit 0b1000000000; each entry carries only getter data.
            if ((state & 0b1000000000) != 0 /* is-cached-10 */) {
                assert DSLSupport.assertIdempotence(!isPrivate);
                if (elementRecordValue.isGetter()) {
                    PublicGetterCachedData s9_ = publicGetterCached_cache;
                    if (s9_ != null) {
                        do {
                            TruffleString.EqualNode targetStrEq = strEq;
                            if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s9_.cachedName)) {
                                return doPublicGetterCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s9_.cachedName, targetStrEq, s9_.valueGetterFunction);
                            }
                            s9_ = s9_.next;
                        } while (s9_ != null);
                    }
                }
            }
            // Name-independent getter variant; it needs only the record setter and the shared
            // getter data, not the setter data.
            if ((state & 0b10000000000) != 0 /* is-cached-11 */) {
                PropertySetNode setElementRecordNode_ = setElementRecord;
                if (setElementRecordNode_ != null) {
                    JSFunctionData propertyGetterFunction = propertyGetterUncached;
                    if (propertyGetterFunction != null) {
                        assert DSLSupport.assertIdempotence(!isPrivate);
                        if (elementRecordValue.isGetter()) {
                            return doPublicGetterUncached(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode_, propertyGetterFunction);
                        }
                    }
                }
            }
            // Private getters match on kind alone and pass the cached description and getter data.
            if ((state & 0b100000000000) != 0 /* is-cached-12 */) {
                PrivateGetterData s11_ = privateGetter_cache;
                if (s11_ != null) {
                    assert DSLSupport.assertIdempotence(isPrivate);
                    if (elementRecordValue.isGetter()) {
                        return doPrivateGetter(frameValue, elementRecordValue, targetValue, decorationStateValue, s11_.description, s11_.valueGetterFunction);
                    }
                }
            }
            // Per-name setter list under bit 0b1000000000000; each entry carries only setter data.
            if ((state & 0b1000000000000) != 0 /* is-cached-13 */) {
                assert DSLSupport.assertIdempotence(!isPrivate);
                if (elementRecordValue.isSetter()) {
                    PublicSetterCachedData s12_ = publicSetterCached_cache;
                    if (s12_ != null) {
                        do {
                            TruffleString.EqualNode targetStrEq = strEq;
                            if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s12_.cachedName)) {
                                return doPublicSetterCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s12_.cachedName, targetStrEq, s12_.valueSetterFunction);
                            }
                            s12_ = s12_.next;
                        } while (s12_ != null);
                    }
                }
            }
            // Name-independent setter variant; it needs the record setter and the shared setter
            // data, but not propertyGetterUncached.
            if ((state & 0b10000000000000) != 0 /* is-cached-14 */) {
                PropertySetNode setElementRecordNode_ = setElementRecord;
                if (setElementRecordNode_ != null) {
                    JSFunctionData propertySetterFunction = propertySetterUncached;
                    if (propertySetterFunction != null) {
                        assert DSLSupport.assertIdempotence(!isPrivate);
                        if (elementRecordValue.isSetter()) {
                            return doPublicSetterUncached(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode_, propertySetterFunction);
                        }
                    }
                }
            }
            // Private setters match on kind alone and use the single cached description and setter
            // data.
            if ((state & 0b100000000000000) != 0 /* is-cached-15 */) {
                PrivateSetterData s14_ = privateSetter_cache;
                if (s14_ != null) {
                    assert DSLSupport.assertIdempotence(isPrivate);
                    if (elementRecordValue.isSetter()) {
                        return doPrivateSetter(frameValue, elementRecordValue, targetValue, decorationStateValue, s14_.description, s14_.valueSetterFunction);
                    }
                }
            }
        }
        // Reached when the state is zero or no active guard matched. Compiled code that assumed
        // the current stateBits is discarded before executeAndSpecialize may change that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, elementRecordValue, targetValue, decorationStateValue);
    }

    /**
     * Runs in the interpreter and tries the specializations in the same order as the fast path.
     * For the first one whose guard holds, it fills that specialization's caches, records its bit
     * in stateBits and calls it. The record's kind and isPrivate decide which group of three is
     * tried. A record that is none of method, field, auto-accessor, getter or setter reaches the
     * final UnsupportedSpecializationException.
     */
    private JSObject executeAndSpecialize(VirtualFrame frameValue, ClassElementDefinitionRecord elementRecordValue, Object targetValue, DecorationState decorationStateValue) {
        int state = stateBits;
        // Per-name method caching is tried only while the name-independent variant is inactive.
        // Once bit 0b10 is set, new method names skip this block and go straight to that variant.
        if ((state & 0b10) == 0 /* is-not-cached-2 */ && !isPrivate && elementRecordValue.isMethod()) {
            // Retry loop for the lock-free list update. Each pass rereads the head, and a failed
            // compareAndSet restarts the search, because a concurrent caller may meanwhile have
            // added the same name.
            while (true) {
                int count0_ = 0;
                // getVolatile makes a list published by another thread visible here. s0_original
                // keeps the head that was read, for the later compareAndSet.
                PublicMethodCachedData s0_ = PUBLIC_METHOD_CACHED_CACHE_UPDATER.getVolatile(this);
                PublicMethodCachedData s0_original = s0_;
                // Walks the list looking for the record's name. count0_ ends as the number of
                // entries passed, which is the full list length when nothing matches.
                while (s0_ != null) {
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s0_.cachedName)) {
                        break;
                    }
                    s0_ = s0_.next;
                    count0_++;
                }
                // No cached entry matched, so the code tries to add one for this record's key.
                if (s0_ == null) {
                    Object methodName = elementRecordValue.getKey();
                    TruffleString.EqualNode targetStrEq = strEq;
                    // The first per-name entry of any kind creates the shared equality node;
                    // insert adopts it as a child of this node.
                    if (targetStrEq == null) {
                        targetStrEq = super.insert(TruffleString.EqualNode.create());
                        if (targetStrEq == null) {
                            throw new IllegalStateException("Specialization 'doPublicMethodCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData)' contains a shared cache with name 'strEq' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // A new entry is added only while fewer than three are cached, and the guard
                    // is checked against the record's own key. After foo, bar and baz, the walk
                    // for qux gives count0_ = 3, so no entry is made, s0_ stays null and control
                    // reaches the name-independent method branch below.
                    if (CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, methodName) && count0_ < (3)) {
                        // Prepends the entry. The new entry links to the head read earlier, so the
                        // old list is kept unchanged for any reader still walking it.
                        s0_ = new PublicMethodCachedData(s0_original);
                        s0_.cachedName = methodName;
                        // Publishes the equality node only if no other branch has already done so,
                        // which keeps a single shared instance.
                        if (strEq == null) {
                            strEq = targetStrEq;
                        }
                        // The getter data is built for this exact name, which is why each name
                        // needs its own entry. A null result is refused because null marks an
                        // unfilled cache.
                        JSFunctionData valueGetterFunctionData__ = CreateDecoratorContextObjectNode.createPropertyGetterCached(methodName, this.context);
                        Objects.requireNonNull(valueGetterFunctionData__, "Specialization 'doPublicMethodCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData)' cache 'valueGetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s0_.valueGetterFunction = valueGetterFunctionData__;
                        // Installs the new head only if the field still holds the list that was
                        // walked. Otherwise the entry is dropped and the loop retries with the
                        // current list.
                        if (!PUBLIC_METHOD_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                            continue;
                        }
                        // The bit is set only after the list has been published, so the fast path
                        // finds entries whenever it tests this bit.
                        state = state | 0b1 /* add-cached-1 */;
                        stateBits = state;
                    }
                }
                // s0_ is either the entry that matched or the one just added; both cases run the
                // per-name specialization with the shared strEq.
                if (s0_ != null) {
                    return doPublicMethodCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s0_.cachedName, strEq, s0_.valueGetterFunction);
                }
                // The cache is full and nothing matched, so the loop ends and control falls
                // through to the name-independent method branch.
                break;
            }
        }
        // Name-independent method case, reached when the list is full or bit 0b10 is already set.
        // It fills the shared record setter and getter data if no earlier branch did. It then
        // drops the method list and swaps bit 0b1 for 0b10, so this variant replaces the per-name
        // one for all later public methods.
        if (!isPrivate && elementRecordValue.isMethod()) {
            PropertySetNode setElementRecordNode__ = setElementRecord;
            if (setElementRecordNode__ == null) {
                // The hidden-property setter writes ELEMENT_RECORD_KEY; insert adopts it into this
                // node's tree before it is published.
                setElementRecordNode__ = super.insert(PropertySetNode.createSetHidden(CreateDecoratorContextObjectNode.ELEMENT_RECORD_KEY, context));
                if (setElementRecordNode__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicMethodUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData)' contains a shared cache with name 'setElementRecord' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // The shared field is written only if it is still empty, so a node already set by the
            // field, accessor, getter or setter branch is reused. The fence makes the node's
            // initialization visible before the reference is.
            if (setElementRecord == null) {
                VarHandle.storeStoreFence();
                setElementRecord = setElementRecordNode__;
            }
            JSFunctionData propertyGetterFunction__ = propertyGetterUncached;
            if (propertyGetterFunction__ == null) {
                // Built from the context alone, so one instance serves every method name.
                propertyGetterFunction__ = CreateDecoratorContextObjectNode.createGetterFromPropertyUncached(context);
                if (propertyGetterFunction__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicMethodUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData)' contains a shared cache with name 'valueGetterFunctionData' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Published only if still unset, after a store-store fence, so the other
            // name-independent variants that read this field see the same instance.
            if (propertyGetterUncached == null) {
                VarHandle.storeStoreFence();
                propertyGetterUncached = propertyGetterFunction__;
            }
            // Clearing the list frees its entries. The cleared bit stops the fast path from
            // walking the list, and the new bit stops this method from rebuilding it.
            publicMethodCached_cache = null;
            // 0xfffffffe clears only bit 0b1, and the other active bits survive. For example,
            // 0b100101 becomes 0b100100 and then, with 0b10 added, 0b100110.
            state = state & 0xfffffffe /* remove-cached-1 */;
            state = state | 0b10 /* add-cached-2 */;
            stateBits = state;
            return doPublicMethodUncached(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode__, propertyGetterFunction__);
        }
        // Private method case. It has no name list; one data object is filled, published and then
        // used for every later private method on this node.
        if (isPrivate && elementRecordValue.isMethod()) {
            PrivateMethodData s2_ = new PrivateMethodData();
            // The description comes from the superclass getName applied to the record's key and
            // must not be null.
            Object description__ = getName(elementRecordValue.getKey());
            Objects.requireNonNull(description__, "Specialization 'doPrivateMethod(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData)' cache 'description' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s2_.description = description__;
            // Unlike the public variants, this getter data is created without a name or context
            // argument, through an instance method of the superclass.
            JSFunctionData valueGetterFunctionData__ = createGetterForPrivateMethodOrAccessor();
            Objects.requireNonNull(valueGetterFunctionData__, "Specialization 'doPrivateMethod(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData)' cache 'valueGetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s2_.valueGetterFunction = valueGetterFunctionData__;
            // The fence makes both cached values visible before the data object can be seen
            // through privateMethod_cache.
            VarHandle.storeStoreFence();
            this.privateMethod_cache = s2_;
            state = state | 0b100 /* add-cached-3 */;
            stateBits = state;
            return doPrivateMethod(frameValue, elementRecordValue, targetValue, decorationStateValue, description__, valueGetterFunctionData__);
        }
        // Field case, using the same bounded lock-free list scheme as methods, with getter and
        // setter data in each entry. It is skipped once the name-independent field variant (bit
        // 0b10000) is active.
        if ((state & 0b10000) == 0 /* is-not-cached-5 */ && !isPrivate && elementRecordValue.isField()) {
            while (true) {
                int count0_ = 0;
                // Reads the current field list head with volatile semantics; the copy in
                // s3_original is what compareAndSet later expects to find.
                PublicFieldCachedData s3_ = PUBLIC_FIELD_CACHED_CACHE_UPDATER.getVolatile(this);
                PublicFieldCachedData s3_original = s3_;
                while (s3_ != null) {
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s3_.cachedName)) {
                        break;
                    }
                    s3_ = s3_.next;
                    count0_++;
                }
                // No entry holds this field's name; it is added below only if fewer than three
                // names are cached.
                if (s3_ == null) {
                    Object fieldName = elementRecordValue.getKey();
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq == null) {
                        targetStrEq = super.insert(TruffleString.EqualNode.create());
                        if (targetStrEq == null) {
                            throw new IllegalStateException("Specialization 'doPublicFieldCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData, JSFunctionData)' contains a shared cache with name 'strEq' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // With three field names already cached, count0_ is 3 and no entry is added,
                    // so s3_ stays null and the field falls through to doPublicFieldUncached.
                    if (CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, fieldName) && count0_ < (3)) {
                        s3_ = new PublicFieldCachedData(s3_original);
                        s3_.cachedName = fieldName;
                        if (strEq == null) {
                            strEq = targetStrEq;
                        }
                        JSFunctionData valueGetterFunctionData__ = CreateDecoratorContextObjectNode.createPropertyGetterCached(fieldName, this.context);
                        Objects.requireNonNull(valueGetterFunctionData__, "Specialization 'doPublicFieldCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData, JSFunctionData)' cache 'valueGetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s3_.valueGetterFunction = valueGetterFunctionData__;
                        // Setter data is also tied to this field name, so a name cached here
                        // carries both directions of access.
                        JSFunctionData valueSetterFunctionData__ = CreateDecoratorContextObjectNode.createPropertySetterCached(fieldName, this.context);
                        Objects.requireNonNull(valueSetterFunctionData__, "Specialization 'doPublicFieldCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData, JSFunctionData)' cache 'valueSetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s3_.valueSetterFunction = valueSetterFunctionData__;
                        // A lost race discards the new entry and repeats the walk, which may now
                        // find the name added by the other thread.
                        if (!PUBLIC_FIELD_CACHED_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                            continue;
                        }
                        state = state | 0b1000 /* add-cached-4 */;
                        stateBits = state;
                    }
                }
                // s3_ is either the entry that matched or the one just added; both run the
                // per-name field specialization.
                if (s3_ != null) {
                    return doPublicFieldCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s3_.cachedName, strEq, s3_.valueGetterFunction, s3_.valueSetterFunction);
                }
                break;
            }
        }
        // Name-independent field case. It fills whichever shared values are still missing (record
        // setter, getter data and setter data) and then replaces the per-name field list for good.
        if (!isPrivate && elementRecordValue.isField()) {
            PropertySetNode setElementRecordNode__ = setElementRecord;
            if (setElementRecordNode__ == null) {
                setElementRecordNode__ = super.insert(PropertySetNode.createSetHidden(CreateDecoratorContextObjectNode.ELEMENT_RECORD_KEY, context));
                if (setElementRecordNode__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicFieldUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData, JSFunctionData)' contains a shared cache with name 'setElementRecord' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (setElementRecord == null) {
                VarHandle.storeStoreFence();
                setElementRecord = setElementRecordNode__;
            }
            JSFunctionData propertyGetterFunction__ = propertyGetterUncached;
            if (propertyGetterFunction__ == null) {
                propertyGetterFunction__ = CreateDecoratorContextObjectNode.createGetterFromPropertyUncached(context);
                if (propertyGetterFunction__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicFieldUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData, JSFunctionData)' contains a shared cache with name 'valueGetterFunctionData' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (propertyGetterUncached == null) {
                VarHandle.storeStoreFence();
                propertyGetterUncached = propertyGetterFunction__;
            }
            JSFunctionData propertySetterFunction__ = propertySetterUncached;
            if (propertySetterFunction__ == null) {
                // The setter data is also built from the context alone, and it is shared with the
                // auto-accessor and setter replacement variants.
                propertySetterFunction__ = CreateDecoratorContextObjectNode.createSetterFromPropertyUncached(context);
                if (propertySetterFunction__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicFieldUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData, JSFunctionData)' contains a shared cache with name 'valueSetterFunctionData' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (propertySetterUncached == null) {
                VarHandle.storeStoreFence();
                propertySetterUncached = propertySetterFunction__;
            }
            publicFieldCached_cache = null;
            // 0xfffffff7 clears only bit 0b1000. For example, a state of 0b1001 becomes 0b0001 and
            // then, with 0b10000 added, 0b10001.
            state = state & 0xfffffff7 /* remove-cached-4 */;
            state = state | 0b10000 /* add-cached-5 */;
            stateBits = state;
            return doPublicFieldUncached(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode__, propertyGetterFunction__, propertySetterFunction__);
        }
        // Private field case. PrivateFieldData is a Node, so it is inserted as a child first; the
        // storage-key setter added to it next is then adopted under it and, through it, under this
        // node.
        if (isPrivate && elementRecordValue.isField()) {
            PrivateFieldData s5_ = super.insert(new PrivateFieldData());
            Object description__ = getName(elementRecordValue.getKey());
            Objects.requireNonNull(description__, "Specialization 'doPrivateField(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, PropertySetNode, JSFunctionData, JSFunctionData)' cache 'description' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s5_.description = description__;
            // This setter writes BACKING_STORAGE_KEY as a hidden property. s5_.insert makes it a
            // child of the data node rather than of this node.
            PropertySetNode setStorageKeyNode__ = s5_.insert(PropertySetNode.createSetHidden(CreateDecoratorContextObjectNode.BACKING_STORAGE_KEY, context));
            Objects.requireNonNull(setStorageKeyNode__, "Specialization 'doPrivateField(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, PropertySetNode, JSFunctionData, JSFunctionData)' cache 'setStorageKeyNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s5_.setStorageKeyNode = setStorageKeyNode__;
            // The getter and setter data for private fields come from the context alone, not from
            // the element's key.
            JSFunctionData valueGetterFunctionData__ = CreateDecoratorContextObjectNode.createPrivateFieldGetter(context);
            Objects.requireNonNull(valueGetterFunctionData__, "Specialization 'doPrivateField(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, PropertySetNode, JSFunctionData, JSFunctionData)' cache 'valueGetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s5_.valueGetterFunction = valueGetterFunctionData__;
            JSFunctionData valueSetterFunctionData__ = CreateDecoratorContextObjectNode.createPrivateFieldSetter(context);
            Objects.requireNonNull(valueSetterFunctionData__, "Specialization 'doPrivateField(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, PropertySetNode, JSFunctionData, JSFunctionData)' cache 'valueSetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s5_.valueSetterFunction = valueSetterFunctionData__;
            // The fence orders every write to s5_ before the store that publishes it to the fast
            // path.
            VarHandle.storeStoreFence();
            this.privateField_cache = s5_;
            state = state | 0b100000 /* add-cached-6 */;
            stateBits = state;
            return doPrivateField(frameValue, elementRecordValue, targetValue, decorationStateValue, description__, setStorageKeyNode__, valueGetterFunctionData__, valueSetterFunctionData__);
        }
        // Auto-accessor case, using the bounded list scheme and caching getter and setter data per
        // name. It is skipped once bit 0b10000000 is active.
        if ((state & 0b10000000) == 0 /* is-not-cached-8 */ && !isPrivate && elementRecordValue.isAutoAccessor()) {
            while (true) {
                int count0_ = 0;
                // Volatile read of the auto-accessor list head; s6_original is kept for the
                // compareAndSet below.
                PublicAutoAccessorCachedData s6_ = PUBLIC_AUTO_ACCESSOR_CACHED_CACHE_UPDATER.getVolatile(this);
                PublicAutoAccessorCachedData s6_original = s6_;
                while (s6_ != null) {
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s6_.cachedName)) {
                        break;
                    }
                    s6_ = s6_.next;
                    count0_++;
                }
                if (s6_ == null) {
                    Object accessorName = elementRecordValue.getKey();
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq == null) {
                        targetStrEq = super.insert(TruffleString.EqualNode.create());
                        if (targetStrEq == null) {
                            throw new IllegalStateException("Specialization 'doPublicAutoAccessorCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData, JSFunctionData)' contains a shared cache with name 'strEq' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // The same three-name limit applies: after three accessor names, a fourth
                    // leaves s6_ null and moves on to doPublicAutoAccessor.
                    if (CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, accessorName) && count0_ < (3)) {
                        s6_ = new PublicAutoAccessorCachedData(s6_original);
                        s6_.cachedName = accessorName;
                        if (strEq == null) {
                            strEq = targetStrEq;
                        }
                        JSFunctionData valueGetterFunctionData__ = CreateDecoratorContextObjectNode.createPropertyGetterCached(accessorName, this.context);
                        Objects.requireNonNull(valueGetterFunctionData__, "Specialization 'doPublicAutoAccessorCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData, JSFunctionData)' cache 'valueGetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s6_.valueGetterFunction = valueGetterFunctionData__;
                        JSFunctionData valueSetterFunctionData__ = CreateDecoratorContextObjectNode.createPropertySetterCached(accessorName, this.context);
                        Objects.requireNonNull(valueSetterFunctionData__, "Specialization 'doPublicAutoAccessorCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData, JSFunctionData)' cache 'valueSetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s6_.valueSetterFunction = valueSetterFunctionData__;
                        // If another thread changed the head since it was read, this entry is
                        // discarded and the search reruns from the new head.
                        if (!PUBLIC_AUTO_ACCESSOR_CACHED_CACHE_UPDATER.compareAndSet(this, s6_original, s6_)) {
                            continue;
                        }
                        state = state | 0b1000000 /* add-cached-7 */;
                        stateBits = state;
                    }
                }
                // s6_ is either the entry that matched or the one just added; both run
                // doPublicAutoAccessorCached.
                if (s6_ != null) {
                    return doPublicAutoAccessorCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s6_.cachedName, strEq, s6_.valueGetterFunction, s6_.valueSetterFunction);
                }
                break;
            }
        }
        // Name-independent auto-accessor case. It reuses or creates the shared record setter,
        // getter data and setter data, then drops the per-name accessor list.
        if (!isPrivate && elementRecordValue.isAutoAccessor()) {
            PropertySetNode setElementRecordNode__ = setElementRecord;
            if (setElementRecordNode__ == null) {
                setElementRecordNode__ = super.insert(PropertySetNode.createSetHidden(CreateDecoratorContextObjectNode.ELEMENT_RECORD_KEY, context));
                if (setElementRecordNode__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicAutoAccessor(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData, JSFunctionData)' contains a shared cache with name 'setElementRecord' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (setElementRecord == null) {
                VarHandle.storeStoreFence();
                setElementRecord = setElementRecordNode__;
            }
            JSFunctionData propertyGetterFunction__ = propertyGetterUncached;
            if (propertyGetterFunction__ == null) {
                propertyGetterFunction__ = CreateDecoratorContextObjectNode.createGetterFromPropertyUncached(context);
                if (propertyGetterFunction__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicAutoAccessor(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData, JSFunctionData)' contains a shared cache with name 'valueGetterFunctionData' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (propertyGetterUncached == null) {
                VarHandle.storeStoreFence();
                propertyGetterUncached = propertyGetterFunction__;
            }
            JSFunctionData propertySetterFunction__ = propertySetterUncached;
            if (propertySetterFunction__ == null) {
                propertySetterFunction__ = CreateDecoratorContextObjectNode.createSetterFromPropertyUncached(context);
                if (propertySetterFunction__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicAutoAccessor(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData, JSFunctionData)' contains a shared cache with name 'valueSetterFunctionData' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (propertySetterUncached == null) {
                VarHandle.storeStoreFence();
                propertySetterUncached = propertySetterFunction__;
            }
            publicAutoAccessorCached_cache = null;
            // 0xffffffbf clears only bit 0b1000000. For example, 0b1000001 becomes 0b0000001 and
            // then, with 0b10000000 added, 0b10000001.
            state = state & 0xffffffbf /* remove-cached-7 */;
            state = state | 0b10000000 /* add-cached-8 */;
            stateBits = state;
            return doPublicAutoAccessor(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode__, propertyGetterFunction__, propertySetterFunction__);
        }
        // Private auto-accessor case. The getter comes from the same superclass factory as the
        // private method getter, and the setter from the private accessor factory.
        if (isPrivate && elementRecordValue.isAutoAccessor()) {
            PrivateAutoAccessorData s8_ = new PrivateAutoAccessorData();
            Object description__ = getName(elementRecordValue.getKey());
            Objects.requireNonNull(description__, "Specialization 'doPrivateAutoAccessor(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData, JSFunctionData)' cache 'description' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s8_.description = description__;
            JSFunctionData valueGetterFunctionData__ = createGetterForPrivateMethodOrAccessor();
            Objects.requireNonNull(valueGetterFunctionData__, "Specialization 'doPrivateAutoAccessor(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData, JSFunctionData)' cache 'valueGetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s8_.valueGetterFunction = valueGetterFunctionData__;
            JSFunctionData valueSetterFunctionData__ = createSetterForPrivateAccessor();
            Objects.requireNonNull(valueSetterFunctionData__, "Specialization 'doPrivateAutoAccessor(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData, JSFunctionData)' cache 'valueSetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s8_.valueSetterFunction = valueSetterFunctionData__;
            // The fence publishes the description, getter data and setter data before
            // privateAutoAccessor_cache can be read.
            VarHandle.storeStoreFence();
            this.privateAutoAccessor_cache = s8_;
            state = state | 0b100000000 /* add-cached-9 */;
            stateBits = state;
            return doPrivateAutoAccessor(frameValue, elementRecordValue, targetValue, decorationStateValue, description__, valueGetterFunctionData__, valueSetterFunctionData__);
        }
        // Getter case, using the bounded list scheme with only getter data per name. It is skipped
        // once bit 0b10000000000 is active.
        if ((state & 0b10000000000) == 0 /* is-not-cached-11 */ && !isPrivate && elementRecordValue.isGetter()) {
            while (true) {
                int count0_ = 0;
                // Volatile read of the getter list head; s9_original is kept for the
                // compareAndSet.
                PublicGetterCachedData s9_ = PUBLIC_GETTER_CACHED_CACHE_UPDATER.getVolatile(this);
                PublicGetterCachedData s9_original = s9_;
                while (s9_ != null) {
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s9_.cachedName)) {
                        break;
                    }
                    s9_ = s9_.next;
                    count0_++;
                }
                if (s9_ == null) {
                    Object getterName = elementRecordValue.getKey();
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq == null) {
                        targetStrEq = super.insert(TruffleString.EqualNode.create());
                        if (targetStrEq == null) {
                            throw new IllegalStateException("Specialization 'doPublicGetterCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData)' contains a shared cache with name 'strEq' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // At most three getter names are cached; with three present, s9_ stays null
                    // and the call reaches doPublicGetterUncached.
                    if (CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, getterName) && count0_ < (3)) {
                        s9_ = new PublicGetterCachedData(s9_original);
                        s9_.cachedName = getterName;
                        if (strEq == null) {
                            strEq = targetStrEq;
                        }
                        JSFunctionData valueGetterFunctionData__ = CreateDecoratorContextObjectNode.createPropertyGetterCached(getterName, this.context);
                        Objects.requireNonNull(valueGetterFunctionData__, "Specialization 'doPublicGetterCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData)' cache 'valueGetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s9_.valueGetterFunction = valueGetterFunctionData__;
                        // A failed swap means the list changed concurrently, so the new entry is
                        // discarded and the walk is repeated.
                        if (!PUBLIC_GETTER_CACHED_CACHE_UPDATER.compareAndSet(this, s9_original, s9_)) {
                            continue;
                        }
                        state = state | 0b1000000000 /* add-cached-10 */;
                        stateBits = state;
                    }
                }
                // s9_ is either the entry that matched or the one just added; both run
                // doPublicGetterCached.
                if (s9_ != null) {
                    return doPublicGetterCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s9_.cachedName, strEq, s9_.valueGetterFunction);
                }
                break;
            }
        }
        // Name-independent getter case. It needs the record setter and the shared getter data but
        // no setter data, then it replaces the getter list.
        if (!isPrivate && elementRecordValue.isGetter()) {
            PropertySetNode setElementRecordNode__ = setElementRecord;
            if (setElementRecordNode__ == null) {
                setElementRecordNode__ = super.insert(PropertySetNode.createSetHidden(CreateDecoratorContextObjectNode.ELEMENT_RECORD_KEY, context));
                if (setElementRecordNode__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicGetterUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData)' contains a shared cache with name 'setElementRecord' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (setElementRecord == null) {
                VarHandle.storeStoreFence();
                setElementRecord = setElementRecordNode__;
            }
            JSFunctionData propertyGetterFunction__ = propertyGetterUncached;
            if (propertyGetterFunction__ == null) {
                propertyGetterFunction__ = CreateDecoratorContextObjectNode.createGetterFromPropertyUncached(context);
                if (propertyGetterFunction__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicGetterUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData)' contains a shared cache with name 'valueGetterFunctionData' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (propertyGetterUncached == null) {
                VarHandle.storeStoreFence();
                propertyGetterUncached = propertyGetterFunction__;
            }
            publicGetterCached_cache = null;
            // 0xfffffdff clears only bit 0b1000000000. For example, 0b1000000001 becomes
            // 0b0000000001 and then, with 0b10000000000 added, 0b10000000001.
            state = state & 0xfffffdff /* remove-cached-10 */;
            state = state | 0b10000000000 /* add-cached-11 */;
            stateBits = state;
            return doPublicGetterUncached(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode__, propertyGetterFunction__);
        }
        // Private getter case: it caches a description and the same private getter data used for
        // private methods and auto-accessors.
        if (isPrivate && elementRecordValue.isGetter()) {
            PrivateGetterData s11_ = new PrivateGetterData();
            Object description__ = getName(elementRecordValue.getKey());
            Objects.requireNonNull(description__, "Specialization 'doPrivateGetter(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData)' cache 'description' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s11_.description = description__;
            JSFunctionData valueGetterFunctionData__ = createGetterForPrivateMethodOrAccessor();
            Objects.requireNonNull(valueGetterFunctionData__, "Specialization 'doPrivateGetter(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData)' cache 'valueGetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s11_.valueGetterFunction = valueGetterFunctionData__;
            // The fence makes the private getter data complete before it becomes visible through
            // privateGetter_cache.
            VarHandle.storeStoreFence();
            this.privateGetter_cache = s11_;
            state = state | 0b100000000000 /* add-cached-12 */;
            stateBits = state;
            return doPrivateGetter(frameValue, elementRecordValue, targetValue, decorationStateValue, description__, valueGetterFunctionData__);
        }
        // Setter case, using the bounded list scheme with only setter data per name. It is skipped
        // once bit 0b10000000000000 is active.
        if ((state & 0b10000000000000) == 0 /* is-not-cached-14 */ && !isPrivate && elementRecordValue.isSetter()) {
            while (true) {
                int count0_ = 0;
                // Volatile read of the setter list head; s12_original is kept for the
                // compareAndSet.
                PublicSetterCachedData s12_ = PUBLIC_SETTER_CACHED_CACHE_UPDATER.getVolatile(this);
                PublicSetterCachedData s12_original = s12_;
                while (s12_ != null) {
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq != null && CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, s12_.cachedName)) {
                        break;
                    }
                    s12_ = s12_.next;
                    count0_++;
                }
                if (s12_ == null) {
                    Object setterName = elementRecordValue.getKey();
                    TruffleString.EqualNode targetStrEq = strEq;
                    if (targetStrEq == null) {
                        targetStrEq = super.insert(TruffleString.EqualNode.create());
                        if (targetStrEq == null) {
                            throw new IllegalStateException("Specialization 'doPublicSetterCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData)' contains a shared cache with name 'strEq' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // At most three setter names are cached; when three are present and none
                    // match, s12_ stays null and the call reaches doPublicSetterUncached.
                    if (CreateDecoratorContextObjectNode.nameEquals(targetStrEq, elementRecordValue, setterName) && count0_ < (3)) {
                        s12_ = new PublicSetterCachedData(s12_original);
                        s12_.cachedName = setterName;
                        if (strEq == null) {
                            strEq = targetStrEq;
                        }
                        JSFunctionData valueSetterFunctionData__ = CreateDecoratorContextObjectNode.createPropertySetterCached(setterName, this.context);
                        Objects.requireNonNull(valueSetterFunctionData__, "Specialization 'doPublicSetterCached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, EqualNode, JSFunctionData)' cache 'valueSetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s12_.valueSetterFunction = valueSetterFunctionData__;
                        // Losing the compareAndSet race discards the entry and restarts from the
                        // head now stored in the field.
                        if (!PUBLIC_SETTER_CACHED_CACHE_UPDATER.compareAndSet(this, s12_original, s12_)) {
                            continue;
                        }
                        state = state | 0b1000000000000 /* add-cached-13 */;
                        stateBits = state;
                    }
                }
                // s12_ is either the entry that matched or the one just added; both run
                // doPublicSetterCached.
                if (s12_ != null) {
                    return doPublicSetterCached(frameValue, elementRecordValue, targetValue, decorationStateValue, s12_.cachedName, strEq, s12_.valueSetterFunction);
                }
                break;
            }
        }
        // Name-independent setter case. It needs the record setter and the shared setter data, but
        // never creates propertyGetterUncached.
        if (!isPrivate && elementRecordValue.isSetter()) {
            PropertySetNode setElementRecordNode__ = setElementRecord;
            if (setElementRecordNode__ == null) {
                setElementRecordNode__ = super.insert(PropertySetNode.createSetHidden(CreateDecoratorContextObjectNode.ELEMENT_RECORD_KEY, context));
                if (setElementRecordNode__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicSetterUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData)' contains a shared cache with name 'setElementRecord' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (setElementRecord == null) {
                VarHandle.storeStoreFence();
                setElementRecord = setElementRecordNode__;
            }
            JSFunctionData propertySetterFunction__ = propertySetterUncached;
            if (propertySetterFunction__ == null) {
                propertySetterFunction__ = CreateDecoratorContextObjectNode.createSetterFromPropertyUncached(context);
                if (propertySetterFunction__ == null) {
                    throw new IllegalStateException("Specialization 'doPublicSetterUncached(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, PropertySetNode, JSFunctionData)' contains a shared cache with name 'valueSetterFunctionData' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (propertySetterUncached == null) {
                VarHandle.storeStoreFence();
                propertySetterUncached = propertySetterFunction__;
            }
            publicSetterCached_cache = null;
            // 0xffffefff clears only bit 0b1000000000000. For example, 0b1000000000001 becomes
            // 0b0000000000001 and then, with 0b10000000000000 added, 0b10000000000001.
            state = state & 0xffffefff /* remove-cached-13 */;
            state = state | 0b10000000000000 /* add-cached-14 */;
            stateBits = state;
            return doPublicSetterUncached(frameValue, elementRecordValue, targetValue, decorationStateValue, setElementRecordNode__, propertySetterFunction__);
        }
        // Private setter case: it caches a description and the private accessor setter data, and
        // no getter.
        if (isPrivate && elementRecordValue.isSetter()) {
            PrivateSetterData s14_ = new PrivateSetterData();
            Object description__ = getName(elementRecordValue.getKey());
            Objects.requireNonNull(description__, "Specialization 'doPrivateSetter(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData)' cache 'description' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s14_.description = description__;
            JSFunctionData valueSetterFunctionData__ = createSetterForPrivateAccessor();
            Objects.requireNonNull(valueSetterFunctionData__, "Specialization 'doPrivateSetter(VirtualFrame, ClassElementDefinitionRecord, Object, DecorationState, Object, JSFunctionData)' cache 'valueSetterFunctionData' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s14_.valueSetterFunction = valueSetterFunctionData__;
            // The fence orders the writes to s14_ before the store that lets the fast path use it.
            VarHandle.storeStoreFence();
            this.privateSetter_cache = s14_;
            state = state | 0b100000000000000 /* add-cached-15 */;
            stateBits = state;
            return doPrivateSetter(frameValue, elementRecordValue, targetValue, decorationStateValue, description__, valueSetterFunctionData__);
        }
        // Reached only when none of the guards above held. The exception lists the three
        // arguments; the node array holds one null per argument because no child node produced
        // them.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, elementRecordValue, targetValue, decorationStateValue);
    }

    /**
     * UNINITIALIZED when no bit is set. MONOMORPHIC when exactly one bit is set and no per-name
     * list has more than one entry. POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            PublicMethodCachedData s0_ = publicMethodCached_cache;
            PublicFieldCachedData s3_ = publicFieldCached_cache;
            PublicAutoAccessorCachedData s6_ = publicAutoAccessorCached_cache;
            PublicGetterCachedData s9_ = publicGetterCached_cache;
            PublicSetterCachedData s12_ = publicSetterCached_cache;
            // Only the five per-name lists can hold more than one entry. A single active bit with,
            // say, two cached method names still counts as POLYMORPHIC.
            if ((s0_ == null || s0_.next == null) && (s3_ == null || s3_.next == null) && (s6_ == null || s6_.next == null) && (s9_ == null || s9_.next == null) && (s12_ == null || s12_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Builds a 16-slot array: slot 0 holds 0, and slots 1 to 15 describe the specializations in
     * bit order as a name, a status byte and a list of cached values. The status is 1 when the bit
     * is set (and, for per-name variants, strEq is non-null), 2 for a per-name variant whose
     * name-independent replacement bit is set, and 0 otherwise. Fields are read without
     * synchronization.
     */
    @Override
    public Introspection getIntrospectionData() {
        Object[] data = new Object[16];
        data[0 /* active */] = 0;
        int state = stateBits;
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicMethodCached";
            // Each list entry adds one row of name, equality node and getter data; the shared
            // strEq appears in every row.
            if ((state & 0b1) != 0 && strEq != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PublicMethodCachedData s0_ = publicMethodCached_cache;
                while (s0_ != null) {
                    cached.add(Arrays.asList(s0_.cachedName, strEq, s0_.valueGetterFunction));
                    s0_ = s0_.next;
                }
                info[2 /* cached */] = cached;
            }
            // Status 2 marks the method list as replaced by doPublicMethodUncached; status 0 means
            // this variant has not been used.
            if (info[1 /* info */] == null) {
                if ((state & 0b10) != 0) {
                    info[1 /* info */] = (byte) 2;
                } else {
                    info[1 /* info */] = (byte) 0;
                }
            }
            data[1] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicMethodUncached";
            // The row lists the shared record setter and getter data once, since this variant
            // caches nothing per name.
            if ((state & 0b10) != 0 && setElementRecord != null && propertyGetterUncached != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                cached.add(Arrays.asList(setElementRecord, propertyGetterUncached));
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[2] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPrivateMethod";
            // Private rows take their status from the bit alone; the cached list stays empty if
            // the data object is still null.
            if ((state & 0b100) != 0) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PrivateMethodData s2_ = privateMethod_cache;
                if (s2_ != null) {
                    cached.add(Arrays.asList(s2_.description, s2_.valueGetterFunction));
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[3] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicFieldCached";
            // Rows for the field list carry name, equality node, getter data and setter data for
            // each entry.
            if ((state & 0b1000) != 0 && strEq != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PublicFieldCachedData s3_ = publicFieldCached_cache;
                while (s3_ != null) {
                    cached.add(Arrays.asList(s3_.cachedName, strEq, s3_.valueGetterFunction, s3_.valueSetterFunction));
                    s3_ = s3_.next;
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                if ((state & 0b10000) != 0) {
                    info[1 /* info */] = (byte) 2;
                } else {
                    info[1 /* info */] = (byte) 0;
                }
            }
            data[4] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicFieldUncached";
            // Active only when the bit is set and all three shared values it uses have been
            // published.
            if ((state & 0b10000) != 0 && setElementRecord != null && propertyGetterUncached != null && propertySetterUncached != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                cached.add(Arrays.asList(setElementRecord, propertyGetterUncached, propertySetterUncached));
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[5] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPrivateField";
            // The private field row also shows the storage-key setter node held by
            // PrivateFieldData.
            if ((state & 0b100000) != 0) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PrivateFieldData s5_ = privateField_cache;
                if (s5_ != null) {
                    cached.add(Arrays.asList(s5_.description, s5_.setStorageKeyNode, s5_.valueGetterFunction, s5_.valueSetterFunction));
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[6] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicAutoAccessorCached";
            // One row per cached auto-accessor name, with its getter and setter data.
            if ((state & 0b1000000) != 0 && strEq != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PublicAutoAccessorCachedData s6_ = publicAutoAccessorCached_cache;
                while (s6_ != null) {
                    cached.add(Arrays.asList(s6_.cachedName, strEq, s6_.valueGetterFunction, s6_.valueSetterFunction));
                    s6_ = s6_.next;
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                // Status 2 means bit 0b10000000 has replaced the auto-accessor list.
                if ((state & 0b10000000) != 0) {
                    info[1 /* info */] = (byte) 2;
                } else {
                    info[1 /* info */] = (byte) 0;
                }
            }
            data[7] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicAutoAccessor";
            // Reports the same three shared values as the name-independent field row.
            if ((state & 0b10000000) != 0 && setElementRecord != null && propertyGetterUncached != null && propertySetterUncached != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                cached.add(Arrays.asList(setElementRecord, propertyGetterUncached, propertySetterUncached));
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[8] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPrivateAutoAccessor";
            // Lists the private auto-accessor description with its getter and setter data when
            // present.
            if ((state & 0b100000000) != 0) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PrivateAutoAccessorData s8_ = privateAutoAccessor_cache;
                if (s8_ != null) {
                    cached.add(Arrays.asList(s8_.description, s8_.valueGetterFunction, s8_.valueSetterFunction));
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[9] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicGetterCached";
            // One row per cached getter name, with only getter data after the shared equality
            // node.
            if ((state & 0b1000000000) != 0 && strEq != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PublicGetterCachedData s9_ = publicGetterCached_cache;
                while (s9_ != null) {
                    cached.add(Arrays.asList(s9_.cachedName, strEq, s9_.valueGetterFunction));
                    s9_ = s9_.next;
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                if ((state & 0b10000000000) != 0) {
                    info[1 /* info */] = (byte) 2;
                } else {
                    info[1 /* info */] = (byte) 0;
                }
            }
            data[10] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicGetterUncached";
            // The name-independent getter row shows the record setter and shared getter data.
            if ((state & 0b10000000000) != 0 && setElementRecord != null && propertyGetterUncached != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                cached.add(Arrays.asList(setElementRecord, propertyGetterUncached));
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[11] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPrivateGetter";
            // Lists the private getter description and getter data when present.
            if ((state & 0b100000000000) != 0) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PrivateGetterData s11_ = privateGetter_cache;
                if (s11_ != null) {
                    cached.add(Arrays.asList(s11_.description, s11_.valueGetterFunction));
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[12] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicSetterCached";
            // One row per cached setter name, with only setter data after the shared equality
            // node.
            if ((state & 0b1000000000000) != 0 && strEq != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PublicSetterCachedData s12_ = publicSetterCached_cache;
                while (s12_ != null) {
                    cached.add(Arrays.asList(s12_.cachedName, strEq, s12_.valueSetterFunction));
                    s12_ = s12_.next;
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                if ((state & 0b10000000000000) != 0) {
                    info[1 /* info */] = (byte) 2;
                } else {
                    info[1 /* info */] = (byte) 0;
                }
            }
            data[13] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPublicSetterUncached";
            // The name-independent setter row shows the record setter and shared setter data; the
            // getter field is not consulted.
            if ((state & 0b10000000000000) != 0 && setElementRecord != null && propertySetterUncached != null) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                cached.add(Arrays.asList(setElementRecord, propertySetterUncached));
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[14] = info;
        }
        {
            Object[] info = new Object[3];
            info[0 /* specialization */] = "doPrivateSetter";
            // Lists the private setter description and setter data when present.
            if ((state & 0b100000000000000) != 0) {
                info[1 /* info */] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                PrivateSetterData s14_ = privateSetter_cache;
                if (s14_ != null) {
                    cached.add(Arrays.asList(s14_.description, s14_.valueSetterFunction));
                }
                info[2 /* cached */] = cached;
            }
            if (info[1 /* info */] == null) {
                info[1 /* info */] = (byte) 0;
            }
            data[15] = info;
        }
        // Wraps the assembled array in the Introspection object that callers query.
        return Introspection.Provider.create(data);
    }

    /**
     * The only way to obtain this node. The NeverDefault annotation states that the result is
     * never null, which holds because a new instance is always returned.
     */
    @NeverDefault
    public static CreateDecoratorContextObjectNode create(JSContext context, boolean isStatic, boolean isPrivate, ScopeFrameNode privateScopeNode, int privateMemberSlotIndex, int privateBrandSlotIndex, boolean classDef) {
        return new CreateDecoratorContextObjectNodeGen(context, isStatic, isPrivate, privateScopeNode, privateMemberSlotIndex, privateBrandSlotIndex, classDef);
    }

    /**
     * One per-name method cache entry. Entries form an immutable-link list through next;
     * cachedName and the getter data are set once before the entry is published with
     * compareAndSet.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PublicMethodCachedData {

        /**
         * Final link to the entry that was the head when this one was added; null ends the list.
         */
        @CompilerDirectives.CompilationFinal final PublicMethodCachedData next;
        /**
         * The record key this entry was made for; the fast path compares incoming keys against it
         * with nameEquals.
         */
        @CompilerDirectives.CompilationFinal Object cachedName;
        /**
         * Getter data built for cachedName only, so it is never reused for a different name.
         */
        @CompilerDirectives.CompilationFinal JSFunctionData valueGetterFunction;

        PublicMethodCachedData(PublicMethodCachedData next) {
            this.next = next;
        }
    }

    /**
     * Cache for private methods: a description derived from the key and getter data. It has no
     * next link because only one such object is kept.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PrivateMethodData {

        @CompilerDirectives.CompilationFinal Object description;
        @CompilerDirectives.CompilationFinal JSFunctionData valueGetterFunction;

        PrivateMethodData() {
        }
    }

    /**
     * One per-name field cache entry, holding both getter and setter data for cachedName; it is
     * linked and published like the method entries.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PublicFieldCachedData {

        @CompilerDirectives.CompilationFinal final PublicFieldCachedData next;
        @CompilerDirectives.CompilationFinal Object cachedName;
        @CompilerDirectives.CompilationFinal JSFunctionData valueGetterFunction;
        @CompilerDirectives.CompilationFinal JSFunctionData valueSetterFunction;

        PublicFieldCachedData(PublicFieldCachedData next) {
            this.next = next;
        }
    }

    /**
     * Cache for private fields. It extends Node so the storage-key setter can be a child, and it
     * reports NodeCost.NONE so it does not affect the cost of the tree.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PrivateFieldData extends Node {

        @CompilerDirectives.CompilationFinal Object description;
        /**
         * Hidden-property setter for BACKING_STORAGE_KEY, adopted under this data node when the
         * specialization is created.
         */
        @Node.Child PropertySetNode setStorageKeyNode;
        @CompilerDirectives.CompilationFinal JSFunctionData valueGetterFunction;
        @CompilerDirectives.CompilationFinal JSFunctionData valueSetterFunction;

        PrivateFieldData() {
        }

        /**
         * NONE keeps this holder out of the node cost reported for the tree; the enclosing node
         * reports the real cost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
    }

    /**
     * One per-name auto-accessor cache entry with getter and setter data; it is linked through
     * next and limited to three per list like the others.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PublicAutoAccessorCachedData {

        @CompilerDirectives.CompilationFinal final PublicAutoAccessorCachedData next;
        @CompilerDirectives.CompilationFinal Object cachedName;
        @CompilerDirectives.CompilationFinal JSFunctionData valueGetterFunction;
        @CompilerDirectives.CompilationFinal JSFunctionData valueSetterFunction;

        PublicAutoAccessorCachedData(PublicAutoAccessorCachedData next) {
            this.next = next;
        }
    }

    /**
     * Cache for private auto-accessors: a description plus getter and setter data, kept as a
     * single object.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PrivateAutoAccessorData {

        @CompilerDirectives.CompilationFinal Object description;
        @CompilerDirectives.CompilationFinal JSFunctionData valueGetterFunction;
        @CompilerDirectives.CompilationFinal JSFunctionData valueSetterFunction;

        PrivateAutoAccessorData() {
        }
    }

    /**
     * One per-name getter cache entry, holding only getter data for cachedName.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PublicGetterCachedData {

        @CompilerDirectives.CompilationFinal final PublicGetterCachedData next;
        @CompilerDirectives.CompilationFinal Object cachedName;
        @CompilerDirectives.CompilationFinal JSFunctionData valueGetterFunction;

        PublicGetterCachedData(PublicGetterCachedData next) {
            this.next = next;
        }
    }

    /**
     * Cache for private getters: a description and getter data, kept as a single object.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PrivateGetterData {

        @CompilerDirectives.CompilationFinal Object description;
        @CompilerDirectives.CompilationFinal JSFunctionData valueGetterFunction;

        PrivateGetterData() {
        }
    }

    /**
     * One per-name setter cache entry, holding only setter data for cachedName.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PublicSetterCachedData {

        @CompilerDirectives.CompilationFinal final PublicSetterCachedData next;
        @CompilerDirectives.CompilationFinal Object cachedName;
        @CompilerDirectives.CompilationFinal JSFunctionData valueSetterFunction;

        PublicSetterCachedData(PublicSetterCachedData next) {
            this.next = next;
        }
    }

    /**
     * Cache for private setters: a description and setter data, kept as a single object.
     */
    @GeneratedBy(CreateDecoratorContextObjectNode.class)
    @DenyReplace
    private static final class PrivateSetterData {

        @CompilerDirectives.CompilationFinal Object description;
        @CompilerDirectives.CompilationFinal JSFunctionData valueSetterFunction;

        PrivateSetterData() {
        }
    }
}
