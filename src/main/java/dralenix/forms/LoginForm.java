/*
 * Builds the login screen: a form holding PIN, user name, password and platform fields, a
 * one-entry "remember" choice, an image item and a language choice, all filled from persistent
 * settings. init loads the saved values through initSettings, appends the items, registers this
 * form as its own listener, shows it and then calls initLanguage, which creates the commands and
 * localized labels. Picking a language runs changeLang and then initLanguage again, so commands
 * are replaced with newly labelled ones. Any command other than exit, update or Catcha goes
 * through field checks to login, whose listener callbacks end in proceedWithMainFunc; that method
 * moves on only when tempToken is set.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.PersistentSettingManager;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.KeyValuePair;
import dralenix.objects.SecurityToken;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class LoginForm extends Form implements CommandListener,
		ItemStateListener, ItemCommandListener {
	/**
	 * When true, init clears and focuses the password, proceedWithMainFunc returns to this form
	 * instead of opening the main menu, and cancelling the Catcha retry alert shows
	 * StartApp.langform.
	 */
	private boolean relogin = false;
	/**
     * Constructor
     *
     * @param display Display
     * @param midlet MIDlet
     */
    public LoginForm(MIDlet midlet, Display display,Displayable _parent,boolean relogin) {
    	super("");
    	instance = this;
    	this.midlet = midlet;
    	this.display = display;
    	this.parent = _parent;
    	this.relogin = relogin;
    	// proceedWithMainFunc does nothing while tempToken is null, so each new form starts with
    	// no pending token.
    	tempToken = null;
    	// The single unlabeled entry gives the choice a selected-flags array of length one, which
    	// is what initSettings passes in.
    	cgRemeberPassword.append("", null);
    	// UCB_BASIC_LATIN is the MIDP input-mode name for the Unicode Basic Latin block.
    	txtUserName.setInitialInputMode("UCB_BASIC_LATIN");
    }
    /**
     * Java runs these field initializers before the constructor body, so the items exist when the
     * constructor touches them.
     */
    ChoiceGroup cgRemeberPassword = new ChoiceGroup("Remember",ChoiceGroup.MULTIPLE);
	TextField txtUserName = new TextField("User Name", "", 100,
			TextField.NON_PREDICTIVE);
	TextField txtPassword = new TextField("Password", "", 100,
			TextField.PASSWORD);
	 TextField  txtPlatform = new TextField("Platform", "", 50,
				TextField.ANY );
	
	TextField  txtPin = new TextField("PIN", "", 30,
			TextField.NON_PREDICTIVE );
	
	TextField  txtCatcha = new TextField("Catcha", "", 30,
			TextField.NUMERIC  );
	private ImageItem catchaImg = new ImageItem("", null , ImageItem.LAYOUT_CENTER, "");  
	ChoiceGroup optLang = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE);
	MIDlet midlet;
	private Command cmd_ok;
	private Command cmd_exit;
	private Command cmd_catcha;
	private Displayable parent;
	private Displayable instance;
	Display display;
	SecurityToken tempToken = null;
	/**
	 * Reads and writes values under string keys: login.username, login.pin, login.platform and
	 * sys.lang.
	 */
	PersistentSettingManager settingMgr = new PersistentSettingManager();
	
	String catchaId = "";
	/**
     * Initialize form items
     */
	public void initSettings()
	{
		txtUserName.setString(settingMgr.getValue("login.username", ""));
    	// An unsaved PIN falls back to SettingManager.defaultPin, so the PIN field can be filled
    	// even when it is not on the form.
    	txtPin.setString(settingMgr.getValue("login.pin", SettingManager.defaultPin));
    	txtPlatform.setString(settingMgr.getValue("login.platform", ""));
    	
    	// The one-element array matches the single entry appended in the constructor.
    	cgRemeberPassword.setSelectedFlags(new boolean[]{SettingManager.getRememberPassword()});
    	if(SettingManager.getRememberPassword())
    	{
    		txtPassword.setString(SettingManager.getSavedPassword());	
    	}
    	else
    	{
    		txtPassword.setString("");
    	}
    	// sys.lang holds the language index as text, "0" by default. optLang must already have
    	// entries, so this method only works after init has appended them, as on logout from the
    	// main menu.
    	this.optLang.setSelectedIndex(Integer.parseInt(settingMgr.getValue("sys.lang", "0")), true);
    	// Applies the restored language and writes the index back to sys.lang.
    	changeLang();
	}
    /**
     * Initialize form items
     */
     private Command cmd_update;
	 public void init() {
     	// Index 0 is Chinese and index 1 English; changeLang maps index 0 to "zh" and any other
     	// index to "en".
     	optLang.append("中文", null);
     	optLang.append("English", null);
     		   
     	// Runs after the language entries exist, because initSettings selects one of them by
     	// index.
     	initSettings();
     	
     	// Without showPin the PIN field is not appended, but it still holds the value from
     	// initSettings, which commandAction's PIN check reads.
     	if(SettingManager.showPin)
     	{
     		this.append(txtPin);
     	}
     	
     	this.append(txtUserName);
     	this.append(txtPassword);
     	this.append(txtPlatform);
     	this.append(this.cgRemeberPassword);
     	this.append(catchaImg);
     	
     	
     	this.append(optLang);
     			     	
     	// When a PIN is saved, focus goes to the password; the same request is repeated after the
     	// form is shown and again inside initLanguage.
     	if(!CommonHelper.isStringNullOrEmpty(settingMgr.getValue("login.pin", "")))
     	{
     	 display.setCurrentItem(txtPassword);
     	}
     	
     	optLang.setItemCommandListener(this);

     	if(relogin)
     	{
     		 // A relogin always starts with an empty password, even if one is remembered.
     		 txtPassword.setString("");
        	 display.setCurrentItem(txtPassword);
     	}
     	
     	this.setItemStateListener(this);
     	this.setCommandListener(this);
     	display.setCurrent(this);
     	    				    	
     	// Creates the commands; until this call the form has none.
     	initLanguage();     
     	if(!CommonHelper.isStringNullOrEmpty(settingMgr.getValue("login.pin", "")))
     	{
     		 display.setCurrentItem(txtPassword);
     	}
    }
     
     public void initLanguage()
     {		
    	 if(!CommonHelper.isStringNullOrEmpty(settingMgr.getValue("login.pin", "")))
      	{
      	 display.setCurrentItem(txtPassword);
      	}
    	 
    	 // Old commands are removed first so a language change does not leave copies with outdated
    	 // labels.
    	 if(cmd_ok!=null)
         {
         	this.removeCommand(cmd_ok);
         }
    	 if(cmd_exit!=null)
        {
         removeCommand(cmd_exit);
        }
         if(cmd_update!=null)
         {
             removeCommand(cmd_update);
         }
         
    	// New objects are made on each call, and commandAction compares by identity against these
    	// fields, so the fields must always hold the commands on the form.
    	cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),Command.OK, 0);
     	cmd_exit = new Command(LocalizationSupport.getMessage("command.exit"), Command.EXIT, 0);
     	cmd_update = new Command(LocalizationSupport.getMessage("command.systemupdate"),
    			Command.ITEM, 1);
    	this.addCommand(cmd_ok);   	  	
     	this.addCommand(cmd_exit);
     	this.addCommand(cmd_update);
    	 
     	// The version comes from the application property "ver"; when it is missing the title ends
     	// in " - -".
     	String version = midlet.getAppProperty("ver");
     	if(CommonHelper.isStringNullOrEmpty(version))
     	{
     	   version = "-";
     	}
     	
     	this.setTitle(LocalizationSupport.getMessage("login.title") + " - "+ version);
        this.txtUserName.setLabel(LocalizationSupport.getMessage("login.username")); 
        this.txtPassword.setLabel(LocalizationSupport.getMessage("login.password")); 
        this.txtPlatform.setLabel(LocalizationSupport.getMessage("login.platform")); 
        this.txtPin.setLabel(LocalizationSupport.getMessage("login.pin")); 
        
        this.txtCatcha.setLabel(LocalizationSupport.getMessage("login.catcha")); 
        cgRemeberPassword.setLabel(LocalizationSupport.getMessage("rememberpassword"));
     }
     public void itemStateChanged(Item item) {
         if (item == this.optLang) {
        	 changeLang();
        	 // changeLang must run first so LocalizationSupport holds the new language before
        	 // initLanguage reads messages.
        	 initLanguage();
        }
     }
     
     public void changeLang()
     {
    	 if(optLang.getSelectedIndex()==0 )
         {
        	SettingManager.language  = "zh";
         } else {
        	SettingManager.language  = "en";
         }
    	 
    	 LocalizationSupport.initLocalizationSupport(SettingManager.language);
    	 ServerMessageLocalizationSupport.initLocalizationSupport(SettingManager.language);
    	 
    	 
    	 // Stores the index as text, for example "1" for English, which initSettings parses back.
    	 settingMgr.setValue("sys.lang", optLang.getSelectedIndex()+"");
     }
     
     /**
      * Nothing happens for item commands.
      */
     public void commandAction(Command command, Item item) {
      }
     public void commandAction(final Command c, Displayable d) {
    	 try
    	 {
    		 if ((c != null ) && (c == cmd_exit)) {
    			 ConformationForm cdialog = new ConformationForm(midlet, display,this);
    			 cdialog.showExitConfirmation();
    		 }
    		 else if ((c != null ) && (c == cmd_update)) {
    			 CommonHelper.systemUpdate(midlet, display,this);
     		 }
    		 else if ((c != null ) && (c == cmd_catcha)) {
    			 initCaptcha(false);
     		 }
    		 else
    		 {
    			 // The PIN is checked before the other fields; a failed check shows an error alert
    			 // over this form and stops.
    			 if(CommonHelper.isStringNullOrEmpty(txtPin.getString()))
    			 {
    				 CommonHelper.displayAlert(display, LocalizationSupport.getMessage("pinempty"),AlertType.ERROR,this);
    				 return;
    			 }
    			 
    			 // Platform, password and user name must all be non-empty; one shared message
    			 // covers all three.
    			 if(CommonHelper.isStringNullOrEmpty(txtPlatform.getString()) 
	    						|| CommonHelper.isStringNullOrEmpty(txtPassword.getString()) 
	    						|| CommonHelper.isStringNullOrEmpty(txtUserName.getString())
	    				)
    			 {
	             	CommonHelper.displayAlert(display,LocalizationSupport.getMessage("usernameorpasswordempty"),AlertType.ERROR,this);
	         		return;
    			 }
	    			
    			login();
    		 }
    	 }
    	 catch(Exception ex)
    	 {
    		 // Any exception from the chosen action is shown as an error alert containing its
    		 // toString text.
    		 CommonHelper.displayAlert(display,  ex.toString(),AlertType.ERROR,this);
    	 }
     }
     public void login()
     {
    	// The anonymous listener handles the login dialog: cancel returns to this form and stops
    	// the listener's thread; OK, or a dismissed alert on the listener's first load, clears
    	// firstTimeLoad and runs initDefaultSetting; any other command goes straight to
    	// proceedWithMainFunc.
    	new CmdListener() {
    		
 			public void commandAction(Command c, Displayable d) {
 				   if(c!=null && c == CmdListener.cmd_cancel)
 					   {
 					   display.setCurrent(LoginForm.this);
 					   cancelThread();
 						return;
 					   }
 				  if((c != null && c == CmdListener.cmd_ok)  || (firstTimeLoad && c==Alert.DISMISS_COMMAND))
 		    	   {
 					  firstTimeLoad= false;
 					  initDefaultSetting();
 		    	   }
 				  else proceedWithMainFunc();			
 					
 			}}.init(this, this);
     }
     
     public void initCaptcha(boolean background)
     {
     }
     
     public void initDefaultSetting()
     {
    	// This second listener calls proceedWithMainFunc for every command it receives.
    	new CmdListener() {
    		
 			public void commandAction(Command c, Displayable d) {
 				proceedWithMainFunc();
 			}}.init(this, this);
     }
     
     public void proceedWithMainFunc() {
    	// Without a token nothing changes and the current screen stays.
    	if(tempToken!=null)
    	{
    		// A different user than the stored login name clears the last bet data and resets the
    		// page number to 1.
    		if(!SettingManager.getLoginUserName().equals(txtUserName.getString()))
    		{
    			//set current page to 1
    			SettingManager.setLastBetString("");
    			SettingManager.setLastBetClientID("");
    			SettingManager.setLastBetString("");
    			SettingManager.setLastPageNo(1);
    		}
    		
    		// User name and PIN are saved together in one batch; the password is not written here.
    		PersistentSettingManager pSettingMgr =new PersistentSettingManager();
    		Vector nkvps = new Vector();
    		nkvps.addElement(new KeyValuePair("login.username",this.txtUserName.getString()));
    		nkvps.addElement(new KeyValuePair("login.pin",this.txtPin.getString()));
    		pSettingMgr.setValues(nkvps);
    		
    		// Token and trimmed PIN go into SettingManager's static state, where other forms read
    		// them.
    		SettingManager.token = tempToken;
    		SettingManager.pin = txtPin.getString().trim();
    		
    		if(relogin)
    		{
    			display.setCurrent(this);
    		}
    		else
    		{
	    		MainFunctionForm mf = new MainFunctionForm(midlet, display);
	    		display.setCurrent(mf);
    		}
    	}
     
     }
     
     /**
      * Shows a warning alert asking whether to retry; OK calls initCaptcha, CANCEL returns to
      * StartApp.langform only during a relogin.
      */
     public void showCatchaRetryConfirmation() {
 		Alert alert = new Alert(LocalizationSupport.getMessage("conformation.title"),LocalizationSupport.getMessage("conformation.retry"), null, AlertType.WARNING);
 			alert.addCommand(new Command(LocalizationSupport.getMessage("conformation.exit.yes"), Command.OK, 1));
 			alert.addCommand(new Command(LocalizationSupport.getMessage("conformation.exit.no"), Command.CANCEL, 1));

 		alert.setCommandListener(new CommandListener() {

 			public void commandAction(Command c, Displayable d) {
 				if (c.getCommandType() == Command.OK) {
 					initCaptcha(false);
 				} else if (c.getCommandType() == Command.CANCEL) {
 					
 					if(relogin)
 		    		{
 		    			display.setCurrent(StartApp.langform);
 		    		}
 				}

 			}
 		});
 		// This form is the screen Display moves to once the alert is dismissed.
 		display.setCurrent(alert, this);
 	}
}
