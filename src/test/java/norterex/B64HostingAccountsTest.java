package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B64HostingAccountsTest {
	@TempDir
	Path dir;

	@Test
	void theAccountsRepositoriesAreListedAndAWrongTokenIsRefused() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18472), 0);
		server.createContext("/", exchange -> {
			boolean github = exchange.getRequestURI().getPath().equals("/api/v3/user/repos");
			boolean signedIn = github ? "Bearer gh".equals(exchange.getRequestHeaders().getFirst("Authorization")) : "gl".equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"));
			byte[] body = (github ? "[{\"name\":\"demo\",\"owner\":{\"login\":\"a\"},\"clone_url\":\"http://h/a/demo.git\"}]" : "[{\"http_url_to_repo\":\"http://h/g/p.git\"}]")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(signedIn ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("gitlab.url", "http://localhost:18472");
		try {
			CredentialStore store = new CredentialStore(dir.resolve("credentials"));
			store.put("github.token", "gh");
			store.put("gitlab.token", "gl");
			assertEquals(List.of("http://h/a/demo.git", "http://h/g/p.git"), HostingProvidersAction.getRepositoryUrls(store, new ProgressMonitor()));
			store.put("gitlab.token", "wrong");
			assertThrows(GitException.class, () -> HostingProvidersAction.getRepositoryUrls(store, new ProgressMonitor()));
		} finally {
			System.clearProperty("gitlab.url");
			server.stop(0);
		}
	}
}
