package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which panel of the project window has the focus, by panel id; tells its listeners when that changes.
 */
final class PanelSelection {
	private final List<Runnable> listeners = new ArrayList<>();
	private String selected;

	@Nullable
	public String getSelected() {
		return selected;
	}

	public void setSelected(@Nullable String panelId) {
		if (Objects.equals(selected, panelId)) {
			return;
		}
		selected = panelId;
		for (Runnable listener : new ArrayList<>(listeners)) {
			listener.run();
		}
	}

	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}
}
