/*
 * Starts an in-memory BaSyx registry and an AAS server on free local ports once for the class and
 * generates one component shell file, then checks the publish and test-server jobs of the console
 * menu and the window against them. Tests reach the servers through raw HTTP with get and through
 * a registry proxy. registerStale leaves an old descriptor behind, so the test-server jobs must
 * replace it; after each of those runs the descriptor must be gone and the port free again.
 */
package mellaRel;

import static mellaRel.GeneratorTest.AAS_ID;
import static mellaRel.GeneratorTest.ASSET_ID;
import static mellaRel.GeneratorTest.COMPONENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.eclipse.basyx.aas.metamodel.map.descriptor.AASDescriptor;
import org.eclipse.basyx.aas.registration.proxy.AASRegistryProxy;
import org.eclipse.basyx.components.aas.AASServerComponent;
import org.eclipse.basyx.components.configuration.BaSyxContextConfiguration;
import org.eclipse.basyx.components.registry.RegistryComponent;
import org.eclipse.basyx.components.registry.configuration.BaSyxRegistryConfiguration;
import org.eclipse.basyx.components.registry.configuration.RegistryBackend;
import org.eclipse.basyx.vab.exception.provider.ProviderException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 5 and 6 against a real BaSyx registry and AAS server, both on 127.0.0.1.
 */
class ServerJobsTest {
	/**
	 * Static, so one temporary folder serves the whole class and holds the single generated shell
	 * file.
	 */
	@TempDir
	static Path dir;
	static String xml;
	static int registryPort;
	static int remotePort;
	static RegistryComponent registryComponent;
	static AASServerComponent remoteServer;
	static AASRegistryProxy registry;

	@BeforeAll
	static void startRegistryAndServer() throws Exception {
		registryPort = freePort();
		remotePort = freePort();
		// The registry keeps its descriptors in memory only, so nothing of them outlives the run.
		registryComponent = new RegistryComponent(new BaSyxContextConfiguration("", "", "127.0.0.1", registryPort),
				new BaSyxRegistryConfiguration(RegistryBackend.INMEMORY));
		registryComponent.startComponent();
		// The remote server runs under the /aasServer context, which the shell paths checked below
		// start with.
		remoteServer = new AASServerComponent(new BaSyxContextConfiguration("/aasServer", "", "127.0.0.1", remotePort));
		remoteServer.startComponent();
		registry = new AASRegistryProxy("http://127.0.0.1:" + registryPort + "/");
		// The shell file is generated once and its full path kept in xml for every test.
		ComponentToFile generator = new ComponentToFile(COMPONENT, dir.toString(), "Laser.xml", "LaserAAS", AAS_ID, "Laser", ASSET_ID);
		generator.start();
		xml = generator.getCompleateXMLPath();
	}

	@AfterAll
	static void stop() {
		// Stops the components in the reverse order of their start.
		remoteServer.stopComponent();
		registryComponent.stopComponent();
	}

	static int freePort() throws IOException {
		// Port 0 lets the system pick a free port; closing the socket releases it for a component
		// to bind.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * GET on 127.0.0.1; Tomcat answers only requests whose Host header names the address that the
	 * server was started on.
	 */
	static String get(String host, int port, String path) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			// HTTP/1.0 makes the server close the connection after its reply, so readAllBytes
			// returns once the whole response has arrived.
			s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nHost: " + host + ":" + port + "\r\n\r\n").getBytes());
			return new String(s.getInputStream().readAllBytes());
		}
	}

	static boolean portIsFree(int port) {
		// Binding succeeds only when nothing listens on the port any more.
		try (ServerSocket s = new ServerSocket(port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Registers a stale descriptor of the shell, as a crashed earlier run would leave it. */
	static void registerStale() {
		try {
			// Deleting first makes the registration start from a known state; the
			// ProviderException for an absent descriptor is ignored.
			registry.delete(AAS_ID);
		} catch (ProviderException e) {
		}
		// The endpoint points to port 1, where nothing serves the shell.
		registry.register(new AASDescriptor("LaserAAS", AAS_ID, "http://127.0.0.1:1/stale/aas"));
	}

	static String servedEndpoint(int port) throws IOException {
		// The test server is expected to announce itself on the machine's IPv4 address rather than
		// on 127.0.0.1.
		return "http://" + IpAddress.getIPv4() + ":" + port + "/aas/shells/";
	}

	@Test
	void publishPushesTheShellToTheRemoteServerAndRegistersIt() throws Exception {
		// Option 8 publishes the last generated file, so the path is set as a generation would
		// leave it.
		ParserMain.xmlCompleatePath = xml;
		// After the confirmation come the registry's address and port, then the remote server's
		// address and port.
		ParserMainTest.console("8\ny\n127.0.0.1\n" + registryPort + "\n127.0.0.1\n" + remotePort + "\n");
		String shells = get("127.0.0.1", remotePort, "/aasServer/shells");
		assertTrue(shells.startsWith("HTTP/1.1 200") && shells.contains("\"idShort\":\"LaserAAS\""), shells);
		AASDescriptor descriptor = registry.lookupAAS(AAS_ID);
		// The descriptor points into the remote server's shells path and lists one submodel
		// descriptor for each of the four submodels.
		assertTrue(descriptor.getFirstEndpoint().startsWith("http://127.0.0.1:" + remotePort + "/aasServer/shells/"));
		assertEquals(4, descriptor.getSubmodelDescriptors().size());
	}

	@Test
	void consoleTestServerServesRegistersAndStops() throws Exception {
		registerStale();
		int port = freePort();
		PipedOutputStream keys = new PipedOutputStream();
		PipedInputStream input = new PipedInputStream(keys);
		// Static state of ParserMain is reset, since earlier tests in the same JVM may have set
		// it.
		ParserMain.aasId = null;
		ParserMain.xmlCompleatePath = "";
		// The menu blocks while its server runs, so it is run on another thread and fed keys
		// through the pipe.
		CompletableFuture<String> printed = CompletableFuture.supplyAsync(() -> ParserMainTest.console(input));
		// Option 9 takes the shell id, a numeric choice, the file, the registry's address and
		// port, the server port and a confirmation.
		keys.write(("9\n" + AAS_ID.getId() + "\n1\n" + xml + "\n127.0.0.1\n" + registryPort + "\n" + port + "\ny\n").getBytes());
		keys.flush();

		String shells = "";
		// Polls up to sixty times, half a second apart, until the shell list names LaserAAS; a
		// refused connection only means the server is not listening yet.
		for (int i = 0; i < 60 && !shells.contains("LaserAAS"); i++) {
			Thread.sleep(500);
			try {
				shells = get(IpAddress.getIPv4(), port, "/aas/shells");
			} catch (IOException notYetListening) {
			}
		}
		assertTrue(shells.contains("\"idShort\":\"LaserAAS\""), shells);
		assertTrue(registry.lookupAAS(AAS_ID).getFirstEndpoint().startsWith(servedEndpoint(port)));

		// One more line and then the closed pipe let the menu stop the server and run out of
		// input.
		keys.write("\n".getBytes());
		keys.close();
		// Waits at most a minute for the menu thread and takes what it printed.
		String out = printed.get(60, TimeUnit.SECONDS);
		// The stale descriptor registered at the start is reported as an existing registration.
		assertTrue(out.contains("An AAS with the same identifier is already registered."), out);
		// After the stop, the descriptor is gone and the port released.
		assertThrows(ProviderException.class, () -> registry.lookupAAS(AAS_ID));
		assertTrue(portIsFree(port));
	}

	@Test
	void guiServerTabRunsAndStopsTheTestServer() throws Exception {
		registerStale();
		int port = freePort();
		ParserMainUITest.withWindow(ui -> {
			ui.text("tfFilePath", xml);
			ui.text("tfidAAS2", AAS_ID.getId());
			ui.text("tfRegIP", "127.0.0.1");
			ui.text("tfRegPort", String.valueOf(registryPort));

			// With the server port field still empty, the start is refused.
			ui.click("bStart");
			assertTrue(ui.console().endsWith("Check all fields\n"));

			ui.text("tfServerPort", "port");
			ui.click("bStart");
			// A port that is not a number shows up in the console area as a NumberFormatException,
			// and the port field stays editable for another try.
			assertTrue(ui.console().contains("NumberFormatException"));
			assertTrue(ui.field("tfServerPort", javax.swing.JTextField.class).isEditable());

			ui.text("tfServerPort", String.valueOf(port));
			// a second start on the same port works once the first has stopped
			for (int run = 0; run < 2; run++) {
				ui.click("bStart");
				// While the server runs, the start button stays disabled.
				assertFalse(ui.field("bStart", javax.swing.JButton.class).isEnabled());
				assertTrue(get(IpAddress.getIPv4(), port, "/aas/shells").contains("\"idShort\":\"LaserAAS\""));
				assertTrue(registry.lookupAAS(AAS_ID).getFirstEndpoint().startsWith(servedEndpoint(port)));
				ui.click("bStop");
				assertThrows(ProviderException.class, () -> registry.lookupAAS(AAS_ID));
				assertTrue(portIsFree(port));
			}
			assertTrue(ui.console().contains("Server running on: \"http://" + IpAddress.getIPv4() + ":" + port + "/aas/shells\""));
			// closing the window stops a server that still runs
			ui.click("bStart");
		});
		// windowClosed is queued on the event thread by dispose; wait until it has run
		SwingUtilities.invokeAndWait(() -> {
		});
		// Disposing the window has stopped the server that was still running, so its descriptor
		// and port are released as after a stop.
		assertThrows(ProviderException.class, () -> registry.lookupAAS(AAS_ID));
		assertTrue(portIsFree(port));
	}
}
