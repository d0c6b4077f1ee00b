/*
 * Converts any runtime value to a Java boolean by picking a type case and calling the matching
 * static do* method of JSToBooleanNode. An int bit set records which cases have been seen, so
 * later calls test only those cases. executeBoolean is the fast path: it tries each case whose bit
 * is set, and when none matches it leaves compiled code and calls executeAndSpecialize. That
 * method picks the first matching case, sets its bit and computes the result. Foreign objects use
 * a linked list of at most five cached InteropLibrary nodes, after which the list is dropped and
 * an uncached library is looked up on each call. The same logic exists three ways: this node with
 * its own fields, Inlined, which keeps state and list in fields of a host node, and the shared
 * stateless Uncached instance.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport.RequiredFields;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport.StateField;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import cn.garvelio.rte.libs.oracle.truffle.api.interop.InteropLibrary;
import cn.garvelio.rte.libs.oracle.truffle.api.library.LibraryFactory;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.DenyReplace;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.ExplodeLoop;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node.Child;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.strings.TruffleString;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSGuards;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSTypesGen;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.BigInt;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.Symbol;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.objects.JSObject;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@GeneratedBy(JSToBooleanNode.class)
public final class JSToBooleanNodeGen extends JSToBooleanNode implements Introspection.Provider {

    /**
     * Field handle over foreignObject0_cache by name, giving the volatile read and compare-and-set
     * that executeAndSpecialize uses to publish a new list head when several threads specialize at
     * once.
     */
    static final ReferenceField<ForeignObjectData> FOREIGN_OBJECT0_CACHE_UPDATER = ReferenceField.create(
            MethodHandles.lookup(), "foreignObject0_cache", ForeignObjectData.class);
    /**
     * One shared stateless instance handed out by getUncached; it records nothing, so every call
     * re-tests all cases.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and used both to create cached libraries for a given receiver and to fetch
     * uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of active cases: bit 0 boolean, 1 null, 2 undefined, 3 int, 4 long, 5 double, 6
     * BigInt, 7 string, 8 JSObject, 9 Symbol, 10 cached foreign, 11 uncached foreign; bits 12 to
     * 14 hold the implicit double cast code. Because it is compilation-final, compiled code treats
     * it as a constant, so it must only change after transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private int state;
    /**
     * Head of the singly linked list of cached foreign-object libraries, newest first; it is a
     * child field so each entry is adopted into this node's tree.
     */
    @Child @UnsafeAccessedField private ForeignObjectData foreignObject0_cache;

    /**
     * Private; instances come from create(), the shared uncached instance or inline().
     */
    private JSToBooleanNodeGen() {
    }

    /**
     * Fast path: each active case is tested in a fixed order and the first whose bit is set and
     * whose type guard holds returns the result. A value whose type has not yet been seen falls
     * through to specialization, which also returns the result for that call.
     */
    @Override
    @ExplodeLoop
    public boolean executeBoolean(Node arg0Value, Object arg1Value) {
        int state = this.state;
        // The low twelve bits are the case bits; when all are zero the node has never run and goes
        // straight to specialization. The cast code bits are excluded because they are only set
        // together with bit 5.
        if ((state & 0b111111111111) != 0 /* is-active doBoolean(boolean) || doNull(Object) || doUndefined(Object) || doInt(int) || doLong(long) || doDouble(double) || doBigInt(BigInt) || doString(TruffleString) || doJSObject(JSObject) || doSymbol(Symbol) || doForeignObject(Object, InteropLibrary) */) {
            if ((state & 0b000000000001) != 0 /* is-active doBoolean(boolean) */ && arg1Value instanceof Boolean) {
                boolean arg1Value_ = (boolean) arg1Value;
                return JSToBooleanNode.doBoolean(arg1Value_);
            }
            // Shared pre-check for the null and undefined bits, so a node that has seen neither
            // skips both guard calls.
            if ((state & 0b000000000110) != 0 /* is-active doNull(Object), doUndefined(Object) */) {
                if ((state & 0b000000000010) != 0 /* is-active doNull(Object) */ && JSGuards.isJSNull(arg1Value)) {
                    return JSToBooleanNode.doNull(arg1Value);
                }
                if ((state & 0b000000000100) != 0 /* is-active doUndefined(Object) */ && JSGuards.isUndefined(arg1Value)) {
                    return JSToBooleanNode.doUndefined(arg1Value);
                }
            }
            if ((state & 0b000000001000) != 0 /* is-active doInt(int) */ && arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                return JSToBooleanNode.doInt(arg1Value_);
            }
            if ((state & 0b000000010000) != 0 /* is-active doLong(long) */ && arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                return JSToBooleanNode.doLong(arg1Value_);
            }
            // Bits 12 to 14 hold the cast code chosen when the double case was first specialized;
            // only values matching a recorded code pass, and the same code converts the value to
            // double.
            if ((state & 0b000000100000) != 0 /* is-active doDouble(double) */ && JSTypesGen.isImplicitDouble(state >>> 12 /* extract-bits */ & 0b111 /* extract-bits */, arg1Value)) {
                double arg1Value_ = JSTypesGen.asImplicitDouble(state >>> 12 /* extract-bits */ & 0b111 /* extract-bits */, arg1Value);
                return JSToBooleanNode.doDouble(arg1Value_);
            }
            if ((state & 0b000001000000) != 0 /* is-active doBigInt(BigInt) */ && arg1Value instanceof BigInt) {
                BigInt arg1Value_ = (BigInt) arg1Value;
                return JSToBooleanNode.doBigInt(arg1Value_);
            }
            if ((state & 0b000010000000) != 0 /* is-active doString(TruffleString) */ && arg1Value instanceof TruffleString) {
                TruffleString arg1Value_ = (TruffleString) arg1Value;
                return JSToBooleanNode.doString(arg1Value_);
            }
            if ((state & 0b000100000000) != 0 /* is-active doJSObject(JSObject) */ && arg1Value instanceof JSObject) {
                JSObject arg1Value_ = (JSObject) arg1Value;
                return JSToBooleanNode.doJSObject(arg1Value_);
            }
            if ((state & 0b001000000000) != 0 /* is-active doSymbol(Symbol) */ && arg1Value instanceof Symbol) {
                Symbol arg1Value_ = (Symbol) arg1Value;
                return JSToBooleanNode.doSymbol(arg1Value_);
            }
            // Either foreign bit may be set; the cached list is tried first, then the uncached
            // path.
            if ((state & 0b110000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */) {
                if ((state & 0b010000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */) {
                    ForeignObjectData s3_ = this.foreignObject0_cache;
                    // Walks every cached library; an entry is used only if its library accepts
                    // this receiver and the value passes the foreign-object guard.
                    while (s3_ != null) {
                        if (s3_.interop.accepts(arg1Value) && JSGuards.isForeignObject(arg1Value)) {
                            return doForeignObject(arg1Value, s3_.interop);
                        }
                        s3_ = s3_.next;
                    }
                }
                // Reached when no cached entry accepted the receiver, or when the node already
                // switched to the uncached mode and cleared the list.
                if ((state & 0b100000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */ && (JSGuards.isForeignObject(arg1Value))) {
                    return foreignObject1Boundary(state, arg0Value, arg1Value);
                }
            }
        }
        // No active case matched, so compiled code that assumed the current state is thrown away
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Runs the uncached foreign lookup outside compiled code. It sets this node as the
     * encapsulating node for the duration of the call so the uncached library has a location, then
     * restores the previous one in finally even if the conversion throws.
     */
    @TruffleBoundary
    private boolean foreignObject1Boundary(int state, Node arg0Value, Object arg1Value) {
        Object arg1Value_ = arg1Value;
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            InteropLibrary interopLib = INTEROP_LIBRARY.getUncached(arg1Value);
            return doForeignObject( arg1Value_, interopLib);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path: tests every case in the same order as executeBoolean, sets the bit of the first
     * that matches and returns its result. Bits are only ever added, apart from the cached foreign
     * bit, which is replaced by the uncached one.
     */
    private boolean executeAndSpecialize(Node arg0Value, Object arg1Value) {
        int state = this.state;
        // Order matters: a value is claimed by the first case whose guard holds, so e.g. an
        // Integer sets bit 3 and never reaches the implicit double test below.
        if (arg1Value instanceof Boolean) {
            boolean arg1Value_ = (boolean) arg1Value;
            this.state = state = state | 0b000000000001 /* add-active doBoolean(boolean) */;
            return JSToBooleanNode.doBoolean(arg1Value_);
        }
        if ((JSGuards.isJSNull(arg1Value))) {
            this.state = state = state | 0b000000000010 /* add-active doNull(Object) */;
            return JSToBooleanNode.doNull(arg1Value);
        }
        if ((JSGuards.isUndefined(arg1Value))) {
            this.state = state = state | 0b000000000100 /* add-active doUndefined(Object) */;
            return JSToBooleanNode.doUndefined(arg1Value);
        }
        if (arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            this.state = state = state | 0b000000001000 /* add-active doInt(int) */;
            return JSToBooleanNode.doInt(arg1Value_);
        }
        if (arg1Value instanceof Long) {
            long arg1Value_ = (long) arg1Value;
            this.state = state = state | 0b000000010000 /* add-active doLong(long) */;
            return JSToBooleanNode.doLong(arg1Value_);
        }
        int doDouble_arg1_cast;
        // A nonzero code means the value can be read as a double; the code is kept so the fast
        // path accepts only the same source representation. Zero means this case does not apply.
        if ((doDouble_arg1_cast = JSTypesGen.specializeImplicitDouble(arg1Value)) != 0) {
            double arg1Value_ = (double) JSTypesGen.asImplicitDouble(doDouble_arg1_cast, arg1Value);
            // Shifting the code left by 12 stores it in bits 12 to 14 next to the case bit; with
            // 12 case bits plus 3 code bits the state needs 15 bits, matching what inline()
            // requests.
            this.state = state = state | (doDouble_arg1_cast) << 12 /* set-implicit-state doDouble(double) */
                            | 0b000000100000 /* add-active doDouble(double) */;
            return JSToBooleanNode.doDouble(arg1Value_);
        }
        if (arg1Value instanceof BigInt) {
            BigInt arg1Value_ = (BigInt) arg1Value;
            this.state = state = state | 0b000001000000 /* add-active doBigInt(BigInt) */;
            return JSToBooleanNode.doBigInt(arg1Value_);
        }
        if (arg1Value instanceof TruffleString) {
            TruffleString arg1Value_ = (TruffleString) arg1Value;
            this.state = state = state | 0b000010000000 /* add-active doString(TruffleString) */;
            return JSToBooleanNode.doString(arg1Value_);
        }
        if (arg1Value instanceof JSObject) {
            JSObject arg1Value_ = (JSObject) arg1Value;
            this.state = state = state | 0b000100000000 /* add-active doJSObject(JSObject) */;
            return JSToBooleanNode.doJSObject(arg1Value_);
        }
        if (arg1Value instanceof Symbol) {
            Symbol arg1Value_ = (Symbol) arg1Value;
            this.state = state = state | 0b001000000000 /* add-active doSymbol(Symbol) */;
            return JSToBooleanNode.doSymbol(arg1Value_);
        }
        // Once the uncached foreign bit is set, the cached list is never consulted or extended
        // again.
        if ((state & 0b100000000000) == 0 /* is-not doForeignObject(Object, InteropLibrary) */) {
            // Counts the entries walked without a match; when the walk ends at null it equals the
            // list length and is compared with the limit of five.
            int bci_ = 0;
            while (true) {
                // Volatile read so a head published by another thread's compare-and-set is seen.
                ForeignObjectData s3_ = FOREIGN_OBJECT0_CACHE_UPDATER.getVolatile(this);
                ForeignObjectData s3_original_ = s3_;
                // Checks the head alone first; if it already fits, the walk and insertion are
                // skipped and the head is used below.
                if (s3_ == null || !(s3_.interop.accepts(arg1Value) && JSGuards.isForeignObject(arg1Value))) {
                    // Example: with three entries, none accepting the value, the walk ends with
                    // s3_ null and bci_ 3, so a fourth entry may still be added.
                    while (s3_ != null && (!s3_.interop.accepts(arg1Value) || !JSGuards.isForeignObject(arg1Value))) {
                        s3_ = s3_.next;
                        bci_ = bci_ + 1;
                    }
                    if (s3_ == null) {
                        // At most 5 cached interop libraries before switching to the uncached one.
                        if (JSGuards.isForeignObject(arg1Value) && (bci_ < 5)) {
                            // The new entry points to the head read above, so it is prepended;
                            // insert adopts it as a child of this node.
                            s3_ = this.insert(new ForeignObjectData(s3_original_));
                            // Creates a library specialized for this receiver and adopts it under
                            // the new entry so it belongs to the node tree.
                            InteropLibrary interopLib = s3_.insert(INTEROP_LIBRARY.create(arg1Value));
                            Objects.requireNonNull(interopLib, "Specialization 'doForeignObject(Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s3_.interop = (interopLib);
                            // Publishes the new head only if no other thread changed it since the
                            // read; on failure the entry is dropped and the loop restarts from the
                            // fresh head with the count reset.
                            if (!FOREIGN_OBJECT0_CACHE_UPDATER.compareAndSet(this, s3_original_, s3_)) {
                                bci_ = 0;
                                continue;
                            }
                            // The cached bit is set only after the new head is visible, so the
                            // fast path never finds the bit without a list.
                            this.state = state = state | 0b010000000000 /* add-active doForeignObject(Object, InteropLibrary) */;
                        }
                    }
                }
                // Non-null here means either an existing entry accepted the receiver or a new one
                // was just installed.
                if (s3_ != null) {
                    return doForeignObject(arg1Value, s3_.interop);
                }
                // Leaves the loop when the value is not foreign or the list already holds five
                // entries, falling through to the uncached path.
                break;
            }
        }
        {
            // Block for the uncached path: the encapsulating node is set so the uncached library
            // has a location, and restored afterwards.
            InteropLibrary interopLib = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if (JSGuards.isForeignObject(arg1Value)) {
                    interopLib = (INTEROP_LIBRARY.getUncached(arg1Value));
                    // Dropping the list and swapping bit 10 for bit 11 makes every later foreign
                    // value use the uncached library, so the list stops growing.
                    this.foreignObject0_cache = null;
                    this.state = state = state & ~0b010000000000 /* remove-active doForeignObject(Object, InteropLibrary) */;
                    this.state = state = state | 0b100000000000 /* add-active doForeignObject(Object, InteropLibrary) */;
                    return doForeignObject(arg1Value, interopLib);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // No case matched, e.g. a value that is none of the listed types and fails the
        // foreign-object guard; the error carries both arguments.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
    }

    /**
     * Reports how specialized the node is, based only on the twelve case bits and the length of
     * the cached foreign list.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b111111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // exactly one specialization active
            if ((state & 0b111111111111 & ((state & 0b111111111111) - 1)) == 0) {
                ForeignObjectData cache = this.foreignObject0_cache;
                // A single active case still counts as polymorphic if the cached foreign list has
                // two or more entries.
                if ((cache == null || cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Builds a description for tooling: slot 0 holds 0 and slots 1 to 12 each hold one case as
     * name, status byte and, for foreign cases, cache details.
     */
    @Override
    public Introspection getIntrospectionData() {
        // Thirteen slots: one leading slot plus one for each of the twelve case bits, two of which
        // are foreign cases.
        Object[] data = new Object[13];
        data[0] = 0;
        Object[] s = new Object[3];
        s[0] = "doBoolean";
        s[1] = (byte) ((this.state & 0b000000000001) == 0 /* is-not doBoolean(boolean) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[1] = s;
        s = new Object[3];
        s[0] = "doNull";
        s[1] = (byte) ((this.state & 0b000000000010) == 0 /* is-not doNull(Object) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[2] = s;
        s = new Object[3];
        s[0] = "doUndefined";
        s[1] = (byte) ((this.state & 0b000000000100) == 0 /* is-not doUndefined(Object) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[3] = s;
        s = new Object[3];
        s[0] = "doInt";
        s[1] = (byte) ((this.state & 0b000000001000) == 0 /* is-not doInt(int) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[4] = s;
        s = new Object[3];
        s[0] = "doLong";
        s[1] = (byte) ((this.state & 0b000000010000) == 0 /* is-not doLong(long) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[5] = s;
        s = new Object[3];
        s[0] = "doDouble";
        s[1] = (byte) ((this.state & 0b000000100000) == 0 /* is-not doDouble(double) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[6] = s;
        s = new Object[3];
        s[0] = "doBigInt";
        s[1] = (byte) ((this.state & 0b000001000000) == 0 /* is-not doBigInt(BigInt) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[7] = s;
        s = new Object[3];
        s[0] = "doString";
        s[1] = (byte) ((this.state & 0b000010000000) == 0 /* is-not doString(TruffleString) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[8] = s;
        s = new Object[3];
        s[0] = "doJSObject";
        s[1] = (byte) ((this.state & 0b000100000000) == 0 /* is-not doJSObject(JSObject) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[9] = s;
        s = new Object[3];
        s[0] = "doSymbol";
        s[1] = (byte) ((this.state & 0b001000000000) == 0 /* is-not doSymbol(Symbol) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[10] = s;
        s = new Object[3];
        s[0] = "doForeignObject";
        // Status for the cached foreign case: 1 when bit 10 is set, otherwise 2 when bit 11 is
        // set, otherwise 0.
        if ((this.state & 0b010000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */) {
            s[1] = (byte) 1;
        }
        if (s[1] == null) {
            if ((this.state & 0b100000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */) {
                s[1] = (byte) 2;
            } else {
                s[1] = (byte) 0;
            }
        }
        // For the cached case, lists one single-element list per cache entry, newest first, each
        // holding that entry's library.
        if (s[1].equals((byte) 1)) {
            List<Object> cacheInfo_ = new ArrayList<>();
            ForeignObjectData s0_ = this.foreignObject0_cache;
            while (s0_ != null) {
                cacheInfo_.add(Arrays.asList(new Object[] {s0_.interop}));
                s0_ = s0_.next;
            }
            s[2] = cacheInfo_;
        }
        data[11] = s;
        s = new Object[3];
        s[0] = "doForeignObject";
        // The uncached foreign case reports 1 when bit 11 is set; its cache info is a single empty
        // list since it holds no cached values.
        s[1] = (byte) ((this.state & 0b100000000000) == 0 /* is-not doForeignObject(Object, InteropLibrary) */ ? 0 : 1);
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        if (s[1].equals((byte) 1)) {
            List<Object> cacheInfo_ = new ArrayList<>();
            cacheInfo_.add(Arrays.asList(new Object[0]));
            s[2] = cacheInfo_;
        }
        data[12] = s;

        return Introspection.Provider.create(data);
    }

    /**
     * Returns a fresh node with zero state, which specializes on its first calls.
     */
    @NeverDefault
    public static JSToBooleanNode create() {
        return new JSToBooleanNodeGen();
    }

    /**
     * Returns the single shared stateless instance, for callers that cannot hold a specialized
     * node.
     */
    @NeverDefault
    public static JSToBooleanNode getUncached() {
        return UNCACHED;
    }

    /**
     * Builds a node that keeps its state in 15 bits of the target's state field and its foreign
     * list in a reference field of the target, so it needs no node of its own.
     */
    @NeverDefault
    public static JSToBooleanNode inline(
                    @RequiredFields({@RequiredField(bits = 15, value = StateField.class),
                                    @RequiredField(type = Node.class, value = ReferenceField.class)}) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Same logic as the outer node, but the state and the foreign list live in fields of a host
     * node passed as the first argument to every call, so one instance serves many hosts.
     */
    @GeneratedBy(JSToBooleanNode.class)
    @DenyReplace
    private static final class Inlined extends JSToBooleanNode implements Introspection.Provider {

        /**
         * Accessor for 15 bits inside the host's state; every read and write passes the host node.
         */
        private final StateField state;
        /**
         * Accessor for the host's reference slot that holds the head of the foreign list.
         */
        private final ReferenceField<ForeignObjectData> foreignObject0_cache;

        private Inlined(InlineTarget target) {
            // The target must be able to hold a JSToBooleanNode's fields.
            assert target.getTargetClass().isAssignableFrom(JSToBooleanNode.class);
            // Requests bits 0 to 14 of the host's state: the twelve case bits plus the three cast
            // code bits.
            this.state = target.getState(0, 15);
            this.foreignObject0_cache = target.getReference(1, ForeignObjectData.class);
        }

        @Override
        @ExplodeLoop
        public boolean executeBoolean(Node arg0Value, Object arg1Value) {
            // State is read from the host node, not from this object, so arg0Value must be the
            // host that owns the fields.
            int state = this.state.get(arg0Value);
            if ((state & 0b111111111111) != 0 /* is-active doBoolean(boolean) || doNull(Object) || doUndefined(Object) || doInt(int) || doLong(long) || doDouble(double) || doBigInt(BigInt) || doString(TruffleString) || doJSObject(JSObject) || doSymbol(Symbol) || doForeignObject(Object, InteropLibrary) */) {
                if ((state & 0b000000000001) != 0 /* is-active doBoolean(boolean) */ && arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return JSToBooleanNode.doBoolean(arg1Value_);
                }
                if ((state & 0b000000000110) != 0 /* is-active doNull(Object), doUndefined(Object) */) {
                    if ((state & 0b000000000010) != 0 /* is-active doNull(Object) */ && JSGuards.isJSNull(arg1Value)) {
                        return JSToBooleanNode.doNull(arg1Value);
                    }
                    if ((state & 0b000000000100) != 0 /* is-active doUndefined(Object) */ && JSGuards.isUndefined(arg1Value)) {
                        return JSToBooleanNode.doUndefined(arg1Value);
                    }
                }
                if ((state & 0b000000001000) != 0 /* is-active doInt(int) */ && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return JSToBooleanNode.doInt(arg1Value_);
                }
                if ((state & 0b000000010000) != 0 /* is-active doLong(long) */ && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    return JSToBooleanNode.doLong(arg1Value_);
                }
                if ((state & 0b000000100000) != 0 /* is-active doDouble(double) */ && JSTypesGen.isImplicitDouble(state >>> 12 /* extract-bits */ & 0b111 /* extract-bits */, arg1Value)) {
                    double arg1Value_ = JSTypesGen.asImplicitDouble(state >>> 12 /* extract-bits */ & 0b111 /* extract-bits */, arg1Value);
                    return JSToBooleanNode.doDouble(arg1Value_);
                }
                if ((state & 0b000001000000) != 0 /* is-active doBigInt(BigInt) */ && arg1Value instanceof BigInt) {
                    BigInt arg1Value_ = (BigInt) arg1Value;
                    return JSToBooleanNode.doBigInt(arg1Value_);
                }
                if ((state & 0b000010000000) != 0 /* is-active doString(TruffleString) */ && arg1Value instanceof TruffleString) {
                    TruffleString arg1Value_ = (TruffleString) arg1Value;
                    return JSToBooleanNode.doString(arg1Value_);
                }
                if ((state & 0b000100000000) != 0 /* is-active doJSObject(JSObject) */ && arg1Value instanceof JSObject) {
                    JSObject arg1Value_ = (JSObject) arg1Value;
                    return JSToBooleanNode.doJSObject(arg1Value_);
                }
                if ((state & 0b001000000000) != 0 /* is-active doSymbol(Symbol) */ && arg1Value instanceof Symbol) {
                    Symbol arg1Value_ = (Symbol) arg1Value;
                    return JSToBooleanNode.doSymbol(arg1Value_);
                }
                if ((state & 0b110000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */) {
                    if ((state & 0b010000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */) {
                        // The cache head is read from the host through the reference field.
                        ForeignObjectData s3_ = this.foreignObject0_cache.get(arg0Value);
                        while (s3_ != null) {
                            if (s3_.interop.accepts(arg1Value) && JSGuards.isForeignObject(arg1Value)) {
                                return doForeignObject(arg1Value, s3_.interop);
                            }
                            s3_ = s3_.next;
                        }
                    }
                    if ((state & 0b100000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */ && (JSGuards.isForeignObject(arg1Value))) {
                        // The host node is passed so the uncached call can set it as the
                        // encapsulating node.
                        return foreignObject1Boundary(state, arg0Value, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @TruffleBoundary
        private boolean foreignObject1Boundary(int state, Node arg0Value, Object arg1Value) {
            Object arg1Value_ = arg1Value;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // Uses the host node, not this object, as the location for the uncached library.
            Node prev_ = encapsulating_.set(arg0Value);
            try {
                InteropLibrary interopLib = INTEROP_LIBRARY.getUncached(arg1Value);
                return doForeignObject( arg1Value_, interopLib);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same slow path as the outer node, with every state and list access routed through the
         * host node given as arg0Value.
         */
        private boolean executeAndSpecialize(Node arg0Value, Object arg1Value) {
            int state = this.state.get(arg0Value);
            if (arg1Value instanceof Boolean) {
                boolean arg1Value_ = (boolean) arg1Value;
                this.state.set(arg0Value, state = state | 0b000000000001 /* add-active doBoolean(boolean) */);
                return JSToBooleanNode.doBoolean(arg1Value_);
            }
            if ((JSGuards.isJSNull(arg1Value))) {
                this.state.set(arg0Value, state = state | 0b000000000010 /* add-active doNull(Object) */);
                return JSToBooleanNode.doNull(arg1Value);
            }
            if ((JSGuards.isUndefined(arg1Value))) {
                this.state.set(arg0Value, state = state | 0b000000000100 /* add-active doUndefined(Object) */);
                return JSToBooleanNode.doUndefined(arg1Value);
            }
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                this.state.set(arg0Value, state = state | 0b000000001000 /* add-active doInt(int) */);
                return JSToBooleanNode.doInt(arg1Value_);
            }
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                this.state.set(arg0Value, state = state | 0b000000010000 /* add-active doLong(long) */);
                return JSToBooleanNode.doLong(arg1Value_);
            }
            int doDouble_arg1_cast;
            if ((doDouble_arg1_cast = JSTypesGen.specializeImplicitDouble(arg1Value)) != 0) {
                double arg1Value_ = (double) JSTypesGen.asImplicitDouble(doDouble_arg1_cast, arg1Value);
                this.state.set(arg0Value, state = state | (doDouble_arg1_cast) << 12 /* set-implicit-state doDouble(double) */
                                | 0b000000100000 /* add-active doDouble(double) */);
                return JSToBooleanNode.doDouble(arg1Value_);
            }
            if (arg1Value instanceof BigInt) {
                BigInt arg1Value_ = (BigInt) arg1Value;
                this.state.set(arg0Value, state = state | 0b000001000000 /* add-active doBigInt(BigInt) */);
                return JSToBooleanNode.doBigInt(arg1Value_);
            }
            if (arg1Value instanceof TruffleString) {
                TruffleString arg1Value_ = (TruffleString) arg1Value;
                this.state.set(arg0Value, state = state | 0b000010000000 /* add-active doString(TruffleString) */);
                return JSToBooleanNode.doString(arg1Value_);
            }
            if (arg1Value instanceof JSObject) {
                JSObject arg1Value_ = (JSObject) arg1Value;
                this.state.set(arg0Value, state = state | 0b000100000000 /* add-active doJSObject(JSObject) */);
                return JSToBooleanNode.doJSObject(arg1Value_);
            }
            if (arg1Value instanceof Symbol) {
                Symbol arg1Value_ = (Symbol) arg1Value;
                this.state.set(arg0Value, state = state | 0b001000000000 /* add-active doSymbol(Symbol) */);
                return JSToBooleanNode.doSymbol(arg1Value_);
            }
            if ((state & 0b100000000000) == 0 /* is-not doForeignObject(Object, InteropLibrary) */) {
                int bci_ = 0;
                while (true) {
                    // Volatile read through the host's field so a head published by another thread
                    // is seen.
                    ForeignObjectData s3_ = this.foreignObject0_cache.getVolatile(arg0Value);
                    ForeignObjectData s3_original_ = s3_;
                    if (s3_ == null || !(s3_.interop.accepts(arg1Value) && JSGuards.isForeignObject(arg1Value))) {
                        while (s3_ != null && (!s3_.interop.accepts(arg1Value) || !JSGuards.isForeignObject(arg1Value))) {
                            s3_ = s3_.next;
                            bci_ = bci_ + 1;
                        }
                        if (s3_ == null) {
                            // At most 5 cached interop libraries before switching to the uncached one.
                            if (JSGuards.isForeignObject(arg1Value) && (bci_ < 5)) {
                                // The new entry is adopted by the host node, since this inlined
                                // object is not adoptable.
                                s3_ = arg0Value.insert(new ForeignObjectData(s3_original_));
                                InteropLibrary interopLib = s3_.insert(INTEROP_LIBRARY.create(arg1Value));
                                Objects.requireNonNull(interopLib, "Specialization 'doForeignObject(Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s3_.interop = (interopLib);
                                // Same publish-or-retry rule as the outer node, applied to the
                                // host's field.
                                if (!this.foreignObject0_cache.compareAndSet(arg0Value, s3_original_, s3_)) {
                                    bci_ = 0;
                                    continue;
                                }
                                this.state.set(arg0Value, state = state | 0b010000000000 /* add-active doForeignObject(Object, InteropLibrary) */);
                            }
                        }
                    }
                    if (s3_ != null) {
                        return doForeignObject(arg1Value, s3_.interop);
                    }
                    break;
                }
            }
            {
                InteropLibrary interopLib = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(arg0Value);
                try {
                    if (JSGuards.isForeignObject(arg1Value)) {
                        interopLib = (INTEROP_LIBRARY.getUncached(arg1Value));
                        // Clears the host's list before switching to the uncached bit.
                        this.foreignObject0_cache.set(arg0Value, null);
                        this.state.set(arg0Value, state = state & ~0b010000000000 /* remove-active doForeignObject(Object, InteropLibrary) */);
                        this.state.set(arg0Value, state = state | 0b100000000000 /* add-active doForeignObject(Object, InteropLibrary) */);
                        return doForeignObject(arg1Value, interopLib);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * Not adoptable, because its fields live in a host node rather than in this object.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

        /**
         * Same layout as the outer introspection, read from the given host node's fields.
         */
        @Override
        public Introspection getIntrospectionData(Node node) {
            Object[] data = new Object[13];
            data[0] = 0;
            Object[] s = new Object[3];
            s[0] = "doBoolean";
            s[1] = (byte) ((this.state.get(node) & 0b000000000001) == 0 /* is-not doBoolean(boolean) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[1] = s;
            s = new Object[3];
            s[0] = "doNull";
            s[1] = (byte) ((this.state.get(node) & 0b000000000010) == 0 /* is-not doNull(Object) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[2] = s;
            s = new Object[3];
            s[0] = "doUndefined";
            s[1] = (byte) ((this.state.get(node) & 0b000000000100) == 0 /* is-not doUndefined(Object) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[3] = s;
            s = new Object[3];
            s[0] = "doInt";
            s[1] = (byte) ((this.state.get(node) & 0b000000001000) == 0 /* is-not doInt(int) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[4] = s;
            s = new Object[3];
            s[0] = "doLong";
            s[1] = (byte) ((this.state.get(node) & 0b000000010000) == 0 /* is-not doLong(long) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[5] = s;
            s = new Object[3];
            s[0] = "doDouble";
            s[1] = (byte) ((this.state.get(node) & 0b000000100000) == 0 /* is-not doDouble(double) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[6] = s;
            s = new Object[3];
            s[0] = "doBigInt";
            s[1] = (byte) ((this.state.get(node) & 0b000001000000) == 0 /* is-not doBigInt(BigInt) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[7] = s;
            s = new Object[3];
            s[0] = "doString";
            s[1] = (byte) ((this.state.get(node) & 0b000010000000) == 0 /* is-not doString(TruffleString) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[8] = s;
            s = new Object[3];
            s[0] = "doJSObject";
            s[1] = (byte) ((this.state.get(node) & 0b000100000000) == 0 /* is-not doJSObject(JSObject) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[9] = s;
            s = new Object[3];
            s[0] = "doSymbol";
            s[1] = (byte) ((this.state.get(node) & 0b001000000000) == 0 /* is-not doSymbol(Symbol) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[10] = s;
            s = new Object[3];
            s[0] = "doForeignObject";
            if ((this.state.get(node) & 0b010000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                if ((this.state.get(node) & 0b100000000000) != 0 /* is-active doForeignObject(Object, InteropLibrary) */) {
                    s[1] = (byte) 2;
                } else {
                    s[1] = (byte) 0;
                }
            }
            if (s[1].equals((byte) 1)) {
                List<Object> cacheInfo_ = new ArrayList<>();
                ForeignObjectData s0_ = this.foreignObject0_cache.get(node);
                while (s0_ != null) {
                    cacheInfo_.add(Arrays.asList(new Object[] {s0_.interop}));
                    s0_ = s0_.next;
                }
                s[2] = cacheInfo_;
            }
            data[11] = s;
            s = new Object[3];
            s[0] = "doForeignObject";
            s[1] = (byte) ((this.state.get(node) & 0b100000000000) == 0 /* is-not doForeignObject(Object, InteropLibrary) */ ? 0 : 1);
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            if (s[1].equals((byte) 1)) {
                List<Object> cacheInfo_ = new ArrayList<>();
                cacheInfo_.add(Arrays.asList(new Object[0]));
                s[2] = cacheInfo_;
            }
            data[12] = s;

            return Introspection.Provider.create(data);
        }
    }

    /**
     * One entry of the foreign cache list: a library specialized for the receivers it accepts,
     * plus a link to the entry added before it.
     */
    @GeneratedBy(JSToBooleanNode.class)
    @DenyReplace
    private static final class ForeignObjectData extends Node {
        /**
         * Older entry, or null at the tail; as a child field it keeps the whole chain in the node
         * tree.
         */
        @Child ForeignObjectData next;
        /**
         * Set right after construction and before the entry is published, so readers of the list
         * always find it non-null.
         */
        @Child InteropLibrary interop;

        ForeignObjectData(ForeignObjectData next) {

            this.next = next;
        }

        /**
         * Reports no cost of its own, so the entry does not count as a separate specialization.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
    }

    /**
     * Stateless variant returned by getUncached: tests every case on every call and looks up an
     * uncached library for foreign objects.
     */
    @GeneratedBy(JSToBooleanNode.class)
    @DenyReplace
    private static final class Uncached extends JSToBooleanNode {

        /**
         * The whole method runs outside compiled code; checks follow the same order as
         * specialization, so any value gives the same result as on the specialized node.
         */
        @TruffleBoundary
        @Override
        public boolean executeBoolean(Node arg0Value, Object arg1Value) {
            if (arg1Value instanceof Boolean) {
                boolean arg1Value_ = (boolean) arg1Value;
                return JSToBooleanNode.doBoolean(arg1Value_);
            }
            if ((JSGuards.isJSNull(arg1Value))) {
                return JSToBooleanNode.doNull(arg1Value);
            }
            if ((JSGuards.isUndefined(arg1Value))) {
                return JSToBooleanNode.doUndefined(arg1Value);
            }
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                return JSToBooleanNode.doInt(arg1Value_);
            }
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                return JSToBooleanNode.doLong(arg1Value_);
            }
            // With no state to record a cast code, the single-argument form accepts any
            // representation that can be read as a double.
            if (JSTypesGen.isImplicitDouble(arg1Value)) {
                double arg1Value_ = (double) JSTypesGen.asImplicitDouble(arg1Value);
                return JSToBooleanNode.doDouble(arg1Value_);
            }
            if (arg1Value instanceof BigInt) {
                BigInt arg1Value_ = (BigInt) arg1Value;
                return JSToBooleanNode.doBigInt(arg1Value_);
            }
            if (arg1Value instanceof TruffleString) {
                TruffleString arg1Value_ = (TruffleString) arg1Value;
                return JSToBooleanNode.doString(arg1Value_);
            }
            if (arg1Value instanceof JSObject) {
                JSObject arg1Value_ = (JSObject) arg1Value;
                return JSToBooleanNode.doJSObject(arg1Value_);
            }
            if (arg1Value instanceof Symbol) {
                Symbol arg1Value_ = (Symbol) arg1Value;
                return JSToBooleanNode.doSymbol(arg1Value_);
            }
            // Fetches a fresh uncached library for each foreign value, since nothing is cached.
            if ((JSGuards.isForeignObject(arg1Value))) {
                return doForeignObject( arg1Value, INTEROP_LIBRARY.getUncached(arg1Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * Always reports megamorphic, since it handles every case without specializing.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Shared across callers, so it must not be adopted into any one tree.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
