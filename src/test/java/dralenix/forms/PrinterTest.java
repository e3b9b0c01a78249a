/*
 * Checks Bluetooth printing: printer setup finds a printer, saves it and prints a test page; a
 * search that Bluetooth refuses can be left; and bets and draw results print. BluetoothPrinter
 * writes what it receives to a temp file, and printed polls that file. The BlueCove stack of the
 * test thread becomes the default, so threads the MIDlet starts use the same emulated stack. After
 * each test the saved printer and auto print mode are reset, so the next test begins with no
 * printer, as the first test asserts.
 */
package dralenix.forms;

import com.intel.bluetooth.BlueCoveConfigProperties;
import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.LocalizationSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.BluetoothPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class PrinterTest {
	/**
	 * File the printer writes to; it is read back as UTF-8.
	 */
	static File out;

	@BeforeClass
	public static void start() throws Exception {
		out = File.createTempFile("printer", ".txt");
		out.deleteOnExit();
		BluetoothPrinter.startInProcess(out.getPath());
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		Phone.start();
	}

	@After
	public void clear() {
		SettingManager.setDefaultPrinterInfo(new DeviceInfo("", ""));
		SettingManager.setAutoPrintMode(0);
	}

	/** Waits up to ten seconds for the printer's file to hold the text. */
	static void printed(String text) throws Exception {
		// Keeps the last read so that a failure shows what was printed.
		String s = "";
		// 100 reads 100 ms apart give about ten seconds.
		for (int i = 0; i < 100; i++) {
			s = new String(Files.readAllBytes(out.toPath()), "UTF-8");
			if (s.indexOf(text) >= 0) {
				return;
			}
			Thread.sleep(100);
		}
		fail("not printed: " + text + "; printed: " + s);
	}

	static String defaultPrinter() throws Exception {
		return ((StringItem) Phone.item("printersetup.defaultprinter")).getText();
	}

	static void openPrinterSetup() throws Exception {
		// Phone.login starts a new session, so setup is always reached from the main menu.
		Phone.login("member1", "member1pw");
		Phone.select("mainfunc.others");
		Phone.waitFor(OtherForm.class);
		Phone.select("otherfunc.printersetup");
		Phone.waitFor(BluetoothPrinterStatusForm.class);
	}

	@Test
	public void choosesThePrinterFoundAndPrintsATestPage() throws Exception {
		openPrinterSetup();
		assertEquals(LocalizationSupport.getMessage("printersetup.noprinter"), defaultPrinter());
		Phone.command("printersetup.command.search");
		List list = (List) Phone.waitFor(List.class);
		// 300 × 50 ms allows 15 s for the inquiry; if no device is found in that time, select then
		// fails on the empty list.
		for (int i = 0; i < 300 && list.size() == 0; i++) { // an inquiry takes up to 11 s
			Thread.sleep(50);
		}
		Phone.select("BT Printer");
		assertEquals(LocalizationSupport.getMessage("printersetup.setupsuccessfully"), Phone.alertText());
		Thread.sleep(500); // the alert stays until dismissed
		Phone.dismiss();
		Phone.waitFor(BluetoothPrinterStatusForm.class);
		assertEquals("BT Printer", defaultPrinter());
		DeviceInfo saved = SettingManager.getDefaultPrinterInfo();
		// The saved device holds the emulated printer's address and its name.
		assertEquals(BluetoothPrinter.ADDRESS + " BT Printer", saved.address + " " + saved.name);

		Phone.command("printersetup.command.testprint");
		assertEquals(LocalizationSupport.getMessage("print.success"), Phone.alertText());
		// Matches up to the date and the space after it, leaving out the time of day, which can
		// differ from when the page was printed.
		printed("Printer Test Page\nTime: " + CommonHelper.getDateString(new Date()) + " ");
	}

	@Test
	public void backLeavesASearchThatBluetoothRefused() throws Exception {
		openPrinterSetup();
		Thread off = new Thread() { // a radio that can't start, as when Bluetooth is off
			public void run() {
				try {
					// This thread gets its own BlueCove stack with the printer's address as the
					// local one, not the shared default stack used elsewhere.
					BlueCoveImpl.useThreadLocalBluetoothStack();
					BlueCoveImpl.setConfigProperty(BlueCoveConfigProperties.PROPERTY_STACK, "emulator");
					BlueCoveImpl.setConfigProperty(BlueCoveConfigProperties.PROPERTY_LOCAL_DEVICE_ADDRESS, BluetoothPrinter.ADDRESS);
					Phone.command("printersetup.command.search");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		off.start();
		// join makes sure the press has happened before the alert is read.
		off.join();
		// The alert text begins with the exception's class name.
		Phone.check(Phone.alertText().startsWith("javax.bluetooth.BluetoothStateException"), "Bluetooth refused");
		Phone.dismiss();
		Phone.waitFor(List.class);
		Phone.command("command.back");
		Phone.waitFor(BluetoothPrinterStatusForm.class);
	}

	@Test
	public void printsABetByItselfAndATextOnAskingButNotWithoutAPrinter() throws Exception {
		// With a printer saved and auto print at 1, the bet prints without any print command.
		SettingManager.setDefaultPrinterInfo(new DeviceInfo(BluetoothPrinter.ADDRESS, "BT Printer"));
		SettingManager.setAutoPrintMode(1);
		Phone.login("member1", "member1pw");
		Phone.select("mainfunc.bet");
		Phone.type("bet.text", "#1\n6093#4#2");
		Phone.command("bet.command.bet");
		Phone.waitFor(ReceiptForm.class);
		printed("6093#4#2");
		// Removing the printer before pressing print makes the receipt screen answer with the
		// no-printer alert.
		SettingManager.setDefaultPrinterInfo(new DeviceInfo("", ""));
		Phone.command("command.print");
		assertEquals(LocalizationSupport.getMessage("printersetup.noprinter"), Phone.alertText());

		SettingManager.setDefaultPrinterInfo(new DeviceInfo(BluetoothPrinter.ADDRESS, "BT Printer"));
		Phone.login("member1", "member1pw");
		Phone.select("mainfunc.results");
		Calendar c = Calendar.getInstance();
		// The same draw day and draw types 1 and 3 as the results test, whose text the print must
		// hold.
		c.set(2026, Calendar.DECEMBER, 15, 12, 0, 0);
		((DateField) Phone.item("checkreceipt.datetype.drawdate")).setDate(c.getTime());
		Phone.type("strike.drawtype", "13");
		Phone.command("command.send");
		Phone.waitFor(DisplayTextForm.class);
		Phone.command("command.print");
		assertEquals(LocalizationSupport.getMessage("print.success"), Phone.alertText());
		printed("Draw 1\n1st 9126\n2nd 4403\n3rd 2857\n\nDraw 3\n1st 7712");
	}
}
