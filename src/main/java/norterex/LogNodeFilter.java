package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The filter of a Log window's nodes: the working tree node only shows where the window asks for it.
 */
final class LogNodeFilter implements NodeFilter {
  private final boolean showWorkingTree;

  LogNodeFilter(@NotNull FilterOptions settings, boolean showWorkingTree) {
    this.showWorkingTree = showWorkingTree;
  }

  @Override
  public boolean matches(GraphNode node) {
    return showWorkingTree || node.getWorkingTreeState() == null;
  }
}
