package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The licence the program runs under. Without one it runs under the free licence, which is for non-commercial use only;
 * a community licence is a non-commercial one registered for its holder's email addresses. Neither is a commercial,
 * evaluation or lifelong licence, and neither carries a key.
 */
public final class License {
	public static final License FREE = new License(Collections.emptyList());

	private final List<String> licensedEmails;

	public License(@NotNull List<String> licensedEmails) {
		this.licensedEmails = licensedEmails;
	}

	public boolean isCommunity() {
		return !licensedEmails.isEmpty();
	}

	public boolean isFreeLicense() {
		return licensedEmails.isEmpty();
	}

	@NotNull
	public List<String> getLicensedEmails() {
		return licensedEmails;
	}

	public boolean isRegistered() {
		return isCommunity();
	}

	public boolean isConfirmed() {
		return isRegistered();
	}

	public boolean isProfessional() {
		return false;
	}

	public boolean isEvaluation() {
		return false;
	}

	public boolean isLifelong() {
		return false;
	}

	@NotNull
	public String getKey() {
		return "";
	}

	@Nullable
	public String getEmail() {
		return licensedEmails.isEmpty() ? null : licensedEmails.get(0);
	}
}
