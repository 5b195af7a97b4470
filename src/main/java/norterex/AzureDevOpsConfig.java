/*
 * Holds the settings and credentials for one named Azure DevOps configuration. The private
 * constructor reads them from a config section; writeConfig writes them all back at once, while
 * the setters and updateFrom write single values. The three credential getters fill their field
 * through getOrCreateCredential and store the result. A static cache, shared by all instances,
 * keeps authentication data keyed by root URL and email.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Credentials and other values to be used for a defined repository configuration.
 */
public final class AzureDevOpsConfig extends RemoteConfigBase  {

    /**
     * Creates a configuration from the given section. Returns null if the
     * section has no "name" value.
     */
    @Nullable
    public static AzureDevOpsConfig create(@NotNull ConfigNode config,
                                    @NotNull CredentialStore context) {
        // A section without a name yields no configuration, so callers must handle a null result.
        String name = config.getString("name", null);
        if (name != null) {
            return new AzureDevOpsConfig(name, config, context);
        }
        return null;
    }

    @Override
    public @NotNull String getProviderId() {
        return "azure";
    }

    @Override
    public boolean isConfigured() {
        // Configured means an email is known and at least one of the two tokens is usable. The
        // certificate password plays no part in this check.
        return email != null &&
                (Credentials.isUsable(refreshToken) ||
                        Credentials.isUsable(manualAccessToken));
    }

    @Override
    public boolean canAccess(@NotNull AuthPrompt prompt) {
        // Both tokens are resolved into separate variables before they are combined, so the second
        // is still resolved when the first succeeds; a single short-circuit || would skip it.
        boolean refreshOk = getRefreshToken().resolve(prompt);
        boolean proxyOk = getManualAccessToken().resolve(prompt);
        return refreshOk || proxyOk;
    }

    @Override
    public void refreshTokens() {
        // Uses the getters, which fill the fields through getOrCreateCredential, rather than the
        // @Nullable fields directly.
        addCredential(getRefreshToken());
        addCredential(getManualAccessToken());
    }

    @Override
    protected void writeConfig(ConfigNode target) {
        // The base class writes its values first. The keys used here must match those read in the
        // constructor, so a saved section loads back the same values.
        super.writeConfig(target);
        storeCredential(target, "refreshToken", refreshToken);
        storeCredential(target, "manualAccessToken", manualAccessToken);
        saveUrl("rootUrl", rootUrl, target);
        ConfigValues.savePath("sslClientCertificate", sslClientCertificate, target);
        storeCredential(target, "sslClientCertificatePassword", sslClientCertificatePassword);
        target.setBoolean("useOAuthRepositoryAuthentication", useOAuthRepositoryAuthentication);
        ConfigValues.saveString("userId", userId, target);
        ConfigValues.saveString("email", email, target);
        ConfigValues.saveAll("accounts", accounts, target);
    }

    // Internal ////////////////////////////////////////////////////////////////

    /**
     * Use the above create() factory method instead.
     */
    private AzureDevOpsConfig(@NotNull String name,
                              @NotNull ConfigNode config,
                              @NotNull CredentialStore context) {
        super(name, config, context);

        refreshToken = loadCredential(config, "refreshToken");
        manualAccessToken = loadCredential(config, "manualAccessToken");
        rootUrl = loadUrl(config, "rootUrl");
        sslClientCertificate = ConfigValues.loadPath("sslClientCertificate", config);
        sslClientCertificatePassword = loadCredential(config, "sslClientCertificatePassword");
        // Each read passes the current field as its default, so a missing key keeps the
        // initializer. useOAuthRepositoryAuthentication then stays true, and userId and email stay
        // null.
        useOAuthRepositoryAuthentication = config.getBoolean("useOAuthRepositoryAuthentication", useOAuthRepositoryAuthentication);
        userId = config.getString("userId", userId);
        email = config.getString("email", email);

        ConfigValues.loadAll("accounts", accounts, config);
    }

    // Properties //////////////////////////////////////////////////////////////

    @Nullable
    private Credentials refreshToken;
    @Nullable
    private Credentials manualAccessToken;

    @Nullable private GitUrl rootUrl;
    @Nullable private Path sslClientCertificate;
    @Nullable private Credentials sslClientCertificatePassword;
    private boolean useOAuthRepositoryAuthentication = true;

    @Nullable private String userId;
    @Nullable private String email;
    /**
     * Raw Set that getAccounts exposes read-only. updateFrom adds to it without clearing it, so
     * accounts from earlier updates remain.
     */
    @NotNull private final Set accounts = new HashSet<>();

    // Public //////////////////////////////////////////////////////////////////

    public AzureDevOpsConfig(@NotNull CredentialStore context) {
        // Unnamed instance built from the store alone; no section is read, so every field keeps
        // its initializer.
        super(context);
    }

    public Credentials getRefreshToken() {
        // Storing the result means later calls and writeConfig see the same credential object.
        refreshToken = getOrCreateCredential(refreshToken, config, "refreshToken");
        return refreshToken;
    }

    public Credentials getManualAccessToken() {
        manualAccessToken = getOrCreateCredential(manualAccessToken, config, "manualAccessToken");
        return manualAccessToken;
    }

    /**
     * Returns the root URL or null.
     */
    @Nullable
    public GitUrl getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(@Nullable GitUrl rootUrl) {
        this.rootUrl = rootUrl;
        // Setters write through only when a section is attached; otherwise the value lives only in
        // memory until writeConfig.
        if (config != null) {
            saveUrl("rootUrl", rootUrl, config);
        }
    }

    @Nullable
    public Path getSslClientCertificate() {
        return sslClientCertificate;
    }

    public void setSslClientCertificate(@Nullable Path sslClientCertificate) {
        this.sslClientCertificate = sslClientCertificate;
        if (config != null) {
            ConfigValues.savePath("sslClientCertificate", sslClientCertificate, config);
        }
    }

    public Credentials getSslClientCertificatePassword() {
        sslClientCertificatePassword = getOrCreateCredential(sslClientCertificatePassword, config, "sslClientCertificatePassword");
        return sslClientCertificatePassword;
    }

    public boolean isUseOAuthRepositoryAuthentication() {
        return useOAuthRepositoryAuthentication;
    }

    public void setUseOAuthRepositoryAuthentication(boolean useOAuthRepositoryAuthentication) {
        this.useOAuthRepositoryAuthentication = useOAuthRepositoryAuthentication;
        if (config != null) {
            config.setBoolean("useOAuthRepositoryAuthentication", useOAuthRepositoryAuthentication);
        }
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @NotNull
    public Set getAccounts() {
        return Collections.unmodifiableSet(accounts);
    }

    public void updateFrom(@NotNull AccountInfo accountInfo) {
        // The casts assume the account info carries strings. Its accounts are merged into the
        // existing set rather than replacing it.
        userId = (String) accountInfo.userId;
        email = (String) accountInfo.email;
        CollectionUtil.addAllTo(accounts, (Collection) accountInfo.accounts);

        if (config != null) {
            ConfigValues.saveString("userId", userId, config);
            ConfigValues.saveString("email", email, config);
            ConfigValues.saveAll("accounts", accounts, config);
        }
    }

    // Cache

    private static final Map<ConfigCacheEntry, CachedAuth> cache = new HashMap<>();

    @Nullable
    public synchronized CachedAuth getCached() {
        // The map is static and shared, so access is guarded by its own lock; the instance lock
        // from synchronized does not cover other instances.
        synchronized (cache) {
            // The key is rebuilt from rootUrl and email on every call, so the entry found depends
            // on their current values.
            return cache.get(new ConfigCacheEntry(rootUrl, email));
        }
    }

    public synchronized void setCached(@Nullable CachedAuth v) {
        synchronized (cache) {
            // A null value is stored as a mapping, since HashMap allows null values; only
            // removeCached drops the key.
            cache.put(new ConfigCacheEntry(rootUrl, email), v);
        }
    }

    public synchronized void removeCached() {
        synchronized (cache) {
            cache.remove(new ConfigCacheEntry(rootUrl, email));
        }
    }

}
