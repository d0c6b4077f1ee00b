package cn.garvelio.rte.libs.rhino.commonjs.module.provider;

import java.net.URLConnection;

/**
 * Provides security domain to apply to sources loaded through an
 * URL connection.
 *
 */
public interface UrlConnectionSecurityDomainProvider {
    /**
     * Called once per connection; the returned object becomes the security domain of the source
     * loaded through it.
     */
    Object getSecurityDomain(URLConnection urlConnection);
}
