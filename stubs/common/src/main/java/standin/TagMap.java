// Stand-in machinery for the game's tags: which members each tag id holds.
package standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TagMap<K, V> {
    private final Map<K, Set<V>> tags = new LinkedHashMap<>();

    @SafeVarargs
    public final void add(K tag, V... members) {
        Set<V> set = tags.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        set.addAll(java.util.List.of(members));
    }

    public boolean contains(K tag, V member) {
        return tags.getOrDefault(tag, Set.of()).contains(member);
    }

    public Set<V> members(K tag) {
        return tags.getOrDefault(tag, Set.of());
    }

    public boolean has(K tag) {
        return tags.containsKey(tag);
    }

    public Set<K> tags() {
        return tags.keySet();
    }
}
