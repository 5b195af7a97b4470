package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The change list actions of a Log window that has a file selection: moving the selected files to a change list the
 * user names, and showing the lists.
 */
final class ChangeListActions {
    @NotNull
    private final List<CheckableAction> actions;

    private ChangeListActions(@NotNull List<CheckableAction> actions) {
        this.actions = actions;
    }

    @NotNull
    static ChangeListActions create(@NotNull ChangeLists lists, @NotNull Repo repo, @NotNull PromptProvider prompts, @NotNull GraphCanvas canvas,
                                    @NotNull SelectionChecker selection, @NotNull ServiceContext services) {
        return new ChangeListActions(List.of(new MoveAction(repo, selection, lists, prompts), new ChangeListAction(lists, services.getDialogOwner())));
    }

    /**
     * 0 moves the selected files to a change list, 1 shows the lists.
     */
    @NotNull
    CheckableAction getAction(int index) {
        return this.actions.get(index);
    }

    private static final class MoveAction extends SelectionFileAction {
        @NotNull
        private final ChangeLists lists;
        @NotNull
        private final PromptProvider prompts;

        MoveAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull ChangeLists lists, @NotNull PromptProvider prompts) {
            super(repo, selection, lists.getTitle());
            this.lists = lists;
            this.prompts = prompts;
            updateState();
        }

        @Override
        protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
            String list = this.prompts.askText("Move to Change List", ChangeLists.DEFAULT);
            if (list != null && !list.isBlank()) {
                this.lists.moveTo(list.trim(), paths);
            }
        }
    }
}
