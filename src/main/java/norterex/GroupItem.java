package norterex;

/**
 * An editor of a group that is enabled only while the group's option is selected.
 */
public interface GroupItem {
	void setEnabled(boolean enabled);
}
