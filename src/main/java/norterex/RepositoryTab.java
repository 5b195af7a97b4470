package norterex;

/**
 * The tab of a repository window, with the tab actions registered for it.
 */
interface RepositoryTab extends LogTabHost {
}
