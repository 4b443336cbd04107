/*
 * Contract for a keyed cache whose get may load the value and throw ExecutionException when
 * loading fails. The two invalidate overloads drop one key or a whole set of keys.
 */
package com.cisco.cache;

import java.util.Set;
import java.util.concurrent.ExecutionException;

public interface ICache<K, V> {
	V get(K key) throws ExecutionException;
    void invalidate(K key);
    void invalidate(Set<K> keys);
}
