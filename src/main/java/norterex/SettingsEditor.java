package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The settings panel of one hosting account.
 */
public interface SettingsEditor extends Configurator {
	@NotNull
	Control createControl(@NotNull ContainerContext context, @NotNull Composite parent);

	/**
	 * Takes a token that was generated for the account, with the accounts it gives access to.
	 */
	void setToken(@NotNull String token, @NotNull List items);

	void showSettings(@NotNull HostingConfig config);

	void saveSettings(@NotNull HostingConfig config);

	void validate(@NotNull HostingConfig config) throws ConfigurationException;

	/**
	 * Saves the secrets the user typed, then runs the continuation.
	 */
	void checkConnection(HostingConfig config, ProgressListener progressListener, Runnable onDone);
}
