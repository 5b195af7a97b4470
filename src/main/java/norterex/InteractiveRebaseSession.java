package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class InteractiveRebaseSession extends InteractiveRebase {
  final ItemInfo commitInfo;
  final GitContext rebaseOptions;
  final GitSettings editorFactory;
  boolean wasModified;
  final ProgressMonitor progress;

  InteractiveRebaseSession(long id, Path directory, RepositoryLayout repository, GitConfig config, RebaseContext logger,
                           ItemInfo commitInfo, GitContext rebaseOptions, GitSettings editorFactory,
                           ProgressMonitor progress) {
    super(id, directory, repository, config, logger);

    this.commitInfo = commitInfo;
    this.rebaseOptions = rebaseOptions;
    this.editorFactory = editorFactory;
    this.progress = progress;
  }

  @Override
  public void execute(RevisionSpec startPoint, @Nullable Boolean preserveMerges, ClientFlags flags, Reporter reporter,
                      RepoContext env) throws GitException {
    wasModified = RebaseModifications.check(null, null, startPoint, env, ProtocolFlags.DEFAULT);
    super.execute(startPoint, preserveMerges, flags, reporter, env);
  }

  @Nullable
  @Override
  protected List<RebasePlan> buildEntries(@NotNull List<PickedCommit> commits) {
    // A null result makes `processTodo` mark the session aborted.
    TodoList todoList = (TodoList) new TodoListBuilder(this, commits).build();
    if (todoList == null) {
      return null;
    }
    return todoList.getEntries();
  }
}
