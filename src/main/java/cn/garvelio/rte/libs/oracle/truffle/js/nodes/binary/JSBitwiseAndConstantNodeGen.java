/*
 * Computes a bitwise AND between one operand node's value and a constant held by the superclass,
 * as a Truffle node that chooses specialized code paths from the values it has seen. A single int,
 * state_0_, records which specializations are active, which implicit double cast was chosen, and
 * the inlined isBigInt profile. Every execute method reads that int once and dispatches to a
 * matching do-method; when nothing matches, it invalidates compiled code and calls
 * executeAndSpecialize, which sets bits, creates cached child nodes and runs the chosen method.
 * The superclass flag isInt splits the specializations into two families, and the generic case of
 * each family removes its narrower siblings once added; getCost and getIntrospectionData report
 * the same bits.
 */
package cn.garvelio.rte.libs.oracle.truffle.js.nodes.binary;

import cn.garvelio.rte.libs.oracle.truffle.api.CompilerDirectives;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.DSLSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.GeneratedBy;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.InlineSupport;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.Introspection;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.NeverDefault;
import cn.garvelio.rte.libs.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import cn.garvelio.rte.libs.oracle.truffle.api.frame.VirtualFrame;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.Node;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.NodeCost;
import cn.garvelio.rte.libs.oracle.truffle.api.nodes.UnexpectedResultException;
import cn.garvelio.rte.libs.oracle.truffle.api.profiles.InlinedConditionProfile;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSTypes;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JSTypesGen;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.JavaScriptNode;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToInt32Node;
import cn.garvelio.rte.libs.oracle.truffle.js.nodes.cast.JSToNumericNode;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.BigInt;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.SafeInteger;
import cn.garvelio.rte.libs.oracle.truffle.js.runtime.builtins.JSOverloadedOperatorsObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

@GeneratedBy(JSBitwiseAndConstantNode.class)
public final class JSBitwiseAndConstantNodeGen extends JSBitwiseAndConstantNode implements Introspection.Provider {

    /**
     * Handle on state_0_ through which the inlined profile reads and writes its own bits inside
     * that field, instead of holding a field of its own.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The isBigInt condition profile occupies the 2 bits starting at bit 13 of state_0_, that is
     * bits 13 and 14. It is shared by doGeneric and doGenericBigIntCase, which receive it as an
     * argument.
     */
    private static final InlinedConditionProfile INLINED_IS_BIG_INT = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(13, 2)));

    // Bits 0-9: active specializations, bits 10-12: implicit double cast, bits 13-14: inlined isBigInt profile.
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Conversion child shared by doGeneric and doGenericBigIntCase. executeAndSpecialize reuses it
     * if either case already created it, and writes the field only while it is still null.
     */
    @Child private JSToNumericNode toNumeric_;
    /**
     * Int32 conversion child cached for doDouble. It is set together with bit 3 and reset to null
     * when doGeneric takes over, which is why every reader checks it for null before use.
     */
    @Child private JSToInt32Node doubleLeftInt32_;
    /**
     * Child used by doOverloaded, built from getOverloadedOperatorName() the first time an
     * overloaded-operator object is specialized.
     */
    @Child private JSOverloadedBinaryNode overloadedNode_;
    /**
     * Child holding makeCopy() of this node for doGeneric; it is set only when doGeneric (bit 1)
     * is added.
     */
    @Child private JavaScriptNode genericInnerAndNode_;

    /**
     * Instances come from create(). The operand node and the constant are passed to the superclass
     * unchanged.
     */
    private JSBitwiseAndConstantNodeGen(JavaScriptNode left, Object rightValue) {
        super(left, rightValue);
    }

    /**
     * Fast path for an operand value the caller has already computed. The outer mask 0b1100101111
     * covers only the specializations that produce a value (bits 0, 1, 2, 3, 5, 8 and 9). The
     * void-only ones in bits 4, 6 and 7 are never chosen here, so such inputs always reach
     * executeAndSpecialize. Checks run in a fixed order: int, SafeInteger, implicit double,
     * BigInt, overloaded object, then the two generic cases.
     */
    @Override
    public Object executeObject(Object operandNodeValue_) {
        int state_0 = state_0_;
        if ((state_0 & 0b1100101111) != 0) {
            if ((state_0 & 0b0000000001) != 0 && operandNodeValue_ instanceof Integer) {
                int operandNodeValue__ = (int) operandNodeValue_;
                // Checks, only with assertions on, that the isInt guard gives the same answer each
                // time, since this path relies on its earlier result instead of testing it again.
                assert DSLSupport.assertIdempotence(isInt);
                return doInteger(operandNodeValue__);
            }
            if ((state_0 & 0b0000000100) != 0 && operandNodeValue_ instanceof SafeInteger) {
                SafeInteger operandNodeValue__ = (SafeInteger) operandNodeValue_;
                assert DSLSupport.assertIdempotence(isInt);
                return doSafeInteger(operandNodeValue__);
            }
            // Bits 10 to 12 hold the cast code recorded when doDouble was added. For example,
            // state 0b0100000001000 masks and shifts to code 0b10, which isImplicitDouble and
            // asImplicitDouble use to pick the same conversion as before.
            if ((state_0 & 0b0000001000) != 0 && JSTypesGen.isImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_)) {
                double operandNodeValue__ = JSTypesGen.asImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_);
                JSToInt32Node leftInt32__ = this.doubleLeftInt32_;
                // doGeneric nulls this field while dropping bit 3, so a state read just before
                // that can show bit 3 with a null field. The null check lets that case fall
                // through to the later checks.
                if (leftInt32__ != null) {
                    assert DSLSupport.assertIdempotence(isInt);
                    return doDouble(operandNodeValue__, leftInt32__);
                }
            }
            if ((state_0 & 0b0100000000) != 0 && operandNodeValue_ instanceof BigInt) {
                BigInt operandNodeValue__ = (BigInt) operandNodeValue_;
                assert DSLSupport.assertIdempotence(!isInt);
                return doBigInt(operandNodeValue__);
            }
            if ((state_0 & 0b1000000000) != 0 && operandNodeValue_ instanceof JSOverloadedOperatorsObject) {
                JSOverloadedOperatorsObject operandNodeValue__ = (JSOverloadedOperatorsObject) operandNodeValue_;
                JSOverloadedBinaryNode overloadedNodeValue_ = this.overloadedNode_;
                if (overloadedNodeValue_ != null) {
                    return doOverloaded(operandNodeValue__, overloadedNodeValue_);
                }
            }
            // Bit 1 is doGeneric (isInt true) and bit 5 is doGenericBigIntCase (isInt false). Both
            // reject values with overloaded operators, which are left to doOverloaded via
            // executeAndSpecialize.
            if ((state_0 & 0b0000100010) != 0) {
                if ((state_0 & 0b0000000010) != 0) {
                    JSToNumericNode toNumericNodeValue_ = this.toNumeric_;
                    if (toNumericNodeValue_ != null) {
                        JavaScriptNode innerAndNode__ = this.genericInnerAndNode_;
                        if (innerAndNode__ != null) {
                            if (!hasOverloadedOperators(operandNodeValue_)) {
                                assert DSLSupport.assertIdempotence(isInt);
                                return doGeneric(operandNodeValue_, toNumericNodeValue_, INLINED_IS_BIG_INT, innerAndNode__);
                            }
                        }
                    }
                }
                if ((state_0 & 0b0000100000) != 0) {
                    JSToNumericNode toNumericNodeValue_1 = this.toNumeric_;
                    if (toNumericNodeValue_1 != null) {
                        if (!hasOverloadedOperators(operandNodeValue_)) {
                            assert DSLSupport.assertIdempotence(!isInt);
                            return doGenericBigIntCase(operandNodeValue_, toNumericNodeValue_1, INLINED_IS_BIG_INT);
                        }
                    }
                }
            }
        }
        // No active specialization matched. Compiled code is invalidated so the state change made
        // by executeAndSpecialize takes effect, and then this value is specialized.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandNodeValue_);
    }

    /**
     * Same dispatch as executeObject, with the operand value supplied by the caller; the frame is
     * not read.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Object operandNodeValue_) {
        int state_0 = state_0_;
        if ((state_0 & 0b1100101111) != 0) {
            if ((state_0 & 0b0000000001) != 0 && operandNodeValue_ instanceof Integer) {
                int operandNodeValue__ = (int) operandNodeValue_;
                assert DSLSupport.assertIdempotence(isInt);
                return doInteger(operandNodeValue__);
            }
            if ((state_0 & 0b0000000100) != 0 && operandNodeValue_ instanceof SafeInteger) {
                SafeInteger operandNodeValue__ = (SafeInteger) operandNodeValue_;
                assert DSLSupport.assertIdempotence(isInt);
                return doSafeInteger(operandNodeValue__);
            }
            if ((state_0 & 0b0000001000) != 0 && JSTypesGen.isImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_)) {
                double operandNodeValue__ = JSTypesGen.asImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_);
                JSToInt32Node leftInt32__ = this.doubleLeftInt32_;
                if (leftInt32__ != null) {
                    assert DSLSupport.assertIdempotence(isInt);
                    return doDouble(operandNodeValue__, leftInt32__);
                }
            }
            if ((state_0 & 0b0100000000) != 0 && operandNodeValue_ instanceof BigInt) {
                BigInt operandNodeValue__ = (BigInt) operandNodeValue_;
                assert DSLSupport.assertIdempotence(!isInt);
                return doBigInt(operandNodeValue__);
            }
            if ((state_0 & 0b1000000000) != 0 && operandNodeValue_ instanceof JSOverloadedOperatorsObject) {
                JSOverloadedOperatorsObject operandNodeValue__ = (JSOverloadedOperatorsObject) operandNodeValue_;
                JSOverloadedBinaryNode overloadedNodeValue_ = this.overloadedNode_;
                if (overloadedNodeValue_ != null) {
                    return doOverloaded(operandNodeValue__, overloadedNodeValue_);
                }
            }
            if ((state_0 & 0b0000100010) != 0) {
                if ((state_0 & 0b0000000010) != 0) {
                    JSToNumericNode toNumericNodeValue_ = this.toNumeric_;
                    if (toNumericNodeValue_ != null) {
                        JavaScriptNode innerAndNode__ = this.genericInnerAndNode_;
                        if (innerAndNode__ != null) {
                            if (!hasOverloadedOperators(operandNodeValue_)) {
                                assert DSLSupport.assertIdempotence(isInt);
                                return doGeneric(operandNodeValue_, toNumericNodeValue_, INLINED_IS_BIG_INT, innerAndNode__);
                            }
                        }
                    }
                }
                if ((state_0 & 0b0000100000) != 0) {
                    JSToNumericNode toNumericNodeValue_1 = this.toNumeric_;
                    if (toNumericNodeValue_1 != null) {
                        if (!hasOverloadedOperators(operandNodeValue_)) {
                            assert DSLSupport.assertIdempotence(!isInt);
                            return doGenericBigIntCase(operandNodeValue_, toNumericNodeValue_1, INLINED_IS_BIG_INT);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandNodeValue_);
    }

    /**
     * Evaluates the operand itself and picks one of three paths from the current state. With bit 0
     * as the only value-producing bit set, the operand is read as an int; with only bit 3 set, as
     * a double; any other state, including state 0 on a fresh node, takes the boxed path. For
     * example, state 0b1001 has both bits set, so neither mask test is zero and execute_generic2
     * runs.
     */
    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b1100101110) == 0 && (state_0 & 0b1100101111) != 0) {
            return execute_int0(state_0, frameValue);
        } else if ((state_0 & 0b1100100111) == 0 && (state_0 & 0b1100101111) != 0) {
            return execute_double1(state_0, frameValue);
        } else {
            return execute_generic2(state_0, frameValue);
        }
    }

    /**
     * Used only while doInteger is the single value-producing specialization, so a primitive int
     * read avoids boxing. If the operand yields another type, the value carried by
     * UnexpectedResultException goes to executeAndSpecialize, which adds a specialization so later
     * calls leave this path.
     */
    private Object execute_int0(int state_0, VirtualFrame frameValue) {
        int operandNodeValue_;
        try {
            operandNodeValue_ = this.operandNode.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_0 & 0b0000000001) != 0;
        assert DSLSupport.assertIdempotence(isInt);
        return doInteger(operandNodeValue_);
    }

    /**
     * Used while doDouble is the only value-producing specialization. The cast bits choose how the
     * operand is read: bit 10 alone reads a double, bit 11 alone reads an int and widens it, and
     * any other mix reads a boxed value and converts it with expectImplicitDouble. A mismatch on
     * any read goes to executeAndSpecialize through the catch.
     */
    private Object execute_double1(int state_0, VirtualFrame frameValue) {
        // Holds the raw int from the bit 11 read so it can be boxed again as an Integer if
        // respecialization is needed below.
        int doubleOperandInt_operandNodeValue_ = 0;
        double operandNodeValue_;
        try {
            if ((state_0 & 0b0001100000000000) == 0 && (state_0 & 0b1111111111) != 0) {
                operandNodeValue_ = this.operandNode.executeDouble(frameValue);
            } else if ((state_0 & 0b0001010000000000) == 0 && (state_0 & 0b1111111111) != 0) {
                doubleOperandInt_operandNodeValue_ = this.operandNode.executeInt(frameValue);
                operandNodeValue_ = JSTypes.intToDouble(doubleOperandInt_operandNodeValue_);
            } else {
                Object operandNodeValue__ = this.operandNode.execute(frameValue);
                operandNodeValue_ = JSTypesGen.expectImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue__);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_0 & 0b0000001000) != 0;
        // Null once doGeneric has replaced doDouble; the operand is then respecialized instead.
        JSToInt32Node leftInt32__ = this.doubleLeftInt32_;
        if (leftInt32__ != null) {
            assert DSLSupport.assertIdempotence(isInt);
            return doDouble(operandNodeValue_, leftInt32__);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Hands the operand back in the form it was read: an Integer when only cast bit 11 was
        // set, otherwise the double.
        return executeAndSpecialize((state_0 & 0b0001010000000000) == 0 && (state_0 & 0b1111111111) != 0
                ? (Object) Integer.valueOf(doubleOperandInt_operandNodeValue_) : Double.valueOf(operandNodeValue_));
    }

    /**
     * Reads the operand boxed and tries each active value-producing specialization in the same
     * order as executeObject.
     */
    private Object execute_generic2(int state_0, VirtualFrame frameValue) {
        Object operandNodeValue_ = this.operandNode.execute(frameValue);
        if ((state_0 & 0b1100101111) != 0) {
            if ((state_0 & 0b0000000001) != 0 && operandNodeValue_ instanceof Integer) {
                int operandNodeValue__ = (int) operandNodeValue_;
                assert DSLSupport.assertIdempotence(isInt);
                return doInteger(operandNodeValue__);
            }
            if ((state_0 & 0b0000000100) != 0 && operandNodeValue_ instanceof SafeInteger) {
                SafeInteger operandNodeValue__ = (SafeInteger) operandNodeValue_;
                assert DSLSupport.assertIdempotence(isInt);
                return doSafeInteger(operandNodeValue__);
            }
            if ((state_0 & 0b0000001000) != 0 && JSTypesGen.isImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_)) {
                double operandNodeValue__ = JSTypesGen.asImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_);
                JSToInt32Node leftInt32__ = this.doubleLeftInt32_;
                if (leftInt32__ != null) {
                    assert DSLSupport.assertIdempotence(isInt);
                    return doDouble(operandNodeValue__, leftInt32__);
                }
            }
            if ((state_0 & 0b0100000000) != 0 && operandNodeValue_ instanceof BigInt) {
                BigInt operandNodeValue__ = (BigInt) operandNodeValue_;
                assert DSLSupport.assertIdempotence(!isInt);
                return doBigInt(operandNodeValue__);
            }
            if ((state_0 & 0b1000000000) != 0 && operandNodeValue_ instanceof JSOverloadedOperatorsObject) {
                JSOverloadedOperatorsObject operandNodeValue__ = (JSOverloadedOperatorsObject) operandNodeValue_;
                JSOverloadedBinaryNode overloadedNodeValue_ = this.overloadedNode_;
                if (overloadedNodeValue_ != null) {
                    return doOverloaded(operandNodeValue__, overloadedNodeValue_);
                }
            }
            if ((state_0 & 0b0000100010) != 0) {
                if ((state_0 & 0b0000000010) != 0) {
                    JSToNumericNode toNumericNodeValue_ = this.toNumeric_;
                    if (toNumericNodeValue_ != null) {
                        JavaScriptNode innerAndNode__ = this.genericInnerAndNode_;
                        if (innerAndNode__ != null) {
                            if (!hasOverloadedOperators(operandNodeValue_)) {
                                assert DSLSupport.assertIdempotence(isInt);
                                return doGeneric(operandNodeValue_, toNumericNodeValue_, INLINED_IS_BIG_INT, innerAndNode__);
                            }
                        }
                    }
                }
                if ((state_0 & 0b0000100000) != 0) {
                    JSToNumericNode toNumericNodeValue_1 = this.toNumeric_;
                    if (toNumericNodeValue_1 != null) {
                        if (!hasOverloadedOperators(operandNodeValue_)) {
                            assert DSLSupport.assertIdempotence(!isInt);
                            return doGenericBigIntCase(operandNodeValue_, toNumericNodeValue_1, INLINED_IS_BIG_INT);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandNodeValue_);
    }

    /**
     * Int-typed entry for parents that want an int. When doGeneric or doOverloaded is active the
     * result type is not fixed, so the boxed execute runs and expectInteger rejects any non-int
     * result with UnexpectedResultException. Otherwise the masks look only at bits 0, 2 and 3: bit
     * 0 alone takes the int read, bit 3 alone the double read, and anything else the boxed path.
     */
    @Override
    public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
        int state_0 = state_0_;
        if ((state_0 & 0b1000000010) != 0) {
            return JSTypesGen.expectInteger(execute(frameValue));
        }
        if ((state_0 & 0b1100) == 0 && (state_0 & 0b1101) != 0) {
            return executeInt_int3(state_0, frameValue);
        }
        if ((state_0 & 0b0101) == 0 && (state_0 & 0b1101) != 0) {
            return executeInt_double4(state_0, frameValue);
        } else {
            return executeInt_generic5(state_0, frameValue);
        }
    }

    private int executeInt_int3(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
        int operandNodeValue_;
        try {
            operandNodeValue_ = this.operandNode.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // This method must return an int, so the value from executeAndSpecialize is passed
            // through expectInteger rather than returned directly.
            return JSTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
        }
        assert (state_0 & 0b0000000001) != 0;
        assert DSLSupport.assertIdempotence(isInt);
        return doInteger(operandNodeValue_);
    }

    private int executeInt_double4(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
        int doubleOperandInt_operandNodeValue_ = 0;
        double operandNodeValue_;
        try {
            if ((state_0 & 0b0001100000000000) == 0 && (state_0 & 0b1111111111) != 0) {
                operandNodeValue_ = this.operandNode.executeDouble(frameValue);
            } else if ((state_0 & 0b0001010000000000) == 0 && (state_0 & 0b1111111111) != 0) {
                doubleOperandInt_operandNodeValue_ = this.operandNode.executeInt(frameValue);
                operandNodeValue_ = JSTypes.intToDouble(doubleOperandInt_operandNodeValue_);
            } else {
                Object operandNodeValue__ = this.operandNode.execute(frameValue);
                operandNodeValue_ = JSTypesGen.expectImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue__);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return JSTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
        }
        assert (state_0 & 0b0000001000) != 0;
        JSToInt32Node leftInt32__ = this.doubleLeftInt32_;
        if (leftInt32__ != null) {
            assert DSLSupport.assertIdempotence(isInt);
            return doDouble(operandNodeValue_, leftInt32__);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return JSTypesGen.expectInteger(executeAndSpecialize((state_0 & 0b0001010000000000) == 0 && (state_0 & 0b1111111111) != 0
                ? (Object) Integer.valueOf(doubleOperandInt_operandNodeValue_) : Double.valueOf(operandNodeValue_)));
    }

    /**
     * Boxed fallback for executeInt. Only the three int-producing specializations are tried here;
     * any other value, BigInt or overloaded objects included, goes to executeAndSpecialize, whose
     * result must then pass expectInteger.
     */
    private int executeInt_generic5(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
        Object operandNodeValue_ = this.operandNode.execute(frameValue);
        if ((state_0 & 0b1101) != 0) {
            if ((state_0 & 0b0000000001) != 0 && operandNodeValue_ instanceof Integer) {
                int operandNodeValue__ = (int) operandNodeValue_;
                assert DSLSupport.assertIdempotence(isInt);
                return doInteger(operandNodeValue__);
            }
            if ((state_0 & 0b0000000100) != 0 && operandNodeValue_ instanceof SafeInteger) {
                SafeInteger operandNodeValue__ = (SafeInteger) operandNodeValue_;
                assert DSLSupport.assertIdempotence(isInt);
                return doSafeInteger(operandNodeValue__);
            }
            if ((state_0 & 0b0000001000) != 0 && JSTypesGen.isImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_)) {
                double operandNodeValue__ = JSTypesGen.asImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_);
                JSToInt32Node leftInt32__ = this.doubleLeftInt32_;
                if (leftInt32__ != null) {
                    assert DSLSupport.assertIdempotence(isInt);
                    return doDouble(operandNodeValue__, leftInt32__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return JSTypesGen.expectInteger(executeAndSpecialize(operandNodeValue_));
    }

    /**
     * The result is discarded. If only bits 0, 2 and 3 are set, executeInt is used; if any
     * value-producing bit is set, execute is used. An UnexpectedResultException from executeInt is
     * dropped after invalidation, because no value is needed. Only when no value-producing bit is
     * set does the method move on to the void-only specializations doIntegerThrows (bit 4),
     * doDoubleThrows (bit 6) and doBigIntThrows (bit 7).
     */
    @Override
    public void executeVoid(VirtualFrame frameValue) {
        int state_0 = state_0_;
        try {
            if ((state_0 & 0b1111110010) == 0 && (state_0 & 0b1111111111) != 0) {
                executeInt(frameValue);
                return;
            } else if ((state_0 & 0b1100101111) != 0) {
                execute(frameValue);
                return;
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return;
        }
        // Bit 4 alone among the three void-only bits, so the operand is read as a primitive int.
        if ((state_0 & 0b0011000000) == 0 && (state_0 & 0b0011010000) != 0) {
            executeVoid_int6(state_0, frameValue);
            return;
        }
        // Bit 6 alone among the void-only bits, so the operand is read as a double.
        if ((state_0 & 0b0010010000) == 0 && (state_0 & 0b0011010000) != 0) {
            executeVoid_double7(state_0, frameValue);
            return;
        }
        // Any mix of void-only bits, or state 0 on a fresh node; this makes it the path that first
        // specializes a node run only for effect.
        executeVoid_generic8(state_0, frameValue);
    }

    /**
     * Used while doIntegerThrows is the only void-only specialization. The assertion records that
     * this family applies only when isInt is false.
     */
    private void executeVoid_int6(int state_0, VirtualFrame frameValue) {
        int operandNodeValue_;
        try {
            operandNodeValue_ = this.operandNode.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(ex.getResult());
            return;
        }
        assert (state_0 & 0b0000010000) != 0;
        assert DSLSupport.assertIdempotence(!isInt);
        doIntegerThrows(operandNodeValue_);
    }

    /**
     * Counterpart of execute_double1 for doDoubleThrows: the operand is read by the same cast-bit
     * rules, and nothing is returned.
     */
    private void executeVoid_double7(int state_0, VirtualFrame frameValue) {
        int doubleOperandInt_operandNodeValue_ = 0;
        double operandNodeValue_;
        try {
            if ((state_0 & 0b0001100000000000) == 0 && (state_0 & 0b1111111111) != 0) {
                operandNodeValue_ = this.operandNode.executeDouble(frameValue);
            } else if ((state_0 & 0b0001010000000000) == 0 && (state_0 & 0b1111111111) != 0) {
                doubleOperandInt_operandNodeValue_ = this.operandNode.executeInt(frameValue);
                operandNodeValue_ = JSTypes.intToDouble(doubleOperandInt_operandNodeValue_);
            } else {
                Object operandNodeValue__ = this.operandNode.execute(frameValue);
                operandNodeValue_ = JSTypesGen.expectImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue__);
            }
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(ex.getResult());
            return;
        }
        assert (state_0 & 0b0001000000) != 0;
        assert DSLSupport.assertIdempotence(!isInt);
        doDoubleThrows(operandNodeValue_);
    }

    /**
     * Boxed path over the three void-only specializations. doBigIntThrows is guarded by isInt, the
     * other two by !isInt.
     */
    private void executeVoid_generic8(int state_0, VirtualFrame frameValue) {
        Object operandNodeValue_ = this.operandNode.execute(frameValue);
        if ((state_0 & 0b0011010000) != 0) {
            if ((state_0 & 0b0000010000) != 0 && operandNodeValue_ instanceof Integer) {
                int operandNodeValue__ = (int) operandNodeValue_;
                assert DSLSupport.assertIdempotence(!isInt);
                doIntegerThrows(operandNodeValue__);
                return;
            }
            if ((state_0 & 0b0001000000) != 0 && JSTypesGen.isImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_)) {
                double operandNodeValue__ = JSTypesGen.asImplicitDouble(((state_0 & 0b0001110000000000) >>> 10), operandNodeValue_);
                assert DSLSupport.assertIdempotence(!isInt);
                doDoubleThrows(operandNodeValue__);
                return;
            }
            if ((state_0 & 0b0010000000) != 0 && operandNodeValue_ instanceof BigInt) {
                BigInt operandNodeValue__ = (BigInt) operandNodeValue_;
                assert DSLSupport.assertIdempotence(isInt);
                doBigIntThrows(operandNodeValue__);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(operandNodeValue_);
    }

    /**
     * Chooses a specialization from the value and isInt, records it in state_0_, creates any
     * cached child it needs, and runs it. Order matters: int and SafeInteger are tried before the
     * implicit double cast, so with isInt true an Integer never lands in doDouble. Bit 1
     * (doGeneric) blocks adding bits 0, 2, 3 and 7, and bit 5 (doGenericBigIntCase) blocks bits 4,
     * 6 and 8, so once a generic case exists its narrow siblings stay off. The void-only cases
     * return null.
     */
    private Object executeAndSpecialize(Object operandNodeValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b0000000010) == 0 && (operandNodeValue instanceof Integer)) {
            int operandNodeValue_ = (int) operandNodeValue;
            if (isInt) {
                state_0 = state_0 | 0b0000000001;
                state_0_ = state_0;
                return doInteger(operandNodeValue_);
            }
        }
        if ((state_0 & 0b0000000010) == 0 && (operandNodeValue instanceof SafeInteger)) {
            SafeInteger operandNodeValue_ = (SafeInteger) operandNodeValue;
            if (isInt) {
                state_0 = state_0 | 0b0000000100;
                state_0_ = state_0;
                return doSafeInteger(operandNodeValue_);
            }
        }
        int doubleCast0;
        // specializeImplicitDouble returns 0 when the value has no implicit double form. Otherwise
        // its code is stored in bits 10 to 12, so the fast paths reuse the same conversion.
        if ((state_0 & 0b0000000010) == 0 && (doubleCast0 = JSTypesGen.specializeImplicitDouble(operandNodeValue)) != 0) {
            double operandNodeValue_ = JSTypesGen.asImplicitDouble(doubleCast0, operandNodeValue);
            if (isInt) {
                // insert adopts the new child into the tree. The fence orders the child's
                // construction before the field store, and state is written last, so a reader that
                // sees bit 3 normally finds the field already set.
                JSToInt32Node leftInt32__ = insert(JSToInt32Node.create());
                Objects.requireNonNull(leftInt32__, "Specialization 'doDouble(double, JSToInt32Node)' cache 'leftInt32' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                VarHandle.storeStoreFence();
                this.doubleLeftInt32_ = leftInt32__;
                state_0 = state_0 | (doubleCast0 << 10) | 0b0000001000;
                state_0_ = state_0;
                return doDouble(operandNodeValue_, leftInt32__);
            }
        }
        // Example: with isInt false and the value 7, every check above needs isInt, so none
        // applies. Bit 4 is set here, doIntegerThrows runs, and null is returned because that
        // method yields nothing.
        if ((state_0 & 0b0000100000) == 0 && (operandNodeValue instanceof Integer)) {
            int operandNodeValue_ = (int) operandNodeValue;
            if (!isInt) {
                state_0 = state_0 | 0b0000010000;
                state_0_ = state_0;
                doIntegerThrows(operandNodeValue_);
                return null;
            }
        }
        int doubleCast01;
        // The double counterpart for isInt false. It records the cast code in bits 10 to 12 as
        // doDouble does, but sets bit 6 and needs no child.
        if ((state_0 & 0b0000100000) == 0 && (doubleCast01 = JSTypesGen.specializeImplicitDouble(operandNodeValue)) != 0) {
            double operandNodeValue_ = JSTypesGen.asImplicitDouble(doubleCast01, operandNodeValue);
            if (!isInt) {
                state_0 = state_0 | (doubleCast01 << 10) | 0b0001000000;
                state_0_ = state_0;
                doDoubleThrows(operandNodeValue_);
                return null;
            }
        }
        // BigInt splits on isInt. With isInt true it gets the void-only doBigIntThrows (bit 7);
        // with isInt false it gets the value-producing doBigInt (bit 8).
        if (operandNodeValue instanceof BigInt) {
            BigInt operandNodeValue_ = (BigInt) operandNodeValue;
            if ((state_0 & 0b0000000010) == 0 && isInt) {
                state_0 = state_0 | 0b0010000000;
                state_0_ = state_0;
                doBigIntThrows(operandNodeValue_);
                return null;
            }
            if ((state_0 & 0b0000100000) == 0 && !isInt) {
                state_0 = state_0 | 0b0100000000;
                state_0_ = state_0;
                return doBigInt(operandNodeValue_);
            }
        }
        // Overloaded-operator objects are handled before the generic cases, which reject them. The
        // cached node is built from the operator name the superclass reports.
        if (operandNodeValue instanceof JSOverloadedOperatorsObject) {
            JSOverloadedOperatorsObject operandNodeValue_ = (JSOverloadedOperatorsObject) operandNodeValue;
            JSOverloadedBinaryNode overloadedNode__ = insert(JSOverloadedBinaryNode.createNumeric(getOverloadedOperatorName()));
            Objects.requireNonNull(overloadedNode__, "Specialization 'doOverloaded(JSOverloadedOperatorsObject, JSOverloadedBinaryNode)' cache 'overloadedOperatorNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.overloadedNode_ = overloadedNode__;
            state_0 = state_0 | 0b1000000000;
            state_0_ = state_0;
            return doOverloaded(operandNodeValue_, overloadedNode__);
        }
        // doGeneric covers isInt true and any value without overloaded operators. The toNumeric
        // child is shared with doGenericBigIntCase: an existing one is reused, otherwise a new one
        // is inserted, and the field is written only if still null.
        if (!hasOverloadedOperators(operandNodeValue) && isInt) {
            JSToNumericNode toNumericNodeValue_ = this.toNumeric_;
            JSToNumericNode toNumericNodeValue_1;
            if (toNumericNodeValue_ != null) {
                toNumericNodeValue_1 = toNumericNodeValue_;
            } else {
                toNumericNodeValue_1 = insert(JSToNumericNode.create());
                if (toNumericNodeValue_1 == null) {
                    throw new IllegalStateException("Specialization 'doGeneric(Object, JSToNumericNode, InlinedConditionProfile, JavaScriptNode)' contains a shared cache with name 'toNumeric' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.toNumeric_ == null) {
                VarHandle.storeStoreFence();
                this.toNumeric_ = toNumericNodeValue_1;
            }
            // doGeneric also caches a copy of this node from makeCopy(). doDouble's int32 child is
            // dropped because bit 3 is cleared just below.
            JavaScriptNode innerAndNode__ = insert(makeCopy());
            Objects.requireNonNull(innerAndNode__, "Specialization 'doGeneric(Object, JSToNumericNode, InlinedConditionProfile, JavaScriptNode)' cache 'innerAndNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.genericInnerAndNode_ = innerAndNode__;
            this.doubleLeftInt32_ = null;
            // doGeneric replaces doInteger, doSafeInteger, doDouble and doBigIntThrows
            state_0 = (state_0 & ~0b0010001101) | 0b0000000010;
            // Example: a state holding doInteger and doDouble, 0b1001, becomes 0b0000000010 here,
            // so the fast paths test only doGeneric. Bits above 9 are left as they were.
            state_0_ = state_0;
            return doGeneric(operandNodeValue, toNumericNodeValue_1, INLINED_IS_BIG_INT, innerAndNode__);
        }
        // doGenericBigIntCase, the isInt-false counterpart, needs only the shared toNumeric child.
        if (!hasOverloadedOperators(operandNodeValue) && !isInt) {
            JSToNumericNode toNumericNodeValue_ = this.toNumeric_;
            JSToNumericNode toNumericNodeValue_1;
            if (toNumericNodeValue_ != null) {
                toNumericNodeValue_1 = toNumericNodeValue_;
            } else {
                toNumericNodeValue_1 = insert(JSToNumericNode.create());
                if (toNumericNodeValue_1 == null) {
                    throw new IllegalStateException("Specialization 'doGenericBigIntCase(Object, JSToNumericNode, InlinedConditionProfile)' contains a shared cache with name 'toNumeric' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.toNumeric_ == null) {
                VarHandle.storeStoreFence();
                this.toNumeric_ = toNumericNodeValue_1;
            }
            // doGenericBigIntCase replaces doIntegerThrows, doDoubleThrows and doBigInt
            state_0 = (state_0 & ~0b0101010000) | 0b0000100000;
            // Example: state 0b0101010000, with bits 4, 6 and 8 set, becomes 0b0000100000.
            state_0_ = state_0;
            return doGenericBigIntCase(operandNodeValue, toNumericNodeValue_1, INLINED_IS_BIG_INT);
        }
        // Reached only for a value that has overloaded operators but is not a
        // JSOverloadedOperatorsObject, since every other value meets one of the two generic guards
        // above.
        throw new UnsupportedSpecializationException(this, new Node[] {this.operandNode}, operandNodeValue);
    }

    /**
     * Looks only at the specialization bits 0 to 9: none set gives UNINITIALIZED, exactly one
     * gives MONOMORPHIC, and more than one gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b1111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only for a single bit.
            // For 0b1000 it gives 0, monomorphic; for 0b1001 it gives 0b1000, polymorphic.
            if ((state_0 & 0b1111111111 & (state_0 & 0b1111111111) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Builds a report for tools. data[0] is 0, followed by one three-slot array per specialization
     * holding its name, a status byte and, for cases with cached children, a list of those values.
     * The status is 1 when the specialization's bit is set, 2 when the generic case that replaces
     * it is set, and 0 otherwise. doOverloaded and the two generic cases have no replacer, so they
     * use only 0 and 1.
     */
    @Override
    public Introspection getIntrospectionData() {
        Object[] data = new Object[11];
        data[0] = 0;
        {
            int state_0 = state_0_;
            Object[] s = new Object[3];
            s[0] = "doInteger";
            if ((state_0 & 0b0000000001) != 0) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                if ((state_0 & 0b0000000010) != 0) {
                    s[1] = (byte) 2;
                } else {
                    s[1] = (byte) 0;
                }
            }
            data[1] = s;
            s = new Object[3];
            s[0] = "doSafeInteger";
            if ((state_0 & 0b0000000100) != 0) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                if ((state_0 & 0b0000000010) != 0) {
                    s[1] = (byte) 2;
                } else {
                    s[1] = (byte) 0;
                }
            }
            data[2] = s;
            s = new Object[3];
            s[0] = "doDouble";
            // doDouble counts as active only if its child is also present, because doGeneric
            // clears that field.
            if ((state_0 & 0b0000001000) != 0 && this.doubleLeftInt32_ != null) {
                s[1] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>(1);
                cached.add(Arrays.asList(this.doubleLeftInt32_));
                s[2] = cached;
            }
            if (s[1] == null) {
                if ((state_0 & 0b0000000010) != 0) {
                    s[1] = (byte) 2;
                } else {
                    s[1] = (byte) 0;
                }
            }
            data[3] = s;
            s = new Object[3];
            s[0] = "doIntegerThrows";
            if ((state_0 & 0b0000010000) != 0) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                if ((state_0 & 0b0000100000) != 0) {
                    s[1] = (byte) 2;
                } else {
                    s[1] = (byte) 0;
                }
            }
            data[4] = s;
            s = new Object[3];
            s[0] = "doDoubleThrows";
            if ((state_0 & 0b0001000000) != 0) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                if ((state_0 & 0b0000100000) != 0) {
                    s[1] = (byte) 2;
                } else {
                    s[1] = (byte) 0;
                }
            }
            data[5] = s;
            s = new Object[3];
            s[0] = "doBigIntThrows";
            if ((state_0 & 0b0010000000) != 0) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                if ((state_0 & 0b0000000010) != 0) {
                    s[1] = (byte) 2;
                } else {
                    s[1] = (byte) 0;
                }
            }
            data[6] = s;
            s = new Object[3];
            s[0] = "doBigInt";
            if ((state_0 & 0b0100000000) != 0) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                if ((state_0 & 0b0000100000) != 0) {
                    s[1] = (byte) 2;
                } else {
                    s[1] = (byte) 0;
                }
            }
            data[7] = s;
            s = new Object[3];
            s[0] = "doOverloaded";
            if ((state_0 & 0b1000000000) != 0 && this.overloadedNode_ != null) {
                s[1] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>(1);
                cached.add(Arrays.asList(this.overloadedNode_));
                s[2] = cached;
            }
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[8] = s;
            s = new Object[3];
            s[0] = "doGeneric";
            // doGeneric counts as active only when both of its cached children are present.
            if ((state_0 & 0b0000000010) != 0 && this.toNumeric_ != null && this.genericInnerAndNode_ != null) {
                s[1] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>(1);
                cached.add(Arrays.asList(this.toNumeric_, INLINED_IS_BIG_INT, this.genericInnerAndNode_));
                s[2] = cached;
            }
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[9] = s;
            s = new Object[3];
            s[0] = "doGenericBigIntCase";
            if ((state_0 & 0b0000100000) != 0 && this.toNumeric_ != null) {
                s[1] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>(1);
                cached.add(Arrays.asList(this.toNumeric_, INLINED_IS_BIG_INT));
                s[2] = cached;
            }
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[10] = s;
        }
        return Introspection.Provider.create(data);
    }

    /**
     * Builds a node over the given operand and constant; it always returns a new instance.
     */
    @NeverDefault
    public static JSBitwiseAndConstantNode create(JavaScriptNode left, Object rightValue) {
        return new JSBitwiseAndConstantNodeGen(left, rightValue);
    }

}
