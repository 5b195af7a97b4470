/*
 * Reads a repository's remote, branch and push settings from a ConfigSource into lists of
 * RemoteEntry and BranchEntry. When the working directory passes hasSvnDirectory, it also opens a
 * Repository2 to add ServerEntry records, local refs and PushMapping entries matched by object id.
 * fromRepository, fromPath and fromRepoHandle all end in fromConfig, which builds everything
 * before the constructor copies the lists. Instance queries then scan these lists in config order,
 * so the first match wins, and resolve tracked refs and push targets through chains of fallback
 * remotes that end at the remote named origin. Static helpers read, create and save a remote's
 * norterexID and change a branch's upstream through a RepoContext.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteConfig2 {
  /**
   * Shared by the static helpers and instances for errors on unknown remotes or unconvertible
   * refs, and for debug traces of push-target resolution.
   */
  private static final Logger LOG = LoggerFactory.getLogger("norterex.repository.remoteinfo");

  /**
   * One instance is shared by all configs; resolvePushTargets calls getValue on every match rather
   * than caching the value.
   */
  private static final BooleanProperty onlyToFirstMatchingTarget = new @QPropDescB(key = "core.push.onlyToFirstMatchingTarget", def = false, needsRestart = false, desc = "By default, NorteRex will push to all branches which have been declared by (multiple) `remote.<name>.push` declarations (like command line Git does). To make NorteRex stop after pushing to the first branch, set this option to `true`.", alternates = "push.onlyToFirstMatchingTarget") PushFirstOnlyOption();

  private final @Nullable RefName currentBranch;
  private final List<RemoteEntry> remotes;
  private final List<BranchEntry> branchEntries;
  private final List<ServerEntry> servers;
  private final List<PushMapping> mappings;
  /**
   * Stays empty, and servers and mappings stay empty, unless fromConfig took the hasSvnDirectory
   * branch.
   */
  private final RefSet refs;
  private final @Nullable Worktree worktree;

  /**
   * True only when push.default is "current" or "matching"; a missing or any other value gives
   * false.
   */
  private final boolean matchingPush;
  /**
   * Resolved from remote.pushDefault; null when unset or when no remote with a url has that name.
   */
  private final @Nullable RemoteEntry pushDefaultRemote;

  public static @NotNull RemoteConfig2 empty() {
    // No current branch, no remotes, no refs and matchingPush false, so every lookup returns null
    // or an empty result.
    return new RemoteConfig2(null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), RefSet.empty(), null, false, null);
  }

  public static @NotNull RemoteConfig2 fromRepository(final GitRepository2 repo, final OpenOptions options) {
    return fromRepoHandle(repo.getRepository(), options);
  }

  @SneakyThrows
  public static @NotNull RemoteConfig2 fromPath(final Path workingDir, final OpenOptions options) {
    // The handle is closed by try-with-resources once fromRepoHandle returns, so the result must
    // not depend on it staying open; @SneakyThrows lets checked exceptions escape undeclared.
    try (final GitRepository handle = GitRepository.open(workingDir, null, options.toFlags())) {
      return fromRepoHandle(handle, options);
    }
  }

  public static @NotNull RemoteConfig2 fromRepoHandle(final GitRepository handle, final OpenOptions options) {
    // A bare repository gives a null working directory, which makes fromConfig skip the server and
    // mapping step.
    final Path workingDir = handle.isBare() ? null : handle.getWorkTreeDir();
    return fromConfig(workingDir, handle.getConfig(), new RepoConfigAdapter(handle), options);
  }

  @SneakyThrows
  public static @NotNull RemoteConfig2 fromConfig(final @Nullable Path workingDir, final @NotNull ConfigSource config, final @NotNull RefLookup refLookup, final @NotNull OpenOptions options) {
    // remote entries
    final Set<String> subsectionNames = config.getSubsectionNames("remote");
    final List<RemoteEntry> remotes = new ArrayList<>();
    final Map<String, RemoteEntry> remotesByName = new HashMap<>();
    // A remote subsection without a url is skipped entirely, so branches pointing at it are later
    // logged and dropped.
    for (final String name : subsectionNames) {
      final String urlText = config.getString("remote", name, "url");
      if (urlText != null) {
        final GitUrl url = GitUrl.parse(urlText);
        final String pushUrlText = config.getString("remote", name, "pushurl");
        final GitUrl pushUrl = pushUrlText!=null ? GitUrl.parse(pushUrlText) : null;
        final String[] fetchSpecText = config.getStrings("remote", name, "fetch");
        final String[] pushSpecText = config.getStrings("remote", name, "push");
        final boolean mirror = config.getBoolean("remote", name, "mirror", false);
        final String norteRexId = config.getString("remote", name, "norterexID");
        // Push specs are parsed with the same toFetchSpecs as fetch specs; their order is kept and
        // decides which spec wins later.
        final RemoteEntry remoteEntry = new RemoteEntry(name, url, pushUrl, toFetchSpecs(fetchSpecText), toFetchSpecs(pushSpecText), mirror, norteRexId);
        // The map feeds lookupRemote, and branch entries receive these same instances, which
        // branchesOf relies on when it compares by identity.
        remotesByName.put(name, remoteEntry);
        remotes.add(remoteEntry);
      }
    }

    // branch-remote entries
    final Set<String> branchNames = config.getSubsectionNames("branch");
    final List<BranchEntry> branchEntries = new ArrayList<>();
    for (final String branchName : branchNames) {
      final RefName ref = RefName.ofBranch(branchName);

      String remoteText = config.getString("branch", branchName, "remote");
      // A branch with no remote setting is treated as tracking origin; if origin has no url,
      // lookupRemote logs it and the branch is skipped.
      if (remoteText == null) {
        remoteText = "origin";
      }
      final RemoteEntry entry;
      final boolean disabled;
      // A remote of "." marks a local upstream: the entry is kept with no remote and disabled set,
      // which makes resolvePushTargets return null for it.
      if (".".equals(remoteText)) {
        entry = null;
        disabled = true;
      } else {
        entry = lookupRemote(remoteText, remotesByName);
        disabled = false;
        if (entry == null) {
          // error has already been reported
          continue;
        }
      }

      final @Nullable String mergeText = config.getString("branch", branchName, "merge");
      final @Nullable String pushRemoteText = config.getString("branch", branchName, "pushRemote");
      final Boolean rebase = config.getBooleanValue("branch", branchName, "rebase");

      final @Nullable RefName remoteRef = mergeText != null ? RefName.of(mergeText) : null;
      final @Nullable RefName mergeRef = mergeText != null ? RefName.of(mergeText) : null;
      // With no merge setting the target is null. For a "." remote a full merge ref is used as is
      // and a short one becomes a local branch ref; otherwise the merge ref is mapped through the
      // remote's fetch specs, first match winning.
      final RefName target = mergeText == null ? mergeRef : (remoteText.equals(".") ? (mergeRef.isFullRef() ? mergeRef : RefName.ofBranch(mergeRef.getName())) : mapToRemote(mergeRef, entry));

      // The upstream is only set when the target is a full ref that refLookup can find, so a
      // configured but not yet fetched target leaves upstream null while target stays set.
      final RefName upstream = target != null && target.isFullRef() && refLookup.find(target) != null ? target : null;

      // An unknown pushRemote name is logged, but the branch is still added with a null push
      // remote.
      branchEntries.add(new BranchEntry(branchName, ref, entry, disabled, upstream, target, remoteRef, rebase, lookupRemote(pushRemoteText, remotesByName)));
    }

    final @Nullable String pushDefaultText = config.getString("push", null, "default");
    final boolean matchingPush = "current".equals(pushDefaultText) || "matching".equals(pushDefaultText);

    final RemoteEntry pushDefaultRemote = lookupRemote(config.getString("remote", null, "pushDefault"), remotesByName);

    final List<PushMapping> mappings = new ArrayList<>();
    final List<ServerEntry> servers = new ArrayList<>();
    final RefSet refs;
    final Worktree worktree;
    if (workingDir != null && GitRepository2.hasSvnDirectory(workingDir)) {
      try {
        final Repository2 repo0 = Repository2.open(workingDir.toFile(), RepoSettings.DEFAULT, new RepoOpenHandler(options));
        try {
          final Collection<RemoteRecord> remoteRecords = repo0.getRemoteRecords().values();
          final Map<ObjectId, ServerEntry> byKey = new HashMap<>();

          // Each remote record becomes one ServerEntry; two records with the same object id both
          // stay in servers, but byKey keeps only the last one for mapping.
          for (final RemoteRecord remoteRecord : remoteRecords) {
            final ObjectId key = remoteRecord.getObjectId();
            final ServerEntry serv = new ServerEntry(key, GitUrl.parse(remoteRecord.getUrlValue().toString()), repo0.getRefName(key));
            byKey.put(key, serv);
            servers.add(serv);
          }

          // Refs are loaded only when the repository reports any; otherwise an empty set keeps the
          // loops below from running.
          refs = repo0.hasRefs() ? RefSet.load(repo0, null, RefKind.LOCAL) : RefSet.empty();

          for (final Branch branch : filterRefs(refs)) {
            final RefName ref = RefConverter.fromBranchStrict(branch);
            if (!ref.isBranch()) {
              continue;
            }
            final Branch targetBranch = refs.resolve(branch);
            final ObjectId objectId = refs.getObjectId(branch);

            // A target is recorded only for a symbolic ref whose resolved target is a full ref
            // that refLookup can find; target0 is kept either way.
            final boolean fullRef = refs.isSymbolic(branch);
            final RefName target0 = RefConverter.fromBranch(targetBranch);
            final RefName target = fullRef && target0.isFullRef() && refLookup.find(target0) != null ? target0 : null;

            final ServerEntry serverEntry = (ServerEntry) byKey.get(objectId);
            // Refs whose object id matches no server record get no mapping.
            if (serverEntry == null) {
              continue;
            }

            mappings.add(new PushMapping(ref, serverEntry, target, objectId, target0));
          }

          // A worktree is built from the repository state only when at least one filtered ref
          // remains; otherwise it is null.
          worktree = filterRefs(refs).size() > 0 ? Worktree.create(filterRefs(refs).size() > 0 ? repo0.getWorktreeState() : WorktreeState.NONE) : null;
        } finally {
          // Closing in finally releases the Repository2 even when reading records or refs throws.
          repo0.close();
        }
      } catch (final Throwable t) {
        // Any Throwable, errors included, is rethrown wrapped in a GitException, so callers see
        // one exception type for this step.
        throw new GitException(t);
      }
    } else {
      refs = RefSet.empty();
      worktree = null;
    }

    final RefName currentBranch0 = refLookup.current();
    // Only a branch is kept as current; a null or non-branch ref from refLookup leaves
    // currentBranch null.
    final @Nullable RefName currentBranch = currentBranch0 == null || !currentBranch0.isBranch() ? null : currentBranch0;

    return new RemoteConfig2(currentBranch,
            remotes, branchEntries, servers, mappings, refs, worktree,
            matchingPush, pushDefaultRemote);
  }

  /**
   * Returns the set from refs.list(true) with every entry removed whose ref pattern does not match
   * its own object id; refs without a pattern are kept, and conversion failures are logged and
   * kept too.
   */
  public static Set<Branch> filterRefs(final RefSet refs) {
    final Set<Branch> result = refs.list(true);
    final Iterator<Branch> it = result.iterator();
    while (it.hasNext()) {
      final Branch branch = it.next();
      final ObjectId objectId = refs.getObjectId(branch);

      final RefName refName;

      try {
        refName = RefConverter.fromBranch(branch);
      } catch (final GitException e) {
        // refs which cannot be converted are reported and kept
        LOG.error(e.getMessage());
        continue;
      }

      final RefPattern pattern = refName.getPattern();
      if (pattern == null) {
        continue;
      }

      // The object id's string form is wrapped as a pattern so RefPattern.matches can test it
      // against the ref's own pattern.
      final RefPattern commitSha = new RefPattern(objectId.toString());
      if (!RefPattern.matches(commitSha, pattern)) {
        // the ref's pattern does not match its object id
        it.remove();
      }
    }
    return result;
  }

  public static @Nullable RefName resolveUpstream(final @NotNull RefName ref, final @NotNull RepoContext context) {
    // Builds a whole new config from the repository on each call; branch entries are searched
    // before push mappings.
    final RemoteConfig2 config = RemoteConfig2.fromRepository(context.getRepository(), context.getOpenOptions());
    final TrackingTarget trackingTarget = config.findEntry(ref);
    return trackingTarget != null ? trackingTarget.getTarget() : null;
  }

  public static void setUpstream(final @NotNull RefName ref, @Nullable final RefName upstream, final @NotNull Reporter reporter, final @NotNull RepoContext context) throws GitException {
    final RemoteConfig2 config = RemoteConfig2.fromRepository(context.getRepository(), context.getOpenOptions());
    final Branch srcBranch = RefConverter.toBranch(ref);
    final ObjectId srcId = srcBranch != null ? config.refs.getObjectId(srcBranch) : null;

    // Clearing the upstream deletes the ref from the ref database only when refs knows its object
    // id, and always drops the branch's config entry.
    if (upstream == null) {
      if (srcId != null) {
        try {
          context.getRefDatabase().remove(RefConverter.toBranchStrict(ref));
        } catch (final CommitSkipException e) {
          throw ConfigExceptionWrapper.wrap(e);
        }
      }
      context.getBranchConfig().remove(ref);
    } else {
      final RefPattern pattern = upstream.getPattern();

      // A rename applies when the upstream is trackable, or when its pattern matches the ref's
      // object id; either way the object id must be known. The ref is renamed to the upstream with
      // that id and the branch config removed.
      if ((upstream.isTrackable() && srcId != null)
              || (srcId != null && pattern != null && RefPattern.matches(new RefPattern(srcId.toString()), pattern))) {
        try {
          context.getRefDatabase().rename(RefConverter.toBranchStrict(ref), srcId, RefConverter.toBranchStrict(upstream));
        } catch (final CommitSkipException e) {
          throw ConfigExceptionWrapper.wrap(e);
        }
        context.getBranchConfig().remove(ref);
      } else {
        final List refs = new ArrayList();
        // Every other case needs the upstream to exist among the repository's collected refs
        // before tracking is written; otherwise the reporter is told and nothing changes.
        RefCollector.collect(null, refs, refs, context.getRepository().getRepository());

        if (!RefList2.of(refs).contains(upstream)) {
          reporter.report("Could not configure tracking, as '" + upstream.getName() + "' does not exist.");
        } else {
          context.getBranchConfig().setTracking(ref, upstream, reporter);
        }
      }
    }
  }

  /**
   * Reads a remote's norteRexID from the repository config, if present.
   */
  public static @Nullable NorteRexId findNorteRexId(final @NotNull RemoteLocator remote, final @NotNull GitRepository2 repo) {
    return readNorteRexId(remote, repo.getConfig());
  }

  public static @NotNull NorteRexId getOrCreateNorteRexId(final @NotNull RemoteLocator remote, final @NotNull GitRepository2 repo) {
    final ConfigStore config = repo.getConfig();

    // An existing id is returned unchanged, and the config is neither written nor saved.
    final NorteRexId norteRexId = readNorteRexId(remote, config);
    if (norteRexId != null) {
      return norteRexId;
    }

    final Set<NorteRexId> allIds = new HashSet<>();
    for (final String remoteName : config.getSubsectionNames("remote")) {
      final String rawId = config.getString("remote", remoteName, "norterexID");
      if (rawId != null) {
        allIds.add(new NorteRexId(rawId));
      }
    }

    // Repeats until the first eight hex characters of a digest of a random UUID collide with no id
    // of any remote, then writes and saves the config before returning; eight hex digits allow
    // 16^8 distinct ids.
    while (true) { // find unique norteRexID
      final String seed = UUID.randomUUID().toString();
      final String hash = digestOf(seed.getBytes(StandardCharsets.UTF_8)).toHexString();
      final NorteRexId newNorteRexId = new NorteRexId(hash.substring(0, 8));
      if (!allIds.contains(newNorteRexId)) {
        writeNorteRexId(remote, newNorteRexId, config);
        config.save();
        return newNorteRexId;
      }
    }
  }

  /**
   * Compares only each entry's url, not its push url; configured remotes are checked before
   * servers, and the first equal one is returned.
   */
  public static @Nullable Remote findEntryByUrl(final @NotNull GitUrl url, final @NotNull RemoteConfig2 remoteInfo) {
    for (final RemoteEntry remote : remoteInfo.getRemotes()) {
      if (remote.getUrl().equals(url)) {
        return remote;
      }
    }

    for (final ServerEntry server : remoteInfo.getServers()) {
      if (server.getUrl().equals(url)) {
        return server;
      }
    }

    return null;
  }

  private RemoteConfig2(
          @Nullable final RefName currentBranch,
          final @NotNull List<RemoteEntry> remotes,
          final @NotNull List<BranchEntry> branchEntries,
          final @NotNull List<ServerEntry> servers,
          final @NotNull List<PushMapping> mappings,
          final @NotNull RefSet refs,
          @Nullable final Worktree worktree,
          final boolean matchingPush,
          @Nullable final RemoteEntry pushDefaultRemote
  ) {
    this.currentBranch = currentBranch;
    this.worktree = worktree;
    this.matchingPush = matchingPush;
    this.pushDefaultRemote = pushDefaultRemote;
    // The lists are copied, so later changes to the caller's lists do not reach this object; refs
    // and worktree are stored as given.
    this.remotes = new ArrayList<>(remotes);
    this.branchEntries = new ArrayList<>(branchEntries);
    this.servers = new ArrayList<>(servers);
    this.mappings = new ArrayList<>(mappings);
    this.refs = refs;
  }

  public @Nullable RefName getCurrentBranch() {
    return currentBranch;
  }

  public List<RemoteEntry> getRemotes() {
    // A read-only view of the internal list, so callers see entries in config order but cannot add
    // or remove them.
    return Collections.unmodifiableList(remotes);
  }

  public @Nullable RemoteEntry getOriginRemote() {
    for (final RemoteEntry entry : remotes) {
      // Matches the exact name "origin"; this is the last fallback in resolveTrackedRef and
      // resolvePushTargets.
      if ("origin".equals(entry.getName())) {
        return entry;
      }
    }

    return null;
  }

  public List<ServerEntry> getServers() {
    return Collections.unmodifiableList(servers);
  }

  public @Nullable RemoteEntry findRemoteByLocator(final RemoteLocator remote) {
    for (final RemoteEntry entry : remotes) {
      if (remote.getName().equals(entry.getName())) {
        return entry;
      }
    }

    return null;
  }

  public @Nullable RemoteEntry findRemote(final @NotNull String norteRexID) {
    for (final RemoteEntry entry : remotes) {
      // Objects.equals also makes a remote without an id compare unequal to the non-null argument
      // rather than throw.
      if (Objects.equals(norteRexID, entry.getNorteRexId())) {
        return entry;
      }
    }

    return null;
  }

  public @Nullable BranchEntry findBranchEntry(final RefName ref) {
    for (final BranchEntry branchEntry : branchEntries) {
      if (branchEntry.getRef().equals(ref)) {
        return branchEntry;
      }
    }

    return null;
  }

  public boolean containsRef(final @NotNull RefName ref) {
    // Recomputes filterRefs on each call; refs whose strict conversion throws are logged and
    // skipped instead of ending the search.
    for (final Branch branch0 : filterRefs(refs)) {
      try {
        final RefName fullRef = RefConverter.fromBranchStrict(branch0);
        if (fullRef.equals(ref)) {
          return true;
        }
      } catch (final GitException e) {
        LOG.error(e.getMessage());
      }
    }
    return false;
  }

  public @Nullable PushMapping findMapping(final RefName ref) {
    for (final PushMapping mapping : mappings) {
      if (mapping.getRef().equals(ref)) {
        return mapping;
      }
    }

    return null;
  }

  /**
   * A branch entry takes precedence over a push mapping for the same ref, so the mappings are only
   * reached when no branch is configured for it.
   */
  public @Nullable TrackingTarget findEntry(final RefName ref) {
    for (final BranchEntry branchEntry : branchEntries) {
      if (branchEntry.getRef().equals(ref)) {
        return branchEntry;
      }
    }

    for (final PushMapping pushMapping : mappings) {
      if (pushMapping.getRef().equals(ref)) {
        return pushMapping;
      }
    }

    return null;
  }

  public List refsFor(final @NotNull Remote remote) {
    // Any Remote other than a ServerEntry must be a RemoteEntry, or the cast throws
    // ClassCastException; both paths return a fresh list.
    if (remote instanceof ServerEntry) {
      return new ArrayList(mappingsOf((ServerEntry) remote));
    } else {
      return new ArrayList(branchesOf((RemoteEntry) remote));
    }
  }

  public @Nullable ServerEntry findServer(final String name) {
    for (final ServerEntry entry : servers) {
      if (name.equals(entry.getName())) {
        return entry;
      }
    }

    return null;
  }

  public @NotNull RefSet getRefs() {
    return refs;
  }

  public @Nullable Worktree getWorktree() {
    return worktree;
  }

  public @Nullable RefName getUpstream(final @NotNull RefName ref) {
    final TrackingTarget target = findEntry(ref);
    return target != null ? target.getTarget() : null;
  }

  /**
   * Returns the tracked ref in the remote repository (derived from the remote's fetch specs if not explicitly configured).
   *
   * @param ref           local branch reference (e.g. "refs/heads/master")
   * @param remote        fallback if no remote could be found, may be {@code null}
   * @param enableMapping whether ref-mapping is active or not
   * @return ref in the remote or {@code null}
   */
  public @Nullable RefName resolveTrackedRef(final @NotNull RefName ref, final @Nullable RemoteLocator remote, final boolean enableMapping) {
    final BranchEntry branchEntry = findBranchEntry(ref);

    // if branch-entry cannot be found or no explicit remote is set, use remote ...
    final RemoteEntry explicitEntry = branchEntry != null ? branchEntry.getRemoteEntry() : null;
    // The remote is chosen in order: the branch's configured remote, then the given locator's
    // remote, then origin; with none of these the result is null.
    final RemoteEntry fallbackEntry = explicitEntry != null ? explicitEntry : remote != null ? findRemoteByLocator(remote) : null;
    final RemoteEntry remoteEntry = fallbackEntry != null ? fallbackEntry : getOriginRemote();
    if (remoteEntry == null) {
      return null;
    }

    final RefName branchConfigResult = branchEntry != null ? branchEntry.getMergeRef() : null;
    final RefName fallback = mapToRemote(ref, remoteEntry);
    // An explicit merge ref wins; otherwise the local ref is mapped through the remote's fetch
    // specs, and null results when no spec matches.
    final RefName target = branchConfigResult == null ? fallback : branchConfigResult;

    // With mapping off, a target is rebuilt from the remote prefix and its branch name, so a
    // target with branch name "main" becomes RefName.of(prefix, "main").
    return target != null && !enableMapping
            ? RefName.of(remoteEntry.getRemotePrefix(), target.getBranchName())
            : target;
  }

  /**
   * Returns the push-targets and the push-remote, as if the local reference {@code ref} was pushed.
   *
   * @param ref                      full local branch reference to be pushed
   * @param remote                   fallback if remote entry cannot be found, may be {@code null}
   * @param mapAllRefs               whether the push specs are also applied to the wildcard ref
   * @param pushToSameBranchOnRemote whether the targets are used as they are instead of being prefixed with the remote
   * @return targets in the (pushable) remote together with the remote-entry, or {@code null}
   */
  public @Nullable DiffResultPair resolvePushTargets(final @NotNull RefName ref, final @Nullable RemoteLocator remote, final boolean mapAllRefs, final boolean pushToSameBranchOnRemote) {
    // Disabled entries, which are branches whose remote is ".", have no push targets.
    final BranchEntry branchEntry = findBranchEntry(ref);

    if (branchEntry != null && branchEntry.isDisabled()) {
      return null;
    }

    final RemoteEntry explicitPushRemoteEntry = branchEntry != null ? branchEntry.getPushRemoteEntry() : null;
    LOG.debug("Raw push remote: " + (explicitPushRemoteEntry != null ? explicitPushRemoteEntry.getName() : "<null>"));
    final RemoteEntry explicitRemoteEntry = branchEntry != null ? branchEntry.getRemoteEntry() : null;

    // if branch-entry cannot be found or no explicit remote is set, use push-default ...
    final RemoteEntry fallbackEntry1 = explicitPushRemoteEntry != null ? explicitPushRemoteEntry : pushDefaultRemote;
    if (explicitPushRemoteEntry == null) {
      LOG.debug("Push remote (after applying default): " + (fallbackEntry1 != null ? fallbackEntry1.getName() : "<null>"));
    }
    // The remote is chosen in order: the branch's pushRemote, push default, the branch's remote,
    // the given locator's remote, then origin. For example, a branch with no pushRemote and
    // remote.pushDefault set to "upstream" pushes to upstream even if its own remote is origin.
    final RemoteEntry fallbackEntry = fallbackEntry1 != null ? fallbackEntry1 : explicitRemoteEntry != null ? explicitRemoteEntry : remote != null ? findRemoteByLocator(remote) : null;
    final RemoteEntry remoteEntry = fallbackEntry != null ? fallbackEntry : getOriginRemote();

    if (remoteEntry == null) {
      LOG.debug("No remote entry");
      return null;
    }

    LOG.debug("Remote entry: " + remoteEntry.getName());

    final List<RefName> rawTargets = new ArrayList<>();

    // Each push spec may contribute the mapped ref and, with mapAllRefs, also the mapped wildcard,
    // so two specs can give up to four targets. With the option set, the loop stops at the first
    // target found, before that spec's wildcard mapping.
    for (final FetchRefSpec spec : remoteEntry.getPushSpecs()) {
      final RefName target = spec.map(ref);
      if (target != null) {
        rawTargets.add(target);

        if (onlyToFirstMatchingTarget.getValue()) {
          break;
        }
      }

      if (!mapAllRefs) {
        continue;
      }

      final RefName target1 = spec.map(RefName.WILDCARD);
      if (target1 == null) {
        continue;
      }

      rawTargets.add(target1);

      if (onlyToFirstMatchingTarget.getValue()) {
        break;
      }
    }
    LOG.debug("Raw targets: " + rawTargets);

    if (rawTargets.isEmpty()) {
      // With no push spec matching, push.default "current" or "matching" yields a single target:
      // the ref itself, or the remote prefix plus the ref's short name.
      if (matchingPush) {
        final RefName target0 = pushToSameBranchOnRemote ? ref : RefName.of(remoteEntry.getRemotePrefix(), ref.getShortName());
        LOG.debug("Targets (pushToSameBranchOnRemote): " + target0);
        return new DiffResultPair(Collections.singletonList(target0), remoteEntry);
      } else if (branchEntry == null) {
        LOG.debug("Targets (branchEntry == null): <null>");
        return null;
      } else {
        // Otherwise the branch's merge ref is used; if it is also null the method returns a pair
        // with an empty target list, not null.
        final RefName mergeRef = branchEntry.getMergeRef();
        if (mergeRef != null) {
          rawTargets.add(mergeRef);
        }
      }
    }

    final List<RefName> targets = new ArrayList<>();

    // Unless the targets are used as they are, each is rebuilt as the remote prefix plus its short
    // name, keeping their order.
    if (!pushToSameBranchOnRemote) {
      for (final RefName raw : rawTargets) {
        final RefName target = RefName.of(remoteEntry.getRemotePrefix(), raw.getShortName());
        targets.add(target);
      }
    } else {
      targets.addAll(rawTargets);
    }
    LOG.debug("Targets: " + targets);

    return new DiffResultPair(targets, remoteEntry);
  }

  public @Nullable RemoteEntry getPushDefaultRemote() {
    return pushDefaultRemote;
  }

  public @NotNull RefName toServerRef(final @NotNull RefName fullRef) throws GitException {
    final String remoteName = fullRef.getRemoteName();
    // The lambda serves as a RemoteLocator whose name is the ref's remote name; a ref with no
    // remote name fails the same way as an unknown remote.
    final RemoteEntry entry = remoteName != null ? findRemoteByLocator(() -> remoteName) : null;
    if (entry == null) {
      throw new GitException("Could not determine remote-entry for '" + fullRef.getName() + "'.");
    }
    // Mapping runs backwards through the remote's fetch specs, first match winning; no match
    // throws rather than returning null.
    final RefName ref = reverseMapRef(fullRef, entry);
    if (ref == null) {
      throw new GitException("Could not map '" + fullRef.getName() + "' to server-ref.");
    }
    return ref;
  }

  private List<BranchEntry> branchesOf(final @NotNull RemoteEntry remote) {
    final List<BranchEntry> result = new ArrayList<>();
    for (final BranchEntry entry : branchEntries) {
      // Compares by identity, which works because branch entries hold the very RemoteEntry
      // instances that fromConfig put in remotes.
      if (entry.getRemoteEntry() == remote) {
        result.add(entry);
      }
    }
    return result;
  }

  private List<PushMapping> mappingsOf(final ServerEntry server) {
    final List<PushMapping> result = new ArrayList<>();
    for (final PushMapping mapping : mappings) {
      // Mappings are grouped by server key with equals, not by identity, unlike branchesOf.
      if (mapping.getServerKey().equals(server.getServerKey())) {
        result.add(mapping);
      }
    }
    return result;
  }

  private static @Nullable RefName mapToRemote(final @NotNull RefName src, final @NotNull RemoteEntry entry) {
    // Fetch specs are tried in config order, and the first spec that maps src decides the result.
    for (final FetchRefSpec spec : entry.getFetchSpecs()) {
      final RefName target = spec.map(src);
      if (target != null) {
        return target;
      }
    }

    return null;
  }

  private static @Nullable RefName reverseMapRef(final @NotNull RefName src, final @NotNull RemoteEntry entry) {
    for (final FetchRefSpec spec : entry.getFetchSpecs()) {
      final RefName target = spec.mapReverse(src);
      if (target != null) {
        return target;
      }
    }

    return null;
  }

  private static @Nullable NorteRexId readNorteRexId(final @NotNull RemoteLocator remote, final @NotNull ConfigSource config) {
    final String rawId = config.getString("remote", remote.getName(), "norterexID");
    return rawId != null ? new NorteRexId(rawId) : null;
  }

  private static void writeNorteRexId(final @NotNull RemoteLocator remote, final @NotNull NorteRexId norteRexId, final @NotNull ConfigSource config) {
    config.setString("remote", remote.getName(), "norterexID", norteRexId.toString());
  }

  /**
   * Parses one spec per string in the given order; that order decides which spec wins in
   * mapToRemote, reverseMapRef and resolvePushTargets.
   */
  private static List<FetchRefSpec> toFetchSpecs(final String[] arr) {
    final List<FetchRefSpec> result = new ArrayList<>();
    for (final String value : arr) {
      result.add(FetchRefSpec.parse(value));
    }
    return result;
  }

  private static @Nullable RemoteEntry lookupRemote(final @Nullable String name, final @NotNull Map<String, RemoteEntry> remotesByName) {
    // A null name returns null without logging; an unknown name is logged as an error, which
    // fromConfig's branch loop counts on before it skips the entry.
    if (name == null) {
      return null;
    }

    final RemoteEntry result = remotesByName.get(name);
    if (result == null) {
      LOG.error("Could not find remote entry for '" + name + "'");
    }

    return result;
  }

  private static @NotNull CommitId digestOf(final byte[] buffer) {
    // The digest comes from GitRepository.newMessageDigest and is converted with
    // CacheIds.fromBytes; its only caller uses it to derive new norterexIDs.
    final MessageDigest digest = GitRepository.newMessageDigest();
    digest.update(buffer);
    final byte[] digestBuf = digest.digest();

    return CacheIds.fromBytes(digestBuf);
  }
}
