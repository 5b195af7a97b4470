package norterex;

/**
 * The keys the application, window, help and debug commands are registered under.
 */
public final class Commands {
	public static final ActionId DEBUG_GC = Actions.DEBUG_RUN_GARBAGE_COLLECTION;
	public static final ActionId DEBUG_SETTINGS = new ActionId("debugSettings");
	public static final ActionId DEBUG_HEAP_DUMP = new ActionId("debugHeapDump");
	public static final ActionId DEBUG_LOG = new ActionId("debugLog");
	public static final ActionId DEBUG_THREADS = Actions.DEBUG_DUMP_THREADS;
	public static final ActionId DEBUG_RESET_EVALUATION = new ActionId("debugResetEvaluation");
	public static final ActionId DEBUG_TEST_SUCCESS = new ActionId("debugTestSuccess");
	public static final ActionId DEBUG_TEST_ERROR = new ActionId("debugTestError");
	public static final ActionId DEBUG_TEST_MESSAGE = new ActionId("debugTestMessage");
	public static final ActionId DEBUG_TEST_EXCEPTION = new ActionId("debugTestException");
	public static final ActionId DEBUG_TEST_PROGRESS = new ActionId("debugTestProgress");
	public static final ActionId DEBUG_TEST_LAYOUT = new ActionId("debugTestLayout");
	public static final ActionId DEBUG_TEST_DIALOG = new ActionId("debugTestDialog");
	public static final ActionId DEBUG_TEST_BACKGROUND = new ActionId("debugTestBackground");
	public static final ActionId DEBUG_HOST_LAYOUT = new ActionId("debugHostLayout");
	public static final ActionId DEBUG_NATIVE_CRASH = new ActionId("debugNativeCrash");
	public static final ActionId DEBUG_REPOSITORY_INFO = new ActionId("debugRepositoryInfo");
	public static final ActionId DEBUG_CLEAR_CACHES = Actions.DEBUG_CLEAR_CACHES;
	public static final ActionId SEND_FEEDBACK = Actions.SEND_FEEDBACK;
	public static final ActionId CONTACT_SUPPORT = Actions.CONTACT_SUPPORT;
	public static final ActionId WELCOME = new ActionId("welcome");
	public static final ActionId SHOW_LOG = Actions.SHOW_LOG_FILE;
	public static final ActionId CHECK_FOR_UPDATES = Actions.CHECK_FOR_UPDATES;
	public static final ActionId CHECK_FOR_LATEST_BUILD = new ActionId("checkForLatestBuild");
	public static final ActionId ONLINE_HELP = new ActionId("onlineHelp");
	public static final ActionId ABOUT = Actions.ABOUT;
	public static final ActionId REGISTER = Actions.REGISTER;
	public static final ActionId PREFERENCES = Actions.PREFERENCES;
	public static final ActionId NOTIFICATIONS = new ActionId("notifications");
	public static final ActionId CUT = new ActionId("cut");
	public static final ActionId COPY = GitActions.copy;
	public static final ActionId PASTE = new ActionId("paste");
	public static final ActionId EXIT = Actions.EXIT;
	public static final ActionId CLOSE = GitActions.close;
	public static final ActionId NEW_WINDOW = Actions.NEW_WINDOW;
	public static final ActionId MINIMIZE = GitActions.minimize;
	public static final ActionId SELECT_ALL = Actions.SELECT_ALL;
	public static final ActionId FIND = Actions.FIND;
	public static final ActionId FOCUS_MAIN = new ActionId("focusMain");
	public static final ActionId FIND_NEXT = new ActionId("findNext");
	public static final ActionId FIND_PREVIOUS = new ActionId("findPrevious");
	public static final ActionId SUBMODULE_UPDATE = Actions.UPDATE_SUBMODULE;
	public static final ActionId SUBMODULE_SYNC = Actions.SYNCHRONIZE_SUBMODULE;
	public static final ActionId DELETE_BRANCH = GitActions.deleteBranch;
	public static final ActionId RENAME_BRANCH = GitActions.renameBranch;
	public static final ActionId MERGE = Actions.MERGE;
	public static final ActionId RESET = Actions.RESET_BRANCH;
	public static final ActionId REVERT = Actions.REVERT;
	public static final ActionId CHERRY_PICK = Actions.CHERRY_PICK;
	public static final ActionId CREATE_TAG = Actions.ADD_TAG;
	public static final ActionId CREATE_ANNOTATED_TAG = new ActionId("addAnnotatedTag");
	public static final ActionId FETCH = Actions.FETCH;
	public static final ActionId PULL = Actions.PULL;
	public static final ActionId CLEAN = Actions.CLEAN_WORKING_TREE;
	public static final ActionId APPLY_PATCH = Actions.APPLY_PATCH;
	public static final ActionId CREATE_PATCH = Actions.CREATE_PATCH;
	public static final ActionId STASH_SAVE = Actions.SAVE_STASH;
	public static final ActionId STASH_APPLY = Actions.APPLY_STASH;

	public static final ActionId COMMIT = Actions.COMMIT;
	public static final ActionId COMMIT_AND_PUSH = new ActionId("commitAndPush");
	public static final ActionId CREATE_BRANCH = Actions.ADD_BRANCH;
	public static final ActionId TRACK_BRANCH = new ActionId("trackBranch");
	public static final ActionId SUBMODULE_ADD = Actions.ADD_SUBMODULE;
	public static final ActionId SUBMODULE_UNREGISTER = new ActionId("unregisterSubmodule");
	public static final ActionId SUBMODULE_REMOVE = Actions.REMOVE_SUBMODULE;
	public static final ActionId REFRESH_ACTIVE_REPOSITORY = Actions.REFRESH_REPOSITORY;

	private Commands() {
	}
}
