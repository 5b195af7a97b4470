/*
 * Adds one "Delete Comments" action to a menu when the selected view items hold at least two
 * editable line comments and the review license is present. Toggling the action submits a single
 * deletion of exactly those comments, using the service context and its progress monitor.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fills the menu of the selected line comments with the actions that apply to all of them.
 */
public final class LineCommentSupport {
	private final ServiceContext taskRunner;
	private final HostContext context;

	public LineCommentSupport(@NotNull ServiceContext taskRunner, @NotNull HostContext context) {
		this.taskRunner = taskRunner;
		this.context = context;
	}

	public void paint(@NotNull List<ViewItem> items, @NotNull MenuFiller menu, @NotNull RepoState repo, @NotNull ActionSource actions) {
		final List<LineComment> comments = new ArrayList<>();
		for (ViewItem item : items) {
			if (item instanceof LineComment && ((LineComment) item).isEditable()) {
				comments.add((LineComment) item);
			}
		}
		// With fewer than two editable comments, such as one, the menu is left unchanged.
		if (comments.size() < 2 || !context.getLicense().isReviewLicensed()) {
			return;
		}
		final CheckableAction delete = new CheckableAction(Labels.translate("Delete Comments")) {
			@Override
			protected void onToggle() {
				ReviewChange.deleting(taskRunner, repo, taskRunner.getProgressMonitor(), comments).submit("Delete Comments");
			}
		};
		menu.add(delete);
	}
}
