package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The squash command's context: its dialogs open over the services' window.
 */
public final class SquashOptions implements OperationContext {
	private final ServiceContext services;

	public SquashOptions(@NotNull ServiceContext services) {
		this.services = services;
	}

	@NotNull
	@Override
	public ProgressMonitor getDialogOwner() {
		return services.getDialogOwner();
	}
}
