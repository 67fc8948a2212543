// Stand-in for Mojang's DataFixerUpper: writes a value into a DynamicOps format.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
}
