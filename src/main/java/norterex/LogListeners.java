package norterex;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The listeners of a Log window's graph: told when the graph is refreshed and when its selection changes; they
 * hear nothing until the window activates them.
 */
interface LogListeners extends RefreshNotifier {
  void onRefresh(@NotNull Consumer<LogListeners> listener);

  void addSelectionListener(@NotNull SelectionListener listener);

  @NotNull
  List<GraphNode> getSelection();

  void activate();
}
