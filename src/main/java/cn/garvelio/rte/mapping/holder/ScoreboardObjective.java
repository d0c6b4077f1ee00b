/*
 * Wraps a class_266 and forwards getters and setters for its name, display text, render type,
 * criterion and owning scoreboard. Values are wrapped or unwrapped on each call: Text, Scoreboard,
 * ScoreboardCriterion and render types go in as their data and come out as new holders.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_266;
import net.minecraft.class_9022;

public final class ScoreboardObjective extends HolderBase<class_266> {
    public ScoreboardObjective(class_266 instance) {
        super(instance);
    }

    public static ScoreboardObjective cast(HolderBase<?> instance) {
        // Unchecked cast; guard it with isInstance.
        return new ScoreboardObjective((class_266) instance.data);
    }

    public static boolean isInstance(HolderBase<?> instance) {
        return instance != null && instance.data instanceof class_266;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HolderBase<?>o && data.equals(o.data);
    }

    public String getName() {
        return data.method_1113();
    }

    public ScoreboardObjective(Scoreboard scoreboard, String name, ScoreboardCriterion criterion, Text title, ScoreboardCriterionRenderType renderType, boolean displayAutoUpdate, class_9022 numberFormat) {
        // Reads data from every holder argument, so a null scoreboard, criterion, title or
        // renderType throws NullPointerException. numberFormat is passed through unchanged.
        super(new class_266(scoreboard.data, name, criterion.data, title.data, renderType.data, displayAutoUpdate, numberFormat));
    }

    public ScoreboardCriterionRenderType getRenderType() {
        // A null result from the wrapped call stays null through convert.
        return ScoreboardCriterionRenderType.convert(data.method_1118());
    }

    public void setDisplayName(Text displayName) {
        data.method_1121(displayName.data);
    }

    public Scoreboard getScoreboard() {
        // Builds a new holder on every call, so compare results with equals, not ==.
        return new Scoreboard(data.method_1117());
    }

    public void setRenderType(ScoreboardCriterionRenderType type) {
        data.method_1115(type.data);
    }

    public Text toHoverableText() {
        return new Text(data.method_1120());
    }

    public ScoreboardCriterion getCriterion() {
        return new ScoreboardCriterion(data.method_1116());
    }

    public Text getDisplayName() {
        return new Text(data.method_1114());
    }
}
