package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * The encoding of file contents: the file.encoding.default system property, else UTF-8.
 */
public final class EncodingSettings {
	public static final EncodingSettings INSTANCE = new EncodingSettings();

	private EncodingSettings() {
	}

	@NotNull
	public Charset getDefaultEncoding() {
		final String name = System.getProperty("file.encoding.default");
		return name != null && Charset.isSupported(name) ? Charset.forName(name) : StandardCharsets.UTF_8;
	}
}
