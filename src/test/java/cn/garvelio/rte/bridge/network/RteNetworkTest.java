/*
 * Sends a registered Echo packet from a client joined as the first player to the server, which
 * records it and replies to that player. The test checks that the client records the reply, while
 * a packet sent to the second player never reaches this client. Both sides' handlers append to the
 * shared RECEIVED list, so its order shows the round trip. The test also checks that a packet type
 * with no registration is refused, and that sending fails once the client's connection has been
 * closed.
 */
package cn.garvelio.rte.bridge.network;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.ServerHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RteNetworkTest {
    private static final List<String> RECEIVED = new ArrayList<>();

    @Test
    void packetsCrossBetweenTheJoinedClientAndTheServerOnTheirOwnChannel(@TempDir Path world) throws Exception {
        // Echo must be registered with its reading constructor before any Echo is sent or
        // received; Unregistered is never registered, which the later assertThrows relies on.
        RteNetwork.register(Echo.class, Echo::new);
        final ServerHost host = ServerHost.start(world);
        try {
            final class_3222 alex = host.join("Alex", 0);
            final class_3222 bob = host.join("Bob", 0);
            // Only one client joins, as the first player, so packets addressed to the second
            // player have no client here to handle them.
            final class_310 client = new class_310();
            client.join(host.server, alex.method_7334());

            RteClientNetwork.sendToServer(new Echo("hello"));
            // One tick lets the server run the task queued by handleServer, which records the
            // message and sends the reply.
            host.tick();
            RteNetwork.sendToPlayer(bob, new Echo("not for this client"));
            // The server adds a trailing "!" to the reply text, which tells the two entries apart.
            assertEquals(List.of("server Alex hello", "client hello!"), RECEIVED);

            assertThrows(IllegalArgumentException.class, () -> RteNetwork.sendToPlayer(alex, new Unregistered()));
            // After this call on the client's connection, any send from the client is expected to
            // throw IllegalStateException.
            client.method_1562().method_48296().method_10747(class_2561.method_43470("done"));
            assertThrows(IllegalStateException.class, () -> RteClientNetwork.sendToServer(new Echo("after leaving")));
        } finally {
            host.stop();
        }
    }

    static final class Echo extends RtePacket {
        private final String text;

        Echo(String text) {
            this.text = text;
        }

        /**
         * This reading constructor is the registered factory; it reads back the one string that
         * write puts out.
         */
        Echo(RtePacketReader reader) {
            text = reader.readString();
        }

        @Override
        protected void write(RtePacketWriter writer) {
            writer.writeString(text);
        }

        @Override
        protected void handleServer(MinecraftServer server, class_3222 player) {
            // answered from the server thread, as the packets that reply do
            server.execute(() -> {
                // The task runs through execute, so this entry appears in RECEIVED only once the
                // host ticks.
                RECEIVED.add("server " + player.method_7334().getName() + " " + text);
                RteNetwork.sendToPlayer(player, new Echo(text + "!"));
            });
        }

        @Override
        protected void handleClient() {
            RECEIVED.add("client " + text);
        }
    }

    static final class Unregistered extends RtePacket {
        @Override
        protected void write(RtePacketWriter writer) {
        }
    }
}
