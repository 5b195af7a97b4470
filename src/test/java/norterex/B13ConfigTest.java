/*
 * Tests configuration for a hosted git service and for repository settings. AzureDevOpsConfig
 * values are written to a ConfigNode, with secrets kept in a CredentialStore under the temporary
 * folder, and read back through create. Other tests check the cached auth shared between configs,
 * author display names switched by a system property, and EffectiveConfig writing the user file
 * only when asked.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B13ConfigTest {
	@TempDir
	Path tmp;

	@Test
	void azureSettingsAreWrittenAndReadBackUnderTheSameKeys() {
		// The credential store lives under the test's temporary folder, so the secrets from this
		// test stay there.
		final CredentialStore store = new CredentialStore(tmp.resolve("secrets"));
		final AzureDevOpsConfig fresh = new AzureDevOpsConfig(store);
		fresh.setName("work");
		fresh.setRootUrl(GitUrl.parse("https://dev.example.com/org"));
		fresh.setSslClientCertificate(Path.of("/certs/client.p12"));
		fresh.setUseOAuthRepositoryAuthentication(false);
		fresh.updateFrom(new AccountInfo("u-1", "me@example.com", List.of("org1", "org2")));
		fresh.getRefreshToken().setSecret("refresh-secret");
		// The node is fetched before refreshTokens; create then rebuilds a config from that node
		// and the same store.
		final ConfigNode node = fresh.getOrCreateConfig(ConfigNode::new);
		fresh.refreshTokens();

		final AzureDevOpsConfig loaded = AzureDevOpsConfig.create(node, store);
		assertEquals("work", loaded.getName());
		assertEquals("https://dev.example.com/org", String.valueOf(loaded.getRootUrl()));
		assertEquals(Path.of("/certs/client.p12"), loaded.getSslClientCertificate());
		assertFalse(loaded.isUseOAuthRepositoryAuthentication());
		assertEquals("u-1", loaded.getUserId());
		assertEquals("me@example.com", loaded.getEmail());
		assertEquals(Set.of("org1", "org2"), loaded.getAccounts());
		assertEquals("refresh-secret", loaded.getRefreshToken().getSecret());
		// Counts as configured because it has an email and a refresh token.
		assertTrue(loaded.isConfigured());

		// An empty node yields no config at all.
		assertNull(AzureDevOpsConfig.create(new ConfigNode(), store));
	}

	@Test
	void accessNeedsAnEmailAndAUsableTokenAndAsksForMissingSecrets() {
		final CredentialStore store = new CredentialStore(tmp.resolve("secrets"));
		final ConfigNode node = new ConfigNode();
		node.setString("name", "work");
		final AzureDevOpsConfig config = AzureDevOpsConfig.create(node, store);
		config.getManualAccessToken().setSecret("pat");
		// A manual access token alone is not enough; the email from updateFrom completes the
		// setup.
		assertFalse(config.isConfigured());
		config.updateFrom(new AccountInfo("u", "me@example.com", List.of()));
		assertTrue(config.isConfigured());

		final AzureDevOpsConfig empty = AzureDevOpsConfig.create(node, store);
		// With no stored token, access depends on the prompt callback: null gives false, and a
		// typed value gives true and is kept as the refresh token.
		assertFalse(empty.canAccess(credentials -> null));
		assertTrue(empty.canAccess(credentials -> "typed"));
		assertEquals("typed", empty.getRefreshToken().getSecret());
	}

	@Test
	void cachedAuthIsSharedByConfigsOfTheSameServerAndEmail() {
		final CredentialStore store = new CredentialStore(tmp.resolve("secrets"));
		final AzureDevOpsConfig first = new AzureDevOpsConfig(store);
		final AzureDevOpsConfig second = new AzureDevOpsConfig(store);
		first.setRootUrl(GitUrl.parse("https://cache.example.com/a"));
		second.setRootUrl(GitUrl.parse("https://cache.example.com/a"));
		final CachedAuth auth = new CachedAuth("token", 42L);
		// second points at the same URL, so it sees the auth that first stored.
		first.setCached(auth);
		assertSame(auth, second.getCached());
		second.setRootUrl(GitUrl.parse("https://cache.example.com/b"));
		// Once its URL differs, second finds nothing.
		assertNull(second.getCached());
		// Removing the entry through first also removes it for second once second points back at
		// the same URL.
		first.removeCached();
		second.setRootUrl(GitUrl.parse("https://cache.example.com/a"));
		assertNull(second.getCached());
	}

	@Test
	void authorShowsDisplayNameUnlessTurnedOffOrMissing() {
		final AuthorIdentity author = new AuthorIdentity("k", "jdoe", "Jane Doe");
		assertEquals("Jane Doe", author.getDisplayName());
		assertEquals("jdoe", new AuthorIdentity("k", "jdoe", null).getDisplayName());
		// The finally block clears the property so the setting cannot leak into later tests.
		System.setProperty("hostingProvider.useDisplayAuthorNames", "false");
		try {
			assertEquals("jdoe", author.getDisplayName());
		}
		finally {
			System.clearProperty("hostingProvider.useDisplayAuthorNames");
		}
	}

	@Test
	void repositorySettingsWriteTheUserConfigFileOnlyWhenAsked() throws Exception {
		final Path user = Files.writeString(tmp.resolve("user.gitconfig"), "[user]\n  name = U\n");
		// Setting the time to 0 lets the next assert notice any rewrite of the user file.
		Files.setLastModifiedTime(user, FileTime.fromMillis(0));
		final EffectiveConfig config = new EffectiveConfig(tmp.resolve("config"), user);
		// With false, the value goes only to the repository config, which a new EffectiveConfig on
		// the same file reads back.
		config.setValue(ConfigKey.USER_NAME, "R", false);
		config.save();
		assertEquals(FileTime.fromMillis(0), Files.getLastModifiedTime(user));
		assertEquals("R", new EffectiveConfig(tmp.resolve("config"), user).getValue(ConfigKey.USER_NAME));

		config.setValue(ConfigKey.USER_NAME, "V", true);
		config.save();
		// A config on a different repository file still sees "V" as the user default, which proves
		// the user file was written.
		assertEquals("V", new EffectiveConfig(tmp.resolve("other"), user).getUserDefault(ConfigKey.USER_NAME));
	}
}
