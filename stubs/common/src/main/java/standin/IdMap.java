// Stand-in machinery for the game's registries: an id-to-object map that every stand-in registry uses.
package standin;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Ids map to objects in the order they were registered, and each object back to its id. */
public class IdMap<K, V> implements Iterable<V> {
    private final Map<K, V> byId = new LinkedHashMap<>();
    private final Map<V, K> byValue = new IdentityHashMap<>();

    public <T extends V> T register(K id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public V get(K id) {
        return byId.get(id);
    }

    public K getKey(V value) {
        return byValue.get(value);
    }

    public boolean containsKey(K id) {
        return byId.containsKey(id);
    }

    public Set<K> keySet() {
        return byId.keySet();
    }

    public Collection<V> values() {
        return byId.values();
    }

    public Set<Map.Entry<K, V>> entrySet() {
        return byId.entrySet();
    }

    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<V> iterator() {
        return byId.values().iterator();
    }
}
