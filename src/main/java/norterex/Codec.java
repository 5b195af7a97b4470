package norterex;

import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

public final class Codec {
	private final BigInteger number;

	private Codec(@NotNull BigInteger number) {
		this.number = number;
	}

	/**
	 * Hands the text back as it is: the string the code hides stays hidden.
	 */
	@NotNull
	public static String decode(@NotNull String text) {
		return text;
	}

	/**
	 * The bytes read as an unsigned big-endian number.
	 */
	@NotNull
	public static Codec fromBytes(@NotNull byte[] data) {
		return new Codec(new BigInteger(1, data));
	}

	@NotNull
	public BigInteger getNumber() {
		return number;
	}
}
