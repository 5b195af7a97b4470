package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The refs of the commits a Log walk took in.
 */
public interface RefTable {
	@NotNull
	RefList getRefList();
}
