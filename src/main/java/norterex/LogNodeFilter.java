package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The filter of a Log window's nodes: the working tree node only shows where the window asks for it. Where it
 * shows, the window follows its working tree, and the listeners take its changes anew on reset.
 */
final class LogNodeFilter implements NodeFilter, LifecycleEvents {
  private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();
  private final boolean showWorkingTree;

  LogNodeFilter(@NotNull FilterOptions settings, boolean showWorkingTree) {
    this.showWorkingTree = showWorkingTree;
  }

  @Override
  public boolean matches(GraphNode node) {
    return showWorkingTree || node.getWorkingTreeState() == null;
  }

  @Override
  public void addListener(@NotNull Consumer<Object> listener) {
    listeners.add(listener);
  }

  @Override
  public boolean isActive() {
    return showWorkingTree;
  }

  @Override
  public void reset() {
    for (Consumer<Object> listener : listeners) {
      listener.accept(this);
    }
  }
}
