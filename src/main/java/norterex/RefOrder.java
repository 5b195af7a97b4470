package norterex;

import java.util.Comparator;

/**
 * The order refs are listed in.
 */
public final class RefOrder {
	public static final Comparator<RefName> COMPARATOR = Comparator.comparing(RefName::getFullName);
	public static final Comparator<RefName> BY_NAME = COMPARATOR;

	private RefOrder() {
	}
}
