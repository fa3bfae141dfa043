package com.cyralor.watchafkplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The bundled icons and the resolver's walk through item definitions and models, shared by both
 * parts and tested once, here. The definitions and models of the wap_test namespace are test
 * resources.
 */
class DashboardIconsTest {
    private static final String CHEST = "/icons/minecraft/textures/entity/chest/normal.png";

    @BeforeAll
    static void startGame() throws Exception {
        Host.start();
    }

    @Test
    void aBundledTextureIsServedAsPng() throws Exception {
        HttpResponse<String> icon = Host.get(CHEST);
        assertEquals(200, icon.statusCode());
        assertEquals("image/png", icon.headers().firstValue("Content-Type").orElse(""));
    }

    @Test
    void unsafeOrMissingIconPathsAnswer404() throws Exception {
        for (String path : List.of("/icons/minecraft/../minecraft/textures/block/tnt_side.png",
                "/icons/minecraft/%2e%2e/minecraft/textures/block/tnt_side.png",
                "/icons/minecraft%5ctextures%5cblock%5ctnt_side.png", "/icons//minecraft/textures/block/tnt_side.png",
                "/icons/minecraft/textures/block/tnt_side.json", "/icons/minecraft/textures/block/missing.png",
                "/rendered-icons/xyz.png", "/rendered-icons/" + "a".repeat(45) + ".png", "/rendered-icons/abc.png")) {
            assertEquals(404, Host.get(path).statusCode(), path);
        }
    }

    @Test
    void aChestItemListsTheChestTexture() throws Exception {
        Host.join("Jade", "singleplayer");
        Host.send("give 0 minecraft:chest 1");
        JsonObject status = Host.awaitStatus(snapshot -> snapshot.getAsJsonObject("selectedItem").get("count").getAsInt() == 1);
        assertTrue(status.getAsJsonObject("selectedItem").getAsJsonArray("iconUrls").toString().contains(CHEST));
    }

    @Test
    void theResolverWalksItemDefinitionsAndModels() {
        String textures = "/icons/wap_test/textures/";
        // A model reference: its textures, a "#key" followed, then the texture at the model's path.
        assertEquals(List.of(textures + "item/plain_layer.png", textures + "item/plain.png"),
                WatchAfkIconResolver.iconUrls("wap_test:plain"));
        // A select's fallback, whose "#side" is followed and whose "#a"/"#b" loop ends.
        assertEquals(List.of(textures + "block/stone_side.png"), WatchAfkIconResolver.iconUrls("wap_test:choice"));
        // A special chest model puts its chest texture before its base model's textures.
        assertEquals(List.of(CHEST, textures + "block/stone_side.png"), WatchAfkIconResolver.iconUrls("wap_test:box"));
    }
}
