/*
 * Wraps one Git executable and runs Git commands and other programs through it, preparing each
 * child process's environment, arguments and failure classification. Callers use an instance's
 * execute overloads, which go through runCommand; runCommand builds a ProcessRunner, scans stderr
 * for authentication failures when the exit code is nonzero, and reports the outcome to the
 * ProcessHandle in its finally block. Static helpers set HOME, GIT_EXEC_PATH, PATH,
 * GIT_TEMPLATE_DIR and LC_MESSAGES for the child, find the installation's system gitconfig, and
 * parse and compare `git --version` output. Two static caches are shared by all instances: a
 * single-entry GitConfig cache keyed by executable path, and a version map keyed by executable
 * path.
 */
package norterex;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;
import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each instance is bound to one executable path, which may be null; methods that must launch Git
 * then throw NotInstalledException through requireExecutable.
 */
public final class GitExecutable implements PathProvider {
  private static final Logger log = LoggerFactory.getLogger("norterex.executable");
  /**
   * Git home override from GitHomeProperty, set once in the static initializer; null when the
   * property is empty, otherwise it replaces HOME in every prepared environment.
   */
  public static final String homeDir;
  
  @Nullable
  public static String buildPathVariable(@Nullable Path gitExecutable) {
   if (gitExecutable == null) {
      return null;
    }
    Path binDir = gitExecutable.getParent();
    if (binDir == null) {
      return null;
    }
    StringBuilder pathVariable = new StringBuilder();
    pathVariable.append(PathUtils.toNativeString(binDir));
    
    Path mingwDir = binDir.getParent();
    if (mingwDir != null && OsType.isWindows()) {
      // Inserting at index 0 puts these directories before the bin directory appended above.
      pathVariable.insert(0, PathUtils.toNativeString(mingwDir.resolve("mingw32/bin")) + File.pathSeparator + PathUtils.toNativeString(mingwDir.resolve("mingw64/bin")) + File.pathSeparator + PathUtils.toNativeString(mingwDir.resolve("usr/bin")) + File.pathSeparator);
    }
    return pathVariable.toString();
  }
  
  /**
   * The returned source hands out this same instance on every call.
   */
  public static ExecutableSource createSource(final GitExecutable executable) {
    return () -> executable;
  }
  
  /**
   * Returns the GitConfig for an executable, reusing the last result when the path is equal to the
   * cached one; a null path is a valid key, and its config is built with no system gitconfig and
   * no cygpath.
   */
  @NotNull
  public static GitConfig getConfigFor(@Nullable Path executable) {
    // The volatile field is read once into a local so the path check and the returned config come
    // from the same entry; concurrent callers with different paths may each build a config, and
    // the last write stays cached.
    ConfigCacheEntry cache = lastConfigCache;
    if ((cache != null) && (Objects.equals(cache.path, executable))) {
      return (GitConfig)Check.notNull((GitConfig)cache.config);
    }
    Path gitconfig = executable != null ? findGitConfigPath(executable) : null;
    
    GitConfig config = GitConfig.of(homeDir, gitconfig, hasCygpathBinary(executable));
    lastConfigCache = new ConfigCacheEntry(executable, config);
    return config;
  }
  
  /**
   * Fills a child-process environment in place. The HOME override wins over any inherited value;
   * without one, Windows gets HOME from HOMEDRIVE+HOMEPATH if that names a valid directory, else
   * EnvDefaults.homeDirectory, and only when HOME is missing. Then GIT_EXEC_PATH, PATH and
   * GIT_TEMPLATE_DIR follow, each only under its own condition below.
   */
  public static void setupEnvironment(@NotNull Path gitExecutable, @NotNull Map<String, String> environment) {
    if (homeDir != null) {
      environment.put("HOME", homeDir);
 
    }
    else if ((OsType.isWindows()) && (environment.get("HOME") == null)) {
      String homeDrive = (String)environment.get("HOMEDRIVE");
      String homePath = (String)environment.get("HOMEPATH");
      if ((homeDrive != null) && (homePath != null) && (PathUtils.isValidDirectory(homeDrive + homePath))) {
        environment.put("HOME", homeDrive + homePath);
      }
      else {
        environment.put("HOME", EnvDefaults.homeDirectory);
      }
    }
    // The setting defaults to true only when GIT_EXEC_PATH is not already set, so an inherited
    // value is left alone unless the property forces it.
    boolean setExecPath = EnvDefaults.getBoolean("executable.setGitExecPath", environment.get("GIT_EXEC_PATH") == null);
    if (setExecPath) {
      String nativeGitExecutable = PathUtils.toNativeString(gitExecutable);
      // Only two bundled layouts get GIT_EXEC_PATH: a macOS app bundle and a Linux path ending in
      // /git/bin/git. Example: /opt/app/git/bin/git resolves to /opt/app/git/libexec/git-core.
      if (((OsType.isMac()) && (nativeGitExecutable.toLowerCase().endsWith(".app/contents/resources/git/bin/git"))) || ((OsType.isLinux()) && (nativeGitExecutable.toLowerCase().endsWith("/git/bin/git"))))
      {
        Path core = PathUtils.resolveChild(Paths.get(nativeGitExecutable, new String[0]).getParent().getParent(), "libexec/git-core");
        if (Files.isDirectory(core, new LinkOption[0])) {
          environment.put("GIT_EXEC_PATH", PathUtils.toNativeString(core));
          log.info("GIT_EXEC_PATH=" + PathUtils.toNativeString(core));
        }
        else {
          log.error("Not setting GIT_EXEC_PATH because '" + PathUtils.toNativeString(core) + "' is no directory.");
        }
      }
    }
    // Adds the executable's directory to the environment's PATH entry when the setting is on;
    // pathVariablePair returns the variable's name and its new value.
    if (addBinDirToPathSetting.getValue()) {
      DiffResultPair<String, String> pathVar = StreamUtils.pathVariablePair(gitExecutable.getParent().toString(), environment);
      environment.put((String)pathVar.first, (String)pathVar.second);
    }
    // An inherited GIT_TEMPLATE_DIR is never overwritten.
    String gitTemplateDir = (String)environment.get("GIT_TEMPLATE_DIR");
    if (gitTemplateDir != null) {
      log.info("don't changing GIT_TEMPLATE_DIR - already contains " + gitTemplateDir);
    }
    else {
      Path binDir = gitExecutable.getParent();
      Path installDir = binDir != null ? binDir.getParent() : null;
      if (installDir != null) {
        // Templates are searched only when the executable sits in a directory named bin, compared
        // case-insensitively; the search starts at the directory above it.
        if (PathUtils.fileName(binDir).equalsIgnoreCase("bin")) {
          Path templateDir = installDir.resolve("share/git-core/templates");
          // On Windows the search falls back to mingw32, then mingw64, each tried only while the
          // previous candidate is not a directory.
          if (OsType.isWindows()) {
            if (!Files.isDirectory(templateDir, new LinkOption[0])) {
              templateDir = installDir.resolve("mingw32/share/git-core/templates");
            }
            if (!Files.isDirectory(templateDir, new LinkOption[0])) {
              templateDir = installDir.resolve("mingw64/share/git-core/templates");
            }
          }
          if (!Files.isDirectory(templateDir, new LinkOption[0])) {
            log.warn("don't set GIT_TEMPLATE_DIR - template dir '" + templateDir + "' does not exist");
          }
          else {
            environment.put("GIT_TEMPLATE_DIR", PathUtils.toNativeString(templateDir));
          }
        }
        else {
          log.warn("don't set GIT_TEMPLATE_DIR - executable '" + gitExecutable + "' not within bin/");
        }
      }
      else {
        log.warn("don't set GIT_TEMPLATE_DIR - executable '" + gitExecutable + "' has no parent");
      }
    }
  }
  
  /**
   * Reads the file named by the repository's commit.template setting and returns its text, or null
   * when the setting is empty, the path is invalid or the file cannot be read.
   */
  @Nullable
  public static String readCommitTemplate(@NotNull GitRepository2 repository, @Nullable Path executable) {
    String commitTemplateFileName = StringUtil.emptyToNull(repository.getConfig().getString("commit", null, "template"));
    if (commitTemplateFileName == null) {
      return null;
    }
    // A leading "~/" is expanded with the HOME this class would give Git, so the HOME override
    // applies. Example: "~/msg.txt" with HOME=/home/u becomes "/home/u/msg.txt", since
    // substring(1) keeps the slash.
    if (commitTemplateFileName.startsWith("~/")) {
      Map<String, String> env = new HashMap(System.getenv());
      if (executable != null) {
        setupEnvironment(executable, env);
      }
      String home = (String)env.get("HOME");
      if (home == null) {
        home = EnvDefaults.homeDirectory;
      }
      commitTemplateFileName = home + commitTemplateFileName.substring(1);
    }
    Path template = PathUtils.toPath(commitTemplateFileName);
    if (template == null) {
      log.warn("Invalid commit template file: " + commitTemplateFileName);
      return null;
    }
    // Relative template paths are resolved against the repository's common directory.
    if (!template.isAbsolute()) {
      try {
        if (false) {
          throw (IOException) null;
        }
        template = PathUtils.resolvePath(repository.getCommonDirectory(), commitTemplateFileName);
      }
      catch (IOException ex) {
        log.warn("Commit message template '" + commitTemplateFileName + "' is no valid file name.");
        
        return null;
      }
    }
    // The first attempt decodes as UTF-8; any IOException, including a missing file, falls through
    // to the second attempt below.
    try {
      InputStream in = Files.newInputStream(template, new java.nio.file.OpenOption[0]);
      try {
        return StreamUtils.readText(in, "UTF-8");
      }
      finally {
        StreamUtils.closeQuietly(in);
      }
    }
    catch (IOException ex)
    {
      // retry without an explicit charset
      try
      {
        InputStream in = Files.newInputStream(template, new java.nio.file.OpenOption[0]);
        try {
          return StreamUtils.readText(in);
        }
        finally
        {
          StreamUtils.closeQuietly(in);
        }
      }
      catch (FileNotFoundException ex2)
      {
        // Only a FileNotFoundException from the second attempt is reported as a missing file;
        // other read errors get the generic warning.
        log.warn("Commit message template " + PathUtils.toNativeString(template) + " does not exist.");
        
        return null;
      }
      catch (IOException ex2)
      {
        log.warn("Could not read commit message template from " + PathUtils.toNativeString(template), ex);
        return null;
      }
    }
  }
  
  /**
   * Runs `git --version` directly without touching the version cache, and returns null when there
   * is no executable, the output has no version, or the run fails with NotInstalledException or
   * AuthException.
   */
  @Nullable
  public static String detectVersion(@Nullable Path gitExecutable, Executor settings) {
    if (gitExecutable == null) {
      return null;
    }
    try
    {
      return parseVersion(runVersionCommand(gitExecutable, settings));
    }
    catch (NotInstalledException|AuthException e) {
      log.warn("Failed to detect version for Git: " + gitExecutable, e);
    }
    return null;
  }
  
  /**
   * Returns true on every non-Linux system. On Linux it loads libcurl.so.4 through JNA and
   * compares the version it reads against a fixed threshold; a missing library or any other
   * Throwable yields false.
   */
  public static boolean isCurlVersionOk() {
    if (!OsType.isLinux()) {
      return true;
    }
    try {
      CurlLibrary curl = (CurlLibrary)Native.load("libcurl.so.4", CurlLibrary.class);
      Pointer info = curl.curl_version_info(1);
      int version = info.getInt(16L);
      LoggerFactory.getLogger("git.test").info("libcurl version: " + Integer.toHexString(version));
      return version >= 473600;
    }
    catch (UnsatisfiedLinkError e) {
      return false;
    }
    catch (Throwable ex) {}
    return false;
  }
  
  /**
   * Empties the version cache shared by all instances, so each instance's next getVersion runs the
   * executable again.
   */
  public static void clearVersionCache()
  {
    synchronized (versionCache) {
      versionCache.clear();
    }
  }
  
  /**
   * A null version makes both this and isVersionAtLeast return false, so an unknown version is
   * neither less nor at least.
   */
  public static boolean isVersionLess(@Nullable String version, @NotNull String reference) {
    return (version != null) && (compareVersions(version, reference) < 0);
  }
  
  public static boolean isVersionAtLeast(@Nullable String version, @NotNull String reference) {
    return (version != null) && (compareVersions(version, reference) >= 0);
  }
  
  /**
   * Same as the full constructor with no extra environment variables.
   */
  public GitExecutable(@Nullable Path cmd, @NotNull Executor settings, @NotNull ProcessFactory processFactory, @NotNull CommandHook commandHook)
  {
    this(cmd, Collections.emptyMap(), settings, processFactory, commandHook);
  }
  
  /**
   * Resolves the GitConfig at construction, through the shared single-entry cache.
   */
  public GitExecutable(@Nullable Path cmd, @NotNull Map<String, String> extraEnvironment, @NotNull Executor settings, @NotNull ProcessFactory processFactory, @NotNull CommandHook commandHook) {
    executablePath = cmd;
    this.extraEnvironment = extraEnvironment;
    processSettings = settings;
    this.commandHook = commandHook;
    this.processFactory = processFactory;
    // config is fixed for the instance's lifetime, so later changes to the installation's
    // gitconfig path are not picked up.
    config = getConfigFor(cmd);
  }
  
  @Nullable
  public Path getPath() {
    return executablePath;
  }
  
  @NotNull
  public Executor getSettings() {
    Executor tmp = processSettings;
    return tmp;
  }
  
  public boolean hasPath() {
    return executablePath != null;
  }
  
  @Nullable
  public String getVersion()
    throws AuthException, NotInstalledException
  {
    return getCachedVersion(true);
  }
  
  /**
   * Returns the parsed version of this executable. With canUseCache it first looks in the shared
   * map; otherwise, or on a miss, it runs the executable and stores the result under this path. A
   * null parse removes the entry. Errors from readVersion propagate and leave the map unchanged.
   */
  @Nullable
  public synchronized String getCachedVersion(boolean canUseCache)
    throws AuthException, NotInstalledException
  {
    if (canUseCache) {
      synchronized (versionCache) {
        String cachedVersion = (String)versionCache.get(executablePath);
        if (cachedVersion != null) {
          return cachedVersion;
        }
      }
    }
    // The process runs outside the map's lock, so other instances can read the cache meanwhile;
    // the instance lock still serialises calls on this object.
    String version = readVersion();
    synchronized (versionCache) {
      if (version == null) {
        versionCache.remove(executablePath);
        return null;
      }
      versionCache.put(executablePath, version);
    }
    return version;
  }
  
  /**
   * Runs a Git command through this executable. Arguments are ordered as executable, the caller's
   * configTweaks as -c pairs, the handle's -c pairs, then the command's own arguments, so every -c
   * option comes before the subcommand.
   */
  public synchronized int execute(@NotNull GitCommand command, @NotNull Path directory, @Nullable final Consumer<Map<String, String>> environmentModifier, @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream stdin, boolean failOnError, @Nullable String mirror, @Nullable ProtocolFlags flags, @NotNull CommandObserver commandObserver, @NotNull List<String> configTweaks)
    throws GitException
  {
    // The hook is called before the executable is checked, so it runs even when the call then
    // fails with NotInstalledException.
    commandHook.executeCommand(this);
    
    Path executable = requireExecutable();
    ProcessHandle handle = processFactory.create(directory, failOnError, mirror);
    List<String> args = new ArrayList();
    args.add(PathUtils.toNativeString(executable));
    for (String configTweak : configTweaks) {
      args.add("-c");
      args.add(configTweak);
    }
    addConfigArgs(args, handle);
    args.addAll(command.args());
    // The caller's stderr is passed in runCommand's stdout slot, so it is the stream mirrored and
    // scanned for authentication errors. The caller's environmentModifier runs after
    // prepareEnvironment and can override any value it sets.
    return runCommand(args, directory, new OutputSink(stdout), stderr, stdin, handle, environment -> {
      GitExecutable.prepareEnvironment(handle, environment, executablePath);
      if (environmentModifier != null) {
        environmentModifier.accept(environment);
      }
    }, flags, commandObserver);
  }
  
  /**
   * Convenience overload with no environment modifier and no config tweaks.
   */
  public synchronized int execute(@NotNull GitCommand command, @NotNull Path directory, @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream stdin, boolean failOnError, @Nullable String mirror, @Nullable ProtocolFlags flags, @NotNull CommandObserver commandObserver)
    throws GitException
  {
    return execute(command, directory, (Consumer)null, stdout, stderr, stdin, failOnError, mirror, flags, commandObserver, Collections.emptyList());
  }
  
  /**
   * Overload that runs without failOnError.
   */
  public synchronized int execute(@NotNull List<String> command, @NotNull Path directory, @NotNull OutputHandler outputHandler, @NotNull OutputStream stdout, @NotNull InputStream stdin, @Nullable ProtocolFlags flags, @NotNull CommandObserver commandObserver)
    throws GitException
  {
    return execute(command, directory, outputHandler, stdout, stdin, false, flags, commandObserver);
  }
  
  /**
   * Runs an arbitrary command line as given; the executable is not prepended and no -c arguments
   * are added. The Git environment is still prepared, and the directories from buildPathVariable
   * are added to PATH so programs bundled with the installation can be found.
   */
  public synchronized int execute(@NotNull List<String> command, @NotNull Path directory, @NotNull OutputHandler outputHandler, @NotNull OutputStream stdout, @NotNull InputStream stdin, boolean failOnError, @Nullable ProtocolFlags flags, @NotNull CommandObserver commandObserver)
    throws GitException
  {
    // This overload always passes a null mirror to the process factory.
    String mirror = null;
    final ProcessHandle handle = processFactory.create(directory, failOnError, mirror);
    final String extra = buildPathVariable(executablePath);
    
    return runCommand(command, directory, outputHandler, stdout, stdin, handle, environment -> {
      GitExecutable.prepareEnvironment(handle, environment, executablePath);
      if (extra != null) {
        DiffResultPair<String, String> pathVar = StreamUtils.pathVariablePair(extra, environment);
        environment.put((String)pathVar.first, (String)pathVar.second);
      }
    }, flags, commandObserver);
  }
  
  public PathCommand createPathCommand(@NotNull Path relativePath) {
    return new ExecutablePathCommand(this, relativePath);
  }
  
  @NotNull
  public GitConfig getConfig() {
    GitConfig tmp = config;
    return tmp;
  }
  
  /**
   * Checked against the file system on each call, not cached.
   */
  public boolean usesCygpath() {
    return hasCygpathBinary(executablePath);
  }
  
  /**
   * Uses the cached version; "2.29.0" counts as at least "2.29", while an unknown version gives
   * false.
   */
  public boolean isAtLeast229() throws AuthException, NotInstalledException
  {
    String version = getCachedVersion(true);
    return isVersionAtLeast(version, "2.29");
  }
  
  /**
   * Logs the raw and parsed version, then the path and existence of the super, system and user
   * config files, loading each one that exists, and finally every key of the last store built.
   */
  public void logConfig()
    throws AuthException, NotInstalledException
  {
    synchronized (this) {
      // readVersionFromExecutable always runs the process, while getVersion may answer from the
      // cache, so the two logged values can come from different runs.
      log.info("Git version is '" + readVersionFromExecutable() + "' (" + getVersion() + ").");
    }
    // Each level's store is built from the previous one; load errors are logged as warnings and do
    // not stop the later levels.
    ConfigStore config = ConfigStore.superOf(this.config);
    Path path = ConfigStore.pathOf(config);
    log.info("  Super config: " + path + " (" + ((path == null) || (!Files.isRegularFile(path, new LinkOption[0])) ? "does not exist" : "exists") + ")");
    try {
      if (false) {
        throw (ConfigException) null;
      }
      if ((path != null) && (Files.isRegularFile(path))) {
        config.load();
      }
    }
    catch (ConfigException e) {
      log.warn(e.getMessage());
    }
    config = ConfigStore.systemOf(config, this.config);
    path = ConfigStore.pathOf(config);
    log.info("  System config: " + path + " (" + ((path == null) || (!Files.isRegularFile(path, new LinkOption[0])) ? "does not exist" : "exists") + ")");
    try {
      if (false) {
        throw (ConfigException) null;
      }
      if ((path != null) && (Files.isRegularFile(path))) {
        config.load();
      }
    }
    catch (ConfigException e) {
      log.warn(e.getMessage());
    }
    config = ConfigStore.userOf(config, this.config);
    path = ConfigStore.pathOf(config);
    log.info("  User config: " + path + " (" + ((path == null) || (!Files.isRegularFile(path, new LinkOption[0])) ? "does not exist" : "exists") + ")");
    try {
      if (false) {
        throw (ConfigException) null;
      }
      if ((path != null) && (Files.isRegularFile(path))) {
        config.load();
      }
    }
    catch (ConfigException e) {
      log.warn(e.getMessage());
    }
    
    // Iterates over the user-level store built last, printing plain keys as section.key and
    // subsection keys as section.subsection.key.
    Set<String> sections = config.sections();
    for (String section : sections) {
      Set<String> keys = config.keys(section);
      for (String key : keys) {
        log.info("    " + section + "." + key + "=" + config.getValue(section, null, key));
      }
      Set<String> subsections = config.subsections(section);
      for (String subsection : subsections) {
        Set<String> subkeys = config.subkeys(section, subsection);
        for (String key : subkeys) {
          log.info("    " + section + "." + subsection + "." + key + "=" + config.getValue(section, subsection, key));
        }
      }
    }
  }
  

  public GitExecutor createFactory()
  {
    return new DelegatingGitExecutor(this);
  }
  
  /**
   * Adapts the protocol flags into the runner's cancel check; without flags the runner gets no
   * cancel check.
   */
  @Nullable
  private CancelCheck wrapProgress(@Nullable final ProtocolFlags flags) {
    if (flags == null) {
      return null;
    }
    return () -> flags.isCancelled();
  }
  
  @Nullable
  private String readVersion() throws AuthException, NotInstalledException {
    String rawVersion = readVersionFromExecutable();
    return parseVersion(rawVersion);
  }
  
  /**
   * Shared runner for both execute paths. It returns the exit code, throws
   * OperationCancelledException when the handle was cancelled, and maps shell and I/O errors to
   * Git exceptions. The finally block always calls handle.finish with success, authentication
   * failure or other failure.
   */
  private int runCommand(@NotNull List<String> args, @NotNull Path directory, @NotNull OutputHandler outputHandler, @NotNull OutputStream stdout, @NotNull InputStream stdin, @NotNull ProcessHandle handle, @NotNull final Consumer<Map<String, String>> environmentModifier, @Nullable ProtocolFlags flags, @NotNull CommandObserver commandObserver)
    throws GitException
  {
    commandObserver.showExecutedCommand(directory, args);
    if (flags != null) {
      // The flags are wrapped by the handle before wrapProgress, so cancellation is seen through
      // the handle's wrapper.
      flags = handle.wrap(flags);
    }
    // extraEnvironment is applied first, so values from prepareEnvironment and from the caller's
    // modifier replace any that share a key.
    Consumer<Map<String, String>> environmentModifier2 = environment -> {
      environment.putAll(extraEnvironment);
      environmentModifier.accept(environment);
    };
    // a lock file left behind by a previous command, or by this one, is reported
    Path indexLockFileName = directory.resolve(".git/index.lock");
    // Recorded before the run, so the finally block can tell a lock file this command left behind
    // from one that already existed.
    boolean indexLockExisted = Files.isRegularFile(indexLockFileName, new LinkOption[0]);
    FailureType failureType = FailureType.failure_other;
    try {
      ByteArrayOutputStream errorOutStream = new ByteArrayOutputStream();
      // The pre-existing lock is always logged; it is echoed to the output stream only in debug
      // mode.
      if (indexLockExisted) {
        String message = PathUtils.toNativeString(indexLockFileName) + " already exists";
        log.warn(message);
        if (DebugFlags.isDebugEnabled()) {
          stdout.write(("error: norterex: " + message + "\n").getBytes(StandardCharsets.UTF_8));
          stdout.flush();
        }
      }
      ProcessRunner runner = new ProcessRunner(args, processSettings);
      runner.setDirectory(directory);
      runner.setEnvironmentModifier(environmentModifier2);
      runner.setOutputHandler(outputHandler);
      // Output sent to the runner's sink goes both to the caller's stream and to errorOutStream,
      // the in-memory copy scanned after a failure.
      runner.setOutputSink(new OutputSink(new MirrorOutputStream(stdout, errorOutStream)));
      runner.setInput(stdin);
      runner.setProcessHandle(handle);
      runner.setCancelCheck(wrapProgress(flags));
      int exitCode = runner.run();
      
      // Cancellation is checked before the exit code, so a cancelled run throws even if the
      // process exited with 0.
      if (handle.isCancelled()) {
        throw new OperationCancelledException();
      }
      if (exitCode != 0) {
        // The captured text is lowercased so it can be matched against patterns that
        // compileLowercasePattern requires to be lowercase.
        String stderr = errorOutStream.toString(StandardCharsets.UTF_8).toLowerCase();
        synchronized (outputLock) {
          int lineNr = 0;
          // The loop examines at most 11 lines, indices 0 through 10, and stops at the first
          // match.
          for (String line : StringUtil.split(stderr, "\n", false)) {
            if (authFailedPattern.matcher(line).matches()) {
              failureType = FailureType.failure_authentication;
              break;
            }
            // Apart from the "authentication failed" pattern, these patterns are tried only on the
            // first two lines, and a line reporting an HTTP 500 error is never classified as an
            // authentication failure.
            if ((lineNr <= 1) && (!http500Pattern.matcher(line).matches()) && ((unableToAccessPattern.matcher(line).matches()) || (repoNotFoundPattern.matcher(line).matches()) || (invalidCredentialsPattern.matcher(line).matches()) || (badCredentialsPattern.matcher(stderr).find())))
            {
              failureType = FailureType.failure_authentication;
              break;
            }
            
            lineNr++; if (lineNr > 10) {
              break;
            }
          }
        }
        // A nonzero exit code is returned, not thrown; the classification only reaches the handle
        // through finish.
        return exitCode;
      }
      

      failureType = FailureType.success;
      return 0;
    }
    catch (ShellException e) {
      if ((e instanceof AuthShellException)) {
        throw new AuthException(e);
      }
      throw NotInstalledException.wrap(e);
    }
    catch (IOException e)
    {
      throw new GitException(e);
    } finally {
      // Runs on every path; failureType is still failure_other on exceptions and on nonzero exits
      // that matched no pattern.
      handle.finish(failureType);
      // In debug mode, a lock file that did not exist before the run makes this block throw
      // GitException, which replaces the returned exit code or any exception already being thrown;
      // a lock that existed before is only echoed.
      if (Files.isRegularFile(indexLockFileName, new LinkOption[0])) {
        String message = PathUtils.toNativeString(indexLockFileName) + " is still present after invoking command";
        log.warn(message + " " + args, new Exception());
        if (DebugFlags.isDebugEnabled())
        {
          if (!indexLockExisted) {
            throw new GitException(message);
          }
          
          try
          {
            stdout.write(("error: norterex: " + message + "\n").getBytes(StandardCharsets.UTF_8));
            stdout.flush();
          }
          catch (IOException e) {
            log.error(e);
          }
        }
      }
    }
  }
  
  /**
   * The only check that an executable is configured; every process launch made on an instance's
   * own path goes through it.
   */
  private Path requireExecutable() throws NotInstalledException {
    if (executablePath == null) {
      throw NotInstalledException.forName("git");
    }
    return executablePath;
  }
  
  private String readVersionFromExecutable() throws AuthException, NotInstalledException {
    return runVersionCommand(requireExecutable(), processSettings);
  }
  
  /**
   * Compares dot-separated versions segment by segment: numerically when both segments parse,
   * otherwise character by character and then by segment end. Example: "2.10" vs "2.9" compares 10
   * with 9 and ranks "2.10" higher. For "2.29" vs "2.29.1", after two equal segments "2.29" has no
   * segment at position 5, so the segment ends 4 and 6 decide and "2.29" comes first.
   */
  private static int compareVersions(@NotNull String strA, @NotNull String strB) {
    int endA;
    for (int pos = 0; (pos < strA.length()) || (pos < strB.length()); pos = endA + 1) {
      endA = findVersionEnd(strA, pos);
      int endB = findVersionEnd(strB, pos);
      Integer cmp = null;
      // An end below pos means that string has no segment at this position, so the numeric
      // comparison is skipped.
      if ((endA >= pos) && (endB >= pos)) {
        try {
          cmp = Integer.valueOf(IntCompare.compare(Integer.parseInt(strA.substring(pos, endA)), Integer.parseInt(strB.substring(pos, endB))));
          if (cmp.intValue() != 0) {
            return cmp.intValue();
          }
        }
        catch (NumberFormatException e) {
          log.error(e.getMessage());
        }
      }
      // cmp is null only when the numeric comparison was skipped or a segment was not a number;
      // equal numeric segments leave cmp at 0 and move to the next segment.
      if (cmp == null) {
        for (int charPos = pos; charPos < Math.min(endA, endB); charPos++) {
          Integer charCmp = Integer.valueOf(strA.charAt(charPos) - strB.charAt(charPos));
          if (charCmp.intValue() != 0) {
            return charCmp.intValue();
          }
        }
        if (endA != endB) {
          return IntCompare.compare(endA, endB);
        }
      }
    }
    return 0;
  }
  
  /**
   * Returns the index of the next dot at or after startPos, or the string's length when there is
   * none.
   */
  private static int findVersionEnd(@NotNull String str, int startPos) {
    int pos = str.indexOf('.', startPos);
    return pos < 0 ? str.length() : pos;
  }
  
  /**
   * Runs `git --version` and returns its trimmed output. A missing executable file throws
   * NotInstalledException before any process starts; the exit code is not checked, so a failed run
   * can return an empty string.
   */
  @NotNull
  private static String runVersionCommand(Path gitExecutable, Executor processSettings) throws AuthException, NotInstalledException
  {
    if (!Files.isRegularFile(gitExecutable, new LinkOption[0])) {
      throw NotInstalledException.missing("git");
    }
    ByteArrayOutputStream versionOut = new ByteArrayOutputStream();
    try {
      List<String> args = Arrays.asList(new String[] { PathUtils.toNativeString(gitExecutable), "--version" });
      ProcessRunner runner = new ProcessRunner(args, processSettings);
      // The process runs in the executable's own directory, and its environment is prepared
      // without a process handle.
      runner.setDirectory(gitExecutable.getParent());
      runner.setEnvironmentModifier((Consumer<Map<String, String>>) environment -> GitExecutable.prepareEnvironment(null, environment, gitExecutable));
      runner.setOutput(versionOut);
      runner.run();
    }
    catch (ShellException e) {
      if ((e instanceof AuthShellException)) {
        throw new AuthException(e);
      }
      throw NotInstalledException.wrap(e);
    }
    
    String versionOutString = versionOut.toString();
    log.info("Raw git --version output for '" + gitExecutable + "': \"" + TextUtil.escape(versionOutString, false) + "\"");
    
    return versionOutString.trim();
  }
  
  /**
   * Extracts the first space-separated token that begins with digits or dots, cut at the first
   * other character. Returns null when the lowercased text lacks "git" or no token begins with a
   * digit or dot. Example: "git version 2.39.2.windows.1" gives "2.39.2".
   */
  @Nullable
  private static String parseVersion(@NotNull String rawVersion) {
    rawVersion = rawVersion.toLowerCase(Locale.ROOT);
    if (!rawVersion.contains("git")) {
      return null;
    }
    List<String> parts = StringUtil.split(rawVersion, " ", false);
    String version = null;
    for (String part : parts) {
      StringBuilder versionBuilder = new StringBuilder();
      for (int pos = 0; pos < part.length(); pos++) {
        char chr = part.charAt(pos);
        // Tokens such as "git" and "version" break at their first letter, produce an empty string
        // and are skipped.
        if ((chr != '.') && (!Character.isDigit(chr))) {
          break;
        }
        versionBuilder.append(chr);
      }
      version = StringUtil.emptyToNull(versionBuilder.toString());
      if (version != null) {
        // Only one trailing dot is removed, the one left when a digit run is followed by a dot and
        // then a letter.
        if (version.endsWith(".")) {
          version = version.substring(0, version.length() - 1);
        }
        return version;
      }
    }
    return version;
  }
  
  /**
   * Held while scanning stderr in runCommand; it is static, so the scan is serialised across all
   * instances.
   */
  private static final Object outputLock = new Object();
  
  /**
   * All patterns are full-line matches against lowercased stderr, except badCredentialsPattern,
   * which runCommand runs with find over the whole text.
   */
  private static final Pattern authFailedPattern = compileLowercasePattern("fatal: authentication failed.*");
  private static final Pattern http500Pattern = compileLowercasePattern(".*the requested url returned error: 500.*");
  private static final Pattern unableToAccessPattern = compileLowercasePattern("fatal: unable to access .* the requested url returned error.*");
  private static final Pattern repoNotFoundPattern = compileLowercasePattern("remote: repository not found\\..*");
  private static final Pattern invalidCredentialsPattern = compileLowercasePattern("fatal: remote error: invalid username or password.*");
  private static final Pattern badCredentialsPattern = compileLowercasePattern(".* bad credentials\ndocs\\: https\\://github\\.com/.*");
  /**
   * Maps executable path to parsed version; shared by all instances and guarded by synchronizing
   * on the map itself.
   */
  private static final java.util.Map versionCache = new HashMap();
  
  private final Path executablePath;
  private final Executor processSettings;
  /**
   * Variables added to every child environment before the prepared values, which may replace them.
   */
  private final java.util.Map<String, String> extraEnvironment;
  private final CommandHook commandHook;
  private final ProcessFactory processFactory;
  /**
   * Resolved once in the constructor from getConfigFor.
   */
  private final GitConfig config;
  /**
   * A value of "-" is turned into an empty LC_MESSAGES by prepareEnvironment; any other value is
   * used as given.
   */
  private static final StringProperty languageSetting = new @QPropDescS(key = "executable.language", needsRestart = false, desc = "By default, NorteRex will invoke Git with environment variable `LANG=C` set. Use this system property to change the language passed to Git, for example: `en\\_EN.UTF-8`. To skip the `LANG` environment variable, set to `-`") ExecutableLanguageProperty();
  


  private static final BooleanProperty traceLoggingSetting = new @QPropDescB(key = "executable.traceLogging", def = false, needsRestart = false, desc = "Set to `true` to enable Git trace logging (GIT_TRACE=1)") TraceLoggingProperty();
  
  private static final BooleanProperty addBinDirToPathSetting = new @QPropDescB(key = "executable.addBinDirectoryToPath", def = true, needsRestart = false, desc = "Set to `true` to add the Git binary's bin-directory to the PATH; this may be required to run Git-LFS which is not on the PATH.") AddBinDirectoryProperty();

  /**
   * Runs after the static fields above are initialised; on Windows "$USERPROFILE" in the
   * configured home is replaced with the JVM's user.home.
   */
  static
  {
    String str = StringUtil.emptyToNull(new GitHomeProperty().getValue());
    if ((str != null) && (OsType.isWindows())) {
      String userHome = System.getProperty("user.home");
      str = str.replace("$USERPROFILE", userHome);
    }
    homeDir = str;
  }
  
  /**
   * Builds the child environment in a fixed order: the handle's settings, then setupEnvironment,
   * then the fixed Git variables, so the fixed values replace anything the handle set for the same
   * keys.
   */
  private static void prepareEnvironment(@Nullable ProcessHandle handle, Map<String, String> environment, @Nullable Path gitExecutable)
  {
    if (handle != null) {
      handle.configureEnv(environment);
    }
    if (gitExecutable != null) {
      setupEnvironment(gitExecutable, environment);
    }
    // GIT_TERMINAL_PROMPT=0 stops Git from prompting on the terminal for credentials, and an
    // editor of cat returns without waiting for input.
    environment.put("GIT_EDITOR", "cat");
    environment.put("GIT_TERMINAL_PROMPT", "0");
    if (traceLoggingSetting.getValue()) {
      environment.put("GIT_TRACE", "1");
    }
    // A configured language always wins. Otherwise LC_MESSAGES is "C", unless the inherited value
    // ends with ".UTF-8", in which case it becomes en_US.UTF-8 and messages stay English while
    // keeping UTF-8.
    String configuredLanguage = languageSetting.getValue();
    String locale = "C";
    if (configuredLanguage != null) {
      locale = configuredLanguage.equals("-") ? "" : configuredLanguage;
    }
    else {
      String messagesLocale = (String)environment.get("LC_MESSAGES");
      if ((messagesLocale != null) && (messagesLocale.endsWith(".UTF-8"))) {
        locale = "en_US.UTF-8";
      }
    }
    environment.put("LC_MESSAGES", locale);
  }
  
  /**
   * Fails when the pattern contains uppercase characters, because such a pattern could never match
   * the lowercased stderr it is used on.
   */
  @NotNull
  private static Pattern compileLowercasePattern(String p) {
    Check.require(p.equals(p.toLowerCase()));
    Pattern res = Pattern.compile(p);
    return res;
  }
  
  /**
   * Turns the handle's settings into -c key=value arguments, sorted by key so the command line is
   * the same for the same settings.
   */
  private static void addConfigArgs(List<String> result, ProcessHandle processHandle)
  {
    java.util.Map<String, String> entry = new HashMap();
    processHandle.populate(entry);
    List<String> sortedKeys = new ArrayList(entry.keySet());
    Collections.sort(sortedKeys);
    for (String key : sortedKeys) {
      result.add("-c");
      result.add(key + "=" + (String)entry.get(key));
    }
  }
  
  /**
   * cygpath.exe must be a regular file directly next to the executable.
   */
  private static boolean hasCygpathBinary(@Nullable Path executable) {
    if (executable == null) {
      return false;
    }
    Path binPath = executable.getParent();
    if (binPath == null) {
      return false;
    }
    Path relPath = binPath.resolve("cygpath.exe");
    return Files.isRegularFile(relPath, new LinkOption[0]);
  }
  
  /**
   * Returns the candidate system gitconfig for the executable's installation; the result may name
   * a file that does not exist. The directory two levels above the executable is the base on every
   * system.
   */
  @Nullable
  private static Path findGitConfigPath(@Nullable Path executable)
  {
    if (executable == null) {
      return null;
    }
    if (OsType.isWindows()) {
      // Windows tries mingw32, then mingw64, then the installation root; when none exists, the
      // root candidate, installRoot/etc/gitconfig, is returned anyway.
      Path windowsInstallPath = parentOf(parentOf(executable));
      if (windowsInstallPath == null) {
        return null;
      }
      
      Path config = windowsInstallPath.resolve("mingw32");
      Path gitConfig = resolveGitconfig(config);
      if (!Files.isRegularFile(gitConfig, new LinkOption[0])) {
        config = windowsInstallPath.resolve("mingw64");
        gitConfig = resolveGitconfig(config);
        if (!Files.isRegularFile(gitConfig, new LinkOption[0])) {
          config = windowsInstallPath;
          gitConfig = resolveGitconfig(config);
          if (Files.isRegularFile(gitConfig, new LinkOption[0])) {
            return gitConfig;
          }
        }
      }
      return gitConfig;
    }
    // On macOS the single candidate is returned without checking that it exists.
    if (OsType.isMac())
    {
      Path config = parentOf(parentOf(executable));
      return resolveGitconfig(config);
    }
    
    // Other systems try two and then three levels above the executable, each only if it exists,
    // and otherwise fall back to /etc/gitconfig. Example: /usr/bin/git tries /usr/etc/gitconfig,
    // then /etc/gitconfig.
    Path config = parentOf(parentOf(executable));
    Path gitConfig = resolveGitconfig(config);
    if ((gitConfig != null) && (Files.isRegularFile(gitConfig, new LinkOption[0]))) {
      return gitConfig;
    }
    config = parentOf(config);
    gitConfig = resolveGitconfig(config);
    if ((gitConfig != null) && (Files.isRegularFile(gitConfig, new LinkOption[0]))) {
      return gitConfig;
    }
    config = Paths.get("/", new String[0]);
    return resolveGitconfig(config);
  }
  

  /**
   * Null-tolerant getParent, so chained calls such as parentOf(parentOf(x)) return null instead of
   * throwing.
   */
  @Nullable
  private static Path parentOf(@Nullable Path path)
  {
    if (path == null) {
      return null;
    }
    return path.getParent();
  }
  
  /**
   * Appends etc/gitconfig to a base directory, passing null through.
   */
  @Nullable
  private static Path resolveGitconfig(@Nullable Path config) {
    if (config == null) {
      return null;
    }
    return config.resolve("etc/gitconfig");
  }
  
  /**
   * The single cached pair of executable path and GitConfig used by getConfigFor; volatile so a
   * newly stored entry is seen by other threads.
   */
  private static volatile ConfigCacheEntry lastConfigCache;
}
