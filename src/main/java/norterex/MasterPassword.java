package norterex;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;

/**
 * The master password protecting the saved passwords, kept as credentials in the credential store.
 */
public final class MasterPassword {
	private final Credentials credentials;

	public MasterPassword(@NotNull Credentials credentials) {
		this.credentials = credentials;
	}

	/**
	 * Whether a master password has been set, reading the kept one if it is not known yet.
	 */
	public boolean hasMasterPassword() throws IOException, GeneralSecurityException {
		if (!credentials.isSet()) {
			final IOException[] failure = new IOException[1];
			credentials.verify(new ProgressListener(message -> {}), new SimpleCallback() {
				@Override
				public void onFailure(@NotNull Exception e) {
					failure[0] = (IOException) e;
				}
			});
			if (failure[0] != null) {
				throw failure[0];
			}
		}
		return credentials.isPresent();
	}

	/**
	 * Reads the kept master password, then asks the request's prompt if none is known;
	 * the callback is told whether the saved passwords are unlocked.
	 */
	public void requestUnlock(@NotNull MasterPasswordRequest request, @NotNull SimpleCallback callback) {
		credentials.verify(request, new SimpleCallback() {
			@Override
			public void onSuccess() {
				if (credentials.resolve(request)) {
					callback.onSuccess();
				} else {
					callback.onFailure(new GeneralSecurityException("The master password is not known."));
				}
			}

			@Override
			public void onFailure(@NotNull Exception e) {
				callback.onFailure(e);
			}
		});
	}
}
