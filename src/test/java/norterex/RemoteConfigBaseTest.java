/*
 * Tests the shared base of remote account settings through a minimal subclass that exposes its
 * protected helpers. Settings made before the account has a config node are written once
 * getOrCreateConfig supplies one, and a new instance built on that node reads them back.
 * Credentials are kept by id in a credential store under a temporary directory, and their secret
 * survives a reload.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoteConfigBaseTest {
	@TempDir
	Path dir;

	/**
	 * The abstract members return fixed answers so the tests exercise only the stored settings,
	 * and the helpers use only the keys token and rootUrl.
	 */
	private static final class Config extends RemoteConfigBase {
		Config(CredentialStore store) {
			super(store);
		}

		Config(String name, ConfigNode config, CredentialStore store) {
			super(name, config, store);
		}

		Credentials token(Credentials given) {
			return getOrCreateCredential(given, config, "token");
		}

		Credentials loadToken() {
			return loadCredential(config, "token");
		}

		void saveRoot(GitUrl url) {
			saveUrl("rootUrl", url, config);
		}

		@Override
		public String getProviderId() {
			return "test";
		}

		@Override
		public boolean isConfigured() {
			return true;
		}

		@Override
		public boolean canAccess(AuthPrompt prompt) {
			return true;
		}

		@Override
		public void refreshTokens() {
		}
	}

	@Test
	void settingsAreWrittenOnceTheConfigExistsAndReadBack() {
		CredentialStore store = new CredentialStore(dir.resolve("secrets"));
		Config account = new Config(store);
		account.setName("work");
		account.setUseSshUrl(true);
		assertEquals(UrlProtocol.SSH, account.getProtocol());

		ConfigNode node = new ConfigNode();
		// The first call adopts the supplied node, and the second returns that same node instead
		// of the new one its supplier would make.
		assertSame(node, account.getOrCreateConfig(() -> node));
		assertSame(node, account.getOrCreateConfig(ConfigNode::new));
		assertEquals("work", node.getString("name", null));

		// Because the node already exists, this value reaches the node, as the rereading instance
		// shows.
		account.setCreateUpstreamRemote(true);
		Config reread = new Config("work", node, store);
		assertTrue(reread.isUseSshUrl());
		assertTrue(reread.isCreateUpstreamRemote());

		reread.saveRoot(GitUrl.parse("https://git.example.com/tfs"));
		assertEquals("https://git.example.com/tfs", RemoteConfigBase.loadUrl(node, "rootUrl").toString());
		// Saving null leaves nothing to load, so the URL reads back as null.
		reread.saveRoot(null);
		assertNull(RemoteConfigBase.loadUrl(node, "rootUrl"));
	}

	@Test
	void credentialsAreCreatedOnceAndTheirSecretKept() {
		CredentialStore store = new CredentialStore(dir.resolve("secrets"));
		ConfigNode node = new ConfigNode();
		Config account = new Config("a", node, store);
		assertNull(account.loadToken());
		// With no stored token a new credential is created, and once it is added, passing it back
		// returns that same object.
		Credentials token = account.token(null);
		token.setSecret("s3cret");
		account.addCredential(token);
		assertSame(token, account.token(token));

		Credentials loaded = new Config("a", node, store).loadToken();
		assertEquals(token.getId(), loaded.getId());
		assertEquals("s3cret", loaded.getSecret());
		// A config on an empty node defaults to not using SSH URLs.
		assertFalse(new Config("b", new ConfigNode(), store).isUseSshUrl());
	}
}
