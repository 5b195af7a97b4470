package norterex;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reading helpers for byte streams.
 */
public final class StreamUtils {
	private StreamUtils() {
	}

	/**
	 * The charset of the name; fails with UnsupportedEncodingException for a name that is invalid or not supported.
	 */
	@NotNull
	public static Charset toCharset(@NotNull String name) throws UnsupportedEncodingException {
		try {
			return Charset.forName(name);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(name);
		}
	}

	@NotNull
	public static InputStream buffered(@NotNull InputStream stream) {
		return stream instanceof BufferedInputStream ? stream : new BufferedInputStream(stream);
	}

	/**
	 * Reads exactly length bytes into buffer from offset on; fails with EOFException if the stream ends before.
	 */
	public static void readFully(@NotNull InputStream stream, @NotNull byte[] buffer, int offset, int length) throws IOException {
		int done = 0;
		while (done < length) {
			final int read = stream.read(buffer, offset + done, length - done);
			if (read < 0) {
				throw new EOFException("Stream ended after " + done + " of " + length + " bytes");
			}
			done += read;
		}
	}

	/**
	 * Skips exactly count bytes; fails with EOFException if the stream ends before.
	 */
	public static void skipFully(@NotNull InputStream stream, long count) throws IOException {
		long left = count;
		while (left > 0) {
			final long skipped = stream.skip(left);
			if (skipped > 0) {
				left -= skipped;
			} else if (stream.read() >= 0) {
				left--;
			} else {
				throw new EOFException("Stream ended " + left + " bytes before the end of the skipped part");
			}
		}
	}

	public static void copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
		in.transferTo(out);
	}

	/**
	 * The SHA-1 digest of the source's bytes.
	 */
	@NotNull
	public static byte[] digest(@NotNull ByteSource source) throws NoSuchAlgorithmException, IOException {
		final MessageDigest digest = MessageDigest.getInstance("SHA-1");
		try (InputStream stream = new DigestInputStream(source.openStream(), digest)) {
			stream.transferTo(OutputStream.nullOutputStream());
		}
		return digest.digest();
	}

	@NotNull
	public static byte[] readBytes(@NotNull InputStream stream) throws IOException {
		return stream.readAllBytes();
	}

	@NotNull
	public static String readText(@NotNull InputStream stream, @NotNull String charset) throws IOException {
		return new String(stream.readAllBytes(), charset);
	}

	@NotNull
	public static String readText(@NotNull InputStream stream) throws IOException {
		return new String(stream.readAllBytes(), Charset.defaultCharset());
	}

	/**
	 * Whether the folder holds nothing; a folder that can't be read counts as empty.
	 */
	public static boolean isEmptyDir(@NotNull Path directory) {
		try (Stream<Path> children = Files.list(directory)) {
			return children.findAny().isEmpty();
		} catch (IOException e) {
			return true;
		}
	}

	public static void closeQuietly(@Nullable Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ignored) {
			// nothing left to do with it
		}
	}

	/**
	 * The name of the environment's PATH variable and its value with directory put first.
	 */
	@NotNull
	public static DiffResultPair<String, String> pathVariablePair(@NotNull String directory, @NotNull Map<String, String> environment) {
		String key = "PATH";
		for (String name : environment.keySet()) {
			if (name.equalsIgnoreCase("PATH")) {
				key = name;
				break;
			}
		}
		final String value = environment.get(key);
		return new DiffResultPair<>(key, value == null || value.isEmpty() ? directory : directory + File.pathSeparator + value);
	}

	/**
	 * Splits "NAME=value" into name and value, with each $NAME or ${NAME} in the value replaced from the
	 * environment; a bare name takes its value from the environment.
	 */
	@NotNull
	public static DiffResultPair<String, String> resolveVariable(@NotNull String definition, @NotNull Map environment) {
		final int index = definition.indexOf('=');
		if (index < 0) {
			final Object value = environment.get(definition);
			return new DiffResultPair<>(definition, value != null ? value.toString() : "");
		}
		final Matcher matcher = Pattern.compile("\\$\\{?([A-Za-z_][A-Za-z0-9_]*)}?").matcher(definition.substring(index + 1));
		final StringBuilder value = new StringBuilder();
		while (matcher.find()) {
			final Object replacement = environment.get(matcher.group(1));
			matcher.appendReplacement(value, Matcher.quoteReplacement(replacement != null ? replacement.toString() : ""));
		}
		matcher.appendTail(value);
		return new DiffResultPair<>(definition.substring(0, index), value.toString());
	}

	/**
	 * Whether both streams hold the same bytes.
	 */
	public static boolean contentEquals(@NotNull InputStream first, @NotNull InputStream second) throws IOException {
		final InputStream a = buffered(first);
		final InputStream b = buffered(second);
		int read;
		do {
			read = a.read();
			if (read != b.read()) {
				return false;
			}
		}
		while (read >= 0);
		return true;
	}

	/**
	 * The entries of the directory.
	 */
	@NotNull
	public static List<Path> listChildren(@NotNull Path directory) {
		try (Stream<Path> children = Files.list(directory)) {
			return children.collect(Collectors.toList());
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The path if it is a directory, else its parent.
	 */
	@Nullable
	public static Path toDirectory(@NotNull Path path) {
		return Files.isDirectory(path) ? path : path.getParent();
	}

	@NotNull
	public static byte[] readAll(@NotNull InputStream stream) throws IOException {
		return stream.readAllBytes();
	}

	/**
	 * Has the file deleted with the other temporary files when the program ends.
	 */
	public static void registerTempFile(@NotNull Path file, @NotNull TempFiles tempFiles) {
		tempFiles.register(file);
	}

	public static void delete(@NotNull Path path) throws IOException {
		Files.deleteIfExists(path);
	}
}
