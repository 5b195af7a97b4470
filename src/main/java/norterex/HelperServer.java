package norterex;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The server git's helper scripts and a second start of the program talk to: it listens on this machine's loopback
 * address, at the port written in the file "port" beside the helper scripts. A request is the command name followed by
 * the command's arguments; the answer is lines of text.
 */
public final class HelperServer {
	private static final int TIMEOUT_MILLIS = 5000;

	private final Map<String, RequestHandler> handlers = new LinkedHashMap<>();
	private final ServerSocketChannel server;

	public HelperServer(@NotNull List<RequestHandler> handlers) throws IOException {
		for (RequestHandler handler : handlers) {
			this.handlers.put(handler.getCommandName(), handler);
		}
		server = ServerSocketChannel.open();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		final Path portFile = getPortFile();
		Scripts.createDirectory();
		Files.writeString(portFile, String.valueOf(((InetSocketAddress) server.getLocalAddress()).getPort()));
		final Thread thread = new Thread(this::serve, "norterex-helper-server");
		thread.setDaemon(true);
		thread.start();
	}

	@NotNull
	static Path getPortFile() {
		return Scripts.DIRECTORY.resolve("port");
	}

	private void serve() {
		while (server.isOpen()) {
			final SocketChannel channel;
			try {
				channel = server.accept();
			} catch (IOException e) {
				if (server.isOpen()) {
					LogChannels.get("norterex.helper").warn("The helper server stopped", e);
				}
				return;
			}
			final Thread thread = new Thread(() -> answer(channel), "norterex-helper-request");
			thread.setDaemon(true);
			thread.start();
		}
	}

	private void answer(@NotNull SocketChannel channel) {
		try (channel) {
			final InputStream input = Channels.newInputStream(channel);
			final String command = StreamReader.readString(input);
			final RequestHandler handler = handlers.get(command);
			if (handler == null) {
				LogChannels.get("norterex.helper").warn("Unknown helper command " + command);
				return;
			}
			final OutputStream output = Channels.newOutputStream(channel);
			for (Object line : handler.handle(channel, input)) {
				output.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			}
			output.flush();
		} catch (IOException e) {
			LogChannels.get("norterex.helper").warn("A helper request failed", e);
		}
	}

	public void close() throws IOException {
		server.close();
		Files.deleteIfExists(getPortFile());
	}

	/**
	 * Sends the command with its string arguments to the server of a program that runs already; its first line of
	 * answer, null where no program answers within a few seconds.
	 */
	@Nullable
	public static String send(@NotNull String command, @NotNull String... arguments) {
		final Path portFile = getPortFile();
		if (!Files.isRegularFile(portFile)) {
			return null;
		}
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(Files.readString(portFile).trim())), TIMEOUT_MILLIS);
			socket.setSoTimeout(TIMEOUT_MILLIS);
			final DataOutputStream output = new DataOutputStream(socket.getOutputStream());
			writeString(output, command);
			for (String argument : arguments) {
				writeString(output, argument);
			}
			output.flush();
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	private static void writeString(@NotNull DataOutputStream output, @NotNull String value) throws IOException {
		final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		output.writeInt(bytes.length);
		output.write(bytes);
	}
}
