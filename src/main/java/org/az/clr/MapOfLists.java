/*
 * Groups values by key, keeping keys in first-put order and each key's values in put order, and
 * can rank the groups by size.
 */
package org.az.clr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map from each key to the list of the values put under it, in the order they were put.
 */
public class MapOfLists<K, V> {

	private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	/**
	 * Appends the value, null too, to the key's list.
	 */
	public void put(K key, V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	public List<V> get(K key) {
		// Returns the live list, or null for a key that was never put.
		return map.get(key);
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	/**
	 * The entries by the size of their lists: ascending true puts the smallest first, false the
	 * largest.
	 */
	public List<Map.Entry<K, List<V>>> sortByListSize(final boolean ascending) {
		List<Map.Entry<K, List<V>>> entries = new ArrayList<Map.Entry<K, List<V>>>(map.entrySet());
		// Collections.sort is stable, so lists of equal size stay in their keys' first-put order.
		// Sizes are non-negative, so the subtraction cannot overflow.
		Collections.sort(entries, new Comparator<Map.Entry<K, List<V>>>() {
			@Override
			public int compare(Map.Entry<K, List<V>> lhs, Map.Entry<K, List<V>> rhs) {
				int bySize = lhs.getValue().size() - rhs.getValue().size();
				return ascending ? bySize : -bySize;
			}
		});
		return entries;
	}
}
