package norterex;

/**
 * How the Branches view sorts the entries of a category.
 */
public enum BranchSorting {
	BY_NAME, BY_NAME_NUMBERS_REVERSED, BY_DATE
}
