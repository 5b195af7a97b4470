/*
 * Collects the action ids used for buttons, menus and key bindings. Some alias constants of
 * Actions; the rest are new ids with dotted keys.
 */
package norterex;

public final class ButtonIds {
	/**
	 * Aliases are the same ActionId objects as the Actions constants, so both names find the same
	 * registered action.
	 */
	public static final ActionId CLONE = Actions.CLONE_REPOSITORY;
	public static final ActionId RESOLVE = Actions.RESOLVE;
	/**
	 * LEFT, MIDDLE, RIGHT and EXTRA name the conflict-resolution actions: take ours, conflict
	 * solver, take theirs, recreate conflict.
	 */
	public static final ActionId LEFT = Actions.RESOLVE_TAKE_OURS;
	public static final ActionId MIDDLE = Actions.CONFLICT_SOLVER;
	public static final ActionId RIGHT = Actions.RESOLVE_TAKE_THEIRS;
	public static final ActionId EXTRA = Actions.RECREATE_CONFLICT;
	/**
	 * BranchesPanel registers its reload command under this id.
	 */
	public static final ActionId GIT_FLOW = new ActionId("branches.reloadGitFlow");
	/**
	 * The sectionize ids name the branch-sectionizing options.
	 */
	public static final ActionId SECTIONIZE = new ActionId("branches.sectionize");
	public static final ActionId SECTIONIZE_COMPACT = new ActionId("branches.sectionize.compact");
	public static final ActionId SECTION_BEFORE_REFS = new ActionId("branches.sectionize.sectionBeforeRefs");
	public static final ActionId SECTIONIZE_LAST_SLASH = new ActionId("branches.sectionize.lastSlash");
	public static final ActionId CONFIGURE = Actions.CUSTOMIZE;
	public static final ActionId WORKFLOW_ACTION = new ActionId("commit.workflowAction");
	public static final ActionId MAIN_TOOLBAR_ACTION = new ActionId("toolbar.main.menu");
	/**
	 * The branches selection handler tries the primary or secondary action and, when that is
	 * missing or disabled, the matching fallback.
	 */
	public static final ActionId PRIMARY_ACTION = new ActionId("branches.primaryAction");
	public static final ActionId PRIMARY_FALLBACK = new ActionId("branches.primaryAction.fallback");
	public static final ActionId SECONDARY_ACTION = new ActionId("branches.secondaryAction");
	/**
	 * The alternative id is used by BranchesPanel's key actions.
	 */
	public static final ActionId SECONDARY_ALTERNATIVE = new ActionId("branches.secondaryAction.alternative");
	public static final ActionId SECONDARY_FALLBACK = new ActionId("branches.secondaryAction.fallback");
	public static final ActionId TERTIARY_ACTION = new ActionId("branches.tertiaryAction");
	public static final ActionId BRANCH_ACTION = new ActionId("log.branches.primaryAction");
	public static final ActionId BRANCH_SECONDARY_ACTION = new ActionId("log.branches.secondaryAction");
	public static final ActionId DEFAULT_ACTION = new ActionId("log.defaultAction");
	public static final ActionId FILE_DEFAULT_ACTION = new ActionId("log.file.defaultAction");
	public static final ActionId TOOLBAR_ACTION = new ActionId("toolbar.log.menu");

	private ButtonIds() {
	}
}
