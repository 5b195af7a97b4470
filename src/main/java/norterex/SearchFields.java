package norterex;

/**
 * The fields of the revision search: the commit message first, then the author and committer.
 */
public final class SearchFields {
	public static final SearchField PRIMARY = new SearchField("Search in commit messages", 1);
	public static final SearchField SECONDARY = new SearchField("Search in authors and committers", 2);

	private SearchFields() {
	}
}
