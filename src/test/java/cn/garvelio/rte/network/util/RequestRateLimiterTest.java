/*
 * Checks RequestRateLimiter.allow per player and channel. Alex's first path request within a 60
 * 000 ms interval passes and a repeat is refused, while alex's markers channel and bob's path
 * channel each still pass. After a 5 ms sleep, a 1 ms interval lets alex's path channel pass
 * again, and a null player is refused even with a zero interval.
 */
package cn.garvelio.rte.network.util;

import cn.garvelio.rte.network.util.RequestRateLimiter.Channel;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.ServerHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RequestRateLimiterTest {
    @Test
    void eachPlayerAndChannelWaitsItsOwnInterval(@TempDir Path world) throws Exception {
        final ServerHost host = ServerHost.start(world);
        try {
            final class_3222 alex = host.join("alex", 0);
            final class_3222 bob = host.join("bob", 0);
            assertTrue(RequestRateLimiter.allow(alex, Channel.VEHICLE_PATH, 60_000L));
            assertFalse(RequestRateLimiter.allow(alex, Channel.VEHICLE_PATH, 60_000L));
            assertTrue(RequestRateLimiter.allow(alex, Channel.VEHICLE_MARKERS, 60_000L));
            assertTrue(RequestRateLimiter.allow(bob, Channel.VEHICLE_PATH, 60_000L));
            // once the interval has passed the channel accepts again
            Thread.sleep(5);
            assertTrue(RequestRateLimiter.allow(alex, Channel.VEHICLE_PATH, 1L));
            assertFalse(RequestRateLimiter.allow(null, Channel.VEHICLE_PATH, 0L));
        } finally {
            host.stop();
        }
    }
}
