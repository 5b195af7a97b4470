package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A listener of the Log graph that knows no HEAD and takes no note of nodes; the base of the others.
 */
public class GraphListeners implements GraphListener {
  public static final GraphListener NONE = new GraphListeners();

  @Override
  public void onNodeAdded(GraphNode node) {
  }

  @Override
  public void onNodesUpdated(Map nodes) {
  }

  @Nullable
  @Override
  public DiffResultPair<String, Boolean> resolveHead(List<GraphNode> nodes) {
    return null;
  }

  /**
   * Registers the repository log with the panel's listeners.
   */
  static void register(@NotNull ListenerBag listeners, @NotNull RepositoryLog repositoryLog) {
    listeners.add(repositoryLog);
  }
}
