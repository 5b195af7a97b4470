/*
 * Asks for a parent directory, remembers it in the settings, and clones the state's repository
 * into a folder of the same name inside it. The clone runs through JGit as a background job, using
 * the source path's file URI.
 */
package norterex;

import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Clones the repository selected in the Log into a new folder in a directory the user chooses; the clone settings
 * keep the directory chosen last.
 */
final class CloneAction extends RepoStateAction {
    /**
     * Settings key under which the last chosen parent directory is kept and preselected next time.
     */
    static final String DIRECTORY_KEY = "clone.directory";
    private static final String TITLE = "Clone";

    @NotNull
    private final PreferenceStore settings;
    @NotNull
    private final ServiceContext services;
    @NotNull
    private final ProgressMonitor errorHandler;

    CloneAction(@NotNull Repo repo, @NotNull PreferenceStore settings, @NotNull ServiceContext services, @NotNull Progress progress, @NotNull ProgressMonitor errorHandler) {
        super(repo);
        this.settings = settings;
        this.services = services;
        this.errorHandler = errorHandler;
        setTitle("Clone...");
        updateState();
    }

    @Override
    protected void runOn(@NotNull RepoState state) {
        Shell shell = this.errorHandler.getShell();
        // Without a shell no dialog can be shown, so the action does nothing.
        if (shell == null) {
            return;
        }
        DirectoryDialog dialog = new DirectoryDialog(shell);
        dialog.setText(TITLE);
        dialog.setMessage("The directory to clone " + state.getDirectory().getFileName() + " into");
        // A null stored value leaves the dialog's default starting directory.
        dialog.setFilterPath(this.settings.getString(DIRECTORY_KEY, null));
        String directory = dialog.open();
        // A null result means the user cancelled the dialog.
        if (directory == null) {
            return;
        }
        // Saved before the clone runs, so the choice is remembered even if the clone then fails.
        this.settings.setString(DIRECTORY_KEY, directory);
        Path source = state.getDirectory();
        // For example, source /work/app with chosen directory /tmp gives the target /tmp/app.
        Path target = Path.of(directory).resolve(String.valueOf(source.getFileName()));
        RepoJob.start(TITLE, new Repository3(source, this.services.getRepositoryConfig()), this.services, (git, reporter, flags) -> {
            // Cloning from the source's file URI; the returned Git handle is closed right after
            // the report.
            try (Git clone = Git.cloneRepository().setURI(source.toUri().toString()).setDirectory(target.toFile()).call()) {
                reporter.report("Cloned " + source + " into " + target);
            } catch (GitAPIException e) {
                // JGit API failures surface as a GitException titled after the action.
                throw new GitException(TITLE + " failed", e);
            }
        });
    }
}
