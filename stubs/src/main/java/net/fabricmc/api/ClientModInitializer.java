// Stand-in for the Fabric loader's ClientModInitializer: the "client" entrypoint, called once when the client starts.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
	void onInitializeClient();
}
