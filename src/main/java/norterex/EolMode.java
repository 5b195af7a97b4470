package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The line ending that an {@link EolStream} converts to.
 */
public enum EolMode {
	LF, CRLF;

	/**
	 * The mode of an eol value ("lf", "crlf"); the platform's own line ending for "native", any other value or none.
	 */
	@NotNull
	public static EolMode fromAttribute(@Nullable Attribute eol) {
		if (eol != null && "lf".equalsIgnoreCase(eol.getValue())) {
			return LF;
		}
		if (eol != null && "crlf".equalsIgnoreCase(eol.getValue())) {
			return CRLF;
		}
		return OsType.isWindows() ? CRLF : LF;
	}
}
