// Stand-in for Mojang's DataFixerUpper: a format values can be written in.
package com.mojang.serialization;

import java.util.List;

public interface DynamicOps<T> {
    T createFloat(float value);

    T createList(List<T> values);

    T createMap(List<String> keys, List<T> values);
}
