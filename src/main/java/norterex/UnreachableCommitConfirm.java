/*
 * Confirmation dialog shown before a rebase leaves the owning task's startCommit without refs. Its
 * message includes that commit, and it is shown through the task's progress monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UnreachableCommitConfirm extends DialogLauncher
{
	final RebaseTask owner;

	UnreachableCommitConfirm( RebaseTask rebaseTask )
	{
		owner = rebaseTask;
	}

	@Override
	@NotNull
	protected DialogBase createDialog()
	{
		return new ConfirmationDialog(
				"sgRebaseConfirmUnreachable",
				RebaseTexts.rebaseTitle(),
				"The Commit " + CommitFormatter.format( owner.startCommit ) + " would become unreachable by refs.",
				"You only might be able to access this commit using the 'Recyclable Commits' option of the Branches view.",
				"Rebase",
				true,
				owner.uiContext );
	}
}
