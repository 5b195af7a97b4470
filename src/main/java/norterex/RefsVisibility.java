package norterex;

/**
 * Whether a Log shows all refs or only the branches and tags selected for it.
 */
public interface RefsVisibility {
	boolean isShowAllRefs();

	void setShowAllRefs(boolean showAllRefs);
}
