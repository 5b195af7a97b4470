package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message about the state of a control, such as why it can't be chosen; the controls that show
 * it follow each change.
 */
public class Status {
	@Nullable
	private String message;
	private final List<Consumer<String>> listeners = new ArrayList<>();

	@Nullable
	public String getMessage() {
		return message;
	}

	public void setMessage(@Nullable String message) {
		this.message = message;
		for (Consumer<String> listener : new ArrayList<>(listeners)) {
			listener.accept(message);
		}
	}

	public void addListener(@NotNull Consumer<String> listener) {
		listeners.add(listener);
	}
}
