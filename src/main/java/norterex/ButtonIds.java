package norterex;

public final class ButtonIds {
	public static final ActionId CLONE = Actions.CLONE_REPOSITORY;
	public static final ActionId RESOLVE = Actions.RESOLVE;
	public static final ActionId LEFT = Actions.RESOLVE_TAKE_OURS;
	public static final ActionId MIDDLE = Actions.CONFLICT_SOLVER;
	public static final ActionId RIGHT = Actions.RESOLVE_TAKE_THEIRS;
	public static final ActionId EXTRA = Actions.RECREATE_CONFLICT;
	public static final ActionId GIT_FLOW = new ActionId("branches.reloadGitFlow");
	public static final ActionId SECTIONIZE = new ActionId("branches.sectionize");
	public static final ActionId SECTIONIZE_COMPACT = new ActionId("branches.sectionize.compact");
	public static final ActionId SECTION_BEFORE_REFS = new ActionId("branches.sectionize.sectionBeforeRefs");
	public static final ActionId SECTIONIZE_LAST_SLASH = new ActionId("branches.sectionize.lastSlash");
	public static final ActionId CONFIGURE = Actions.CUSTOMIZE;

	private ButtonIds() {
	}
}
