package norterex;

import java.util.Comparator;

/**
 * Orders the items shown on a commit by their account label, ignoring case.
 */
public final class RefComparator implements Comparator<BranchItem> {
	public static final RefComparator INSTANCE = new RefComparator();
	public static final RefComparator DEFAULT = INSTANCE;

	private RefComparator() {
	}

	@Override
	public int compare(BranchItem a, BranchItem b) {
		return String.CASE_INSENSITIVE_ORDER.compare(a.getLabel(), b.getLabel());
	}
}
