package net.minecraft.world.food;

/**
 * Stand-in of Minecraft 1.20.1's FoodData, for part 002's host.
 */
public class FoodData {
    public int foodLevel;
    public float saturationLevel;

    public int m_38702_() {
        return foodLevel;
    }

    public float m_38722_() {
        return saturationLevel;
    }
}
