/*
 * An IOException that carries the HTTP status code, so code that catches IOException can still
 * read the status through getStatusCode.
 */
package norterex;

import java.io.IOException;

/**
 * An HTTP request was answered with an error status.
 */
public class HttpStatusException extends IOException {
	private final int statusCode;

	public HttpStatusException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * The status code comes last here but first in the other constructor.
	 */
	public HttpStatusException(String message, Throwable cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
