package norterex;

/**
 * Browses the repository of a Log window; in full mode the window offers all of its actions.
 */
interface BrowseController extends IncludeIgnoredModel {
    boolean isFullMode();
}
