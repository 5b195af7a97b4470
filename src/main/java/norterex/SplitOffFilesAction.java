/*
 * Action that moves selected files of one commit into a second commit. isSplittable requires a
 * ready repo, a single regular commit, a file split whose second value is that commit's id, and
 * SplitRules approval. splitOff confirms, collects the files and, via the dialog runner, opens a
 * TaskDialog whose SplitOffCallback does the work. Unless the flag is set, a client first reads
 * the commit and returns either a warning or the dialog task, so the empty-commit check runs both
 * before the dialog and again in the callback.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

final class SplitOffFilesAction extends SelectAction {
  @NotNull
  final ServiceContext repositoryContext;
  @NotNull
  private final OperationRunner dialogRunner;

  public SplitOffFilesAction(@NotNull Repo repo, @NotNull ServiceContext repositoryContext, @NotNull OperationRunner dialogRunner) {
    super(repo);

    this.repositoryContext = repositoryContext;
    this.dialogRunner = dialogRunner;
    update();
  }

  protected boolean isSplittable(@NotNull Repo repo) {
    if (!repo.isReady(true))
      return false;

    CommitEntry single = repo.getCommitSelection().getSingleCommit();
    if ((single == null) || (!single.isRegularCommit()))
      return false;

    FileSplit fileSplit = repo.getFileSplit();
    // The file split must belong to the selected commit; a split for another commit disables the
    // action.
    if ((fileSplit == null) || (!Objects.equals(fileSplit.second, single.getCommitId())))
      return false;

    return SplitRules.canSplit(repo);
  }

  protected void splitOff(@NotNull Repo repo) {
    RepoState environment = repo.getRepoState(true);

    CommitSelection commitSelection = repo.getCommitSelection();
    CommitEntry single = (CommitEntry) Check.notNull(commitSelection.getSingleCommit());
    CommitId source = single.getCommitId();
    ProgressMonitor progress = this.repositoryContext.getProgressMonitor();

    // Declining the confirmation ends the action with nothing changed.
    if (!Confirmations.confirm(RebaseTexts.splitOffFilesName(), commitSelection, progress))
      return;

    FileSplit fileSplit = (FileSplit) Check.notNull(repo.getFileSplit());
    // Repeats the isSplittable invariant, since state may have changed after enabling.
    Check.isTrue(source.equals(Check.notNull((CommitId) fileSplit.second)));

    // Reduces the split's change nodes to their files; this list goes to both the dialog and the
    // callback.
    List files = (List) ((List<ChangeNode>) fileSplit.first).stream().map(entry -> entry.getFile()).collect(Collectors.toList());

    this.dialogRunner.runForCommits(Collections.singletonList(single), RebaseTexts.splitOffFilesName(), () -> {
      TaskResult splitTask = monitor -> {
        // Dialog heading: the squash title prefix followed by the first part of the commit's
        // label.
        String dialogAreaText = SquashBase.TEXTS.getTitlePrefix() + (String) single.getLabel().first;

        // Each call yields a new set, so the dialog cannot alter the shared files list.
        Supplier filesSupplier = () -> new HashSet(files);

        SplitForm splitForm = SplitFormFactory.create(null, environment, this.repositoryContext, progress);

        TaskDialog dialog = new TaskDialog(dialogAreaText, "sgSplitOffFiles", RebaseTexts.splitOffFilesName(), "Move files to a second commit", "Provide the message for the second commit that should contain the changes from the selected files.", "Split Off", splitForm, filesSupplier, this.repositoryContext.getSettings(), "splitOff", this.repositoryContext.getHelpProvider(), monitor);
        dialog.open(new SplitOffCallback(this, dialog, environment, source, files));
      };

      // The target commit needs to be parsed, and this is delegated to a client.
      if (!Threads.SPLIT_OFF_FLAG.isSet()) {
        this.repositoryContext.getClientRunner().runInClient((ClientTask) (clientFactory, config, state, clientMonitor) -> {
          try (RepoContext clientEnv = clientFactory.createClientEnvironment(environment)) {

            GitRepository2 gitRepository = clientEnv.getRepository();
            CommitInfo commitInfo = gitRepository.readCommit(source);
            // Every file of the commit chosen means the commit would end empty, so a warning task
            // is returned instead of the dialog.
            if (new HashSet(files).containsAll(FileLister.listFiles(commitInfo, false, gitRepository))) {
              return monitor -> Dialogs.showWarning("sgSplitOffFilesEmptyCommit", ShellProvider.getActiveShell(), "You can't split off all files from a commit", "By splitting off all files, the resulting commit would become empty.", false, monitor);
            }

            // Otherwise the client returns the dialog task.
            return splitTask;
          }
        });
        return;

      }
      // With the flag set, no client check runs and the dialog opens directly with the action's
      // progress monitor.
      splitTask.runInEdt(progress);
    });
  }

  @Override
  protected boolean isEnabledFor(@NotNull Selectable selectable) {
    return isSplittable((Repo) selectable);
  }

  @Override
  protected void runOnObject(@NotNull Object argument) {
    splitOff((Repo) argument);
  }
}
