/*
 * Wraps a Minecraft class_3004 and forwards player connect and disconnect events to it, unwrapping
 * each ServerPlayerEntity holder to its data. The no-argument constructor creates a new class_3004
 * rather than wrapping an existing one, so it yields a manager separate from any the game already
 * holds.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3004;

public final class BossBarManager extends HolderBase<class_3004> {

    public BossBarManager(class_3004 data) {
        super(data);
    }

    public static BossBarManager cast(HolderBase<?> holder) {
        return new BossBarManager((class_3004) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_3004;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }

    /**
     * The player holder must be non-null, because its data field is read before the call.
     */
    public void onPlayerConnect(ServerPlayerEntity player) {
        this.data.method_12975(player.data);
    }

    public BossBarManager() {
        super(new class_3004());
    }

    public void onPlayerDisconnect(ServerPlayerEntity player) {
        this.data.method_12976(player.data);
    }
}
