/*
 * A dialog job that builds a DiffToolSelectionDialog for the owner, the given tool set and the
 * progress monitor, for FileCompareManager.findDiffTool to show.
 */
package norterex;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

class DiffToolSelectionJob extends DialogJob {
  final FileCompareManager owner;
  final LinkedHashSet tools;
  final ProgressMonitor progress;

  DiffToolSelectionJob(FileCompareManager owner, LinkedHashSet commonTools, ProgressMonitor progress) {
    this.owner = owner;
    this.tools = commonTools;
    this.progress = progress;
  }

  @Override
  protected @NotNull DiffToolSelectionDialog createDialog() {
    return new DiffToolSelectionDialog(owner, progress, tools);
  }
}
