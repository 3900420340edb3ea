/*
 * Mirrors the inherited linked list with a key-to-node HashMap, so find, contains and remove
 * locate a node by hashing instead of walking from head.
 */
package app.collections;

import java.util.HashMap;

public class IndexedSafeMap<K, V> extends SafeIterableMap<K, V> {

    /**
     * Kept in step with the list only by putIfAbsent and remove here; a node added through append
     * alone is not indexed.
     */
    public HashMap<K, Node<K, V>> index = new HashMap<>();

    @Override
    public V putIfAbsent(K key, V value) {
        Node<K, V> entry = index.get(key);
        if (entry != null) {
            return entry.value;
        }

        index.put(key, this.append(key, value));
        return null;
    }

    @Override
    public Node<K, V> find(K key) {
        return index.get(key);
    }

    public boolean contains(K key) {
        return index.containsKey(key);
    }

    @Override
    public V remove(K key) {
        V rvalue = null;
        // super.remove looks the node up through the overridden find, so the index entry may be
        // dropped only after this call.
        rvalue = super.remove(key);
        index.remove(key);
        return rvalue;
    }
}
