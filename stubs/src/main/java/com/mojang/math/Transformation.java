// Stand-in for the Minecraft host: a translation, two rotations and a scale, with its codec.
package com.mojang.math;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Transformation {
    /**
     * Can only encode here; the host's codec also decodes the same four fields back into a
     * transformation.
     */
    public static final Codec<Transformation> f_268620_ = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Transformation t) {
            return DataResult.success(ops.createMap(List.of("translation", "left_rotation", "scale", "right_rotation"), List.of(
                    floats(ops, t.translation.x, t.translation.y, t.translation.z),
                    floats(ops, t.leftRotation.x, t.leftRotation.y, t.leftRotation.z, t.leftRotation.w),
                    floats(ops, t.scale.x, t.scale.y, t.scale.z),
                    floats(ops, t.rightRotation.x, t.rightRotation.y, t.rightRotation.z, t.rightRotation.w))));
        }
    };

    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation == null ? new Vector3f() : translation;
        this.leftRotation = leftRotation == null ? new Quaternionf() : leftRotation;
        this.scale = scale == null ? new Vector3f(1.0F, 1.0F, 1.0F) : scale;
        this.rightRotation = rightRotation == null ? new Quaternionf() : rightRotation;
    }

    private static <T> T floats(DynamicOps<T> ops, float... values) {
        java.util.List<T> list = new java.util.ArrayList<>();
        for (float v : values) list.add(ops.createFloat(v));
        return ops.createList(list);
    }
}
