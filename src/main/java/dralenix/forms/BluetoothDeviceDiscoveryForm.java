/*
 * Lets the user pick a Bluetooth printer by inquiry. The search command starts a GIAC inquiry
 * through the local DiscoveryAgent, and each device found is added to the List by friendly name
 * and to a parallel Vector of DeviceInfo, so a list index gives a device address. Choosing an
 * entry stores it as the default printer with SettingManager, refreshes the
 * BluetoothPrinterStatusForm parent and returns to it. The search and stop commands swap places as
 * an inquiry starts or is stopped.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.LocalizationSupport;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class BluetoothDeviceDiscoveryForm implements CommandListener, DiscoveryListener
{
	private BluetoothPrinterStatusForm parent;
	private Command cmdBack, cmdDiscover, cmdStopDiscover;
	private DiscoveryAgent discoverAgent;
	private Display display;
	private List listDev;
	private LocalDevice devLocal;
	/**
	 * Holds entries in the same order as listDev, so index i means the same device in both.
	 */
	private Vector array;	
	
	/**
	 * Shows the list at once; the search starts only through startDiscovery or the search command.
	 */
	public BluetoothDeviceDiscoveryForm(MIDlet midlet, Display display, BluetoothPrinterStatusForm _parent)
	{
		this.display = display;
		
		this.parent=_parent;
		listDev = new List(LocalizationSupport.getMessage("printersetup.searchingprinter"), List.IMPLICIT);
		
		cmdBack = new Command(LocalizationSupport.getMessage("command.back"),Command.BACK,1);
		cmdDiscover = new Command(LocalizationSupport.getMessage("printersetup.command.search"),Command.SCREEN,1);
		cmdStopDiscover = new Command(LocalizationSupport.getMessage("printersetup.command.stopsearch"),Command.SCREEN,1);
		
		listDev.addCommand(cmdBack);
		listDev.addCommand(cmdDiscover);
		listDev.setCommandListener(this);
		
		array = new Vector();

		display.setCurrent(listDev);
	}
	
	public void startDiscovery()
	{
		commandAction(cmdDiscover,listDev);
	}
	
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == cmdBack)
		{
			parent.back();
		}
		else
		if (command == cmdDiscover)
		{
			// Any failure shows an alert over the list and leaves the commands as they were.
			int err = initLocalDevice();
			if (err!=0)
				return;
			
			err = startDeviceSearch();
			if (err!=0)
				return;
				
			listDev.removeCommand(cmdDiscover);
			listDev.addCommand(cmdStopDiscover);
		}
		else
		if (command == cmdStopDiscover)
		{
			stopDiscover();//stop discover process
			listDev.removeCommand(cmdStopDiscover);
			listDev.addCommand(cmdDiscover);
		}
		else
		{
			// Any other command is the list's select action; no selection or an index past the
			// stored devices is ignored.
			int index = listDev.getSelectedIndex();
			if ((index == -1) || (index >= array.size()))
				return;
				
			DeviceInfo info = (DeviceInfo)array.elementAt(index);
			
			SettingManager.setDefaultPrinterInfo(info);
			
			parent.refresh();
			parent.back();
			
			// Shown after the status screen that back() asks for, so that screen doesn't cover it.
			CommonHelper.displayAlert(display,LocalizationSupport.getMessage("printersetup.setupsuccessfully"),AlertType.INFO,parent);
		}
	}//command end
	
	/**
	 * Returns 0 on success, or -1 after showing an error alert.
	 */
	protected int initLocalDevice() 
	{
		try
		{
			devLocal = LocalDevice.getLocalDevice();
		}
		catch (BluetoothStateException e)
		{
			CommonHelper.displayAlert(display,e.toString(),AlertType.ERROR,listDev);
			return -1;
		}
		
		return 0;
	}
	
	protected int startDeviceSearch()
	{
		discoverAgent = devLocal.getDiscoveryAgent();

		try
		{
			// Clears earlier results before the inquiry so that list and Vector indexes start
			// aligned.
			array.removeAllElements();
			listDev.deleteAll(); 
			discoverAgent.startInquiry(DiscoveryAgent.GIAC,this);//discovery process
		}
		catch (BluetoothStateException e)
		{
			CommonHelper.displayAlert(display,e.toString(),AlertType.ERROR,listDev);
			return -1;
		}		
		
		return 0;
	}
	
	//Record each discovered device and list it by its friendly name
	public void deviceDiscovered(RemoteDevice remoteDev, DeviceClass devClass)
	{
		try
		{
			// Passing false lets a cached name be used instead of querying the device. If it
			// throws, the device is neither stored nor listed, so the two lists stay aligned.
			String name = remoteDev.getFriendlyName(false);
			array.addElement(new DeviceInfo(remoteDev.getBluetoothAddress(),name));
			listDev.append(name,null);
		}
		catch (IOException e)
		{
			CommonHelper.displayAlert(display,e.toString(),AlertType.ERROR,listDev);
		}
	}
	
	public void servicesDiscovered(int transID, ServiceRecord[] servRecord)
	{
	}
	
	public void serviceSearchCompleted(int transID, int respCode)
	{
	}
	
	/**
	 * Does nothing, so the stop command stays shown after an inquiry ends by itself.
	 */
	public void inquiryCompleted(int discType)
	{
	}
		
	protected void stopDiscover() 
	{
		// discoverAgent is set only by startDeviceSearch, so it is null when Bluetooth never started.
		if (discoverAgent != null)
			discoverAgent.cancelInquiry(this);
	}
}
