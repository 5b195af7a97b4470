/*
 * A queued task that resolves the form's selection to a changes source and loads it inside a
 * repository environment, off the UI thread, then gives the results to the form through runInUi.
 * When loadTexts yields null, only the block, an optional change pair and the syntax are applied.
 * Otherwise a changes entry is opened, then shown, scrolled and restored. IO and execution
 * failures are wrapped in a TaskException.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and compares the sides of the selected file in the background, then shows them in the form.
 */
class ShowChangesTask extends QueuedPathTask {
	final ChangesForm form;
	final RepoFileSystem fileSystem;
	final Object selection;
	final DiffColors fileType;
	final boolean keepUnsaved;
	final ScrollMode target;

	ShowChangesTask(ChangesForm form, Path path, TaskQueue taskQueue, RepoFileSystem fileSystem, Object selection, DiffColors fileType, boolean keepUnsaved, ScrollMode target) {
		super(path, taskQueue);
		this.form = form;
		this.fileSystem = fileSystem;
		this.selection = selection;
		this.fileType = fileType;
		this.keepUnsaved = keepUnsaved;
		this.target = target;
	}

	@Override
	public String getName() {
		return "ChangesView";
	}

	@Override
	public void refresh(@NotNull ProtocolFlags flags) throws TaskException {
		final ChangesSource source = form.resolveChanges(selection);
		// The file system must be a Repository3; the environment is closed when the try block
		// ends, after the UI updates have been queued.
		try (RepoContext env = form.environmentFactory.createClientEnvironment((Repository3) fileSystem)) {
			final ConflictedEntry block = source.createTask(env);
			if (ChangesForm.loadTexts(source, env) == null) {
				final ChangePair pair = source.getChangePair(env.getTreeLookup(2));
				form.runInUi(() -> {
					form.applyBlock(block);
					if (pair != null) {
						form.applyPair(pair);
					}
					form.updateSyntax(selection);
				});
				return;
			}
			final ChangesEntry entry = form.changesState.open(source, env, flags);
			form.runInUi(() -> {
				form.applyBlock(block);
				form.updateSyntax(selection);
				// With keepUnsaved set and unsaved edits in the form, the block and syntax still
				// update but the new entry is not shown, so the edits stay.
				if (keepUnsaved && form.isDirty()) {
					return;
				}
				form.changesState.show(entry, fileType);
				form.refreshView();
				form.applyScroll(target);
				form.restoreState(selection, source);
			});
		} catch (IOException | ExecutionException e) {
			throw new TaskException(e);
		}
	}
}
