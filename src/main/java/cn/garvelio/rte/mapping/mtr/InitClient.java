/*
 * Holds one client registry, built at class load around RTE's common registry; the private
 * constructor blocks instances.
 */
package cn.garvelio.rte.mapping.mtr;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mapping.registry.RegistryClient;

public final class InitClient {

    public static final RegistryClient REGISTRY_CLIENT = new RegistryClient(RTE.REGISTRY);

    private InitClient() {}

}
