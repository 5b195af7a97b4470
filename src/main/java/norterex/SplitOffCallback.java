/*
 * Finishes a split-off after the message dialog is confirmed. It reads the entered message, then
 * in a client environment reads the commit, rejects a split that would take every file, and
 * otherwise starts a SplitOffOperation with the commit's object and existing message plus the new
 * message.
 */
package norterex;

import java.util.HashSet;
import java.util.List;

class SplitOffCallback extends BaseCallback {
  final TaskDialog dialog;
  final RepoState environment;
  final CommitId commit;
  final List files;
  final SplitOffFilesAction owner;

  SplitOffCallback(SplitOffFilesAction owner, TaskDialog dialog, RepoState environment, CommitId commit, List files) {
    this.owner = owner;
    this.dialog = dialog;
    this.environment = environment;
    this.commit = commit;
    this.files = files;
  }

  @Override
  protected void run() {
    // Read here, before the client task starts, so the task captures a plain string instead of the
    // dialog.
    String message = dialog.getMessage();
    ClientRunner runner = owner.repositoryContext.getClientRunner();
    // Copies the fields into locals for the lambda.
    RepoState environment = this.environment;
    CommitId commit = this.commit;
    List files = this.files;
    runner.runInClient((ClientTask) (clientFactory, config, state, clientMonitor) -> {
      try (RepoContext clientEnv = clientFactory.createClientEnvironment(environment)) {

        GitRepository2 gitRepository = clientEnv.getRepository();
        CommitInfo commitInfo = gitRepository.readCommit(commit);
        // Unless the flag is set, a file set covering all of the commit's files is refused; for
        // example splitting both files off a two-file commit would leave it empty.
        if (!Threads.SPLIT_OFF_FLAG.isSet() && new HashSet(files).containsAll(FileLister.listFiles(commitInfo, false, gitRepository))) {
          return monitor -> Dialogs.showWarning("sgSplitOffFilesEmptyCommit", ShellProvider.getActiveShell(), "You can't split off all files from a commit", "By splitting off all files, the resulting commit would become empty.", false, monitor);
        }


        CommitObject commitObject = commitInfo.getCommitObject();

        String summary = commitInfo.getMessage();

        // commitObject is passed twice, and summary carries the commit's current message next to
        // the new one.
        owner.repositoryContext.getClientRunner().execute(new SplitOffOperation(environment, commit, files, commitObject, summary, commitObject, message), new SplitOffHint(RebaseTexts.splitOffFilesTitle()));

        // Returns null when there is no warning task to hand back.
        return null;
      }
    });
  }
}
