/*
 * Renders an item stack offscreen into a 32x32 image on the render thread, checks that the result
 * is neither blank nor a black silhouette, and caches the image bytes under a key built from the
 * stack's saved data. A caller first computes a key with iconKey, then calls iconUrls or
 * renderedIconUrl, which render on a cache miss and return a path under /rendered-icons/.
 * renderedIconBytes later serves the cached bytes for that key. The cache and the failure set are
 * shared static state, with every cache access locked on the cache map, and one offscreen target
 * is created once and reused.
 */
package com.cyralor.watchafkplayer;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public final class WatchAfkIconRenderer {
    private static final int ICON_SIZE = 32;
    private static final int MAX_CACHE_SIZE = 256;
    /**
     * Access-ordered map, so iteration starts at the least recently read entry; get moves an entry
     * to the back, but containsKey does not.
     */
    private static final Map<String, byte[]> ICON_CACHE = new LinkedHashMap<>(64, 0.75F, true);
    /**
     * Keys whose render threw or was rejected; later calls for them return false without trying to
     * render again.
     */
    private static final Set<String> FAILED_KEYS = ConcurrentHashMap.newKeySet();

    /**
     * Built on the first render and reused afterwards; only renderIcon touches it, and renderIcon
     * is only reached on the render thread.
     */
    private static TextureTarget target;

    private WatchAfkIconRenderer() {
    }

    /**
     * An empty result means no image is cached or could be made, and iconUrls then leaves this URL
     * out.
     */
    public static String renderedIconUrl(Minecraft minecraft, ItemStack stack, String iconKey) {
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
            // Hands out a copy so a caller cannot alter the cached image.
            return bytes == null ? null : bytes.clone();
        }
    }

    /**
     * Renders at most once per key: a cached key answers true at once, and a failed key or a call
     * off the render thread answers false without rendering. The lock is released while the GPU
     * work runs, so readers of the cache are not blocked.
     */
    private static boolean ensureRendered(Minecraft minecraft, ItemStack stack, String iconKey) {
        if (stack == null || stack.m_41619_() || iconKey.isBlank()) {
            return false;
        }

        synchronized (ICON_CACHE) {
            if (ICON_CACHE.containsKey(iconKey)) {
                return true;
            }
        }

        if (FAILED_KEYS.contains(iconKey) || !RenderSystem.isOnRenderThread()) {
            return false;
        }

        try {
            byte[] rendered = renderIcon(minecraft, stack);
            synchronized (ICON_CACHE) {
                ICON_CACHE.put(iconKey, rendered);
                // Trimming under the same lock keeps the size bound true for every reader.
                trimCache();
            }
            return true;
        } catch (Exception exception) {
            FAILED_KEYS.add(iconKey);
            WatchAfkPlayerMod.LOGGER.debug("Could not render dashboard icon for {}.", iconKey, exception);
            return false;
        }
    }

    private static byte[] renderIcon(Minecraft minecraft, ItemStack stack) throws Exception {
        if (target == null) {
            target = new TextureTarget(ICON_SIZE, ICON_SIZE, true, Minecraft.f_91002_);
            target.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        }

        // Binds the offscreen target, matches the viewport to its 32x32 size and clears it to
        // fully transparent, so an earlier icon cannot bleed into this one.
        target.m_83947_(true);
        RenderSystem.viewport(0, 0, ICON_SIZE, ICON_SIZE);
        RenderSystem.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
        // Clears the colour and depth buffers.
        RenderSystem.clear(16640, Minecraft.f_91002_);
        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();

        RenderSystem.backupProjectionMatrix();
        // Top-left-origin orthographic projection over 32x32 units; with the -2000 model-view
        // shift below, item geometry falls between the near and far planes at 1000 and 3000.
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0.0F, ICON_SIZE, ICON_SIZE, 0.0F, 1000.0F, 3000.0F), VertexSorting.f_276633_);

        PoseStack modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        modelView.m_166856_();
        modelView.m_252880_(0.0F, 0.0F, -2000.0F);
        RenderSystem.applyModelViewMatrix();

        try {
            GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_());
            graphics.m_280168_().m_85836_();
            // Doubles the scale so an item drawn at the usual 16x16 GUI size fills the whole 32x32
            // target.
            graphics.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
            graphics.m_280480_(stack, 0, 0);
            graphics.m_280168_().m_85849_();
            graphics.m_280262_();
        } finally {
            // Undoes the pose push, restores the projection and rebinds the main target even when
            // drawing throws, so the game's own frame keeps its normal state.
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
            minecraft.m_91385_().m_83947_(true);
        }

        try (NativeImage image = new NativeImage(ICON_SIZE, ICON_SIZE, false)) {
            RenderSystem.bindTexture(target.m_83975_());
            image.m_85045_(0, false);
            image.m_85122_();
            // Turning a bad image into an exception makes ensureRendered record the key as failed.
            if (!isUsableIcon(image)) {
                throw new IllegalStateException("Rendered icon was blank or opaque black.");
            }
            return image.m_85121_();
        }
    }

    /**
     * Pixels hold alpha in the top byte and red in the lowest, hence the shifts below. A pixel
     * counts as visible above alpha 12. The icon needs at least 12 visible pixels, at least one of
     * them with a channel above 8, and fewer opaque near-black pixels than 85% of the visible
     * ones: with 100 visible pixels, 84 black pass and 85 fail.
     */
    private static boolean isUsableIcon(NativeImage image) {
        int visiblePixels = 0;
        int coloredPixels = 0;
        int opaqueBlackPixels = 0;

        for (int y = 0; y < image.m_85084_(); y++) {
            for (int x = 0; x < image.m_84982_(); x++) {
                int pixel = image.m_84985_(x, y);
                int alpha = pixel >>> 24;
                if (alpha <= 12) {
                    continue;
                }

                visiblePixels++;
                int red = pixel & 0xFF;
                int green = pixel >> 8 & 0xFF;
                int blue = pixel >> 16 & 0xFF;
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

        // Rejects icons that rendered mostly as a solid black silhouette.
        return opaqueBlackPixels < visiblePixels * 0.85;
    }

    /**
     * The rendered icon comes first when there is one, followed by the resolver's URLs for the
     * item id as fallbacks; the returned list cannot be modified.
     */
    public static List<String> iconUrls(Minecraft minecraft, ItemStack stack, String iconKey, String itemId) {
        List<String> urls = new ArrayList<>();
        String renderedUrl = renderedIconUrl(minecraft, stack, iconKey);
        if (!renderedUrl.isBlank()) {
            urls.add(renderedUrl);
        }
        urls.addAll(WatchAfkIconResolver.iconUrls(itemId));
        return List.copyOf(urls);
    }

    /**
     * Evicts from the front of the access order, the least recently read keys, until at most 256
     * remain.
     */
    private static void trimCache() {
        while (ICON_CACHE.size() > MAX_CACHE_SIZE) {
            String firstKey = ICON_CACHE.keySet().iterator().next();
            ICON_CACHE.remove(firstKey);
        }
    }

    /**
     * Setting the copy's count to 1 gives stacks that differ only in size the same key; the saved
     * tag's text is then hashed to hex, where a negative hash gives eight digits, e.g. -1 becomes
     * ffffffff. A null or empty stack gives an empty key, which ensureRendered rejects.
     */
    public static String iconKey(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return "";
        }

        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        CompoundTag saved = copy.m_41739_(new CompoundTag());
        return Integer.toHexString(saved.toString().hashCode());
    }
}
