/*
 * Builds the Command objects for the root list of a window. Each factory wraps a lambda in an
 * anonymous Command whose execute runs it, so nothing happens until the command executes. The add,
 * init and import commands ask for a directory through chooseDirectory. Each of them adds roots
 * through add, which registers the root with the RootStateSource and, only when that succeeds,
 * shows it in the Navigator.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commands on the repository roots of a window: open, add, init or import directories as roots, clone into one,
 * remove, rename or copy the path of the selected root and read them all again.
 */
final class RootActions {
	private RootActions() {
	}

	/**
	 * Asks for a directory and adds it as a root; a cancelled dialog adds nothing.
	 */
	@NotNull
	static Command createAdd(@NotNull RootStateSource rootStateSource, @NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		return command(() -> {
			final Path directory = chooseDirectory("Add Root");
			if (directory != null) {
				add(rootStateSource, navigator, directory);
			}
		});
	}

	/**
	 * Removes the selected roots from the list, once the user agrees; the directories stay.
	 */
	@NotNull
	static Command createRemove(@NotNull RootStateSource rootStateSource, @NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		return command(() -> {
			final Set<RepositoryEntry> selected = applyContext.getSelectedRepositories();
			// With nothing selected the dialog is not shown at all. The roots are removed one at a
			// time, and only after the user confirms.
			if (selected.isEmpty() || !MessageDialogs.confirm("removeRoot", "Remove Root", "Remove the selected roots from the list?",
			                                                     "Their directories are not deleted.", "Remove", true, monitor())) {
				return;
			}
			for (RepositoryEntry root : selected) {
				rootStateSource.removeRoot(root);
			}
		});
	}

	/**
	 * Acts only when exactly one root is selected. The name dialog starts with the root's current
	 * full name, and a cancelled dialog or an empty name leaves the root as it is.
	 */
	@NotNull
	static Command createRename(@NotNull RootStateSource rootStateSource, @NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		return command(() -> {
			final Set<RepositoryEntry> selected = applyContext.getSelectedRepositories();
			if (selected.size() != 1) {
				return;
			}
			final RepositoryEntry root = selected.iterator().next();
			final NameDialog dialog = new NameDialog("renameRoot", "Rename Root", "Rename '" + root.getFullName() + "'", "Enter the name the list shows.", "Name",
			                                         root.getFullName(), monitor());
			if (dialog.open() && !dialog.getName().isEmpty()) {
				rootStateSource.renameRoot(root, dialog.getName());
			}
		});
	}

	/**
	 * Runs the window's clone action, where it offers one.
	 */
	@NotNull
	static Command createClone(@NotNull RootStateSource rootStateSource, @NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		return createInvoke(applyContext, Actions.CLONE_REPOSITORY);
	}

	/**
	 * Runs the window's action of the id, where it offers one.
	 */
	@NotNull
	static Command createInvoke(@NotNull ActionContext applyContext, @NotNull ActionId id) {
		return command(() -> {
			// The action is looked up when the command runs, not when it is built. A missing or
			// disabled action makes the command do nothing.
			final CheckableAction action = applyContext.getAction(id);
			if (action != null && action.isEnabled()) {
				action.invoke();
			}
		});
	}

	/**
	 * Copies the paths of the selected roots to the clipboard, one a line.
	 */
	@NotNull
	static Command createCopyPath(@NotNull ActionContext applyContext) {
		// With no roots selected, the joined text is an empty string, and that is what gets passed
		// on.
		return command(() -> PullRequestAction.copyToClipboard(applyContext.getSelectedRepositories().stream().map(root -> root.getLocation().toString())
		                                                                  .collect(Collectors.joining("\n"))));
	}

	/**
	 * Creates a git repository in the directory the user picks and adds it.
	 */
	@NotNull
	static Command createInit(@NotNull RootStateSource rootStateSource, @NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		return command(() -> {
			final Path directory = chooseDirectory("Init Repository");
			if (directory == null) {
				return;
			}
			// The Git handle is needed only to create the repository, so try-with-resources closes
			// it at once. The root is added only after init succeeded.
			try (Git git = Git.init().setDirectory(directory.toFile()).call()) {
				add(rootStateSource, navigator, directory);
			} catch (GitAPIException e) {
				// When init fails, no root is added.
				MessageDialogs.showError("Init Repository", "The repository can't be created", String.valueOf(e.getMessage()), monitor());
			}
		});
	}

	/**
	 * Adds every git repository directly below the directory the user picks.
	 */
	@NotNull
	static Command createImport(@NotNull RootStateSource rootStateSource, @NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		return command(() -> {
			final Path directory = chooseDirectory("Import Repositories");
			if (directory == null) {
				return;
			}
			final List<Path> repositories = new ArrayList<>();
			try (Stream<Path> children = Files.list(directory)) {
				// Only direct children holding a .git entry count. They are added in sorted path
				// order, so children b and a are added as a, then b.
				children.filter(child -> Files.exists(child.resolve(".git"))).sorted().forEach(repositories::add);
			} catch (IOException e) {
				// A read error stops the command before any root is added, because every path is
				// collected before the adding starts.
				MessageDialogs.showError("Import Repositories", "The directory can't be read", String.valueOf(e.getMessage()), monitor());
				return;
			}
			for (Path repository : repositories) {
				add(rootStateSource, navigator, repository);
			}
		});
	}

	@NotNull
	static Command createRefresh(@NotNull RootStateSource rootStateSource, @NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		// Rereads every entry the navigator holds, not only the selected ones.
		return command(() -> rootStateSource.refreshRoots(navigator.getEntries()));
	}

	/**
	 * addRoot returns null when the directory can't be added. In that case the navigator is left
	 * alone, so it lists only roots the RootStateSource holds.
	 */
	static void add(@NotNull RootStateSource rootStateSource, @NotNull Navigator navigator, @NotNull Path directory) {
		final RepositoryEntry root = rootStateSource.addRoot(directory);
		if (root != null) {
			navigator.add(root);
		}
	}

	@Nullable
	private static Path chooseDirectory(@NotNull String title) {
		final Shell active = ShellProvider.getActiveShell();
		// Without an active shell, a temporary shell parents the dialog.
		final Shell parent = active != null ? active : new Shell();
		try {
			final DirectoryDialog dialog = new DirectoryDialog(parent);
			dialog.setText(title);
			final String chosen = dialog.open();
			// open returns null when the dialog is cancelled, and callers take that null as
			// nothing to do.
			return chosen != null ? Paths.get(chosen) : null;
		} finally {
			// Disposes only the temporary shell, never the active one, and does so even when open
			// throws.
			if (parent != active) {
				parent.dispose();
			}
		}
	}

	@NotNull
	private static ProgressMonitor monitor() {
		// Built anew on each call, so dialogs are owned by whichever shell is active at that
		// moment.
		return new ProgressMonitor(ShellProvider.getActiveShell());
	}

	@NotNull
	private static Command command(@NotNull Runnable action) {
		// The lambda runs each time the Command executes, not when the command is created.
		return new Command() {
			@Override
			protected void execute() {
				action.run();
			}
		};
	}
}
