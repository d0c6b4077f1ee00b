/*
 * Wraps a class_267 and exposes its integer score and locked flag through paired getters and
 * setters. The no-argument constructor creates a new class_267 to wrap.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_267;

public final class ScoreboardScore extends HolderBase<class_267> {
    public ScoreboardScore(class_267 instance) {
        super(instance);
    }

    public static ScoreboardScore cast(HolderBase<?> instance) {
        // Unchecked cast; guard it with isInstance.
        return new ScoreboardScore((class_267) instance.data);
    }

    public static boolean isInstance(HolderBase<?> instance) {
        return instance != null && instance.data instanceof class_267;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any holder around the same class_267.
        return obj instanceof HolderBase<?>o && data.equals(o.data);
    }

    public boolean isLocked() {
        return data.method_1131();
    }

    public void setScore(int score) {
        data.method_55401(score);
    }

    public int getScore() {
        return data.method_55397();
    }

    public ScoreboardScore() {
        super(new class_267());
    }

    public void setLocked(boolean locked) {
        data.method_1125(locked);
    }
}
