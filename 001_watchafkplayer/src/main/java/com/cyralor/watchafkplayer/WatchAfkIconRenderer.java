/*
 * Draws an item stack offscreen into a 32x32 image, checks that the pixels look like a real icon,
 * and caches the PNG bytes under a short hash key so they can be served at
 * /rendered-icons/<key>.png. iconKey builds the key; iconUrls and renderedIconUrl trigger a render
 * the first time a key is asked for; renderedIconBytes hands out copies of cached bytes. Rendering
 * only happens when the call arrives on the render thread, and a key whose render threw once goes
 * into FAILED_KEYS and is never tried again. Successful renders live in an access-ordered cache
 * that is trimmed to 256 entries.
 */
package com.cyralor.watchafkplayer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_10366;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_6367;
import net.minecraft.class_7923;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class WatchAfkIconRenderer {
    private static final int ICON_SIZE = 32;
    private static final int MAX_CACHE_SIZE = 256;
    /**
     * The third constructor argument (true) makes this an access-ordered LinkedHashMap, so each
     * get moves its entry to the end and the first key is the least recently used one, which
     * trimCache evicts. The map is not thread-safe, so every access is wrapped in
     * synchronized(ICON_CACHE).
     */
    private static final Map<String, byte[]> ICON_CACHE = new LinkedHashMap<>(64, 0.75f, true);
    /**
     * Keys are added when a render throws and are never removed, so a stack that fails once is not
     * redrawn on every later request.
     */
    private static final Set<String> FAILED_KEYS = ConcurrentHashMap.newKeySet();

    /**
     * Created lazily by the first renderIcon call and reused for every later icon. It is only
     * reached on the render thread, because ensureRendered returns before rendering anywhere else.
     */
    private static class_6367 target;

    private WatchAfkIconRenderer() {
    }

    /**
     * Returns "" rather than null when no icon is available, so callers such as iconUrls test
     * isBlank. A path is returned only once bytes are cached for the key.
     */
    public static String renderedIconUrl(class_310 minecraft, class_1799 stack, String iconKey) {
        if (!ensureRendered(minecraft, stack, iconKey)) {
            return "";
        }
        return "/rendered-icons/" + iconKey + ".png";
    }

    public static byte[] renderedIconBytes(String iconKey) {
        if (iconKey == null || iconKey.isBlank()) {
            return null;
        }
        synchronized (ICON_CACHE) {
            byte[] bytes = ICON_CACHE.get(iconKey);
            // Hands out a clone, so a caller that writes into the array cannot change the cached
            // PNG that later requests receive.
            return bytes == null ? null : bytes.clone();
        }
    }

    private static boolean ensureRendered(class_310 minecraft, class_1799 stack, String iconKey) {
        if (stack == null || stack.method_7960() || iconKey.isBlank()) {
            return false;
        }
        // The lookup and the later put are separate locked blocks, so the lock is not held during
        // GPU work and renderedIconBytes readers never wait on a render.
        synchronized (ICON_CACHE) {
            if (ICON_CACHE.get(iconKey) != null) {
                return true;
            }
        }
        // Off the render thread the render is skipped, not queued. The same key is tried again on
        // a later call that does arrive on the render thread.
        if (FAILED_KEYS.contains(iconKey) || !RenderSystem.isOnRenderThread()) {
            return false;
        }

        try {
            byte[] rendered = renderIcon(minecraft, stack);
            synchronized (ICON_CACHE) {
                ICON_CACHE.put(iconKey, rendered);
                trimCache();
            }
            return true;
        } catch (Exception exception) {
            FAILED_KEYS.add(iconKey);
            WatchAfkPlayerMod.LOGGER.debug("Could not render dashboard icon for {}.", iconKey, exception);
            return false;
        }
    }

    private static byte[] renderIcon(class_310 minecraft, class_1799 stack) throws Exception {
        if (target == null) {
            target = new class_6367(ICON_SIZE, ICON_SIZE, true);
            target.method_1236(0.0f, 0.0f, 0.0f, 0.0f);
        }

        target.method_1235(true);
        RenderSystem.viewport(0, 0, ICON_SIZE, ICON_SIZE);
        RenderSystem.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Clears both the color and depth buffers.
        RenderSystem.clear(16640);
        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.backupProjectionMatrix();
        // setOrtho(0, 32, 32, 0, 1000, 3000) maps x 0..32 left to right and y 0..32 top to bottom,
        // and keeps view-space z between -1000 and -3000. The -2000 model-view translation below
        // places drawing at z = 0 in the middle of that range.
        RenderSystem.setProjectionMatrix(
                new Matrix4f().setOrtho(0.0f, ICON_SIZE, ICON_SIZE, 0.0f, 1000.0f, 3000.0f),
                class_10366.field_54954
        );

        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.identity();
        modelView.translate(0.0f, 0.0f, -2000.0f);
        try {
            class_332 graphics = new class_332(minecraft, minecraft.method_22940().method_23000());
            graphics.method_51448().method_22903();
            graphics.method_51448().method_22905(2.0f, 2.0f, 1.0f);
            graphics.method_51427(stack, 0, 0);
            graphics.method_51448().method_22909();
            graphics.method_51452();
        } finally {
            modelView.popMatrix();
            RenderSystem.restoreProjectionMatrix();
            minecraft.method_1522().method_1235(true);
        }

        try (class_1011 image = new class_1011(ICON_SIZE, ICON_SIZE, false)) {
            RenderSystem.bindTexture(target.method_30277());
            image.method_4327(0, false);
            image.method_4319();
            // Throwing here, rather than returning null, is what makes ensureRendered add the key
            // to FAILED_KEYS.
            if (!isUsableIcon(image)) {
                throw new IllegalStateException("Rendered icon was blank or opaque black.");
            }
            return pngBytes(image);
        }
    }

    private static byte[] pngBytes(class_1011 image) throws Exception {
        // method_4314 is given a Path, so the PNG goes through a temp file that is read back and
        // then deleted in finally, even when reading fails.
        Path tempFile = Files.createTempFile("watchafkplayer-icon-", ".png");
        try {
            image.method_4314(tempFile);
            return Files.readAllBytes(tempFile);
        } finally {
            Files.deleteIfExists(tempFile);
        }
    }

    // Rejects renders that are nearly empty, colorless or mostly opaque black.
    private static boolean isUsableIcon(class_1011 image) {
        int visiblePixels = 0;
        int coloredPixels = 0;
        int opaqueBlackPixels = 0;
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                int pixel = image.method_61940(x, y);
                // Alpha is the top byte, red the low byte and blue bits 16 to 23. For example,
                // 0xFF0000FF gives alpha 255, red 255, green 0 and blue 0.
                int alpha = pixel >>> 24;
                // Pixels with alpha 12 or less count as transparent and are left out of all three
                // counts.
                if (alpha <= 12) {
                    continue;
                }
                visiblePixels++;
                int red = pixel & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                int blue = (pixel >> 16) & 0xFF;
                if (red > 8 || green > 8 || blue > 8) {
                    coloredPixels++;
                }
                if (alpha > 240 && red < 4 && green < 4 && blue < 4) {
                    opaqueBlackPixels++;
                }
            }
        }
        if (visiblePixels < 12) {
            return false;
        }
        if (coloredPixels == 0) {
            return false;
        }
        // With 100 visible pixels the limit is 85.0: 85 opaque black pixels reject the icon, while
        // 84 accept it.
        return opaqueBlackPixels < visiblePixels * 0.85;
    }

    /**
     * The rendered URL, when there is one, comes first, followed by the resolver's bundled texture
     * URLs. The result is unmodifiable.
     */
    public static List<String> iconUrls(class_310 minecraft, class_1799 stack, String iconKey, String itemId) {
        List<String> urls = new ArrayList<>();
        String renderedUrl = renderedIconUrl(minecraft, stack, iconKey);
        if (!renderedUrl.isBlank()) {
            urls.add(renderedUrl);
        }
        urls.addAll(WatchAfkIconResolver.iconUrls(itemId));
        return List.copyOf(urls);
    }

    private static void trimCache() {
        // Called only while ICON_CACHE is locked. It removes least-recently-accessed keys until
        // 256 remain.
        while (ICON_CACHE.size() > MAX_CACHE_SIZE) {
            String firstKey = ICON_CACHE.keySet().iterator().next();
            ICON_CACHE.remove(firstKey);
        }
    }

    public static String iconKey(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return "";
        }
        class_1799 copy = stack.method_7972();
        copy.method_7939(1);
        String key = class_7923.field_41178.method_10221(copy.method_7909()) + "|" + copy.method_57380();
        // The registry id plus "|" plus method_57380 is reduced to String.hashCode in hex, at most
        // 8 digits (negative hashes print as 8 unsigned digits). Two different stacks can collide
        // and then share one cached icon.
        return Integer.toHexString(key.hashCode());
    }
}
