package norterex;

import java.time.LocalDate;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The evaluation period as the settings keep it: its end, and the day the user was last reminded of it. Without a
 * stored end no evaluation runs.
 */
public final class Evaluation {
	private static final String EXPIRY_KEY = "evaluation.expiry";
	private static final String REMINDED_KEY = "evaluation.reminded";

	private final ConfigNode config;

	public Evaluation(@NotNull ConfigNode config) {
		this.config = config;
	}

	/**
	 * Whether an evaluation runs and the user has not been reminded of it today.
	 */
	public boolean isActive() {
		return config.hasKey(EXPIRY_KEY) && !today().equals(config.getString(REMINDED_KEY, null));
	}

	public void markReminded() {
		config.setString(REMINDED_KEY, today());
	}

	/**
	 * The end of the evaluation; null if none is stored or the stored one can't be read.
	 */
	@Nullable
	public Date getExpiryDate() {
		final String expiry = config.getString(EXPIRY_KEY, null);
		if (expiry == null) {
			return null;
		}
		try {
			return new Date(Long.parseLong(expiry));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@NotNull
	private static String today() {
		return LocalDate.now().toString();
	}
}
