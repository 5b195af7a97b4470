package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the program may send or fetch: crash footprints, usage statistics and gravatar images.
 */
public class PrivacySettings {
	private final GravatarSettings gravatarSettings = new GravatarSettings();
	private boolean sendCrashFootprints;
	private boolean sendUsageStatistics;

	@NotNull
	public GravatarSettings getGravatarSettings() {
		return gravatarSettings;
	}

	public boolean isSendCrashFootprints() {
		return sendCrashFootprints;
	}

	public void setSendCrashFootprints(boolean sendCrashFootprints) {
		this.sendCrashFootprints = sendCrashFootprints;
	}

	public boolean isSendUsageStatistics() {
		return sendUsageStatistics;
	}

	public void setSendUsageStatistics(boolean sendUsageStatistics) {
		this.sendUsageStatistics = sendUsageStatistics;
	}

	/**
	 * Whether the images of users are fetched from gravatar.com.
	 */
	public static class GravatarSettings {
		private boolean enabled;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}
