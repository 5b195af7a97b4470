/*
 * Adapts selection events from the branches panel to a BranchesSelectionHandler, adding the
 * window's current repository and main commands; the options, controller, lookup, service context
 * and branch settings go straight to SelectionBase.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SelectionHandlerAdapter extends SelectionBase {
    final BranchesSelectionHandler selectionHandler;
    final ProjectView project;

    SelectionHandlerAdapter(ProjectView project, boolean primaryOption, boolean secondaryOption, SelectionController selectionController, Lookup lookup, ServiceContext actionHandler, BranchSettings branchSettings, BranchesSelectionHandler selectionHandler) {
      super(primaryOption, secondaryOption, selectionController, lookup, actionHandler, branchSettings);
      this.project = project;
      this.selectionHandler = selectionHandler;
    }

    @Override
    protected void handleSelection(@Nullable List items, @NotNull SelectionEvent event) {
      // The handler runs only when items is non-null and there is a current repository; otherwise
      // the event is dropped without further action.
      RepositoryNode node = items != null ? this.project.selectionController.getCurrentRepository() : null;
      if (items != null && node != null) {
        this.selectionHandler.handle(items, event, node, this.project.toolbarContext.getMainCommands());
        return;
      }

    }
}
