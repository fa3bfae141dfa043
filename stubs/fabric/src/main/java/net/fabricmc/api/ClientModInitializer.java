package net.fabricmc.api;

/**
 * Stand-in of Fabric's client entrypoint type: the host stand-in calls onInitializeClient on the
 * class named under entrypoints.client in fabric.mod.json.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
