package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists by key, where a key without one has the empty list.
 */
public final class ListMaybe {
  @NotNull
  private final Map<?, ? extends List> lists;

  public ListMaybe(@NotNull Map<?, ? extends List> lists) {
    this.lists = lists;
  }

  @NotNull
  public List lookup(@Nullable Object key) {
    final List list = key != null ? lists.get(key) : null;
    return list != null ? list : Collections.emptyList();
  }
}
