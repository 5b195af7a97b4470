/*
 * Drag command that checks out the ref named by a stored RefState. It builds a CheckoutCommand
 * using the owning RefDragHandler's window context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FileInfoCommand extends DragCommand {
  final RefState info;
  final RefDragHandler parent;

  FileInfoCommand(
      RefDragHandler parent,
      String did,
      String label,
      Repository3 repositoryIoEntry,
      ServiceContext parentServiceContext,
      RefState info) {
    super(did, label, repositoryIoEntry, parentServiceContext);
    this.parent = parent;
    this.info = info;
  }

  @NotNull
  @Override
  protected RepositoryCommand createCommand(@NotNull Repository3 repositoryIoEntry, @NotNull ProgressMonitor monitor) {
    // RefState.getRefKind is nullable, so the request gets whatever ref kind the state was built
    // with. The two false flags and the null argument are passed through unchanged.
    return new CheckoutCommand(repositoryIoEntry, CheckoutRequest.of(this.info.getRefKind(), null, false, false), this.parent.windowContext.getWindow(), this.parent.windowContext, monitor);
  }
}
