package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ScoreboardEntry (owner, score, display text), for part 001's
 * host, which hides no score.
 */
public record class_9011(String comp_2127, int comp_2128, class_2561 comp_2129) {
    public boolean method_55385() {
        return false;
    }
}
