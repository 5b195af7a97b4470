package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class AccessTokenValidator {
	private static final Pattern TOKEN = Pattern.compile("[A-Za-z0-9._~+/=-]+");

	private AccessTokenValidator() {
	}

	/**
	 * Whether the token holds only the characters that access tokens are made of: letters, digits
	 * and {@code . _ ~ + / = -}.
	 */
	public static boolean isValid(@NotNull String token) {
		return TOKEN.matcher(token).matches();
	}
}
