/*
 * Carries the viewer, settings and page from runRefresh until the page is confirmed, then passes
 * them unchanged to GitStateRefresher.loadRepository.
 */
package norterex;

class RefreshJob extends DialogCallback {

	final RepositoryViewer viewer;
	final AppSettings context;
	final OpenRepositoryPage task;

	final GitStateRefresher owner;

	RefreshJob(GitStateRefresher owner, RepositoryViewer viewer, AppSettings context, OpenRepositoryPage task) {
		this.owner = owner;
		this.viewer = viewer;
		this.context = context;
		this.task = task;
	}

	@Override
	protected void onConfirm() {
		owner.loadRepository(viewer, context, task);
	}
}
