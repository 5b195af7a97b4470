/*
 * Offers three fixed options and dispatches on the picked text's index in CHOICES, so the list
 * order must match the switch cases. A cancelled choice is null, maps to -1 and does nothing. The
 * upstream push is refused with an error dialog when the branch has no upstream, and the notes
 * push first reads the upstream remote.
 */
package norterex;

import java.util.List;

import com.miratra.norterex.SessionInfo;
import org.jetbrains.annotations.NotNull;

/**
 * Pushes in the way the user picks: a branch chosen in the push dialog, the current branch to its upstream branch, or
 * the notes to the upstream remote.
 */
final class PushOptionsAction extends RepositoryJobAction {
    private static final List<String> CHOICES = List.of("Push a branch, choosing where to", "Push the current branch to its upstream branch", "Push the notes");

    @NotNull
    private final ActionCommand pushAction;

    PushOptionsAction(@NotNull ActionCommand pushAction, @NotNull ActionCommand highlighter, @NotNull SessionInfo sessionInfo, @NotNull RemoteAccess remoteAccess,
                      @NotNull ServiceContext mainContext, @NotNull UserViewModel userViewModel) {
        super(mainContext);
        this.pushAction = pushAction;
        setTitle("Push Options");
    }

    @Override
    protected void perform(@NotNull ActionContext context) {
        final String choice = choose("pushOptions", "How do you want to push?", "", CHOICES);
        // For example, picking Push the notes gives index 2.
        switch (choice != null ? CHOICES.indexOf(choice) : -1) {
            case 0:
                // The first option hands off to the injected push action, which is given no
                // repository here.
                pushAction.run();
                break;
            case 1:
                pushToUpstream(Check.notNull(context.getRepository()));
                break;
            case 2:
                pushNotes(Check.notNull(context.getRepository()));
                break;
            default:
                break;
        }
    }

    private void pushToUpstream(@NotNull RepoState repository) {
        if (BranchStatus.of(repository).hasUpstream()) {
            runJob(repository, (git, reporter, clientFlags) -> git.pushToUpstream(reporter));
        } else {
            MessageDialogs.showError(getTitle(), "The current branch has no upstream branch", "Push it with the push dialog to set one.", services.getWindow());
        }
    }

    private void pushNotes(@NotNull RepoState repository) {
        final String remote = read(repository, RepoCommandExecutor::readUpstreamRemote);
        // A null remote means nothing is pushed and nothing more is shown here.
        if (remote != null) {
            runJob(repository, (git, reporter, clientFlags) -> git.pushNotes(remote, reporter));
        }
    }
}
