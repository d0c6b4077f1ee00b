package cn.garvelio.rte.mapping.tool;

/**
 * Handed to PacketHandler.write. The mod's packets write through the host's packet registry, so
 * this type declares no members of its own.
 */
public final class PacketBufferSender extends DummyClass {
}
