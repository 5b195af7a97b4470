package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client certificates for HTTPS.
 */
public final class SslUtils {
	private SslUtils() {
	}

	/**
	 * The key manager of the client certificate in a PKCS#12 file.
	 *
	 * @throws IOException if the file can't be read or opened with the password
	 */
	@NotNull
	@SneakyThrows
	public static X509KeyManager keyManagers(@NotNull Path certificate, @Nullable String password) {
		final char[] secret = password != null ? password.toCharArray() : new char[0];
		final KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(certificate)) {
			store.load(in, secret);
		}
		final KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(store, secret);
		for (KeyManager manager : factory.getKeyManagers()) {
			if (manager instanceof X509KeyManager) {
				return (X509KeyManager) manager;
			}
		}
		throw new IOException("No client certificate in " + certificate);
	}
}
