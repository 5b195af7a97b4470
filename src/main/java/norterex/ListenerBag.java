package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The listeners a panel registers with the Log window's graph, collected so they can be removed together; as the
 * panel's filter host, it runs the filter over the listening groups and tells the other listeners to redraw.
 */
final class ListenerBag implements FilterHost {
	private final List<Object> listeners = new ArrayList<>();
	@Nullable
	private ElementFilter filter;

	void add(@NotNull Object listener) {
		this.listeners.add(listener);
	}

	@Override
	public void setFilter(@NotNull ElementFilter filter) {
		this.filter = filter;
		refilter();
	}

	@Override
	public void refilter() {
		final ElementFilter current = this.filter;
		for (Object listener : this.listeners) {
			if (listener instanceof FilterGroup) {
				if (current != null) {
					current.process((FilterGroup)listener);
				}
			}
			else if (listener instanceof Runnable) {
				((Runnable)listener).run();
			}
		}
	}
}
