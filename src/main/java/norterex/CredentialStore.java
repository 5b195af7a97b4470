package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The user's secrets (passwords, tokens), kept by key in a file that only the user may read.
 */
public class CredentialStore implements CredentialsProvider {
	private final Path file;

	public CredentialStore(@NotNull Path file) {
		this.file = file;
	}

	@Nullable
	public synchronized String get(@NotNull String key) throws IOException {
		return load().getProperty(key);
	}

	public synchronized void put(@NotNull String key, @Nullable String secret) throws IOException {
		Properties properties = load();
		if (secret != null) {
			properties.setProperty(key, secret);
		} else {
			properties.remove(key);
		}
		Files.createDirectories(file.toAbsolutePath().getParent());
		if (!Files.exists(file)) {
			Files.createFile(file);
			try {
				Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
			} catch (UnsupportedOperationException ignored) {
			}
		}
		try (OutputStream out = Files.newOutputStream(file)) {
			properties.store(out, null);
		}
	}

	@NotNull
	public Credentials create() {
		return new Credentials(UUID.randomUUID().toString(), this);
	}

	/**
	 * Keeps the secret of the credentials.
	 */
	public void add(@NotNull Credentials credentials) {
		try {
			put(credentials.getId(), credentials.getSecret());
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Records in the settings under the name which credentials they use, and keeps their secret;
	 * null credentials remove the record.
	 */
	public void store(@NotNull ConfigNode config, @NotNull String name, @Nullable Credentials credentials) {
		if (credentials == null) {
			config.remove(name);
			return;
		}
		config.setString(name, credentials.getId());
		add(credentials);
	}

	/**
	 * The credentials the settings record under the name, with their secret, or null if none are
	 * recorded.
	 */
	@Nullable
	public Credentials load(@NotNull ConfigNode config, @NotNull String name) {
		String id = config.getString(name, null);
		if (id == null) {
			return null;
		}
		Credentials credentials = new Credentials(id, this);
		try {
			credentials.setSecret(get(id));
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return credentials;
	}

	@NotNull
	private Properties load() throws IOException {
		Properties properties = new Properties();
		if (Files.isRegularFile(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				properties.load(in);
			}
		}
		return properties;
	}
}
