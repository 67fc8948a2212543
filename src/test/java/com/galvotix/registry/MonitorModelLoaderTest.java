/*
 * Checks MonitorModelLoader against a small JSON block model written to a temporary folder.
 * Loading is expected to give cuboids in element order, with outline flags, trimmed coordinates
 * and UVs, and resolved texture files. A missing texture file or texture key must raise
 * IOException, and texture names map to lowercase locations under textures/block.
 */
package com.galvotix.registry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MonitorModelLoaderTest {
    /**
     * The north face has five UV numbers and names texture #0, and the up face names no texture.
     * The first two elements share this map.
     */
    private static final String FACE = "{\"north\": {\"uv\": [0, 1, 2, 3, 9], \"texture\": \"#0\"}, \"up\": {\"uv\": [4, 5, 6, 7]}}";

    /**
     * The first element's "from" has four numbers. The second is named Screen_OUTLINE, and the
     * third has no faces. Group Cube_Outline lists element 2 directly, and element 0 only through
     * a nested group.
     */
    private static Path model(Path dir, String textures) throws IOException {
        return Files.writeString(dir.resolve("monitor.json"), "{\"textures\": " + textures + ", \"elements\": ["
                + "{\"from\": [0, 0, 0, 7], \"to\": [16, 16, 2], \"faces\": " + FACE + "},"
                + "{\"name\": \"Screen_OUTLINE\", \"from\": [1, 1, 1], \"to\": [2, 2, 2], \"faces\": " + FACE + "},"
                + "{\"from\": [3, 3, 3], \"to\": [4, 4, 4], \"faces\": {}}],"
                + "\"groups\": [{\"name\": \"Cube_Outline\", \"children\": [2, {\"name\": \"nested\", \"children\": [0]}]}]}");
    }

    @Test
    void loadGivesOneCuboidPerElementInOrderWithOutlinesByGroupOrName(@TempDir Path dir) throws IOException {
        Files.writeString(dir.resolve("screen.png"), "png");
        Files.writeString(dir.resolve("outline.png"), "png");
        // Element 0 is expected unflagged, element 1 flagged by name and element 2 flagged by
        // group. Coordinates and UVs are cut to three and four numbers, and face order is kept.
        // The north face of element 0 gets screen.png, and the up face of element 1 gets
        // outline.png.
        List<MonitorModelLoader.Cuboid> cuboids = MonitorModelLoader.load(model(dir, "{\"0\": \"a\", \"2\": \"b\"}"), dir, "screen.png");
        assertEquals(3, cuboids.size());
        assertEquals(List.of(false, true, true), cuboids.stream().map(MonitorModelLoader.Cuboid::outline).toList());
        assertArrayEquals(new float[] {0, 0, 0}, cuboids.get(0).from());
        assertArrayEquals(new float[] {3, 3, 3}, cuboids.get(2).from());
        assertEquals(List.of("north", "up"), List.copyOf(cuboids.get(0).faces().keySet()));
        assertEquals("screen.png", cuboids.get(0).faces().get("north").texture());
        assertArrayEquals(new float[] {0, 1, 2, 3}, cuboids.get(0).faces().get("north").uv());
        assertEquals("outline.png", cuboids.get(1).faces().get("up").texture());
    }

    @Test
    void loadThrowsForMissingTextureFileOrKey(@TempDir Path dir) throws IOException {
        Files.writeString(dir.resolve("screen.png"), "png");
        // The first load lacks outline.png, and the second has the file but no texture key "2";
        // both must throw.
        assertThrows(IOException.class, () -> MonitorModelLoader.load(model(dir, "{\"0\": \"a\", \"2\": \"b\"}"), dir, "screen.png"));
        Files.writeString(dir.resolve("outline.png"), "png");
        assertThrows(IOException.class, () -> MonitorModelLoader.load(model(dir, "{\"0\": \"a\"}"), dir, "screen.png"));
    }

    @Test
    void textureLocationLowercasesTheFileUnderTexturesBlock() {
        // The file name is lowercased and placed under textures/block in the given namespace.
        assertEquals("galvotix:textures/block/outline.png", MonitorModelLoader.textureLocation("galvotix", "Outline.PNG").toString());
    }
}
