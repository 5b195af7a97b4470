/*
 * Drag command that runs a PathListCommand over a list of dropped paths against a target ref. It
 * uses the source holder's value as the URL factory, and the parent handler's window context,
 * dialog handler and settings.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class MultiPathDragCommand extends DragCommand {
  final List paths;
  final Holder source;
  final RefName ref;
  final RefDragHandler parent;

  MultiPathDragCommand(
      RefDragHandler parent,
      String did,
      String label,
      Repository3 repositoryIoEntry,
      ServiceContext parentServiceContext,
      List paths,
      Holder source,
      RefName ref) {
    super(did, label, repositoryIoEntry, parentServiceContext);
    this.parent = parent;
    this.paths = paths;
    this.source = source;
    this.ref = ref;
  }

  @NotNull
  @Override
  protected RepositoryCommand createCommand(@NotNull Repository3 repositoryIoEntry, @NotNull ProgressMonitor monitor) {
    // The source must not be null, and its value is cast to UrlFactory. A value of another type
    // throws ClassCastException when the command is created. The two boolean flags are fixed at
    // true and false.
    return new PathListCommand(repositoryIoEntry, paths, true, false, (UrlFactory) Check.notNull(source).value, ref, parent.windowContext.getWindow(), parent.windowContext, parent.windowContext.getDialogHandler(), parent.settings, monitor);
  }
}
