/*
 * Runs the commit flow started on the UI dispatch thread. openCommitDialog collects a message and
 * calls commit, which rejects null arguments, checks the thread and queues a CommitJob; that job
 * later calls back into checkUserConfig before the actual commit work is queued. checkUserConfig,
 * gated by checkUserNameProp, either continues at once or shows a dialog for a missing user name
 * or email. The package-private fields are read by CommitJob and ContinueAction through their
 * owner.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitCommand implements TransferQueue, CompareRegistry, CommitDialogHelper
{
  /**
   * Read through isEnabled on every checkUserConfig call, so the current value decides each time
   * whether user name and email are inspected.
   */
  private static final BooleanProperty checkUserNameProp = new @QPropDescB(key = "commit.checkForValidUserNameAndEmail", def = true, needsRestart = false, desc = "If `true`, the commit command will show an error dialog if the user or email were not configured correctly and consequently (most likely) will fail anyway.") CheckUserNameProperty();

  @Nullable
  public static String getAuthorName(@NotNull RepoState state)
  {
    if ( state == null )
    {
      reportNullArgument( 0 );
    }
    return AmendCheck.formatAuthor( state.getAuthor() );
  }

  public static void confirmDetachedHead(boolean confirmCommitDetached, ProgressMonitor monitor, Runnable task)
  {
    // Without confirmation the task runs synchronously on the calling thread; with it, the task
    // runs only if the user confirms the dialog, through RunnableAction.
    if ( !confirmCommitDetached )
    {
      task.run();
    }
    else
    {
      new ConfirmDialog( "sgCommitToDetachedHead", AppInfo.getTitle(), "Do you want to commit to a detached HEAD?", "The repository HEAD currently does not point to a branch, but directly refers to a commit (SHA). When committing, the newly created commit will only be reachable by its SHA and hence may get lost easily.\n\nInstead of committing now, you should first create a branch for your current HEAD and commit afterwards.", "Commit Anyway", true, monitor ).onConfirm( new RunnableAction( task ) );
    }
  }

  private final ServiceContext repository;
  final JobQueue jobQueue;
  final CommitSettings settings;
  final Runner runner;
  /**
   * Run when the missing-user-name dialog is confirmed, and used as the success callback of
   * commits started from openCommitDialog.
   */
  final Runnable continuation;

  public CommitCommand(@NotNull ServiceContext repository, @NotNull JobQueue jobQueue, @NotNull CommitSettings settings, @NotNull Runner runner, @NotNull Runnable continuation)
  {
    // The checks run in parameter order and the first null throws before any field is set; indices
    // 1 to 5 report argument positions 0 to 4.
    if ( repository == null )
    {
      reportNullArgument( 1 );
    }
    if ( jobQueue == null )
    {
      reportNullArgument( 2 );
    }
    if ( settings == null )
    {
      reportNullArgument( 3 );
    }
    if ( runner == null )
    {
      reportNullArgument( 4 );
    }
    if ( continuation == null )
    {
      reportNullArgument( 5 );
    }
    this.repository = repository;
    this.jobQueue = jobQueue;
    this.settings = settings;
    this.runner = runner;
    this.continuation = continuation;
  }

  public void commit(@NotNull Repository3 repository, @NotNull CommitOptions options, boolean amend, boolean stageAll, boolean signOff, boolean useScript, @NotNull Runnable onSuccess)
  {
    if ( repository == null )
    {
      reportNullArgument( 6 );
    }
    else if ( options == null )
    {
      reportNullArgument( 7 );
    }
    else if ( onSuccess == null )
    {
      reportNullArgument( 8 );
    }
    else
    {
      // Must run on the dispatch thread; all flags and the callback are captured in the CommitJob,
      // which the queue runs later.
      Environment.checkDispatchThread();
      this.jobQueue.submit( new CommitJob( this, repository, amend, options, stageAll, signOff, useScript, onSuccess ) );
    }
  }

  public void checkUserConfig(RepoSettings repoSettings, ProgressMonitor monitor, Runnable continuation)
  {
    Environment.checkDispatchThread();
    // With the setting off, neither user name nor email is looked at and the continuation runs at
    // once.
    if ( !checkUserNameProp.isEnabled() )
    {
      continuation.run();
    }
    else
    {
      String openSettingsLabel = "Open Repository Settings";
      // A missing user name blocks the passed continuation: confirming the error dialog runs
      // ContinueAction, which runs this command's continuation field instead.
      if ( repoSettings.getValue( ConfigKeys.USER_NAME ) == null )
      {
        ( new ConfirmDialog( MessageType.ERROR, "sgCommitNameNotConfigured", "Commit", "Can't commit because your name is not configured.", "You can configure the user name and email in the repository settings.", "Open Repository Settings", Labels.getStageLabel(), true, monitor ) ).onConfirm( new ContinueAction( this ) );
      }
      else if ( repoSettings.getValue( ConfigKeys.USER_EMAIL ) != null )
      {
        // Reached only when both name and email are set; with a name but no email, confirming the
        // optional dialog runs NoEmailContinueAction with the passed continuation.
        continuation.run();
      }
      else
      {
        ( new OptionalDialog( "sgCommitEmailNotConfigured", "Commit", "Your email address is not configured.", "Git allows to commit without email address, but it is recommended. You can configure the email in the repository settings.", "Open Repository Settings", "Continue Without Email-Address", true, false, monitor ) ).onConfirm( new NoEmailContinueAction( this, continuation ) );
      }

    }
  }

  @NotNull
  public Runner getRunner()
  {
    Runner runner = this.runner;
    if ( runner == null )
    {
      reportNullArgument( 9 );
    }

    return runner;
  }

  @NotNull
  public ServiceContext getRepository()
  {
    ServiceContext repository = this.repository;
    if ( repository == null )
    {
      reportNullArgument( 10 );
    }

    return repository;
  }

  // Throws for a null @NotNull argument or a null @NotNull return value.
  private static void reportNullArgument(int index)
  {
    // Each switch keys on the call-site index: 9 and 10 are null return values and give an
    // IllegalStateException with no placeholder, every other index is a null parameter and gives
    // an IllegalArgumentException naming its position, e.g. index 3 yields "Argument 2 for
    // @NotNull parameter must not be null".
    String format;
    switch ( index )
    {
      case 9:
      case 10:
        format = "@NotNull method must not return null";
        break;
      default:
        format = "Argument %s for @NotNull parameter must not be null";
    }

    int argCount;
    switch ( index )
    {
      case 9:
      case 10:
        argCount = 0;
        break;
      default:
        argCount = 1;
    }

    Object[] args = new Object[argCount];
    switch ( index )
    {
      case 2:
      case 7:
        args[0] = "1";
        break;
      case 3:
        args[0] = "2";
        break;
      case 4:
        args[0] = "3";
        break;
      case 5:
        args[0] = "4";
        break;
      case 8:
        args[0] = "6";
        break;
      case 9:
      case 10:
        break;
      default:
        args[0] = "0";
    }

    String message = String.format( format, args );
    RuntimeException exception;
    switch ( index )
    {
      case 9:
      case 10:
        exception = new IllegalStateException( message );
        break;
      default:
        exception = new IllegalArgumentException( message );
    }

    throw exception;
  }

  /**
   * Shows the proposed message for editing; once confirmed with a message, commits the staged changes, or amends
   * HEAD.
   */
  @Override
  public void openCommitDialog(@NotNull RepoState state, boolean amend, @NotNull String message)
  {
    // A one-element array lets the anonymous dialog hand the trimmed text back; it stays null
    // unless applySelection runs.
    final String[] entered = { null };
    final SimpleDialog dialog = new SimpleDialog( SWT.DIALOG_TRIM | SWT.RESIZE, "sgCommit", amend ? "Amend Commit" : "Commit", state.getRepoRef().toString(), this.repository.getDialogOwner() )
    {
      private Text text;

      @NotNull
      @Override
      protected Control createControl(@NotNull Composite parent)
      {
        text = new Text( parent, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL );
        text.setText( message );
        return text;
      }

      @Override
      protected void updateStatus()
      {
        super.updateStatus();
        // Keeps whatever the base status decided and additionally disables OK while the text is
        // empty or whitespace only.
        getOkButton().setEnabled( getOkButton().isEnabled() && !text.getText().isBlank() );
      }

      @Override
      protected void applySelection()
      {
        entered[0] = text.getText().trim();
        super.applySelection();
      }
    };
    dialog.setOkLabel( amend ? "Amend" : "Commit" );
    // The && reads entered[0] only when open() returned true; an empty trimmed message commits
    // nothing.
    if ( dialog.open() && !entered[0].isEmpty() )
    {
      // Commits from this dialog never stage all, sign off or use a script, and on success run
      // this command's continuation.
      commit( state, new CommitOptions( entered[0] ), amend, false, false, false, this.continuation );
    }
  }
}
