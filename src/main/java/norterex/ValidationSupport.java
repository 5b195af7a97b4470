package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A panel whose editors are checked through a {@link ValidationRegistry}.
 */
public interface ValidationSupport {
	void registerValidators(@NotNull ValidationRegistry registry);

	void accept(@NotNull ComponentVisitor visitor);
}
