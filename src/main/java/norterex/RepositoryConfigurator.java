package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The settings panel of a hosting account.
 */
public interface RepositoryConfigurator {
	@NotNull
	Control createControl(@NotNull ContainerContext context, @NotNull Composite parent);

	/**
	 * Takes a token that was generated for the account.
	 */
	void setToken(String token);

	void loadConfiguration(@NotNull HostingAccountSettings settings);

	void storeConfiguration(@NotNull HostingAccountSettings settings);

	void validateConfiguration(@NotNull HostingAccountSettings settings) throws ConfigurationException;

	/**
	 * Saves the secrets the user typed, then runs the continuation.
	 */
	void verifyConfiguration(HostingAccountSettings settings, ProgressListener progressListener, Runnable runnable);
}
