package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B14RemoteTest {
	@TempDir
	Path dir;

	@Test
	void remoteConfigReadsRemotesTrackingAndPushTargetsThroughALinkedWorktree() throws Exception {
		final Path origin = B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		git(dir, "clone", "-q", origin.toString(), "local");
		final Path local = dir.resolve("local");
		git(local, "config", "remote.origin.push", "refs/heads/main:refs/heads/review/main");
		git(local, "remote", "add", "fork", "https://dev.azure.com/org/proj/_git/repo");
		git(local, "config", "branch.gone.remote", "nowhere");
		git(local, "config", "branch.gone.merge", "refs/heads/gone");
		git(local, "worktree", "add", "-q", "-b", "topic", dir.resolve("wt").toString());

		final RemoteConfig2 config = RemoteConfig2.fromPath(dir.resolve("wt"), GitConfig.DEFAULT);

		assertEquals(RefName.of("refs/heads/topic"), config.getCurrentBranch());
		assertEquals(2, config.getRemotes().size());
		final RefName main = RefName.of("refs/heads/main");
		assertEquals(RefName.of("refs/remotes/origin/main"), config.getUpstream(main));
		assertEquals(main, config.resolveTrackedRef(main, null, true));
		final DiffResultPair push = config.resolvePushTargets(main, null, false, true);
		assertEquals(List.of(RefName.of("refs/heads/review/main")), push.first);
		assertEquals("origin", ((RemoteEntry) push.second).getName());
		assertNull(config.findBranchEntry(RefName.of("refs/heads/gone")), "a branch of an unknown remote is left out");
		assertEquals(main, config.toServerRef(RefName.of("refs/remotes/origin/main")));

		final RemoteRepo azure = RemoteRepo.fromSettings(config, Set.of(new AzureDevOpsConfig(new CredentialStore(dir.resolve("secrets")))), false);
		assertNotNull(azure);
		assertEquals("fork", azure.getPairs().get(0).getRemote().getName());
	}

	@Test
	void norteRexIdIsCreatedOnceAndKeptInTheRepositoryConfig() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		git(repo, "remote", "add", "origin", "https://example.invalid/repo.git");
		final RemoteLocator origin = () -> "origin";
		final GitRepository2 repository = new GitRepository2(repo, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);

		final NorteRexId id = RemoteConfig2.getOrCreateNorteRexId(origin, repository);

		assertEquals(id.toString(), git(repo, "config", "remote.origin.norterexID"));
		assertEquals(id, RemoteConfig2.getOrCreateNorteRexId(origin, repository));
	}

	@Test
	void azureUrlsAreSplitIntoOrganizationProjectAndRepository() {
		final Set<AzureDevOpsConfig> configs = Set.of(new AzureDevOpsConfig(new CredentialStore(dir.resolve("secrets"))));

		assertEquals(new PullRequestRef(new ProjectRef("org"), "proj", "repo"),
				RemoteRepo.findSettings(GitUrl.parse("https://dev.azure.com/org/proj/_git/repo"), configs, false).first);
		assertEquals(new PullRequestRef(new ProjectRef("myorg"), "repo", "repo"),
				RemoteRepo.findSettings(GitUrl.parse("https://myorg.visualstudio.com/DefaultCollection/_git/repo"), configs, false).first);
		assertEquals(new PullRequestRef(new ProjectRef("org"), "proj", "repo"),
				RemoteRepo.findSettings(GitUrl.parse("git@ssh.dev.azure.com:v3/org/proj/repo"), configs, false).first);
	}

	@Test
	void urlWithoutPasswordDropsOnlyThePassword() {
		final GitUrl url = GitUrl.parse("https://user:secret@host/repo.git");
		assertEquals("https://user@host/repo.git", url.toUrl(false));
		assertEquals("https://user:secret@host/repo.git", url.toUrl(true));
	}

	@Test
	void nonMatchingUrlsAndTheUnlicensedCustomServerAreRefused() throws Exception {
		final AzureDevOpsConfig cloud = new AzureDevOpsConfig(new CredentialStore(dir.resolve("secrets")));
		final Set<AzureDevOpsConfig> configs = Set.of(cloud);

		assertNull(RemoteRepo.findSettings(GitUrl.parse("https://dev.azure.com/org/proj/_git/repo/extra"), configs, false));
		assertNull(RemoteRepo.findSettings(GitUrl.parse("other@ssh.dev.azure.com:v3/org/proj/repo"), configs, false));
		assertNull(RemoteRepo.findSettings(GitUrl.parse("git@ssh.dev.azure.com:v2/org/proj/repo"), configs, false));
		assertNull(RemoteRepo.findSettings(GitUrl.parse("https://example.com/org/proj/_git/repo"), configs, false));
		assertTrue(RemoteRepo.createRepositoryFor(cloud, LicenseInfo.UNLICENSED).getUrl().startsWith("https://dev.azure.com"));

		final AzureDevOpsConfig server = new AzureDevOpsConfig(new CredentialStore(dir.resolve("secrets2")));
		server.setRootUrl(GitUrl.parse("https://tfs.example.com/tfs"));
		assertThrows(GitException.class, () -> RemoteRepo.createRepositoryFor(server, LicenseInfo.UNLICENSED));
	}
}
