/*
 * Stands in for the Bluetooth receipt printer, a device next to the phone: a device on BlueCove's
 * emulated air that is discoverable, offers one serial-port (SPP) service, and appends all it
 * receives to a file and prints it to stdout. It takes the address ADDRESS, which
 * bluecove.emulator.properties (read by the emulator's device manager, EmuServer) names "BT Printer".
 */
package standin;

import com.intel.bluetooth.EmulatorTestsHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class BluetoothPrinter {

	/** The printer's Bluetooth address; its service is the device's first, so the app reaches it at btspp://ADDRESS:1. */
	public static final String ADDRESS = "0B10000000FF";

	/** The emulator's configuration file that gives ADDRESS its friendly name. */
	static final String CONFIG = "stubs/standin/bluecove.emulator.properties";

	private static volatile String outFile;
	private static Thread running;

	/** Runs the printer in this JVM: {@code java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost standin.BluetoothPrinter <output file>}. */
	public static void main(String[] args) throws IOException {
		outFile = args[0];
		System.setProperty("bluecove.deviceAddress", ADDRESS);
		serve(open());
	}

	/**
	 * For tests: runs the printer on a thread of its own, in its own emulated stack on the in-process
	 * emulator, and returns once its service is open. Call it before any other Bluetooth use in the
	 * JVM, so that the emulator reads CONFIG (relative to the project root) and the printer gets its
	 * name. A later call only points the printer at another output file.
	 */
	public static synchronized Thread startInProcess(String file) throws Exception {
		outFile = file;
		if (running != null)
			return running;
		if (System.getProperty("bluecove.emulator.properties") == null)
			System.setProperty("bluecove.emulator.properties", CONFIG);
		EmulatorTestsHelper.startInProcessServer();
		final BlockingQueue<Object> opened = new ArrayBlockingQueue<Object>(1);
		Thread t = new Thread("BluetoothPrinter") {
			public void run() {
				StreamConnectionNotifier notifier;
				try {
					EmulatorTestsHelper.useThreadLocalEmulator(null, ADDRESS);
					notifier = open();
				} catch (Exception e) {
					opened.add(e);
					return;
				}
				opened.add(notifier);
				try {
					serve(notifier);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
		Object o = opened.take();
		if (o instanceof Exception)
			throw (Exception) o;
		running = t;
		return t;
	}

	private static StreamConnectionNotifier open() throws IOException {
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		return (StreamConnectionNotifier) Connector.open("btspp://localhost:" + new UUID(0x1101) + ";name=Printer");
	}

	/** Takes one connection after another until the service is closed (the JVM ends). */
	private static void serve(StreamConnectionNotifier notifier) throws IOException {
		byte[] buf = new byte[1024];
		while (true) {
			StreamConnection c;
			try {
				c = notifier.acceptAndOpen();
			} catch (InterruptedIOException closed) {
				return;
			}
			try {
				InputStream in = c.openInputStream();
				for (int n; (n = in.read(buf)) != -1;) {
					FileOutputStream out = new FileOutputStream(outFile, true);
					try {
						out.write(buf, 0, n);
					} finally {
						out.close();
					}
					System.out.write(buf, 0, n);
					System.out.flush();
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
	}
}
