package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Is told, in the UI thread, of each checkout that succeeded.
 */
public interface CheckoutListener {
	void checkedOut(@NotNull RefSource source, @NotNull CheckoutRequest request);
}
