package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a node of the Log matches typed text: its commit id starts with it, or its subject, author, label
 * or one of its refs contains it, ignoring case.
 */
public final class FilterMatcher {
	public boolean matches(@NotNull GraphNode node, @NotNull String text) {
		final String lower = text.toLowerCase(Locale.ROOT);
		final CommitId commitId = node.getCommitId();
		if (commitId != null && commitId.getName().startsWith(lower)) {
			return true;
		}
		if (contains(node.getSubject(), lower) || contains(node.getAuthorName(), lower) || contains(node.getLabel(), lower)) {
			return true;
		}
		for (RefEntry ref : node.getRefs()) {
			if (contains(ref.getDisplayName(), lower)) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(String value, @NotNull String lower) {
		return value != null && value.toLowerCase(Locale.ROOT).contains(lower);
	}
}
