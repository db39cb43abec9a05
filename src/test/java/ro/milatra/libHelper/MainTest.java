/*
 * Runs the program's Main class in a separate JVM, as a user would, against a loopback HTTP server
 * that answers from an in-memory map of paths to bodies. Each test fills that map, writes a JSON
 * structure into a temporary folder that serves as the child's working directory, calls run, then
 * compares the files written to disk with the map and checks the console output. The handler
 * counts requests per path so a test can prove a file was fetched only once. A fresh server on a
 * new port is started before each test and stopped after it.
 */
package ro.milatra.libHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.milatra.libHelper.commons.Constants;

/**
 * Programul pornit ca de utilizator (JVM separat), cu un server HTTP local.
 */
public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Response bodies keyed by request path; a path with no entry gets a 404. It is a concurrent
	 * map because the handler reads it on server threads.
	 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/**
	 * Incremented by the handler on every request, including 404s, so a test can check how often a
	 * path was fetched.
	 */
	private final Map<String, Integer> requests = new ConcurrentHashMap<>();
	/**
	 * Extra JVM flags that run inserts into the child command; only the HTTPS test adds any.
	 */
	private final List<String> options = new ArrayList<>();
	/**
	 * Shared by the HTTP server and the HTTPS server in descarcaDePeHttps, so both serve the same
	 * files and update the same counts.
	 */
	private final HttpHandler handler = exchange -> {
		String file = exchange.getRequestURI().getPath();
		requests.merge(file, 1, Integer::sum);
		byte[] body = files.get(file);
		//rupt.jar: serverul inchide conexiunea inainte de sfarsitul fisierului
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length + (file.endsWith("rupt.jar") ? 1 : 0));
		if (body != null){
			exchange.getResponseBody().write(body);
		}
		// Closing after writing fewer bytes than declared cuts off the rupt.jar response, so the
		// client sees the stream end early.
		exchange.close();
	};

	@Before
	public void startServer() throws IOException {
		// Port 0 binds a free ephemeral port on loopback; source() reads it back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void faraArgumenteAfiseazaVersiuneaSiUtilizarea() throws Exception {
		String output = run();
		assertTrue(output, output.contains("libJavaDownloader.jar versiune: 0.20180725"));
		assertTrue(output, output.contains(Constants.USAGE));
	}

	@Test
	public void fisierulTestGeneratSeDescarca() throws Exception {
		// Run with /h, the program must leave a sample structura.json in the working directory,
		// which the test then edits.
		assertTrue(run("/h").contains("Terminat."));
		Path json = path("structura.json");
		String text = new String(Files.readAllBytes(json), StandardCharsets.UTF_8);
		assertTrue(text.contains("www.downloads.example/libJava"));
		// Points the sample's source at the local server so its two listed jars are served from
		// the map.
		Files.write(json, text.replace("www.downloads.example/libJava", source()).getBytes(StandardCharsets.UTF_8));
		files.put("/libJava/lib1.jar", bytes(10));
		files.put("/libJava/lib2.jar", bytes(20));

		String output = run("structura.json");
		assertTrue(output, output.contains("Numar biblioteci descarcate: 2"));
		assertArrayEquals(files.get("/libJava/lib2.jar"), Files.readAllBytes(path("libJava/lib2.jar")));
	}

	@Test
	public void descarcaDependenteleOSinguraData() throws Exception {
		files.put("/libJava/a.jar", bytes(3000));
		files.put("/libJava/b.jar", bytes(5));
		files.put("/libJava/rupt.jar", bytes(4000));
		// Both programs list b.jar, rupt.jar is sent truncated, and lipsa.jar has no map entry, so
		// it gets a 404.
		structure(source(), "{\"programName\" : \"p1.jar\", \"dependencies\" : [\"a.jar\", \"b.jar\", \"rupt.jar\"]},"
				+ "{\"programName\" : \"p2.jar\", \"dependencies\" : [\"b.jar\", \"lipsa.jar\"]}");

		String output = run("structura.json");
		assertArrayEquals(files.get("/libJava/a.jar"), Files.readAllBytes(path("lib/libJava/a.jar")));
		assertArrayEquals(files.get("/libJava/b.jar"), Files.readAllBytes(path("lib/libJava/b.jar")));
		// One request for b.jar, although two programs list it, shows duplicates are downloaded
		// once.
		assertEquals(Integer.valueOf(1), requests.get("/libJava/b.jar"));
		assertFalse(output, output.contains("exista!"));
		assertTrue(output, output.contains("Fisier: lipsa.jar nu exista pe server!"));
		assertFalse(Files.exists(path("lib/libJava/lipsa.jar")));
		assertFalse(Files.exists(path("lib/libJava/rupt.jar")));
		// The count of 2 is a.jar and b.jar only, since neither the truncated nor the missing file
		// is saved.
		assertTrue(output, output.contains("Numar biblioteci descarcate: 2"));

		// On a second run over the same folder, existing files are reported and nothing is
		// downloaded.
		output = run("structura.json");
		assertTrue(output, output.contains("Fisier: 'a.jar' exista!"));
		assertTrue(output, output.contains("Numar biblioteci descarcate: 0"));
	}

	@Test
	public void catalogulDinLiniaDeComanda() throws Exception {
		files.put("/libJava/a.jar", bytes(100));
		// The JSON source is a port with no listener, so a successful download proves the source
		// given on the command line takes precedence.
		structure(closedSource(), "{\"programName\" : \"p.jar\", \"dependencies\" : [\"a.jar\"]}");

		String output = run(source(), "structura.json");
		assertTrue(output, output.contains("Numar biblioteci descarcate: 1"));
		assertArrayEquals(files.get("/libJava/a.jar"), Files.readAllBytes(path("lib/libJava/a.jar")));
	}

	@Test
	public void descarcaDePeHttps() throws Exception {
		String keystore = path("cheie.p12").toString();
		assertEquals(0, new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1", "-keystore", keystore, "-storepass", "parola").start().waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(Files.newInputStream(path("cheie.p12")), "parola".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "parola".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only a key manager is supplied; null trust managers and random source select the
		// defaults.
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.setExecutor(Executors.newCachedThreadPool());//conexiunea de verificare ramane deschisa
		https.start();
		files.put("/libJava/a.jar", bytes(100));
		structure("https://127.0.0.1:" + https.getAddress().getPort() + "/libJava", "{\"programName\" : \"p.jar\", \"dependencies\" : [\"a.jar\"]}");
		// The child JVM trusts the self-signed certificate by using the same keystore as its trust
		// store.
		options.addAll(Arrays.asList("-Djavax.net.ssl.trustStore=" + keystore, "-Djavax.net.ssl.trustStorePassword=parola"));

		String output = run("structura.json");
		https.stop(0);
		assertTrue(output, output.contains("Numar biblioteci descarcate: 1"));
		assertArrayEquals(files.get("/libJava/a.jar"), Files.readAllBytes(path("lib/libJava/a.jar")));
	}

	@Test
	public void erori() throws Exception {
		// Three arguments are more than the command line accepts.
		assertTrue(run("a", "b", "c").contains("Eroare in linia de comanda!"));

		String output = run("lipsa.json");
		assertTrue(output, output.contains("Eroare: ") && output.contains("lipsa.json"));

		Files.write(path("rupt.json"), "{\"source\" : ]".getBytes(StandardCharsets.UTF_8));
		assertTrue(run("rupt.json").contains("Eroare parsare fisier json!"));

		structure(closedSource(), "{\"programName\" : \"p.jar\", \"dependencies\" : [\"a.jar\"]}");
		// A source port with no listener must produce the connection error message.
		assertTrue(run("structura.json").contains("Nu se poate conexiune pe server.."));
	}

	/**
	 * Builds "java -cp <test classpath> Main args", runs it in the temporary folder with stderr
	 * merged into stdout, and returns everything it printed.
	 */
	private String run(String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Main.class.getName()));
		// Index 1 places the JVM flags right after the java executable and before -cp, where the
		// launcher expects them.
		command.addAll(1, options);
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
		// A newline followed by closing stdin means any console read in the child returns instead
		// of blocking.
		process.getOutputStream().write('\n');
		process.getOutputStream().close();
		// Reading until end of stream before waitFor keeps the child from blocking on a full
		// output pipe; the child must then exit within 60 seconds.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return output;
	}

	private void structure(String source, String download) throws IOException {
		// Values are concatenated unescaped into the JSON, and the destination is always
		// lib/libJava.
		String json = "{\"source\" : \"" + source + "\", \"destination\" : \"lib/libJava\", \"download\" : [" + download + "]}";
		Files.write(path("structura.json"), json.getBytes(StandardCharsets.UTF_8));
	}

	private String source() {
		return "127.0.0.1:" + server.getAddress().getPort() + "/libJava";
	}

	/**
	 * The socket is closed when the method returns, so the port it reports has no listener and
	 * connections to it are refused.
	 */
	private String closedSource() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "127.0.0.1:" + socket.getLocalPort() + "/libJava";
		}
	}

	private Path path(String name) {
		return folder.getRoot().toPath().resolve(name);
	}

	private static byte[] bytes(int size) {
		byte[] data = new byte[size];
		// Seeding with the size makes the content deterministic: equal sizes always give equal
		// bytes.
		new Random(size).nextBytes(data);
		return data;
	}
}
