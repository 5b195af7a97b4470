// A stand-in for the vendor's activation server, for running the program and its tests on a machine without it.
// After javac -d target/stubs stubs/*.java, start: java -cp target/stubs ActivationStub <port> <data directory> (not read), then set
// activation.server=http://localhost:<port>
// It refuses every activation: it never grants a licence. The program itself sends it no requests.

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ActivationStub {
	public static void main(String[] args) throws IOException {
		final HttpServer server = StubSupport.server(args[0]);
		server.createContext("/api/requestActivation/norterex", exchange -> refuse(exchange));
		server.createContext("/norterex/activate", exchange -> refuse(exchange));
		server.start();
		System.out.println("Activation server stand-in on http://localhost:" + server.getAddress().getPort() + " (refuses every activation)");
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		try (exchange) {
			final boolean known = exchange.getHttpContext().getPath().equals(exchange.getRequestURI().getPath());
			StubSupport.send(exchange, known ? 403 : 404, "text/plain; charset=UTF-8", known ? "Activation refused: this server grants no licences.\n" : "");
		}
	}
}
