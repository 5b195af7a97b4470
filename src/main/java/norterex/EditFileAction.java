package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the selected file for editing, by the window's own action.
 */
final class EditFileAction extends ForwardingCommand {
    EditFileAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull EditorPane editorPane, @NotNull RepositoryServices services) {
        super(applyContext, Actions.OPEN_FILE);
    }
}
