package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

/**
 * Stand-in host's game loop, shared by the Fabric and Forge host stand-ins: it ticks the client on
 * the calling thread at 20 ticks a second and, between ticks, carries out the input lines that
 * play the game's part. It ends at the end of input or at "quit".
 */
public final class GameLoop {
    public static final int TICKS_PER_SECOND = 20;

    private GameLoop() {
    }

    /**
     * What each host stand-in does for a tick and for each input line.
     */
    public interface Game {
        void tick();

        void join(String name, String server);

        void leave();

        /**
         * customModelData is -1 when the line gives none.
         */
        void give(int slot, String itemId, int count, int customModelData);

        void select(int slot);

        void score(String objective, String owner, int value);

        void system(String text);

        void actionbar(String text);

        void chat(String text);

        void command(String command);
    }

    public static void run(BufferedReader input, Game game) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line = input.readLine(); line != null; line = input.readLine()) {
                    lines.add(line.trim());
                }
            } catch (IOException ignored) {
                // The end of input, as for a closed stream.
            }
            lines.add("quit");
        }, "Input reader");
        reader.setDaemon(true);
        reader.start();

        long tickNanos = 1_000_000_000L / TICKS_PER_SECOND;
        long nextTick = System.nanoTime();
        while (true) {
            game.tick();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if ("quit".equals(line)) {
                    return;
                }
                carryOut(line, game);
            }
            nextTick += tickNanos;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }

    /**
     * "minecraft:oak_log" gives "Oak Log".
     */
    public static String displayName(String itemId) {
        String path = itemId.substring(itemId.indexOf(':') + 1);
        return Arrays.stream(path.split("_"))
                .filter(word -> !word.isEmpty())
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" "));
    }

    private static void carryOut(String line, Game game) {
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            game.command(line.substring(1));
            return;
        }
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String[] words = rest.split("\\s+");
        try {
            switch (parts[0]) {
                case "join" -> game.join(words[0], words[1]);
                case "leave" -> game.leave();
                case "give" -> game.give(slot(words[0], 35), words[1], Integer.parseInt(words[2]),
                        words.length > 3 ? Integer.parseInt(words[3]) : -1);
                case "select" -> game.select(slot(words[0], 8));
                case "score" -> game.score(words[0], words[1], Integer.parseInt(words[2]));
                case "system" -> game.system(rest);
                case "actionbar" -> game.actionbar(rest);
                case "chat" -> game.chat(rest);
                default -> System.err.println("Unknown input line: " + line);
            }
        } catch (RuntimeException exception) {
            System.err.println("Could not carry out \"" + line + "\": " + exception);
        }
    }

    private static int slot(String word, int last) {
        int slot = Integer.parseInt(word);
        if (slot < 0 || slot > last) {
            throw new IllegalArgumentException("slot must be 0-" + last);
        }
        return slot;
    }
}
