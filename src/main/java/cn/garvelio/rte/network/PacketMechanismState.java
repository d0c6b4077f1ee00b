/*
 * Carries a snapshot of one mechanism's animation state from server to client, where handleClient
 * passes the whole packet to ClientMechanisms.accept. The private constructor is reached only
 * through of. It copies every field while holding the mechanism's monitor, and it computes
 * remainingMillis and state against the caller's now. write and the reader constructor must keep
 * exactly the same field order, and both cap the candidate list at 256 entries so they stay in
 * step.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.mechanism.Mechanism;
import cn.garvelio.rte.mechanism.MechanismGate;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;

import java.util.ArrayList;
import java.util.List;

public class PacketMechanismState extends RtePacket {

    public final String dimension, group, scriptId, activeRail, deckRail, targetRail, start, target, state, synced;
    public final List<String> candidates;
    public final long remainingMillis, durationMillis;
    public final boolean easeInOut, locked;

    private PacketMechanismState(String dimension, Mechanism mechanism, String synced, long now) {
        // Holding the mechanism's monitor stops other code that synchronizes on it from changing
        // fields mid-copy, so start, target, remainingMillis and state describe the same moment.
        synchronized (mechanism) {
            this.dimension = dimension;
            group = mechanism.group;
            scriptId = mechanism.scriptId;
            candidates = mechanism.candidateIds();
            activeRail = mechanism.activeRailId;
            deckRail = mechanism.deckRailId;
            targetRail = mechanism.targetRailId;
            start = mechanism.start.encode();
            target = mechanism.target.encode();
            remainingMillis = mechanism.remainingMillis(now);
            durationMillis = mechanism.animDurationMillis;
            easeInOut = mechanism.easeInOut;
            locked = mechanism.locked;
            state = MechanismGate.state(mechanism, now);
            // A null synced is stored as an empty string, so write never passes null for this
            // field.
            this.synced = synced == null ? "" : synced;
        }
    }

    public static PacketMechanismState of(String dimension, Mechanism mechanism, String synced, long now) {
        return new PacketMechanismState(dimension, mechanism, synced, now);
    }

    public PacketMechanismState(RtePacketReader reader) {
        dimension = reader.readString();
        group = reader.readString();
        scriptId = reader.readString();
        // The count is clamped to 0..256 before allocating: a negative value reads no candidates,
        // and 1000 would read only 256 strings, which matches the cap applied in write.
        int count = Math.max(0, Math.min(256, reader.readInt()));
        candidates = new ArrayList<>(count);
        for (int i = 0; i < count; i++) candidates.add(reader.readString());
        activeRail = reader.readString();
        deckRail = reader.readString();
        targetRail = reader.readString();
        start = reader.readString();
        target = reader.readString();
        remainingMillis = reader.readLong();
        durationMillis = reader.readLong();
        easeInOut = reader.readBoolean();
        locked = reader.readBoolean();
        state = reader.readString();
        synced = reader.readString();
    }

    @Override
    protected void write(RtePacketWriter writer) {
        writer.writeString(dimension);
        writer.writeString(group);
        writer.writeString(scriptId);
        // Only the first 256 candidates are sent; a list of 300 writes a count of 256 and drops
        // the last 44.
        int count = Math.min(256, candidates.size());
        writer.writeInt(count);
        candidates.subList(0, count).forEach(writer::writeString);
        writer.writeString(activeRail);
        writer.writeString(deckRail);
        writer.writeString(targetRail);
        writer.writeString(start);
        writer.writeString(target);
        writer.writeLong(remainingMillis);
        writer.writeLong(durationMillis);
        writer.writeBoolean(easeInOut);
        writer.writeBoolean(locked);
        writer.writeString(state);
        writer.writeString(synced);
    }

    @Override
    protected void handleClient() {
        ClientMechanisms.accept(this);
    }
}
