package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the program talks to hosting services: the user agent it sends and how long it waits.
 */
public class ServiceContext2 {
	private final String userAgent;
	private final int timeoutMillis;

	public ServiceContext2(@NotNull String userAgent, int timeoutMillis) {
		this.userAgent = userAgent;
		this.timeoutMillis = timeoutMillis;
	}

	@NotNull
	public String getUserAgent() {
		return userAgent;
	}

	public int getTimeoutMillis() {
		return timeoutMillis;
	}
}
