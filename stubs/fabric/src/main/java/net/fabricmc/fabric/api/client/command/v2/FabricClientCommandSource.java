package net.fabricmc.fabric.api.client.command.v2;

/**
 * Stand-in of Fabric API's client command source: the source of the client commands.
 */
public interface FabricClientCommandSource {
}
