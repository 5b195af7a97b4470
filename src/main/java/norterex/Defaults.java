/*
 * Holds a shared, empty, unmodifiable collection with a raw type.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

public final class Defaults {
	public static final Collection EMPTY = Collections.emptyList();

	private Defaults() {
	}
}
