package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Reads a stream as text in the given encoding; a failure to read is raised as SWT's I/O error.
 */
public final class TextReader {
	@NotNull
	private final InputStream input;
	@NotNull
	private final Charset encoding;

	public TextReader(@NotNull InputStream input, @NotNull Charset encoding) {
		this.input = input;
		this.encoding = encoding;
	}

	@NotNull
	public String readAll() {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[8192];
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, encoding))) {
			for (int n; (n = reader.read(buffer)) > 0; ) {
				text.append(buffer, 0, n);
			}
		} catch (IOException e) {
			SWT.error(SWT.ERROR_IO, e);
		}
		return text.toString();
	}
}
