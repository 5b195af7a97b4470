/*
 * Drag command that builds a RefActionCommand for the source's ref name, with both flags true and
 * the parent's window context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SourceRefCommand extends DragCommand {
  final RefSource source;
  final RefDragHandler parent;

  SourceRefCommand(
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
    // The ref name is read from the source at creation time. The two true flags are passed through
    // unchanged.
    return new RefActionCommand(repositoryIoEntry, this.source.getRefKind(), true, true, this.parent.windowContext);
  }
}
