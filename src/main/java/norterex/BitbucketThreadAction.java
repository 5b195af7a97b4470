/*
 * Approves the thread's pull request by sending a POST to its approve path of the Bitbucket REST
 * API, through the context's task runner under the action's title. The action is enabled only for
 * open pull requests whose repository is a BitbucketReference, and the cast in onToggle relies on
 * that.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Approves a Bitbucket pull request with the account's token.
 */
public class BitbucketThreadAction extends CheckableAction {
	private final BitbucketThread thread;
	private final ServiceContext context;
	private final RepositoryContext3 account;

	public BitbucketThreadAction(@NotNull BitbucketThread thread, @NotNull RemoteConfig config, @NotNull ServiceContext context, @NotNull CommandSpec commentStyle, @NotNull RepositoryContext3 account) {
		super(I18n.get("Approve Pull Request"));
		this.thread = thread;
		this.context = context;
		this.account = account;
		setEnabled(thread.isOpen() && thread.getTarget().getRepository() instanceof BitbucketReference);
	}

	@Override
	protected void onToggle() {
		// For pull request 42 the path ends in "/pullrequests/42/approve". The token is read from
		// the account only when the task runs.
		String path = BitbucketApi.repositoryPath((BitbucketReference) thread.getTarget().getRepository()) + "/pullrequests/" + thread.getTarget().getPullRequestId() + "/approve";
		context.getTaskRunner().run(() -> BitbucketApi.send("POST", path, BitbucketApi.tokenOf(account), null), new OperationName(getTitle()));
	}
}
