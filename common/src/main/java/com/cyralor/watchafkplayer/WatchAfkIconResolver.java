/*
 * Maps an item id such as "minecraft:chest" to an ordered list of "/icons/..." URLs for PNG
 * textures bundled under assets/watchafkplayer/dashboard_icons/. It reads the bundled item
 * definition JSON and walks its model tree ("model", the "fallback" of a "select", and the
 * "special" chest texture plus "base"). Referenced model files are read for their texture entries.
 * Hard-coded fallbacks for chests and TNT come next, then item/<path> and block/<path> textures. A
 * candidate is kept only if its PNG exists on the classpath, and results are cached per item id.
 */
package com.cyralor.watchafkplayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class WatchAfkIconResolver {
    public static final String ICON_RESOURCE_ROOT = "assets/watchafkplayer/dashboard_icons/";
    /**
     * Entries are never evicted, and empty results are cached too.
     * ConcurrentHashMap.computeIfAbsent resolves each id at most once even under concurrent
     * callers.
     */
    private static final ConcurrentMap<String, List<String>> ICON_URL_CACHE = new ConcurrentHashMap<>();

    private WatchAfkIconResolver() {
    }

    public static List<String> iconUrls(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return List.of();
        }
        // Null or blank ids return an empty list without touching the cache.
        return ICON_URL_CACHE.computeIfAbsent(itemId, WatchAfkIconResolver::resolveIconUrls);
    }

    public static String resourcePath(String relativePath) {
        return ICON_RESOURCE_ROOT + relativePath;
    }

    public static boolean resourceExists(String relativePath) {
        return resourceExistsPath(resourcePath(relativePath));
    }

    private static List<String> resolveIconUrls(String itemId) {
        // A LinkedHashSet keeps first-found order and drops repeats, so earlier sources rank
        // higher in the result.
        LinkedHashSet<String> urls = new LinkedHashSet<>();
        ResourceId id = ResourceId.parse(itemId);
        // Ids containing "..", a backslash, or a path starting with "/" produce no URLs, as do ids
        // with a blank part.
        if (!id.valid()) {
            return List.of();
        }

        addResolvedItemDefinition(id, urls);
        addSpecialFallbacks(id, urls);
        // For "minecraft:stone" these two calls try minecraft/textures/item/stone.png and then
        // minecraft/textures/block/stone.png.
        addTextureUrl(id.namespace, "item/" + id.path, urls);
        addTextureUrl(id.namespace, "block/" + id.path, urls);
        return List.copyOf(urls);
    }

    private static void addResolvedItemDefinition(ResourceId itemId, Set<String> urls) {
        JsonObject itemDefinition = readJson(itemId.namespace + "/items/" + itemId.path + ".json");
        if (itemDefinition == null || !itemDefinition.has("model") || !itemDefinition.get("model").isJsonObject()) {
            return;
        }
        // A fresh visited set for each item lets cyclic model references end without affecting
        // other items.
        resolveModelDefinition(itemDefinition.getAsJsonObject("model"), urls, new LinkedHashSet<>());
    }

    private static void resolveModelDefinition(JsonObject definition, Set<String> urls, Set<String> visited) {
        // The type is compared without its namespace, so "minecraft:model" and "model" both match.
        // Unknown types add nothing.
        String type = stripNamespace(getString(definition, "type"));
        if ("model".equals(type)) {
            resolveModelReference(getString(definition, "model"), urls, visited);
        } else if ("select".equals(type)) {
            // Only the fallback branch of a "select" is followed; its cases are ignored.
            JsonObject fallback = getObject(definition, "fallback");
            if (fallback != null) {
                resolveModelDefinition(fallback, urls, visited);
            }
        } else if ("special".equals(type)) {
            JsonObject model = getObject(definition, "model");
            if (model != null && "chest".equals(stripNamespace(getString(model, "type")))) {
                addChestTexture(getString(model, "texture"), urls);
            }
            // The chest texture is added before the base model is walked, so it ranks ahead of the
            // base model's textures.
            resolveModelReference(getString(definition, "base"), urls, visited);
        }
    }

    private static void resolveModelReference(String modelReference, Set<String> urls, Set<String> visited) {
        ResourceId modelId = ResourceId.parse(modelReference);
        // visited.add returns false for a model already seen, which ends cycles. Because the key
        // is namespace:path, "stone" and "minecraft:stone" count as the same model.
        if (!modelId.valid() || !visited.add(modelId.toString())) {
            return;
        }

        String modelPath = modelPath(modelId);
        // Models outside item/ or block/ have no file path. When there is no path or no readable
        // file, only the model id itself is tried as a texture.
        JsonObject model = modelPath.isBlank() ? null : readJson(modelPath);
        if (model == null) {
            addDirectModelTexture(modelId, urls);
            return;
        }

        JsonObject textures = getObject(model, "textures");
        if (textures != null) {
            // The common keys are tried first, then every key in JSON order. Keys already handled
            // add nothing new because the set ignores duplicates.
            addTextureFromKey(textures, "layer0", urls);
            addTextureFromKey(textures, "all", urls);
            addTextureFromKey(textures, "side", urls);
            addTextureFromKey(textures, "front", urls);
            addTextureFromKey(textures, "top", urls);
            addTextureFromKey(textures, "particle", urls);
            for (String key : textures.keySet()) {
                addTextureFromKey(textures, key, urls);
            }
        }

        // The model id is also tried directly as a texture. For example, "minecraft:item/apple"
        // checks minecraft/textures/item/apple.png.
        addDirectModelTexture(modelId, urls);
    }

    private static void addTextureFromKey(JsonObject textures, String key, Set<String> urls) {
        String texture = resolveTextureReference(getString(textures, key), textures, new LinkedHashSet<>());
        if (!texture.isBlank()) {
            addTextureReference(texture, urls);
        }
    }

    // Follows "#key" references inside the same textures object, stopping on cycles.
    private static String resolveTextureReference(String value, JsonObject textures, Set<String> visited) {
        String current = value == null ? "" : value.trim();
        // With {"all":"#side","side":"minecraft:block/oak"}, "#side" resolves to
        // "minecraft:block/oak". With {"a":"#b","b":"#a"}, starting from "#b" visits b, then a,
        // then meets b again and returns "". A missing key yields "" from getString.
        while (current.startsWith("#") && current.length() > 1) {
            String key = current.substring(1);
            if (!visited.add(key)) {
                return "";
            }
            current = getString(textures, key);
        }
        return current;
    }

    private static void addTextureReference(String textureReference, Set<String> urls) {
        ResourceId texture = ResourceId.parse(textureReference);
        if (!texture.valid()) {
            return;
        }
        addTextureUrl(texture.namespace, texture.path, urls);
    }

    private static void addDirectModelTexture(ResourceId modelId, Set<String> urls) {
        if (modelId.path.startsWith("item/")) {
            addTextureUrl(modelId.namespace, modelId.path, urls);
        } else if (modelId.path.startsWith("block/")) {
            addTextureUrl(modelId.namespace, modelId.path, urls);
        }
    }

    /**
     * Only these four vanilla ids get extra textures; every other id skips this step.
     */
    private static void addSpecialFallbacks(ResourceId itemId, Set<String> urls) {
        if ("minecraft".equals(itemId.namespace) && "chest".equals(itemId.path)) {
            addChestTexture("normal", urls);
        } else if ("minecraft".equals(itemId.namespace) && "ender_chest".equals(itemId.path)) {
            addChestTexture("ender", urls);
        } else if ("minecraft".equals(itemId.namespace) && "trapped_chest".equals(itemId.path)) {
            addChestTexture("trapped", urls);
        } else if ("minecraft".equals(itemId.namespace) && "tnt".equals(itemId.path)) {
            addTextureUrl("minecraft", "block/tnt_side", urls);
        }
    }

    private static void addChestTexture(String texture, Set<String> urls) {
        // The namespace is dropped, so "minecraft:christmas" becomes "christmas" and then
        // "normal". A blank texture also becomes "normal".
        String name = ResourceId.parse(texture).path;
        if (name.isBlank()) {
            name = "normal";
        }
        if ("normal_left".equals(name) || "normal_right".equals(name)) {
            name = "normal";
        } else if ("christmas".equals(name)) {
            name = "normal";
        }
        addTextureUrl("minecraft", "entity/chest/" + name, urls);
    }

    private static void addTextureUrl(String namespace, String texturePath, Set<String> urls) {
        if (namespace == null || namespace.isBlank() || texturePath == null || texturePath.isBlank()) {
            return;
        }
        // ("minecraft", "block/tnt_side") checks minecraft/textures/block/tnt_side.png and, if it
        // exists, adds "/icons/minecraft/textures/block/tnt_side.png".
        String relativePath = namespace + "/textures/" + texturePath + ".png";
        if (resourceExists(relativePath)) {
            urls.add("/icons/" + relativePath);
        }
    }

    /**
     * For example, "minecraft:block/stone" maps to minecraft/models/block/stone.json. Any other
     * prefix returns "", which resolveModelReference treats as having no model file.
     */
    private static String modelPath(ResourceId modelId) {
        if (modelId.path.startsWith("item/")) {
            return modelId.namespace + "/models/item/" + modelId.path.substring("item/".length()) + ".json";
        }
        if (modelId.path.startsWith("block/")) {
            return modelId.namespace + "/models/block/" + modelId.path.substring("block/".length()) + ".json";
        }
        return "";
    }

    private static JsonObject readJson(String relativePath) {
        String resourcePath = resourcePath(relativePath);
        // ClassLoader.getResourceAsStream takes paths without a leading slash, which matches
        // ICON_RESOURCE_ROOT.
        try (InputStream input = WatchAfkIconResolver.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (input == null) {
                return null;
            }
            JsonElement element = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (IOException | RuntimeException exception) {
            WatchAfkPlayerMod.LOGGER.debug("Could not read dashboard icon resource {}.", resourcePath, exception);
            return null;
        }
    }

    private static boolean resourceExistsPath(String resourcePath) {
        // The stream is opened only to test whether the resource exists, and try-with-resources
        // closes it at once.
        try (InputStream input = WatchAfkIconResolver.class.getClassLoader().getResourceAsStream(resourcePath)) {
            return input != null;
        } catch (IOException exception) {
            return false;
        }
    }

    private static JsonObject getObject(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonObject() ? object.getAsJsonObject(key) : null;
    }

    private static String getString(JsonObject object, String key) {
        // Numbers and booleans come back as their string form. Arrays, objects, JSON null and
        // missing keys give "".
        return object != null && object.has(key) && object.get(key).isJsonPrimitive()
                ? object.get(key).getAsString()
                : "";
    }

    private static String stripNamespace(String value) {
        int separator = value == null ? -1 : value.indexOf(':');
        // "minecraft:chest" gives "chest", "chest" stays "chest", and null gives "".
        return separator < 0 ? value == null ? "" : value : value.substring(separator + 1);
    }

    private record ResourceId(String namespace, String path) {
        static ResourceId parse(String value) {
            if (value == null || value.isBlank()) {
                return new ResourceId("", "");
            }
            String clean = value.trim();
            int separator = clean.indexOf(':');
            // A value without a colon defaults to the minecraft namespace. Only the first colon
            // splits, so "a:b:c" gives namespace "a" and path "b:c".
            String namespace = separator < 0 ? "minecraft" : clean.substring(0, separator);
            String path = separator < 0 ? clean : clean.substring(separator + 1);
            return new ResourceId(namespace, path);
        }

        boolean valid() {
            return !namespace.isBlank()
                    && !path.isBlank()
                    && !namespace.contains("..")
                    && !path.contains("..")
                    && !path.startsWith("/")
                    && !path.contains("\\");
        }

        @Override
        public String toString() {
            // This namespace:path form is what resolveModelReference stores in its visited set.
            return namespace + ":" + path;
        }
    }
}
