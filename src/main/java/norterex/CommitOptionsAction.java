/*
 * Asks the user how to commit. The first two choices go to the injected commit and commit-and-push
 * commands; the other three are handled here. For amend, sign-off and stage-all, it proposes a
 * message, lets the user edit it, checks for a detached HEAD, and runs a new CommitCommand. The
 * flags of that command follow from the option index, and a callback marks the repository as
 * changed.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Commits in the way the user picks: plainly, then pushing, amending the last commit, signing off or with all changes
 * staged.
 */
final class CommitOptionsAction extends RepositoryJobAction {
    private static final List<String> CHOICES = List.of("Commit", "Commit and push", "Amend the last commit", "Commit with sign-off", "Commit all changes, staged or not");
    /**
     * These indices must match the order of CHOICES. For example, "Amend the last commit" sits at
     * index 2, which is AMEND.
     */
    private static final int AMEND = 2;
    private static final int SIGN_OFF = 3;
    private static final int STAGE_ALL = 4;

    @NotNull
    private final ActionCommand commitAction;
    @NotNull
    private final ActionCommand commitAndPushAction;
    @NotNull
    private final CommitSettings commitSettings;
    @NotNull
    private final CommitOptions commitOptions;

    CommitOptionsAction(@NotNull ActionCommand commitAction, @NotNull ActionCommand commitAndPushAction, @NotNull ServiceContext mainContext, @NotNull Scaler scaler,
                        @NotNull CommitSettings commitSettings, @NotNull UserPrefs userPrefs, @NotNull CommitOptions commitOptions,
                        @NotNull UserViewModel userViewModel, @NotNull RepositorySettings repoSettings) {
        super(mainContext);
        this.commitAction = commitAction;
        this.commitAndPushAction = commitAndPushAction;
        this.commitSettings = commitSettings;
        this.commitOptions = commitOptions;
        setTitle("Commit Options");
    }

    @Override
    protected void perform(@NotNull ActionContext context) {
        final String choice = choose("commitOptions", "How do you want to commit?", "", CHOICES);
        // A dismissed dialog gives null and maps to -1, which matches no branch, so nothing runs.
        final int option = choice != null ? CHOICES.indexOf(choice) : -1;
        if (option == 0) {
            commitAction.run();
        } else if (option == 1) {
            commitAndPushAction.run();
        } else if (option > 1) {
            commit(Check.notNull(context.getRepository()), option);
        }
    }

    private void commit(@NotNull RepoState repository, int option) {
        // Amending proposes HEAD's current message, read from the repository. The other options
        // start from the shared CommitOptions message.
        final String proposed = option == AMEND ? read(repository, git -> git.readMessage("HEAD")) : commitOptions.getMessage();
        final String message = askText("sgCommitOptions", CHOICES.get(option), "Enter the commit message.", "Message", proposed);
        // Null means the user cancelled the message prompt, so no commit is made.
        if (message == null) {
            return;
        }
        final Runnable openSettings = () -> BrowserLauncher.open(repository.getDirectory().resolve(".git").resolve("config").toString());
        final CommitCommand command = new CommitCommand(services, services.getTaskRunner(), commitSettings, new Runner(services.getSettings()), openSettings);
        // At most one of the three option flags is true. Option 2 sets amend, 3 sets sign-off and
        // 4 sets stage-all. The first argument tells confirmDetachedHead whether HEAD has no
        // current ref.
        CommitCommand.confirmDetachedHead(repository.getCurrentRef() == null, services.getWindow(),
                () -> command.commit(repository, new CommitOptions(message), option == AMEND, option == STAGE_ALL, option == SIGN_OFF, true,
                                     () -> services.getRepositoryStates().notifyChanged(repository.getRepoRef(), ChangeKind.REPOSITORY, true)));
    }
}
