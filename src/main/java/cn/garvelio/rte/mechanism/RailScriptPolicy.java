/*
 * Maps a caller's permissions and input to one of the status strings below. Permission is checked
 * before the id and the size, so an unauthorized caller gets "denied" even with a bad id.
 */
package cn.garvelio.rte.mechanism;

import java.nio.charset.StandardCharsets;

/**
 * Pure command authorization/validation helpers.
 */
public final class RailScriptPolicy {
    public static final String OK = "ok";
    public static final String DENIED = "denied";
    public static final String BAD_ID = "bad_id";
    public static final String TOO_LARGE = "too_large";
    public static final int MAX_GROUP_LENGTH = 64;

    private RailScriptPolicy() {
    }

    public static String decideSave(boolean op, boolean singleplayerOwner,
                                    String id, String text) {
        if (!op && !singleplayerOwner) return DENIED;
        if (!RailScriptStore.isValidId(id)) return BAD_ID;
        // Size is counted in UTF-8 bytes, like the store's cap: 100,000 CJK characters take
        // 300,000 bytes, which exceeds 262,144. A null text passes.
        if (text != null && text.getBytes(StandardCharsets.UTF_8).length
                > RailScriptStore.MAX_BYTES) {
            return TOO_LARGE;
        }
        return OK;
    }

    public static String decideAssign(boolean op, boolean creative,
                                      boolean nearby,
                                      String group, String scriptId) {
        // A non-operator needs both creative mode and nearness.
        if (!op && !(creative && nearby)) return DENIED;
        // The group length is counted in chars, and an empty group passes.
        if (group == null || group.length() > MAX_GROUP_LENGTH) return BAD_ID;
        // A null or empty scriptId passes without the id check.
        if (scriptId != null && !scriptId.isEmpty()
                && !RailScriptStore.isValidId(scriptId)) {
            return BAD_ID;
        }
        return OK;
    }
}
