/*
 * Background job that saves one pending change set inside a client environment. It keeps the
 * form's index state from moving backwards, then refreshes the view on the UI thread and marks the
 * project dirty for file refresh.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class SaveTask extends BackgroundJob {
	final PendingSave changeState;
	final boolean restoreView;
	final ChangesForm form;

	SaveTask(ChangesForm form, PendingSave changeState, boolean restoreView) {
		this.form = form;
		this.changeState = changeState;
		this.restoreView = restoreView;
	}

	@Override
	protected TaskResult execute(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		RepoRef repo = this.changeState.getRepo();

		try {
			try (RepoContext env = form.environmentFactory.createClientEnvironment(repo.getRepository())) {
				IndexState indexState;
				// Read under the lock because other save jobs may update it concurrently.
				synchronized (form.lock) {
					indexState = form.currentIndexState;
				}

				IndexState newIndexState = this.changeState.save(env, indexState);
				// A null result from save means there is nothing new, so no refresh is scheduled.
				if (newIndexState == null) {
					return null;
				}

				synchronized (form.lock) {
					// Only a newer state replaces the stored one, so a slower save that finishes
					// later can't roll it back.
					if (form.currentIndexState == null || IndexState.isOlder(form.currentIndexState, newIndexState)) {
						form.currentIndexState = newIndexState;
					}
				}

				Path projectPath = repo.getPath();
				boolean restoreView = this.restoreView;
				SwtUtil.asyncExec(() -> {
					form.clearStatus();
					// The update flag is the inverse of restoreView, which comes from keepFocus in
					// triggerSave.
					form.updateView(() -> form.refreshView(), Boolean.valueOf(!restoreView));
					// The file refresh is deferred to the dispatcher after the UI update.
					form.dispatcher.runLater(() -> {
						FileRefresher.markDirty(projectPath, RefreshScope.DEFAULT);
						FileRefresher.flush();
					});
				}, form.getComposite());
				return null;
			}
		} catch (TaskException e) {
			// A TaskException only refreshes the view; an IOException below also shows an error.
			return (progress) -> {
				form.refreshView();
			};
		} catch (IOException e) {
			return (progress) -> {
				form.refreshView();
				form.showError("Failed to write file.");
			};
		}
	}
}
