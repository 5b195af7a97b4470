package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the file the window's editor pane shows, from the working tree of the repository in view, in the editor
 * the settings name, else with the program the system associates with it.
 */
final class EditFileAction extends Command {
    @NotNull
    private final ActionContext applyContext;
    @NotNull
    private final ServiceContext mainContext;
    @NotNull
    private final EditorPane editorPane;

    EditFileAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull EditorPane editorPane, @NotNull RepositoryServices services) {
        this.applyContext = applyContext;
        this.mainContext = mainContext;
        this.editorPane = editorPane;
    }

    @Override
    protected void execute() {
        final RepoState repository = applyContext.getRepository();
        final String path = editorPane.getShownPath();
        if (repository != null && path != null) {
            OpenFileCommand.create(mainContext.getSettings(), mainContext).perform(List.of(repository.getDirectory().resolve(path)));
        }
    }
}
