package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Orders refs as the Log's ref order lists them; refs it does not list follow in their own order.
 */
public final class RefSorter {
  private RefSorter() {
  }

  @NotNull
  public static List<RefEntry> sort(@NotNull List<RefEntry> refs, @NotNull List<RefName> order) {
    final List<RefEntry> sorted = new ArrayList<>(refs);
    sorted.sort(Comparator.comparingInt(ref -> {
      final int index = order.indexOf(ref.getName());
      return index >= 0 ? index : order.size();
    }));
    return sorted;
  }
}
