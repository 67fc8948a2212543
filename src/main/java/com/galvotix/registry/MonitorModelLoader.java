/*
 * Reads a JSON block model from disk into a list of Cuboid records, one per entry of its elements
 * array, in order. Each element is either an outline or a screen part. Outline parts draw from
 * outline.png under texture key 2, the rest from the given screen texture under key 0. The file
 * must exist in textureDir and the key must exist in textures, or an IOException is thrown.
 */
package com.galvotix.registry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class MonitorModelLoader {
    /**
     * texture is a file name, not a model texture key, and uv holds the face's four uv values in
     * file order.
     */
    public record Face(String texture, float[] uv) {
    }

    /**
     * from and to hold the element's first three coordinates. faces lists only the sides present,
     * in north, south, east, west, up, down order.
     */
    public record Cuboid(float[] from, float[] to, Map<String, Face> faces, boolean outline) {
    }

    private MonitorModelLoader() {
    }

    /**
     * The model needs an elements array, and each element needs a faces object plus from and to
     * arrays. The texture checks run per element, so a model with no elements returns an empty
     * list without touching textureDir.
     */
    public static List<Cuboid> load(Path modelPath, Path textureDir, String screenTextureFile) throws IOException {
        JsonObject root;
        try (Reader reader = new InputStreamReader(Files.newInputStream(modelPath), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader)
                    .getAsJsonObject();
        }
        JsonObject textures = root.getAsJsonObject("textures");
        JsonArray elements = root.getAsJsonArray("elements");
        Set<Integer> cubeOutlineIndices = findOutlineIndices(root);
        List<Cuboid> cuboids = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            JsonObject element = elements.get(i)
                    .getAsJsonObject();
            // An element is an outline if a cube_outline group lists its index or its own name
            // contains outline in any case, such as Screen_Outline.
            boolean outline = cubeOutlineIndices.contains(i) || element.has("name") && element.get("name")
                    .getAsString()
                    .toLowerCase(Locale.ROOT)
                    .contains("outline");
            String textureName = outline ? "2" : "0";
            String textureFile = outline ? "outline.png" : screenTextureFile;
            Path texture = textureDir.resolve(textureFile);
            if (!Files.isRegularFile(texture)) {
                throw new IOException("Missing monitor texture: " + texture);
            }
            if (textures == null || !textures.has(textureName)) {
                throw new IOException("Monitor model is missing texture key " + textureName);
            }
            JsonObject faceObject = element.getAsJsonObject("faces");
            Map<String, Face> faces = new LinkedHashMap<>();
            for (String side : List.of("north", "south", "east", "west", "up", "down")) {
                if (!faceObject.has(side)) {
                    continue;
                }
                JsonObject face = faceObject.getAsJsonObject(side);
                // Only the first four uv entries are read, and a face without a uv array of at
                // least four entries fails.
                JsonArray uv = face.getAsJsonArray("uv");
                faces.put(
                        side,
                        new Face(
                                textureFile,
                                new float[]{
                                        uv.get(0).getAsFloat(),
                                        uv.get(1).getAsFloat(),
                                        uv.get(2).getAsFloat(),
                                        uv.get(3).getAsFloat()
                                }
                        )
                );
            }
            cuboids.add(new Cuboid(
                    readVec(element.getAsJsonArray("from")),
                    readVec(element.getAsJsonArray("to")),
                    faces,
                    outline
            ));
        }
        return cuboids;
    }

    /**
     * Collects the numeric children of every group whose name contains cube_outline, ignoring
     * case. Nested group objects and other non-number children are skipped, and a model without
     * groups yields an empty set.
     */
    private static Set<Integer> findOutlineIndices(JsonObject root) {
        Set<Integer> indices = new HashSet<>();
        JsonArray groups = root.getAsJsonArray("groups");
        if (groups == null) {
            return indices;
        }
        for (JsonElement groupElement : groups) {
            JsonObject group = groupElement.getAsJsonObject();
            if (!group.has("name") || !group.get("name")
                    .getAsString()
                    .toLowerCase(Locale.ROOT)
                    .contains("cube_outline")) {
                continue;
            }
            JsonArray children = group.getAsJsonArray("children");
            if (children == null) {
                continue;
            }
            for (JsonElement child : children) {
                if (child.isJsonPrimitive() && child.getAsJsonPrimitive()
                        .isNumber()) {
                    indices.add(child.getAsInt());
                }
            }
        }
        return indices;
    }

    /**
     * Lower-cases only the file name, so Screen.PNG becomes textures/block/screen.png in the modid
     * namespace.
     */
    public static ResourceLocation textureLocation(String modid, String fileName) {
        return new ResourceLocation(modid, "textures/block/" + fileName.toLowerCase(Locale.ROOT));
    }

    /**
     * Reads exactly three floats and ignores extra entries; a shorter array throws from get.
     */
    private static float[] readVec(JsonArray array) {
        return new float[]{
                array.get(0)
                        .getAsFloat(),
                array.get(1)
                        .getAsFloat(),
                array.get(2)
                        .getAsFloat()
        };
    }
}
