/*
 * Drag command for a ref that delegates to BranchCommands.createFor. It passes the stored ref, the
 * parent's window context and the monitor, so it builds no command of its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RemoteRefDragCommand extends DragCommand {
  final RefName ref;
  final RefDragHandler parent;

  RemoteRefDragCommand(
      RefDragHandler parent,
      String did,
      String label,
      Repository3 repositoryIoEntry,
      ServiceContext parentServiceContext,
      RefName ref) {
    super(did, label, repositoryIoEntry, parentServiceContext);
    this.parent = parent;
    this.ref = ref;
  }

  @NotNull
  @Override
  protected RepositoryCommand createCommand(@NotNull Repository3 repositoryIoEntry, @NotNull ProgressMonitor monitor) {
    // The false flag is passed through unchanged. The result is held in a local marked @NotNull
    // and returned as-is.
    @NotNull final RepositoryCommand result = BranchCommands.createFor(
        this.ref,
        false,
        repositoryIoEntry,
        this.parent.windowContext,
        monitor);
    return result;
  }
}
