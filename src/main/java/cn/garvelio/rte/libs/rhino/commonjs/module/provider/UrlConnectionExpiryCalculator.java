package cn.garvelio.rte.libs.rhino.commonjs.module.provider;

import java.net.URLConnection;

/**
 * Allows for custom expiry date calculation for cached sources that were
 * loaded with an URL connection.
 *
 */
public interface UrlConnectionExpiryCalculator {
    /**
     * Calculates the expiry date from a URL connection to be used for a cached
     * item.
     *
     * @param urlConnection the connection to inspect
     * @return the expiry date to use for the item, or 0 if the item must not be
     * cached.
     */
    long calculateExpiry(URLConnection urlConnection);

}
