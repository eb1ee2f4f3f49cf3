/*
 * Looks up an instance of one type from a key of another.
 */
package com.pridedor.core.provider;

public interface Provider<TKey, TInstance> {
    TInstance get(TKey instanceKey);
}
