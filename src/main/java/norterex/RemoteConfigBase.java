/*
 * Base for hosting-provider settings. It holds a name and two flags, createUpstreamRemote and
 * useSshUrl, and passes credential work to a shared CredentialStore. An instance built without a
 * config node keeps these values only in fields. getOrCreateConfig then obtains a node from the
 * supplier and writes all fields into it through writeConfig. From then on each setter writes
 * through to the node. Subclasses supply the provider id, report whether sign-in data is present,
 * gather missing secrets and refresh stored tokens.
 */
package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RemoteConfigBase implements HostingConfig {

  @Nullable
  protected static GitUrl loadUrl(ConfigNode config, String key) {
    final String urlStr = config.getString(key, null);
    // A missing key yields null without calling the parser.
    return urlStr != null ? GitUrl.parse(urlStr) : null;
  }

  protected static void saveUrl(String key, @Nullable GitUrl url, ConfigNode config) {
    // A null url hands null to setOrRemove rather than writing a string.
    ConfigValues.setOrRemove(key, url != null ? url.toString() : null, config);
  }

  private final CredentialStore credentialStore;

  protected ConfigNode config;

  private String name;
  private boolean createUpstreamRemote;
  private boolean useSshUrl;

  protected RemoteConfigBase(@NotNull CredentialStore credentialStore) {
    this.credentialStore = credentialStore;
  }

  protected RemoteConfigBase(
    @NotNull String name,
    @NotNull ConfigNode config,
    @NotNull CredentialStore credentialStore) {
    this.name = name;
    this.config = config;
    this.credentialStore = credentialStore;
    createUpstreamRemote = config.getBoolean("createUpstreamRemote", false);
    // The field still holds its initial false here, so a config without useSshUrl leaves the flag
    // false, the same default as createUpstreamRemote.
    useSshUrl = config.getBoolean("useSshUrl", useSshUrl);
  }

  /**
   * The id of the hosting provider these settings are for.
   */
  @NotNull
  public abstract String getProviderId();

  /**
   * Whether the settings hold what is needed to sign in.
   */
  public abstract boolean isConfigured();

  /**
   * Makes sure the secrets needed to sign in are known, asking the prompt for missing ones.
   */
  public abstract boolean canAccess(@NotNull AuthPrompt prompt);

  /**
   * Keeps the current secrets in the credential store.
   */
  public abstract void refreshTokens();

  @Override
  public final String getName() {
    return name;
  }

  @Override
  public final void setName(String name) {
    this.name = name;
    // Without a node the name lives only in the field until getOrCreateConfig writes it through
    // writeConfig.
    if (config != null) {
      config.setString("name", name);
    }
  }

  @NotNull
  @Override
  public ConfigNode getOrCreateConfig(@NotNull Supplier suffixSupplier) {
    // The supplier is consulted only on the first call for a config-less instance; later calls
    // return the same node. Callers need this before anything is persisted.
    if (config == null) {
      this.config = (ConfigNode) suffixSupplier.get();
      // Overridable, so subclasses can add their own keys; the base version writes the name and
      // both flags.
      writeConfig(config);
    }
    return config;
  }

  protected final void addCredential(@NotNull Credentials credentials) {
    credentialStore.add(credentials);
  }

  protected void writeConfig(ConfigNode config) {
    config.setString("name", name);
    config.setBoolean("createUpstreamRemote", createUpstreamRemote);
    config.setBoolean("useSshUrl", useSshUrl);
  }

  protected final void storeCredential(ConfigNode config, String name, @Nullable Credentials credentials) {
    credentialStore.store(config, name, credentials);
  }

  @Nullable
  protected final Credentials loadCredential(ConfigNode config, String urlOrKey) {
    return credentialStore.load(config, urlOrKey);
  }

  @NotNull
  protected final Credentials getOrCreateCredential(@Nullable Credentials credentials, @Nullable ConfigNode config, String key) {
    // A passed-in credential is returned as is, without storing. A created one is stored under key
    // only when a config node is given.
    if (credentials == null) {
      credentials = credentialStore.create();
      if (config != null) {
        storeCredential(config, key, credentials);
      }
    }
    return credentials;
  }

  public final boolean isCreateUpstreamRemote() {
    return createUpstreamRemote;
  }

  public final void setCreateUpstreamRemote(boolean createUpstreamRemote) {
    this.createUpstreamRemote = createUpstreamRemote;
    if (config != null) {
      config.setBoolean("createUpstreamRemote", createUpstreamRemote);
    }
  }

  public final boolean isUseSshUrl() {
    return useSshUrl;
  }

  public final void setUseSshUrl(boolean useSshUrl) {
    this.useSshUrl = useSshUrl;
    if (config != null) {
      config.setBoolean("useSshUrl", useSshUrl);
    }
  }

  @NotNull
  public final UrlProtocol getProtocol() {
    // The flag alone picks the protocol: true gives SSH, false gives HTTPS.
    return useSshUrl ? UrlProtocol.SSH : UrlProtocol.HTTPS;
  }
}
