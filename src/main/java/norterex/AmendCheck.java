package norterex;

import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks before amending: there has to be a commit to amend, and amending one that is already pushed is asked first.
 */
public class AmendCheck {
	@Nullable
	private String error;
	@NotNull
	private List<String> pushedTo = List.of();

	@Nullable
	public static String formatAuthor(@Nullable PersonIdentInfo author) {
		if (author == null) {
			return null;
		}
		final PersonIdent ident = author.getIdent();
		return ident.getEmailAddress().isEmpty() ? ident.getName() : ident.getName() + " <" + ident.getEmailAddress() + ">";
	}

	public void init(@NotNull RepoContext env, @NotNull CommitSettings settings, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final CommitId head = env.getRepository().getHead();
		if (head == null) {
			error = "There is no commit yet that could be amended.";
		}
		else if (settings.isConfirmAmendPushed()) {
			pushedTo = env.getExecutor().listRemoteBranchesContaining(head.getHash());
		}
	}

	@Nullable
	public String getError() {
		return error;
	}

	/**
	 * Runs the amend, after asking where the commit is already pushed.
	 */
	public void confirm(@NotNull String title, @NotNull ProgressMonitor monitor, @NotNull Runnable amend) {
		if (pushedTo.isEmpty()) {
			amend.run();
			return;
		}
		new ConfirmDialog("sgCommitAmendPushed", title, "Do you want to amend a pushed commit?", "The commit is already contained in " + RefName.of(pushedTo.get(0)).getShortName() + ". After amending, you will have to force-push.", "Amend", false, monitor).onConfirm(new RunnableAction(amend));
	}
}
