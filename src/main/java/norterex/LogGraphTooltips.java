package norterex;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tooltips of the Log's commit table: over the graph column the refs of the row's commit, whose
 * labels may be cut off there, over the other columns the commit's id, author and date.
 */
public final class LogGraphTooltips implements TableTooltips.Provider {
	private static final int GRAPH_COLUMN = 0;

	@Override
	@Nullable
	public String getToolTip(@NotNull GraphNode node, int column) {
		if (column == GRAPH_COLUMN) {
			final List<RefEntry> refs = node.getRefs();
			if (refs.isEmpty()) {
				return null;
			}
			final StringBuilder text = new StringBuilder();
			for (RefEntry ref : refs) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(ref.getName().getShortName());
			}
			return text.toString();
		}

		final CommitId commitId = node.getCommitId();
		if (commitId == null) {
			return null;
		}
		final StringBuilder text = new StringBuilder(commitId.getName());
		if (node.getAuthorName() != null) {
			text.append('\n').append(node.getAuthorName());
			if (node.getAuthorEmail() != null) {
				text.append(" <").append(node.getAuthorEmail()).append('>');
			}
		}
		final Date date = node.getDate();
		if (date != null) {
			text.append('\n').append(DateFormat.getDateTimeInstance().format(date));
		}
		return text.toString();
	}
}
