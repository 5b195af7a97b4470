package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a read task, handing each line it reads to a collector for the target list.
 */
final class TreeWalker {
  private TreeWalker() {
  }

  static void walk(@NotNull ListCollector collector, @NotNull List<String> target, @NotNull ReadTask task) {
    task.run(line -> collector.add(target, line));
  }
}
