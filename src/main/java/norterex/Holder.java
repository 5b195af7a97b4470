package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value that can be set where a final variable is needed, such as from a lambda.
 */
public class Holder<T> {
	@Nullable
	public T value;

	public Holder() {
	}

	public Holder(@Nullable T value) {
		this.value = value;
	}

	@Nullable
	public T get() {
		return value;
	}

	public void set(@Nullable T value) {
		this.value = value;
	}

	@NotNull
	public T getRequired() {
		return Check.notNull(value);
	}
}
