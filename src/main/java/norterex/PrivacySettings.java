/*
 * Binds three boolean settings to keys of a config node, each false by default. Every getter and
 * setter goes straight to its BooleanSetting, with no copy of the value kept here. The gravatar
 * switch sits in a nested class that getGravatarSettings hands out on its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the program may send or fetch: crash footprints, usage statistics and gravatar images.
 */
public class PrivacySettings {
	private final GravatarSettings gravatarSettings;
	private final BooleanSetting sendCrashFootprints;
	private final BooleanSetting sendUsageStatistics;

	public PrivacySettings(@NotNull ConfigNode config) {
		// The gravatar setting is built here and handed to the nested class, which is the only
		// holder of it.
		gravatarSettings = new GravatarSettings(new BooleanSetting("privacy.gravatar", false, config));
		sendCrashFootprints = new BooleanSetting("privacy.sendCrashFootprints", false, config);
		sendUsageStatistics = new BooleanSetting("privacy.sendUsageStatistics", false, config);
	}

	@NotNull
	public GravatarSettings getGravatarSettings() {
		return gravatarSettings;
	}

	public boolean isSendCrashFootprints() {
		return sendCrashFootprints.get();
	}

	public void setSendCrashFootprints(boolean sendCrashFootprints) {
		this.sendCrashFootprints.set(sendCrashFootprints);
	}

	public boolean isSendUsageStatistics() {
		return sendUsageStatistics.get();
	}

	public void setSendUsageStatistics(boolean sendUsageStatistics) {
		this.sendUsageStatistics.set(sendUsageStatistics);
	}

	/**
	 * Whether the images of users are fetched from gravatar.com.
	 */
	public static class GravatarSettings {
		private final BooleanSetting enabled;

		/**
		 * Package-private, so only code in this package builds one; other code gets it from
		 * getGravatarSettings.
		 */
		GravatarSettings(@NotNull BooleanSetting enabled) {
			this.enabled = enabled;
		}

		public boolean isEnabled() {
			return enabled.get();
		}

		public void setEnabled(boolean enabled) {
			this.enabled.set(enabled);
		}
	}
}
