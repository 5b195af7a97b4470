/*
 * Builds the SWT panel for a Bitbucket account's token and moves the token between the field and
 * the account's TaskRunner. A Generate button runs GenerateTokenAction2, which hands a token back
 * through setToken. The field's masked state decides each step: a known token is shown masked, and
 * while the field stays masked, store, validate and verify leave the account's secret as it is.
 * createControl has to run before the other methods, because they all use tokenField.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The settings panel of a Bitbucket account: the token it signs in with, which the user may get
 * through Bitbucket's OAuth sign-in in the browser.
 */
final class BitbucketConfigurator implements RepositoryConfigurator {
	private final ServiceContext2 settings;
	private final TaskRunner store;
	private final Executor executor;
	private final CredentialStore httpFactory;
	private final ProgressMonitor progress;
	private InputField tokenField;

	BitbucketConfigurator(@NotNull ServiceContext2 settings, @NotNull TaskRunner store, @NotNull Executor executor, @NotNull CredentialStore httpFactory, @NotNull ProgressMonitor progress) {
		this.settings = settings;
		this.store = store;
		this.executor = executor;
		this.httpFactory = httpFactory;
		this.progress = progress;
	}

	@NotNull
	@Override
	public Control createControl(@NotNull ContainerContext context, @NotNull Composite parent) {
		final Composite composite = WidgetFactory.createComposite(parent);
		tokenField = new InputField("Token", composite);
		tokenField.requestInitialFocus();
		// Passing this::setToken lets the generate action fill the field once the sign-in yields a
		// token.
		final Button generateButton = ButtonFactory.createButton(new GenerateTokenAction2(this::setToken, settings, store, executor, httpFactory, progress), composite);
		final LayoutHelper layout = LayoutHelper.create(composite);
		layout.applyMargins(0, context);
		// Column 0 is packed and column 1 fills the width. The field starts at column 0, and the
		// button sits on the next row in column 1.
		layout.addPackedColumn();
		layout.addFillColumn();
		layout.addField(tokenField, layout.getRow(), 0);
		layout.nextRow();
		layout.addControl(generateButton, layout.getRow(), 1);
		return composite;
	}

	@Override
	public void setToken(String token) {
		tokenField.setText(token);
	}

	/**
	 * A known token is shown masked and stays as it is unless the user types another.
	 */
	@Override
	public void loadConfiguration(@NotNull HostingAccountSettings settings) {
		final TaskRunner auth = ((BitbucketAccount) settings).getAuth();
		// A token counts as known if it is held in memory or kept in the store.
		if (auth.hasPassword() || auth.isPasswordStored()) {
			tokenField.showMasked();
		} else {
			tokenField.setText(null);
		}
	}

	@Override
	public void storeConfiguration(@NotNull HostingAccountSettings settings) {
		// Only a typed or generated value is written. When the field is empty, getTextOrNull
		// passes null to setPassword.
		if (!tokenField.isMasked()) {
			((BitbucketAccount) settings).getAuth().setPassword(tokenField.getTextOrNull());
		}
	}

	@Override
	public void validateConfiguration(@NotNull HostingAccountSettings settings) throws ConfigurationException {
		// Only an unmasked, empty field is rejected. A valid field is then written into the
		// account straight away.
		if (!tokenField.isMasked() && tokenField.getTextOrNull() == null) {
			throw new ConfigurationException(tokenField, "sgBitbucketSettingsInvalidToken", "Please enter a token for your Bitbucket account.",
					"Use 'Generate Token' to sign in at Bitbucket.");
		}
		storeConfiguration(settings);
	}

	@Override
	public void verifyConfiguration(HostingAccountSettings settings, ProgressListener progressListener, Runnable runnable) {
		// With the token unchanged there is nothing to store, so the continuation runs at once.
		if (tokenField.isMasked()) {
			runnable.run();
			return;
		}
		storeConfiguration(settings);
		((BitbucketAccount) settings).getAuth().store(progressListener, new SimpleCallback() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				runnable.run();
			}
		});
	}
}
