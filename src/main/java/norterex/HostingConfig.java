package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of one account at a hosting service.
 */
public interface HostingConfig {
	String getName();

	void setName(String name);

	/**
	 * The settings section of this account; the supplier gives a new one if it has none yet.
	 */
	@NotNull
	ConfigNode getOrCreateConfig(@NotNull Supplier suffixSupplier);
}
