/*
 * Supplies the item list that the renderer copies into its member set on each reload.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ItemSource {
	@NotNull
	List getItems();
}
