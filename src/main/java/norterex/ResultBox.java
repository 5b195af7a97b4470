package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A result handed out of a lambda.
 */
public final class ResultBox<T> extends Holder<T> {
	public void set(@Nullable T value) {
		this.value = value;
	}
}
