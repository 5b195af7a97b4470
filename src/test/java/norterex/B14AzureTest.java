package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B14AzureTest {
	@TempDir
	Path dir;
	private Shell shell;
	private AzureSettingsEditor editor;
	private final List<String> errors = new ArrayList<>();

	@BeforeEach
	void setUp() {
		shell = new Shell(Display.getDefault());
		CredentialStore store = new CredentialStore(dir.resolve("credentials"));
		editor = new AzureSettingsEditor(LicenseInfo.UNLICENSED, new ServiceContext2("test", 1000), store.create(),
				new DaemonExecutor(), new AuthSettings(null, null), new ProgressMonitor(shell));
		editor.createControl(new ContainerContext(0), shell);
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	@Test
	void tokenIsRequiredAndTheCustomServerNeedsACommercialLicense() throws Exception {
		AzureDevOpsConfig config = new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials")));
		config.setRootUrl(GitUrl.parse("https://tfs.example.invalid/DefaultCollection"));
		editor.showSettings(config);
		assertFalse(editor.customServerCheck.getControl().isEnabled());
		assertNull(editor.passwordField);

		ValidationException missing = assertThrows(ValidationException.class, () -> editor.checkEditor(editor.tokenField));
		assertTrue(missing.getMessage().startsWith("Please enter a Personal Access Token"));
		ConfigurationException e = assertThrows(ConfigurationException.class, () -> editor.validate(config));
		assertEquals("sgAzureSettingsInvalidToken", e.getId());

		editor.tokenField.setText("pat-1");
		editor.checkEditor(editor.tokenField);
		editor.validate(config);
		editor.saveSettings(config);
		assertNull(config.getRootUrl());
	}

	@Test
	void checkConnectionStoresATypedTokenThenContinues() throws Exception {
		CredentialStore store = new CredentialStore(dir.resolve("credentials"));
		AzureDevOpsConfig config = new AzureDevOpsConfig(store);
		editor.showSettings(config);
		editor.tokenField.setText("pat-secret");
		int[] runs = new int[1];
		editor.checkConnection(config, new ProgressListener(errors::add), () -> runs[0]++);
		assertEquals(1, runs[0]);
		assertEquals("pat-secret", store.get(config.getManualAccessToken().getId()));
		assertNull(config.getRefreshToken().getSecret());

		editor.setToken("oauth-refresh", List.of());
		editor.checkConnection(config, new ProgressListener(errors::add), () -> runs[0]++);
		assertEquals(2, runs[0]);
		assertEquals("oauth-refresh", store.get(config.getRefreshToken().getId()));
		assertTrue(errors.isEmpty());
	}

	@Test
	void failedStoreEndsTheChainWithAnError() {
		AzureDevOpsConfig config = new AzureDevOpsConfig(new CredentialStore(dir));
		editor.showSettings(config);
		editor.tokenField.setText("pat-secret");
		int[] runs = new int[1];
		editor.checkConnection(config, new ProgressListener(errors::add), () -> runs[0]++);
		assertEquals(0, runs[0]);
		assertEquals(1, errors.size());
	}

	@Test
	void accountStepLoadsTheProfileAndAccountsThenFinishesTheCheck() throws Exception {
		String url = System.getProperty("azure.vsspsUrl");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))), 0);
		String pat = "Basic " + Base64.getEncoder().encodeToString(":pat".getBytes(StandardCharsets.UTF_8));
		server.createContext("/", exchange -> {
			String request = exchange.getRequestURI().toString();
			byte[] body = (request.startsWith("/_apis/accounts") ? "[{\"AccountName\":\"acme\"},{\"AccountName\":\"beta\"}]"
					: "{\"id\":\"u-1\",\"emailAddress\":\"joe@example.com\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(pat.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			CredentialStore store = new CredentialStore(dir.resolve("credentials"));
			AzureDevOpsConfig config = new AzureDevOpsConfig(store);
			int[] runs = new int[1];
			config.getManualAccessToken().setToken("pat");
			CertificateCheckCallback check = new CertificateCheckCallback(editor, config.getManualAccessToken(), new ProgressListener(errors::add), () -> runs[0]++, config);
			new AccountLoadStep(new CertificateCheckDone(check), new TaskRunner(store, "azure")).call();
			assertEquals("joe@example.com", config.getEmail());
			assertEquals(Set.of("acme", "beta"), config.getAccounts());
			assertEquals(1, runs[0]);
			assertTrue(errors.isEmpty());

			config.getManualAccessToken().setToken("wrong");
			new AccountLoadStep(new CertificateCheckDone(check), new TaskRunner(store, "azure")).call();
			assertEquals(2, runs[0]);
			assertEquals(1, errors.size());
			assertTrue(errors.get(0).startsWith("Could not load the Azure DevOps accounts"));
		}
		finally {
			server.stop(0);
		}
	}
}
