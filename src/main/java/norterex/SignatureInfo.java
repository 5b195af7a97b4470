package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The outcome of checking the signature of the commit or tag a ref names.
 */
public final class SignatureInfo {
	@Nullable
	private final String signer;
	private final boolean valid;

	/**
	 * @param signer who signed, null if there is no signature
	 * @param valid  whether the signature checked out
	 */
	public SignatureInfo(@Nullable String signer, boolean valid) {
		this.signer = signer;
		this.valid = valid;
	}

	public static boolean isSigned(@NotNull SignatureInfo info) {
		return info.signer != null && info.valid;
	}
}
