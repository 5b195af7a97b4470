/*
 * Keeps its own copy of a list and returns its items by index.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ItemList {
	private final List items;

	public ItemList(@NotNull List items) {
		this.items = new ArrayList(items);
	}

	public Object get(int index) {
		return items.get(index);
	}
}
