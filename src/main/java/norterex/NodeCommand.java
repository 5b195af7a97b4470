/*
 * Drag command that checks out a single commit. It wraps the stored CommitId in a CommitRef and
 * builds a CheckoutCommand using the parent handler's window context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NodeCommand extends DragCommand {
  final CommitId node;
  final RefDragHandler parent;

  NodeCommand(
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
    // Wrapping the id in a CommitRef turns a bare commit into a ref that CheckoutRequest.of
    // accepts. The other arguments are fixed at null, false and false.
    return new CheckoutCommand(repositoryIoEntry, CheckoutRequest.of(new CommitRef(this.node), null, false, false), this.parent.windowContext.getWindow(), this.parent.windowContext, monitor);
  }
}
