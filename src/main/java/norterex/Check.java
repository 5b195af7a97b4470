/*
 * Static assertion helpers. Several of them are aliases of one another. A false boolean always
 * ends in IllegalStateException. A null value ends in NullPointerException from notNull,
 * requireNonNull and assertNotNull, but in IllegalStateException from require and check. Each
 * message starts with "Check failed", except the one from fail.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Check {
	private Check() {
	}

	public static void assertTrue(boolean condition) {
		// With a primitive boolean, Java picks the one-argument isTrue(boolean) overload.
		isTrue(condition);
	}

	public static void that(boolean condition) {
		isTrue(condition);
	}

	/**
	 * The message is appended after "Check failed: ". For example, "index" gives "Check failed:
	 * index".
	 */
	public static void isTrue(boolean condition, @NotNull String message) {
		if (!condition) {
			throw new IllegalStateException("Check failed: " + message);
		}
	}

	public static void checkWithMessage(boolean condition, @NotNull String message) {
		isTrue(condition, message);
	}

	public static void isTrue(boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Check failed");
		}
	}

	@NotNull
	public static <T> T notNull(@Nullable T value) {
		if (value == null) {
			throw new NullPointerException("Check failed: value is null");
		}
		return value;
	}

	@NotNull
	public static <T> T requireNonNull(@Nullable T value) {
		return notNull(value);
	}

	/**
	 * The value, failing with the name of what is missing when it is null.
	 */
	@NotNull
	public static <T> T requireNonNull(@Nullable T value, @NotNull String name) {
		if (value == null) {
			throw new NullPointerException("Check failed: " + name + " is null");
		}
		return value;
	}

	@NotNull
	public static <T> T require(@Nullable T value) {
		if (value == null) {
			throw new IllegalStateException("Check failed: required value is missing");
		}
		return value;
	}

	public static void require(boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Check failed: requirement not met");
		}
	}

	/**
	 * Unlike notNull, a null value here gives IllegalStateException rather than
	 * NullPointerException.
	 */
	public static <T> T check(@Nullable T value) {
		if (value == null) {
			throw new IllegalStateException("Check failed: value is null");
		}
		return value;
	}

	public static void checkTrue(boolean condition) {
		// A primitive boolean matches check(boolean) without boxing, so Java calls that overload
		// and not the generic check(T).
		check(condition);
	}

	public static void check(boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Check failed");
		}
	}

	@NotNull
	public static <T> T assertNotNull(@Nullable T value) {
		return notNull(value);
	}

	/**
	 * The message is thrown exactly as given, without the "Check failed" prefix the other methods
	 * add.
	 */
	public static void fail(@NotNull String message) {
		throw new IllegalStateException(message);
	}
}
