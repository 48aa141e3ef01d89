// Stand-in machinery for the loaders' config builders: the section path, the pending comment and the values defined.
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class ConfigTree {
    private final Deque<String> sections = new ArrayDeque<>();
    private final List<ConfigEntry<?>> entries = new ArrayList<>();
    private String comment;

    public void push(String section) {
        sections.addLast(section);
    }

    public void pop() {
        sections.removeLast();
    }

    public void comment(String... lines) {
        comment = String.join("\n", lines);
    }

    List<String> path(String name) {
        List<String> path = new ArrayList<>(sections);
        path.addAll(List.of(name.split("\\.")));
        return path;
    }

    String takeComment() {
        String taken = comment;
        comment = null;
        return taken;
    }

    void add(ConfigEntry<?> entry) {
        entries.add(entry);
    }

    public List<ConfigEntry<?>> entries() {
        return entries;
    }
}
