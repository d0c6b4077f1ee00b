/*
 * Lazy holders for two MTR ticket barrier sounds. Every get resolves the MTR registry entry at
 * that moment and wraps it in a new SoundEvent holder.
 */
package cn.garvelio.rte.mapping.mtr;

import cn.garvelio.rte.mapping.holder.SoundEvent;

import java.util.function.Supplier;

public final class SoundEvents {

    private SoundEvents() {}


    public static final Supplier<SoundEvent> TICKET_BARRIER = () -> new SoundEvent(org.mtr.registry.SoundEvents.TICKET_BARRIER.get());

    public static final Supplier<SoundEvent> TICKET_BARRIER_CONCESSIONARY = () -> new SoundEvent(org.mtr.registry.SoundEvents.TICKET_BARRIER_CONCESSIONARY.get());
}
