package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of a window by key, and those no key reaches; a map made with a parent finds the
 * parent's actions under the keys it has none for. The actions of a map without parent are the
 * window's: its menus find them in the window's cache.
 */
final class ActionMap implements ActionSource {
    @Nullable
    private final ActionMap parent;
    private final Map<ActionId, CheckableAction> actions = new LinkedHashMap<>();
    private final List<CheckableAction> unbound = new ArrayList<>();

    public ActionMap() {
        this(null);
    }

    public ActionMap(@Nullable ActionMap parent) {
        this.parent = parent;
    }

    public void put(@NotNull ActionId key, @NotNull CheckableAction action, @NotNull AppCache scope) {
        actions.put(key, action);
        if (parent == null) {
            scope.register(key, action);
        }
    }

    public void addUnbound(@NotNull CheckableAction action) {
        unbound.add(action);
    }

    @Nullable
    @Override
    public CheckableAction getButton(@NotNull ActionId id) {
        CheckableAction action = actions.get(id);
        return action != null || parent == null ? action : parent.getButton(id);
    }

    @NotNull
    public Set<CheckableAction> getActions() {
        Set<CheckableAction> all = new LinkedHashSet<>(actions.values());
        all.addAll(unbound);
        return all;
    }
}
