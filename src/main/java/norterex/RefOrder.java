package norterex;

import java.util.Comparator;

/**
 * The order refs are listed in.
 */
public final class RefOrder {
	public static final Comparator<RefName> COMPARATOR = Comparator.comparing(RefName::getFullName);

	private RefOrder() {
	}
}
