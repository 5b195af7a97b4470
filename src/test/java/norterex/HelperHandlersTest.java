/*
 * Encodes a request in the binary framing that the ssh pipe handler reads. It checks that the
 * handler decodes every field and passes them, together with the raw input stream, to its
 * connector. A request cut off before its end must fail with EOFException, and the ping handler
 * must answer with a single "ok".
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HelperHandlersTest {

	/**
	 * Layout in order: destination, command, user, password, environment count, each environment
	 * line, then the version as a 64-bit long. Strings are a 4-byte length followed by UTF-8
	 * bytes, so "pässword" takes 9 bytes, not 8, because ä encodes as two.
	 */
	private static byte[] request(String destination, int command, String user, String password, List<String> env, long version)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// env.size() is boxed to Integer, so write emits it as a plain 4-byte int rather than as a
		// string.
		for (Object value : new Object[] { destination, command, user, password, env.size() }) {
			write(out, value);
		}
		for (String line : env) {
			write(out, line);
		}
		out.writeLong(version);
		return bytes.toByteArray();
	}

	private static void write(DataOutputStream out, Object value) throws IOException {
		// Values that are not Integer are cast to String, so only these two types may be passed
		// in.
		if (value instanceof Integer) {
			out.writeInt((Integer) value);
		} else {
			byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
			out.writeInt(text.length);
			out.write(text);
		}
	}

	@Test
	void sshRequestIsReadAndHandedToConnector() throws IOException {
		List<Object> received = new ArrayList<>();
		SshPipeHandler handler = new SshPipeHandler((version, destination, command, user, password, environment, input, output) ->
				received.addAll(List.of(version, destination, command, user, password, environment, input)));
		// Per the expected map, "broken-line", which has no '=', is left out of the environment,
		// and the spaces around '=' in the other line are trimmed away.
		InputStream input = new ByteArrayInputStream(request("git@host", 2, "me", "pässword",
				List.of("GIT_PROTOCOL = version=2", "broken-line"), 7L));

		assertEquals("ssh", handler.getCommandName());
		// For ssh, the handler returns no reply lines of its own and hands the very input stream
		// it was given to the connector.
		assertTrue(handler.handle(null, input).isEmpty());
		assertEquals(List.of(7L, "git@host", 2, "me", "pässword", Map.of("GIT_PROTOCOL", "version=2"), input), received);
	}

	@Test
	void truncatedSshRequestFails() throws IOException {
		SshPipeHandler handler = new SshPipeHandler((version, destination, command, user, password, environment, input, output) -> {
		});
		byte[] full = request("host", 0, "", "", List.of(), 1L);
		// Dropping the last 3 bytes cuts into the 8-byte version long at the end, so the read runs
		// out of data there.
		byte[] cut = java.util.Arrays.copyOf(full, full.length - 3);
		assertThrows(EOFException.class, () -> handler.handle(null, new ByteArrayInputStream(cut)));
	}

	@Test
	void pingAnswersOk() {
		PingHandler handler = new PingHandler();
		assertEquals("ping", handler.getCommandName());
		// Ping ignores its empty input and still answers "ok".
		assertEquals(List.of("ok"), handler.handle(null, new ByteArrayInputStream(new byte[0])));
	}
}
