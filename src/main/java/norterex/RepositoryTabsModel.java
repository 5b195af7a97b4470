package norterex;

/**
 * The repositories a window shows as tabs.
 */
public interface RepositoryTabsModel {
}
