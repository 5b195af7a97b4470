/*
 * Builds the menu models of the project window's panels from action ids, adding an entry only for
 * the ids the given ButtonProvider has a button for, labelled with the button's title or, without
 * one, a label derived from the id. Separators split the entries into groups. It also holds the
 * fixed set of file table actions and the "project" repository reference the window's commands are
 * registered under.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The menus of the project window's panels, each with an entry for those of its actions the window has, and the
 * repository reference the window's commands are registered under.
 */
final class ProjectActions {
    /**
     * The order here is kept, because getFileTableActionIds copies it into a LinkedHashSet.
     */
    private static final List<ActionId> FILE_TABLE_ACTIONS = List.of(Actions.STAGE, Actions.UNSTAGE, Actions.DISCARD, Commands.COMMIT);
    private static final RepositoryRef PROJECT = () -> "project";

    /**
     * The actions the file table updates when the settings change.
     */
    @NotNull
    static Set<ActionId> getFileTableActionIds() {
        // A new set each call, so a caller may change it without touching the constant list, which
        // List.of makes unchangeable.
        return new LinkedHashSet<>(FILE_TABLE_ACTIONS);
    }

    @NotNull
    public RepositoryRef getActionFactory() {
        return PROJECT;
    }

    @NotNull
    public MenuModel createChangesMenu(@NotNull ButtonProvider actions) {
        MenuModel menu = new MenuModel("Changes");
        MenuContext menuContext = new MenuContext();
        // A separator follows this group even when the provider has none of its actions.
        addActions(menu, actions, menuContext, Actions.STAGE, Actions.UNSTAGE, Actions.DISCARD);
        menu.addSeparator();
        addActions(menu, actions, menuContext, Commands.EDIT_FILE, Commands.FILE_HISTORY, Commands.SHOW_BLAME);
        return menu;
    }

    @NotNull
    public MenuModel getOutputMenu() {
        MenuModel menu = new MenuModel("Output");
        MenuContext menuContext = new MenuContext();
        // This menu asks no ButtonProvider, so both entries are always present, labelled from
        // their ids.
        for (ActionId id : List.of(Commands.COPY, Commands.SELECT_ALL)) {
            menu.addLabeledAction(id, Labels.fromId(id), menuContext);
        }
        return menu;
    }

    @NotNull
    public MenuModel createBranchesMenu(@NotNull ButtonProvider actions) {
        MenuModel menu = new MenuModel("Branches");
        MenuContext menuContext = new MenuContext();
        addActions(menu, actions, menuContext, Commands.CHECKOUT, Commands.CREATE_BRANCH, Commands.TRACK_BRANCH, Commands.MERGE, Commands.REBASE);
        menu.addSeparator();
        addActions(menu, actions, menuContext, Commands.RENAME_BRANCH, Commands.DELETE_BRANCH);
        // No separator comes before these, so they join the rename and delete group.
        addActions(menu, actions, menuContext, Commands.COMPARE_REF, Commands.PUSH_REF);
        menu.addSeparator();
        addActions(menu, actions, menuContext, Commands.CREATE_TAG);
        menu.addSeparator();
        addActions(menu, actions, menuContext, Commands.WORKTREE_ADD, Commands.WORKTREE_OPEN, Commands.WORKTREE_MOVE, Commands.WORKTREE_LOCK,
                Commands.WORKTREE_UNLOCK, Commands.WORKTREE_REMOVE, Commands.WORKTREE_PRUNE);
        return menu;
    }

    @NotNull
    public MenuModel createOutgoingMenu(@NotNull ButtonProvider actions) {
        MenuModel menu = new MenuModel("Outgoing");
        // Unlike the changes and branches menus, which share one MenuContext, each group here gets
        // its own.
        addActions(menu, actions, new MenuContext(), Commands.REVERT, Commands.RESET, Commands.CHERRY_PICK, Commands.CREATE_PATCH);
        addActions(menu, actions, new MenuContext(), Commands.TRANSFER);
        // The bisect submenu is added whatever actions the provider has.
        menu.addSubmenu(MainMenuBuilder.createBisectMenu(new MenuContext()));
        return menu;
    }

    /**
     * The transfer actions of the outgoing commits.
     */
    @NotNull
    public MenuModel createOutgoingToolbar(@NotNull ButtonProvider actions) {
        MenuModel menu = new MenuModel("Transfer");
        addActions(menu, actions, new MenuContext(), Commands.PUSH, Commands.FETCH, Commands.PULL, Commands.SYNC);
        return menu;
    }

    /**
     * Adds the ids in the given order, skipping any with no button; a button whose title is null
     * gets the label derived from its id.
     */
    private static void addActions(@NotNull MenuModel menu, @NotNull ButtonProvider actions, @NotNull MenuContext menuContext, @NotNull ActionId... ids) {
        for (ActionId id : ids) {
            CheckableAction action = actions.getButton(id);
            if (action != null) {
                menu.addLabeledAction(id, action.getTitle() != null ? action.getTitle() : Labels.fromId(id), menuContext);
            }
        }
    }
}
