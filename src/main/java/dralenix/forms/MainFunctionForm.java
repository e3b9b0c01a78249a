/*
 * Builds the main menu list and routes selections to sub-forms. The constructor adds a bet entry
 * and a lucky-bet entry per currency, each tagged with the currency name, then fixed entries with
 * codes 3, 6, 4, 7, 9 and 97. commandAction matches the selected entry's type: codes below 90 are
 * refused while SettingManager.expired is set, and code 97 logs out to the shared login form.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.CurrencyInfo;
import dralenix.objects.ListItem;
import dralenix.objects.ReturnCodes;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainFunctionForm extends ListForm {
	public Display display;
	
public MainFunctionForm(MIDlet midlet, Display display){
	Vector listItems = new Vector();
	// All bet entries come first, then all lucky-bet entries, so two currencies give four entries
	// before the fixed ones.
	Vector currencies = SettingManager.getCurrencyInfos();
		for(int i=0;i<currencies.size();i++)
		{
			CurrencyInfo ci = (CurrencyInfo)currencies.elementAt(i);
			listItems.addElement(new ListItem(0,0,"mainfunc.bet",ci.name,"/bet.png",ci.name));	
		}
		
		for(int i=0;i<currencies.size();i++)
		{
			CurrencyInfo ci = (CurrencyInfo)currencies.elementAt(i);
			listItems.addElement(new ListItem(0,89,"mainfunc.betlucky",ci.name,"/bet.png",ci.name));	
		}
		
	listItems.addElement(new ListItem(0,3,"mainfunc.checkreceiptandvoid","/bet_history.png"));
		listItems.addElement(new ListItem(0,6,"mainfunc.results","/results.png"));
	listItems.addElement(new ListItem(0,4,"mainfunc.reports","/reports.png"));
	listItems.addElement(new ListItem(0,7,"mainfunc.profile","/bet_statistic.png"));
	listItems.addElement(new ListItem(0,9,"mainfunc.others","/others.png"));
				
	listItems.addElement(new ListItem(0,97,"command.logout","/others.png"));
	
	this.display = display;
	// A null parent means this menu has nothing to go back to; back and exit both lead to the exit
	// confirmation.
	super.init(midlet, display, null, LocalizationSupport.getMessage("mainfunc.title"),listItems,true,true,true,SettingManager.tickerMessage);
}

public void commandAction(Command c, Displayable d) {
	if(c==this.cmd_back){
		ConformationForm cdialog = new ConformationForm(midlet, display,this);
		 cdialog.showExitConfirmation();
	}
	else if(c==this.cmd_exit)
	{
		ConformationForm cdialog = new ConformationForm(midlet, display,this);
		 cdialog.showExitConfirmation();
	}
	else
	{
	  int index = this.getSelectedIndex();
	  ListItem item = (ListItem)listItems.elementAt(index);
	  
	  // Every code below 90, including bet, lucky bet and reports, is blocked after expiry; codes
	  // 97 to 99 still work.
	  if(item.type<90)
	  {
		if(SettingManager.expired)
		{
			CommonHelper.displayAlert2(display, ServerMessageLocalizationSupport.getMessage(ReturnCodes.UnsupportedVersion), AlertType.ERROR);
				return;
		}
		
		switch(item.type)
		{
		case 0:
			
			// An entry without a currency tag does nothing.
			if(item.tag!=null)
			{
				String currency = (String) item.tag;
				// The chosen currency is stored in SettingManager as well as passed to the bet
				// form.
				SettingManager.selectedCurrency = currency;
				BetForm betForm = new BetForm(midlet, display,this,currency);
				betForm.init();
			}
			break;
		case 1:
			ReceiptSearchForm crForm = new ReceiptSearchForm(midlet, display,this,LocalizationSupport.getMessage("mainfunc.checkreceipt"),ReceiptSearchForm.formType_SearchReceipt);
			crForm.init();
			break;
		case 2:
			ReceiptSearchForm voidForm = new ReceiptSearchForm(midlet, display,this,LocalizationSupport.getMessage("mainfunc.void"),ReceiptSearchForm.formType_Void);
			voidForm.init();
			break;
		case 3:
			ReceiptSearchForm hisForm = new ReceiptSearchForm(midlet, display,this,LocalizationSupport.getMessage("mainfunc.bethistory"),ReceiptSearchForm.formType_BetHistory);
			hisForm.init();
			break;
		case 4:
			ReportsForm rptform = new ReportsForm(midlet, display, this);
    		rptform.init();
    		break;
		case 6:
			FDResultForm resultForm = new FDResultForm(midlet, display,this);
			resultForm.init();
			break;
		case 7:
			ProfileMenuForm pfform = new ProfileMenuForm(midlet, display, this);
    		pfform.init();
    		break;
		case 9:
			OtherForm oform = new OtherForm(midlet, display, this);
    		oform.init();
			break;
		// Lucky-bet entries open BetFormL3 with the same currency handling as plain bets.
		case 89:
			if(item.tag!=null)
			{
				String currency = (String) item.tag;
				SettingManager.selectedCurrency = currency;
				BetFormL3 betForm = new BetFormL3(midlet, display,this,currency);
				betForm.init();
			}
			break;
		  default:
		}
		  
	  }
	  else
	  {
		  if(item.type == 99)
		  {
			  new ConformationForm(midlet, display,this).showExitConfirmation();
		  }
		  else if(item.type == 98 )
		 {
			 CommonHelper.systemUpdate(midlet, display,this); 
		 }
		else if(item.type == 97)
	  	{
		  // Logout clears both the global token and the login form's pending token, reloads its
		  // fields from settings and shows it again.
		  SettingManager.token = null;
		  StartApp.langform.tempToken = null;
		  StartApp.langform.initSettings();
		  display.setCurrent(StartApp.langform);
	  	}
	  }
	}
}
}
