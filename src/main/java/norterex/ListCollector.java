package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects read lines into a list.
 */
final class ListCollector {
  void add(@NotNull List<String> target, @NotNull String line) {
    target.add(line);
  }
}
