package norterex;

import java.util.Comparator;

import org.eclipse.jgit.lib.AnyObjectId;

/**
 * Orders object ids by their bytes, as their hexadecimal forms sort.
 */
public final class ObjectIdOrder implements Comparator<AnyObjectId> {
	public static final ObjectIdOrder ORDER = new ObjectIdOrder();
	public static final ObjectIdOrder DEFAULT = ORDER;
	public static final Comparator<CommitId> INSTANCE = Comparator.comparing(CommitId::getHash);

	private ObjectIdOrder() {
	}

	@Override
	public int compare(AnyObjectId first, AnyObjectId second) {
		return first.compareTo(second);
	}
}
