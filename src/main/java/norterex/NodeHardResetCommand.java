/*
 * Drag command that hard-resets the repository to a stored commit. It builds a ResetCommand with
 * ResetMode.HARD, using the parent handler's window, context and dialog handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NodeHardResetCommand extends DragCommand {
  final CommitId node;
  final RefDragHandler parent;

  NodeHardResetCommand(
      RefDragHandler parent,
      String did,
      String label,
      Repository3 repositoryIoEntry,
      ServiceContext parentServiceContext,
      CommitId node) {
    super(did, label, repositoryIoEntry, parentServiceContext);
    this.parent = parent;
    this.node = node;
  }

  @NotNull
  @Override
  protected RepositoryCommand createCommand(@NotNull Repository3 repositoryIoEntry, @NotNull ProgressMonitor monitor) {
    // HARD mode is fixed here, so dropping onto this command always requests a hard reset to the
    // node. The leading false and the later true are passed through unchanged.
    return new ResetCommand(false, repositoryIoEntry, this.node, ResetMode.HARD, true, this.parent.windowContext.getWindow(), this.parent.windowContext, this.parent.windowContext.getDialogHandler(), monitor);
  }
}
