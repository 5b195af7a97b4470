/*
 * Opens files in two ways. perform runs the editor command set under "editor.command" once per
 * selected file, or uses the system's associations when no command is set. createAction builds an
 * action for the focused file; when a commit is selected, it first writes that revision to a
 * temporary copy. Errors are shown in dialogs rather than thrown.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the selected files in the editor whose command is set under "editor.command", else with the programs the
 * system associates with them.
 */
final class OpenFileCommand extends FileChangesCommand {
    static final String EDITOR_KEY = "editor.command";

    @NotNull
    private final PreferenceStore editorSettings;

    private OpenFileCommand(@NotNull PreferenceStore editorSettings, @NotNull ServiceContext context) {
        super(context);
        this.editorSettings = editorSettings;
    }

    @NotNull
    static OpenFileCommand create(@NotNull PreferenceStore editorSettings, @NotNull ServiceContext context) {
        return new OpenFileCommand(editorSettings, context);
    }

    /**
     * Opens the file that has the focus as it is in the commit selected in the Log, from a temporary copy; as it is in
     * the working tree where no commit is selected.
     */
    @NotNull
    static CheckableAction createAction(@NotNull TempFiles tempFiles, @NotNull ServiceContext context, @NotNull Repo repo) {
        return new FocusedFileAction(repo) {
            {
                setTitle("Open");
                updateState();
            }

            @Override
            protected void runOn(@NotNull Repo repo, @NotNull Path root, @NotNull String path) {
                GraphNode node = repo.getSelectedNode();
                // With no selection, or a node without a commit id, the file in the working tree
                // is opened.
                @Nullable CommitId commit = node != null ? node.getCommitId() : null;
                Path file = root.resolve(path);
                if (commit != null) {
                    // The git directory is found by searching up from the working-tree root. The
                    // repository is closed right after the revision is written.
                    try (Repository repository = new FileRepositoryBuilder().findGitDir(root.toFile()).build()) {
                        file = ExternalDiffAction.writeRevision(repository, commit.getHash(), path, tempFiles);
                    } catch (IOException e) {
                        MessageDialogs.showError(getTitle(), "Failed to read '" + path + "'", String.valueOf(e.getMessage()), context.getDialogOwner());
                        // The launch is skipped, since no copy of the revision exists to open.
                        return;
                    }
                }
                if (!Program.launch(file.toString())) {
                    MessageDialogs.showError(getTitle(), "Open failed", "No program could open '" + path + "'.", context.getDialogOwner());
                }
            }
        };
    }

    @Override
    protected void perform(@NotNull List<Path> files) {
        // A missing or blank setting means no editor is configured.
        String editor = this.editorSettings.getString(EDITOR_KEY, null);
        if (editor == null || editor.isBlank()) {
            launchEach(files, "Open", file -> Program.launch(file.toString()));
            return;
        }
        // The setting is split into words, and null means a quote is not closed, as the error
        // below says. For example, code "--wait has an open quote.
        List<String> command = ShellSplitter.parse(editor);
        if (command == null) {
            MessageDialogs.showError("Open", "The editor command is not valid", "A quote in '" + editor + "' is not closed.", this.context.getDialogOwner());
            return;
        }
        for (Path file : files) {
            // Each file gets a fresh copy of the command, so only its own path is appended, e.g.
            // [code, --wait, /repo/a.txt]. The file's directory is the working directory, and one
            // failed launch does not stop the rest.
            List<String> line = new ArrayList<>(command);
            line.add(file.toString());
            try {
                this.context.getProcessLauncher().launch(line, file.getParent());
            } catch (IOException e) {
                MessageDialogs.showError("Open", "The editor could not be started", String.join(" ", line) + ": " + e.getMessage(), this.context.getDialogOwner());
            }
        }
    }
}
