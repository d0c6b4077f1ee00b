/*
 * Enum mirroring five class_1269 constants, each holding its counterpart in data.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1269;

public enum ActionResult {
    SUCCESS(class_1269.field_5812), CONSUME(class_1269.field_21466), CONSUME_PARTIAL(class_1269.field_33562), PASS(class_1269.field_5811), FAIL(class_1269.field_5814);

    ActionResult(class_1269 data) {

        this.data = data;
    }


    public final class_1269 data;


    /**
     * Indexes values() by the argument's ordinal, so the constants here must stay in the same
     * declaration order as class_1269; for example, an argument whose ordinal is 3 yields PASS.
     * Null maps to null.
     */
    public static ActionResult convert(class_1269 data) {
        return data == null ? null : values()[data.ordinal()];
    }


    /**
     * Overloads rather than overrides equals(Object), comparing by identity.
     */
    public final boolean equals(ActionResult other) {
        return this == other;
    }


    public static ActionResult success(boolean success) {
        return convert(class_1269.method_29236(success));

    }


    public static ActionResult getConsumeMapped() {
        return convert(class_1269.field_21466);

    }


    public static ActionResult getFailMapped() {
        return convert(class_1269.field_5814);

    }


    public static ActionResult getPassMapped() {
        return convert(class_1269.field_5811);

    }


    public static ActionResult getSuccessMapped() {
        return convert(class_1269.field_5812);

    }


}
