package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes over when git refuses a checkout, for example because local changes would be overwritten
 * or because the new branch exists.
 */
public interface CheckoutHandler {
	void checkoutFailed(@NotNull CheckoutRequest request, @NotNull String message, @NotNull ProgressMonitor monitor);
}
