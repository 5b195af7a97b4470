/*
 * A toggle action that turns the log view's highlighted commits into a FixupChange. It recomputes
 * its state whenever the view's selection or contents change. It is available only with a
 * highlighting renderer, and computeSelected is true only when at least one item is highlighted
 * and every highlighted item has a commit id; execute collects those ids, applies the change and
 * clears the highlights.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FixupCommitsAction extends CheckableAction {
  private final LogView view;

  public FixupCommitsAction(@NotNull LogView view) {
    this.view = view;
    view.addSelectionListener(item -> update());
    view.addChangeListener((Runnable) () -> update());
    update();
  }

  @Override
  protected boolean computeSelected() {
    if (!(Renderers.resolve(this.view.getRenderer()) instanceof AbstractHighlightingRenderer))
      return false;

    List list = this.view.getHighlightedItems();

    boolean anyHighlighted = false;

    // One highlighted item without a commit id turns the whole state off; an empty highlight list
    // also yields false.
    for (LogItem item : (List<LogItem>) list) {
      if (item.getCommitId() == null)
        return false;

      anyHighlighted = true;
    }

    return anyHighlighted;
  }

  @Override
  protected void execute() {
    List commits = new ArrayList();
    for (LogItem item : (List<LogItem>) this.view.getHighlightedItems()) {
      // Relies on computeSelected having ensured every highlighted item has a commit id.
      commits.add(Check.notNull(item.getCommitId()));
    }

    this.view.applyChange(new FixupChange(this.view.getModel().getRepository(), commits));

    // Clearing after applying leaves no highlights behind, so computeSelected drops back to false
    // on the next update.
    this.view.clearHighlights();
  }

  @Override
  public boolean isAvailable() {
    return Renderers.resolve(this.view.getRenderer()) instanceof AbstractHighlightingRenderer;
  }
}
