package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the HEAD commit the message the user enters, leaving its changes as they are.
 */
public final class EditMessageCommand extends RepositoryJobCommand {
	public EditMessageCommand(@NotNull ServiceContext context) {
		super("Edit Commit Message", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		final String current = read(state, git -> git.readMessage("HEAD"));
		if (current == null) {
			return;
		}
		final String message = askText("sgEditMessage", "Edit the message of the last commit", "Enter the new message.", "Message", current);
		if (message != null) {
			runJob(state, (git, reporter, clientFlags) -> git.rewordHead(message, reporter));
		}
	}
}
