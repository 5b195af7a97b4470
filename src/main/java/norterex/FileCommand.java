/*
 * Bridges the main window's file selection to a file action. execute gathers the selected index
 * entries and, for a conflicts command, reads each one's conflict. It falls back to another
 * command when no entry is selected, and runs the action only if the action is enabled for the
 * built selection. The resolve factory's action needs unmerged entries and opens the program's
 * conflict solver from the resolve dialog. The assume-unchanged factory's action runs a file
 * operation on tracked entries through the task runner.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command of the main window that performs a file action on the files selected in its files view, where the action
 * is enabled for them; a resolve action gets the selected files' conflicts. With no file selected, the command it
 * stands in for runs instead.
 */
final class FileCommand extends Command {
    @NotNull
    private final ServiceAction action;
    @NotNull
    private final ProjectView view;
    /**
     * When true, execute hands the action the conflicts read from the files rather than the
     * entries themselves.
     */
    private final boolean conflicts;
    /**
     * Runs instead of the action when no index entry is selected; when null, the action is asked
     * with the empty selection.
     */
    @Nullable
    private final Command fallback;

    FileCommand(@NotNull ServiceAction action, @NotNull ProjectView view, boolean conflicts, @Nullable Command fallback) {
        this.action = action;
        this.view = view;
        this.conflicts = conflicts;
        this.fallback = fallback;
    }

    /**
     * Offers the resolutions of the selected conflicted files in a dialog; its conflict solver is the program's.
     */
    @NotNull
    static FileCommand createResolve(@NotNull ServiceContext context, @NotNull ProjectView view) {
        return new FileCommand(new ServiceAction(context) {
            @Override
            public boolean isEnabled(@NotNull ActionEvent event) {
                // Enabled by whether the selection has a status in the set that holds only
                // UNMERGED.
                return event.selection().hasStatusIn(EntryStatus.setOf(EntryStatus.UNMERGED));
            }

            @Override
            public void run(@NotNull ActionEvent event) {
                ResolveConflictAction.resolve(event.selection().getEntries(), context, new ResolveListener() {
                    @Override
                    public void openConflictSolver(@NotNull RepoRef file) {
                        // The resolve dialog calls back here to open the program's own conflict
                        // solver for the file.
                        ConflictSolverAction.open(context, file);
                    }

                    @Override
                    public boolean isSwapped() {
                        // Resolutions are offered without swapping the sides.
                        return false;
                    }
                });
            }
        }, view, true, null);
    }

    /**
     * Sets the assume-unchanged flag on the selected tracked files, or clears it where all of them have it.
     */
    @NotNull
    static FileCommand createAssumeUnchanged(@NotNull ServiceContext context, @NotNull ProjectView view) {
        return new FileCommand(new ServiceAction(context) {
            @Override
            public boolean isEnabled(@NotNull ActionEvent event) {
                // Enabled for any non-empty selection; the operation's accepts later drops entries
                // it cannot handle.
                return !event.selection().isEmpty();
            }

            @Override
            public void run(@NotNull ActionEvent event) {
                context.getTaskRunner().execute(new FileOperation(event.selection().getEntries(), "assume-unchanged") {
                    @Override
                    protected boolean accepts(@NotNull IndexEntry entry) {
                        // Entries without a status or not tracked are left out of the operation.
                        return entry.getStatus() != null && entry.isTracked();
                    }

                    @Override
                    protected void apply(@NotNull List paths, boolean assume, RepoContext repoContext, Reporter reporter) throws ExecutionException {
                        // GitException is wrapped in ExecutionException, the only checked
                        // exception apply declares.
                        try {
                            repoContext.getIndexUpdater().setAssumeUnchanged(paths, assume);
                        } catch (GitException e) {
                            throw new ExecutionException(e);
                        }
                    }
                }, new TaskName("Assume Unchanged"));
            }
        }, view, false, null);
    }

    @Override
    protected void execute() {
        List<IndexEntry> files = new ArrayList<>();
        List<Entry> conflictFiles = new ArrayList<>();
        // Only IndexEntry objects count; any other selected object is skipped.
        for (Object selected : this.view.getSelectedFiles()) {
            if (selected instanceof IndexEntry) {
                IndexEntry file = (IndexEntry) selected;
                files.add(file);
                if (this.conflicts) {
                    try {
                        // Each file's conflict is read from its repository and path; a single
                        // failure shows an error and ends the command before any action runs.
                        conflictFiles.add(ConflictFile.read(new RepoRef(file.getRepository(), Path.of(file.getPath().getPath()))));
                    } catch (GitException e) {
                        MessageDialogs.showError("Resolve", "Failed to read the conflict", String.valueOf(e.getMessage()), this.view.getProgressMonitor());
                        return;
                    }
                }
            }
        }
        // With no index entry selected, the fallback replaces the action, for example when the
        // selection holds only other kinds of objects.
        if (files.isEmpty() && this.fallback != null) {
            this.fallback.run();
            return;
        }
        // A conflicts command passes the conflicts read above; any other command passes the
        // entries.
        ActionEvent event = new ActionEvent(this.conflicts ? Selection.ofFiles(conflictFiles) : new Selection(files));
        // The check keeps the action from running on a selection it does not support, such as one
        // without an unmerged file for resolve.
        if (this.action.isEnabled(event)) {
            this.action.run(event);
        }
    }
}
