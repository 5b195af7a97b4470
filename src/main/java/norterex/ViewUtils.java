package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Writes pull requests into the text of a view.
 */
public final class ViewUtils {
	private ViewUtils() {
	}

	/**
	 * Writes the pull request's number, state and web page.
	 */
	public static void update(@NotNull RefItem pullRequest, @NotNull OutputSink sink) {
		PullRequestTarget target = pullRequest.getTarget();
		sink.append("Pull request ");
		sink.appendBold("#" + target.getPullRequestId());
		sink.append(" of " + target.getRepository() + (pullRequest.isOpen() ? " (open)" : " (closed)"));
		if (target.getUrl() != null) {
			sink.append("\n" + target.getUrl());
		}
	}
}
