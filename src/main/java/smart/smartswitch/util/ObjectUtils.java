package smart.smartswitch.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ObjectUtils {

	/**
	 * A new mutable list of the non-null items, in iteration order; empty for a null collection.
	 */
	public static <T> List<T> safeList(Collection<? extends T> items) {
		List<T> list = new LinkedList<T>();
		if (items != null) {
			for (T item : items) {
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	public static <T> List<T> safeList(T[] items) {
		return safeList(items == null ? null : Arrays.asList(items));
	}

	/**
	 * The keys mapped to a value equal to the given one.
	 */
	public static <K, V> Collection<K> getKeysWithValue(Map<K, V> map, V value) {
		List<K> keys = new LinkedList<K>();
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (safeEquals(entry.getValue(), value)) {
				keys.add(entry.getKey());
			}
		}
		return keys;
	}

	/**
	 * Equals that accepts nulls: two nulls are equal.
	 */
	public static boolean safeEquals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
