/*
 * Decides, per repository, whether to pop up a license warning: either a community license whose
 * emails do not include the repository's Git user email, or a free license without a license file
 * used with a commercial-looking email. checkLicense runs the email-mismatch check only after
 * markActivated has set the static flag, and runs the commercial-use check when the mismatch check
 * reports nothing. Both checks share the static lastNotified timestamp, which allows at most one
 * warning per hour across both kinds. They also share dialogShown, which keeps a second popup from
 * opening while one is visible. The popups are built inside Environment.invokeLater, so the checks
 * only decide and schedule.
 */
package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivationChecker {
  private static final Date cutoffDate = DateUtil.createDate(2019, 5, 1);

  private static final LogChannel LOG = LogChannels.get("norterex.project.ui");
  /**
   * The base server comes from the environment defaults with a fallback, and both URLs below are
   * built once at class initialisation, so a later change of the setting is not picked up.
   */
  private static final String activationServer = EnvDefaults.getString("activation.server", "https://www.vendor.example");
  private static final String activationUrl = activationServer + "/api/requestActivation/norterex";
  private static final String activateUrl = activationServer + "/norterex/activate";
  private static final boolean forceActivation = EnvDefaults.getBoolean("debug.cmode.forceActivation", false);

  /**
   * Both are static and shared by every instance and both checks; volatile because they are
   * written in the checks as well as in deferred dialog callbacks.
   */
  private static volatile long lastNotified = 0;
  private static volatile boolean dialogShown = false;


  /**
   * Once set, checkLicense runs the email-mismatch check before the commercial-use check; no code
   * here resets the flag.
   */
  public static void markActivated() {
    activationChecked = true;
  }

  /**
   * A "?" is added only if at least one parameter is present, and a "&" only if both are: name
   * alone gives ".../register-non-commercial/?name=<encoded name>", both give
   * "?name=...&email=...". A regional path segment is inserted when RegionUtil.isChinese() holds.
   */
  public static String buildRegisterUrl(@Nullable String name, @Nullable String email) {
    StringBuilder url = new StringBuilder();
    url.append("https://www.vendor.example/");
    if (RegionUtil.isChinese()) {
      url.append("cn/");
    }
    url.append("norterex/register-non-commercial/");
    if (name != null || email != null) {
      url.append("?");
    }
    if (name!=null) {
      url.append("name=");
      url.append(ShellSplitter.urlEncode(name));
    }
    if (email!=null) {
      if (name!=null) {
        url.append("&");
      }
      url.append("email=");
      url.append(ShellSplitter.urlEncode(email));
    }
    return url.toString();
  }

  private static boolean activationChecked = false;

  private final LicenseManager licenseStore;
  private final LicenseFileProvider usage;
  private final AppConfig config;
  private final AppStorage storage;
  private final BackgroundExecutor executor;

  public ActivationChecker(@NotNull LicenseManager licenseStore, @NotNull LicenseFileProvider usage, @NotNull AppConfig config, @NotNull AppStorage storage, @NotNull BackgroundExecutor executor) {
    this.licenseStore = licenseStore;
    this.usage = usage;
    this.config = config;
    this.storage = storage;
    this.executor = executor;
  }

  /**
   * The current environment mode is passed on as the parent for any popup.
   */
  public void checkLicense(RepositoryContext repo) {
    final DialogParent monitor = Environment.current().getMode();

    if (activationChecked == false) {
      checkCommercialUse(repo, licenseStore, usage, monitor);
    } else {
      // A mismatch still inside the hourly quiet period also returns true, so the commercial-use
      // check is skipped then as well.
      boolean emailMismatchWarningPerformed = checkEmailMismatch(repo, licenseStore, monitor);
      if (false || emailMismatchWarningPerformed == false) {
        checkCommercialUse(repo, licenseStore, usage, monitor);
      }
    }
  }

  /**
   * @return true if warning was performed
   */
  private static boolean checkEmailMismatch(@NotNull RepositoryContext repo, @NotNull LicenseManager licenseStore, @NotNull DialogParent monitor) {
    License license = licenseStore.getLicense();
    // Only community licenses are compared against the Git email; any other license reports no
    // warning.
    if (license.isCommunity() == false) {
      return false;
    }

    List emails = license.getLicensedEmails();
    final RepositoryConfig repoConfig = repo.getConfig();
    if (repoConfig == null) {
      return false;
    }
    // An empty configured email counts as none, so a repository without user.email never triggers
    // this warning.
    final String userEmail = ShellSplitter.emptyToNull(repoConfig.getString("user", null, "email"));
    if (userEmail == null || emails.contains(userEmail)==true) {
      return false;
    }

    long now = System.currentTimeMillis();
    // Example: if the last warning was at time t, every call before t + 3,600,000 ms returns true
    // without a dialog; the initial value 0 lets the first detection through.
    if (now <= lastNotified + 3600*1000) {
      // do not warn multiple times in one hour
      return true;
    }

    // The timestamp is set before the popup is scheduled, so the hour counts from detection, not
    // from when the dialog appears.
    lastNotified = now;

    LOG.info("Detected mismatch between community license and Git email address.");
    Environment.invokeLater(() -> {
      // Checked inside the deferred block, so two warnings scheduled back to back open only one
      // dialog.
      if (dialogShown) {
        return;
      }
      dialogShown = true;
      final String userName = repoConfig.getString("user", null, "name");

      StringBuilder message = new StringBuilder();
      message.append("Please request a license for your Git email address at [");
      message.append(buildRegisterUrl(userName, userEmail));
      message.append(" www.vendor.example].");

      NotificationPopup dialog = new NotificationPopup(
        67616,
        MessageKind.WARNING,
        "sgLocalLicenseEmailMismatch",
        "Community License",
        30*1000,
        "The licensed email does not fit your Git email address.",
        message.toString(),
        "Continue",
        monitor);

      dialog.show(new MessageStyle(), Placement.DEFAULT);
      // Resetting on close lets a later warning open a new dialog.
      dialog.onClose(result -> dialogShown = false);
    });
    return true;
  }

  private static void checkCommercialUse(@NotNull RepositoryContext repo, @NotNull LicenseManager licenseStore, LicenseFileProvider usage, @NotNull DialogParent monitor) {
    long now = System.currentTimeMillis();
    // Warns only for a free license with no license file, unless the enterprise setup also
    // suppresses warnings.
    if (licenseStore.getLicense().isFreeLicense() && usage.getLicenseFile() == null &&
      !((AppPolicy.getInstance().isEnterpriseSetup() && AppPolicy.getInstance().isWarningSuppressed()))) {
      // Uses the same one-hour window as the email-mismatch check.
      if (now > lastNotified + 3600*1000) {
        String email=null;
        try {
          // If reading the Git config fails, email stays null and no warning is given.
          email = EffectiveConfig.open(repo.getRootDirectory(), repo.getGitDirectory()).getValue(ConfigKey.USER_EMAIL);
        } catch (GitException e) {
          // ignored
        }
        if (email != null && LicenseManager.isCommercialEmail(email)) {
          // The timestamp is only advanced when a commercial email is found, so repositories with
          // other emails do not use up the hourly window.
          lastNotified = now;
          LOG.info("Detected commercial email '" + email + "' for '" + repo.getRootDirectory() + "'");
          Environment.invokeLater(() -> {
            if (dialogShown) {
              return;
            }
            dialogShown = true;
            final StringBuilder message = new StringBuilder();
            message.append(AppInfo.getName());
            message.append(" is only free for non-commercial use.\n\n");
            message.append("Please contact your administrator who might already have a license file for your company.\n\n");
            message.append("Commercial licenses can be purchased at [https://www.vendor.example/norterex/purchase].");

            final Notice dialog = Notice.create("sgLocalLicenseCommercialEnvironment",
              "Commercial Usage", "You seem to use " + AppInfo.getName() + " in a commercial environment.",
              message.toString(),
              true,
              monitor);
            dialog.show(new MessageStyle(), Placement.DEFAULT);
            dialog.setTimeoutSeconds(30);
            dialog.onClose(result -> dialogShown = false);
          });
        }
      }
    }
  }

}
