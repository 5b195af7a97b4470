/*
 * Creates a lightweight or annotated tag on the selected commit, else on the selected ref or HEAD,
 * after asking for the name and, for an annotated tag, the message. The tag command then runs as a
 * background repository job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tags the selected commit, else HEAD, with the name the user enters; an annotated tag also asks for its message.
 */
public final class TagAction extends RepositoryJobAction {
	private final boolean annotated;

	public TagAction(@NotNull ServiceContext mainContext, boolean annotated) {
		super(mainContext);
		this.annotated = annotated;
		setTitle(annotated ? "Add Annotated Tag" : "Add Tag");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final CommitId selected = getSelectedCommit(context);
		final RefName ref = getSelectedRef(context);
		// A selected ref stands for the commit by its name, else the literal "HEAD", so getHash
		// yields that text in the prompt.
		final CommitId commit = selected != null ? selected : ref != null ? ref::getName : () -> "HEAD";
		final String name = askText("sgTagName", "Add a tag to " + commit.getHash(), "Enter the name of the new tag.", "Name", null);
		if (name == null) {
			return;
		}
		final String message = annotated ? askText("sgTagMessage", "Annotate the tag '" + name + "'", "Enter the message of the tag.", "Message", null) : null;
		// Null from either prompt ends the action untagged; a lightweight tag passes a null
		// message on.
		if (annotated && message == null) {
			return;
		}
		runJob(repository, (git, reporter, clientFlags) -> git.tag(name, message, commit, reporter));
	}
}
