package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The query of the Log's search field; a text matches when it contains the query, ignoring case.
 */
public final class QueryOptions {
	private final List<Runnable> listeners = new ArrayList<>();
	@NotNull
	private String text = "";

	@NotNull
	public String getText() {
		return text;
	}

	public void setText(@NotNull String text) {
		if (text.equals(this.text)) {
			return;
		}
		this.text = text;
		for (Runnable listener : new ArrayList<>(listeners)) {
			listener.run();
		}
	}

	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	/**
	 * Whether the text contains the query; an empty query matches nothing.
	 */
	public boolean matches(@Nullable String candidate) {
		return !text.isEmpty() && candidate != null && candidate.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
	}
}
