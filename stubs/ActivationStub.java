// A stand-in for the vendor's activation server, for running the program and its tests on a machine without it.
// Start: java stubs/ActivationStub.java <port> <data directory> (not read), then set activation.server=http://localhost:<port>
// It refuses every activation: it never grants a licence. The program itself sends it no requests.

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ActivationStub {
	public static void main(String[] args) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/api/requestActivation/norterex", exchange -> refuse(exchange));
		server.createContext("/norterex/activate", exchange -> refuse(exchange));
		server.start();
		System.out.println("Activation server stand-in on http://localhost:" + server.getAddress().getPort() + " (refuses every activation)");
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		try (exchange) {
			final boolean known = exchange.getHttpContext().getPath().equals(exchange.getRequestURI().getPath());
			final byte[] body = (known ? "Activation refused: this server grants no licences.\n" : "").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(known ? 403 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
