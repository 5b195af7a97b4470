/*
 * Queued task that pushes a file type into the form's state and, only when that changed the state,
 * posts a view update through runInUi. It is keyed by the path given at construction.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class FormRefreshTask extends QueuedPathTask {
	final DiffColors fileType;
	final ChangesForm form;

	FormRefreshTask(ChangesForm form, Path path, TaskQueue taskQueue, DiffColors fileType) {
		super(path, taskQueue);
		this.form = form;
		this.fileType = fileType;
	}

	@Override
	public String getName() {
		return "ChangesView";
	}

	@Override
	public void refresh(@NotNull ProtocolFlags flags) throws TaskException {
		// The state comparison happens here, and the UI is touched only via runInUi.
		boolean changed = this.form.changesState.updateFileType(this.fileType);
		if (changed) {
			this.form.runInUi((Runnable) () -> this.form.updateView(() -> this.form.refreshView(), (Boolean) null));
		}
	}
}
