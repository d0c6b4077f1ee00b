/*
 * Lets mod code carry a game team through HolderBase; no methods are added.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_268;

/**
 * Wraps a class_268 scoreboard team.
 */
public final class Team extends HolderBase<class_268> {

    public Team(class_268 data) {
        super(data);
    }
}
