package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in of Minecraft 1.21.3's PlayerInventory, for part 001's host: 36 main slots (0-8 the
 * hotbar), 4 armor slots and the offhand.
 */
public class class_1661 {
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.EMPTY));
    public final List<class_1799> field_7548 = new ArrayList<>(Collections.nCopies(4, class_1799.EMPTY));
    public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.EMPTY));
    public int field_7545;

    public static int method_7368() {
        return 9;
    }

    public class_1799 method_7391() {
        return field_7547.get(field_7545);
    }
}
