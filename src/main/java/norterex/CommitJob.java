/*
 * Carries one commit request from CommitCommand.commit until the job queue runs it.
 * commitInEnvironment opens a repository environment, computes the file count and repository
 * config, and returns a TaskResult that later decides what happens: during a merge it commits
 * directly, when amending it first runs AmendCheck, otherwise it goes through handleFileCount.
 * Every path that commits ends in doCommit, which has the owner check the user config before
 * CommitWork is queued.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitJob implements TaskFactory
{
  final Repository3 repository;
  final boolean amend;
  final CommitOptions options;
  final boolean stageAll;
  final boolean signOff;
  final boolean useScript;
  final Runnable onDone;
  final CommitCommand owner;

  CommitJob(CommitCommand owner, Repository3 repository, boolean amend, CommitOptions options, boolean stageAll, boolean signOff, boolean useScript, Runnable onDone)
  {
    this.owner = owner;
    this.repository = repository;
    this.amend = amend;
    this.options = options;
    this.stageAll = stageAll;
    this.signOff = signOff;
    this.useScript = useScript;
    this.onDone = onDone;
  }

  public TaskResult commitInEnvironment(@NotNull ClientProvider clientProvider, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException
  {
    if ( clientProvider == null )
    {
      reportNullArgument( 0 );
    }
    if ( clientFlags == null )
    {
      reportNullArgument( 1 );
    }
    if ( protocolFlags == null )
    {
      reportNullArgument( 2 );
    }
    if ( monitor == null )
    {
      reportNullArgument( 3 );
    }

    // The environment is closed when this block returns, so the returned results use only values
    // computed here, such as count, repoConfig and amendCheck.
    try ( RepoContext env = clientProvider.createClientEnvironment( this.repository ) )
    {
      // Computed before the merge check, even though the merge path ignores it.
      final Integer count = this.countStagedFiles( env );
      GitRepository2 repo = env.getRepository();

      final RepoConfig repoConfig = RepoConfig.of( repo.getDirectory(), repo.getFileSystem() );
      if ( repo.isMerging() )
      {
        // Amending during a merge fails the job at once; a plain merge commit skips the file count
        // and its dialogs.
        if ( this.amend )
        {
          throw new GitException( "Amending while merging is not allowed." );
        }

        return ( monitor1container -> {
          this.doCommit( false, repoConfig, monitor1container );
        } );
      }

      if ( !this.amend )
      {
        return ( monitor1 -> {
          this.handleFileCount( count, repoConfig, monitor1 );
        } );
      }

      final AmendCheck amendCheck = new AmendCheck();
      // Uses the owner's settings and the protocol flags; a non-null error makes the result show
      // only a message dialog and commit nothing.
      amendCheck.init( env, this.owner.settings, protocolFlags );
      final String error = amendCheck.getError();
      if ( error != null )
      {
        return ( monitor1 -> {
          MessageDialog.show( "sgCommitCantAmend", "Commit", "Can't amend commit.", error, false, monitor1 ).closeWith( DialogResult.OK );
        } );
      }

      return ( monitor1view -> {
        amendCheck.confirm( "Commit", monitor1view, () -> {
          this.handleFileCount( count, repoConfig, monitor1view );
        } );
      } );
    }
  }

  @Nullable
  private Integer countStagedFiles(RepoContext env) throws GitException
  {
    // Without HEAD, the result is null while something is staged; with HEAD it is null while the
    // working tree has no dirty file. Otherwise the set counts each path once, so a file both
    // dirty and staged adds 1.
    boolean noHead = env.getRepository().getHead() == null;
    boolean noFiles;
    if ( noHead )
    {
      noFiles = env.getIndex().listStaged( false ).isEmpty();
    }
    else
    {
      noFiles = env.getWorkingTree().has( FileStatusKind.DIRTY );
    }

    if ( !noFiles )
    {
      return null;
    }
    else
    {
      Set urls = new HashSet<>();
      if ( !noHead )
      {
        urls.addAll( env.getWorkingTree().list( false, FileStatusKind.DIRTY ) );
      }

      urls.addAll( env.getIndex().getStagedPaths() );
      return urls.size();
    }
  }

  private void handleFileCount(@Nullable Integer count, RepoConfig repoConfig, ProgressMonitor monitor)
  {
    // null commits with false as CommitWork's verify flag, 0 shows "nothing to commit", 1 commits
    // with true without asking, and 2 or more first ask to commit all working tree changes.
    if ( count == null )
    {
      this.doCommit( false, repoConfig, monitor );
    }
    else if ( count == 0 )
    {
      MessageDialog.showInfo( "sgCommitIndexNoFilesFound", AppInfo.getTitle(), "There is nothing to commit.", "Neither staged files nor locally changed files were found.", false, monitor ).closeWith( DialogResult.OK );
    }
    else if ( count == 1 )
    {
      this.doCommit( true, repoConfig, monitor );
    }
    else
    {
      ConfirmDialog.show( "sgCommitIndexAllWorkingTreeChanges", AppInfo.getTitle(), "Do you want to commit all working tree changes?", "No file is staged yet. To stage individual changes, click " + Labels.getStageLabel() + ". Otherwise all working tree changes will get staged and committed.", "Commit All Working Tree Changes", this.owner.runner, "git.commit.stageAll", monitor, () -> {
        this.doCommit( true, repoConfig, monitor );
      } );
    }
  }

  private void doCommit(boolean verify, RepoConfig repoConfig, ProgressMonitor monitor)
  {
    // Fields are copied to locals so the lambda captures fixed values.
    Repository3 repository = this.repository;
    CommitOptions options = this.options;
    boolean amend = this.amend;
    boolean stageAll = this.stageAll;
    boolean signOff = this.signOff;
    boolean useScript = this.useScript;
    Runnable onDone = this.onDone;
    Runnable work = () -> owner.jobQueue.submit( new CommitWork( repository, options, verify, amend, stageAll, signOff, useScript, onDone, owner.jobQueue ), new JobName( "Commit" ) );
    // repoConfig is where the user name and email are read; CommitWork is queued only once
    // checkUserConfig runs the work.
    owner.checkUserConfig( repoConfig, monitor, work );
  }

  @Override
  public TaskResult run(@NotNull Object clientFactory, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
    // A clientFactory that is not a ClientProvider fails here with ClassCastException.
    return commitInEnvironment( (ClientProvider) clientFactory, clientFlags, protocolFlags, monitor );
  }

  // Throws for a null @NotNull argument.
  private static void reportNullArgument(int index)
  {
    // Indices 0 to 3 report argument positions 0 to 3.
    Object[] args = new Object[1];
    switch ( index )
    {
      case 1:
        args[0] = "1";
        break;
      case 2:
        args[0] = "2";
        break;
      case 3:
        args[0] = "3";
        break;
      default:
        args[0] = "0";
    }

    String message = String.format( "Argument %s for @NotNull parameter must not be null", args );
    throw new IllegalArgumentException( message );
  }
}
