package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Event;

/**
 * Stand-in of Forge's ClientChatReceivedEvent, for part 002's host: System for game and overlay
 * messages, Player for player chat.
 */
public class ClientChatReceivedEvent extends Event {
    /**
     * Final with no setter here, unlike Forge's event, whose setMessage lets handlers replace the
     * message.
     */
    private final Component message;

    protected ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;

        public System(Component message, boolean overlay) {
            super(message);
            this.overlay = overlay;
        }

        public boolean isOverlay() {
            return overlay;
        }
    }

    public static class Player extends ClientChatReceivedEvent {
        public Player(Component message) {
            super(message);
        }
    }
}
