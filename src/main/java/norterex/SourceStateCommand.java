/*
 * Drag command that builds a StateRefCommand from the source's status, resolved with true, and its
 * ref name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SourceStateCommand extends DragCommand {
  final RefSource source;
  final RefDragHandler parent;

  SourceStateCommand(
      RefDragHandler parent,
      String did,
      String label,
      Repository3 repositoryIoEntry,
      ServiceContext parentServiceContext,
      RefSource source) {
    super(did, label, repositoryIoEntry, parentServiceContext);
    this.parent = parent;
    this.source = source;
  }

  @NotNull
  @Override
  protected RepositoryCommand createCommand(@NotNull Repository3 repositoryIoEntry, @NotNull ProgressMonitor monitor) {
    RefStatus state = this.source.getState();
    // state.resolve(true) turns the RefStatus into the value StateRefCommand takes. The status is
    // read each time createCommand runs.
    return new StateRefCommand(repositoryIoEntry, state.resolve(true), this.source.getRefKind());
  }
}
