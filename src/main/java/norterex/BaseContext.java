package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The context a chooser opens under: it finds the entry a progress tracker belongs to.
 */
public interface BaseContext {
	@NotNull
	ChooserEntry findEntry(@NotNull Listener2 tracker);
}
