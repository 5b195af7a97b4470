package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the operations of the history commands.
 */
public interface OperationFactory {
	@NotNull
	TaskRunner getTaskRunner();

	@NotNull
	PreferenceStore getSettings();
}
