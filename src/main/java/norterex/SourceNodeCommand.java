/*
 * Drag command that points the source ref at a target commit. It builds a SetRefCommand from the
 * source's ref name and the stored node.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SourceNodeCommand extends DragCommand {
  final RefSource source;
  final CommitId node;
  final RefDragHandler parent;

  SourceNodeCommand(
      RefDragHandler parent,
      String did,
      String label,
      Repository3 repositoryIoEntry,
      ServiceContext parentServiceContext,
      RefSource source,
      CommitId node) {
    super(did, label, repositoryIoEntry, parentServiceContext);
    this.parent = parent;
    this.source = source;
    this.node = node;
  }

  @NotNull
  @Override
  protected RepositoryCommand createCommand(@NotNull Repository3 repositoryIoEntry, @NotNull ProgressMonitor monitor) {
    // The ref name is read from the source when the command is created, not when this drag command
    // is constructed.
    return new SetRefCommand(source.getRefKind(), this.node, repositoryIoEntry);
  }
}
