/*
 * Selection action that drops the context's commits onto the context's selected ref through
 * RefDropOperations, using the service context. It is supported only when something is selected
 * and a ref is among the selection. isSupported and runAction cast their argument to the view
 * context before delegating.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RefDropAction extends SelectionAction {
  private final ServiceContext formatter;

  public RefDropAction(@NotNull RefViewContext resultRef, @NotNull ServiceContext formatter) {
    super(resultRef);
    this.formatter = formatter;
    updateState();
  }

  protected boolean canDropOn(@NotNull RefViewContext selection) {
    return selection.hasSelection(false) && selection.getSelectedRef(false) != null;
  }

  protected void handleDrop(@NotNull RefViewContext selection) {
    final CommitSet sources = selection.getCommits(false);
    final RefNode target = selection.getSelectedRef(false);

    RefDropOperations.drop(sources, target, formatter);
  }

  @Override
  protected boolean isSupported(@NotNull Object resultRef) {
    return canDropOn((RefViewContext) resultRef);
  }

  @Override
  protected void runAction(@NotNull Object resultRef) {
    handleDrop((RefViewContext) resultRef);
  }
}
