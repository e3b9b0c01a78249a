/*
 * Holds a bet as a column of single-line text rows and submits it with FDManager.bet3. Row 0 is a
 * date line starting with "D" and row 1 a "#" line, with "D\n#" as the empty template. getText
 * joins the non-empty rows with newlines, setText splits a string back across the rows, and the
 * commands edit the focused row, save or load a clip, reset the template or toggle auto-print. bet
 * checks the date row and the "#" rows, then runs the request on a background thread that builds
 * ReceiptInfo entries and opens ReceiptForm. A player must be set by init (through PlayerListForm)
 * or by initRebet before the bet command, since the bet reads player.name.
 */
package dralenix.forms;

import com.jmobilecore.ui.core.KeypadTextArea;
import com.jmobilecore.ui.core.Label;
import com.jmobilecore.ui.core.ScreenCanvas;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.Logger;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.BetReturnResult;
import dralenix.objects.PlayerInfo;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnCodes;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class BetFormL3 extends ScreenCanvas implements CommandListener,BetFormInterface {
	/********************************* VARIABLES ********************************/
	public boolean canBet=true;
	/**
	 * One KeypadTextArea per row, in screen order; focusedIndex indexes into this Vector, and
	 * refreshRows rebuilds the canvas from it after rows are inserted or removed.
	 */
	public Vector tfs = new Vector();
	public final char nextLine='\n';
	/**
	 * Number of rows the constructor creates; rows can be added or removed later.
	 */
	private int defaultRowCount=50;
	
	/************************************ UI *************************************/
	private Command cmd_autoprint;
	private Command cmd_back;
	private Command cmd_clipload;
	private Command cmd_clipsave;
	private Command cmd_default;
	private Command cmd_insert_row;
	private Command cmd_ok;
	private Command cmd_phoneno;
	private Command cmd_remove_row;
	private Command cmd_text_clear;
	Display display;
	private Displayable parent;

	/********************************** OBJECTS **********************************/
	MIDlet midlet;
	private PlayerInfo player;
	String currency;
	boolean isRebet=false;
	PhoneTextFieldForm ptff;
	PlayerListForm plf=null;
	public BetFormL3 rebetForm;
	/**
	 * rebetForm points at this form and is handed on to ReceiptForm when a bet succeeds.
	 */
	public BetFormL3(MIDlet midlet, Display display, Displayable _parent,String _currency) {
		screenTitle = Label.createTitleLabel(LocalizationSupport.getMessage("mainfunc.betlucky"));
		screenTitle.alignment = 0;
		screenTitle.background = 0xFF;
		screenTitle.foreground = 0xFEFEFE;
		
		this.midlet=midlet;
		this.display=display;
		parent=_parent;
		currency=_currency;
		for(int i=0;i<defaultRowCount;i++){
			KeypadTextArea tf=new KeypadTextArea(100);
			this.add(tf);
			tfs.addElement(tf);
		}				
		initCommands();			
		// resetText focuses row 1 first, so a row is focused even when setBetString then loads
		// saved text with setText, which leaves focus alone.
		resetText();
		
		setCommandListener(this);
		setBetString(SettingManager.getDefaultBetStringL3());
		refreshLabel();
		
		StartApp.forceCheckSession=true;
		rebetForm=this;
	}
	
	/**
	 * The window title is the localized message with the currency put in at its first "-":
	 * "Bet-Lucky" with "USD" gives "Bet - USDLucky". With no "-" the title is left as it was. The
	 * title label shows the player's name, or nothing when no player is set.
	 */
	private void refreshLabel(){
		String pn="";
		if(player!=null){
			pn=player.name;
		}
		
		String _locMessage=LocalizationSupport.getMessage("mainfunc.betlucky");
		int strIndex=_locMessage.indexOf("-");
		if(strIndex>-1){
			this.setTitle(_locMessage.substring(0,strIndex)+" - "+currency+_locMessage.substring(strIndex+1));
		}
		
		screenTitle.setText(pn);
	}
	/**
	 * Removes any commands added earlier, so it can run again after auto-print is toggled; mode 0
	 * offers "enable", any other mode offers "disable".
	 */
	private void initCommands(){
		if(cmd_ok!=null){
			this.removeCommand(cmd_ok);
		}
		if(cmd_back!=null){
			this.removeCommand(cmd_back);
		}
		if(cmd_autoprint!=null){
			this.removeCommand(cmd_autoprint);
		}
		if(cmd_clipsave!=null){
			this.removeCommand(cmd_clipsave);
		}
		if(cmd_clipload!=null){
			this.removeCommand(cmd_clipload);
		}
		if(cmd_insert_row!=null){
			this.removeCommand(cmd_insert_row);
		}
		if(cmd_remove_row!=null){
			this.removeCommand(cmd_remove_row);
		}
		if(cmd_default!=null){
			this.removeCommand(cmd_default);
		}
		if(cmd_text_clear!=null){
			this.removeCommand(cmd_text_clear);
		}
		if(cmd_phoneno!=null){
			this.removeCommand(cmd_phoneno);
		}
		
		cmd_ok=new Command(LocalizationSupport.getMessage("bet.command.bet"),Command.OK,0);
		cmd_back=new Command(LocalizationSupport.getMessage("command.back"),Command.ITEM,0);

		if(SettingManager.getAutoPrintMode()==0){
			cmd_autoprint= new Command(LocalizationSupport.getMessage("autoprint_enable"),Command.ITEM,2);
		}else{
			cmd_autoprint= new Command(LocalizationSupport.getMessage("autoprint_disable"),Command.ITEM,2);
		}
		cmd_clipsave=new Command(LocalizationSupport.getMessage("bet.command.save"),Command.ITEM,2);
		cmd_clipload=new Command(LocalizationSupport.getMessage("bet.command.load"),Command.ITEM,3);
		cmd_insert_row=new Command(LocalizationSupport.getMessage("command.bet.insertrow"),Command.ITEM,4);
		cmd_remove_row=new Command(LocalizationSupport.getMessage("command.bet.removerow"),Command.ITEM,5);
		cmd_default=new Command(LocalizationSupport.getMessage("bet.command.default"),Command.ITEM,6);
		cmd_phoneno=new Command(LocalizationSupport.getMessage("bet.command.phoneno"),Command.ITEM,7);
		cmd_text_clear=new Command(LocalizationSupport.getMessage("command.clear"),Command.CANCEL,0);

		this.addCommand(cmd_ok);
		this.addCommand(cmd_back);
		this.addCommand(cmd_autoprint);
		this.addCommand(cmd_clipsave);
		this.addCommand(cmd_clipload);
		this.addCommand(cmd_insert_row);
		this.addCommand(cmd_remove_row);
		this.addCommand(cmd_default);
		this.addCommand(cmd_phoneno);
		this.addCommand(cmd_text_clear);
	}
	private void refreshRows(){
		this.removeAll();
		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea ctf = (KeypadTextArea) tfs.elementAt(i);
			this.add(ctf);
		}
	}
	
	// rows 0 and 1 hold the date and "#" lines and are not touched here
	private void setTextAtCurrent(String text){
		if(focusedIndex>=2){
			int currentFocus=focusedIndex;
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(currentFocus);
			tf.setText(text);
			setLineFocus(currentFocus);
		}
	}
	
	/**
	 * The new empty row goes in at the focused index, pushing the old row down, and focus stays on
	 * that index. With focus on 3, the new row becomes row 3 and the old row 3 becomes row 4.
	 */
	private void insertRowAtCurrent(){
		if(focusedIndex>=2){
			int currentFocus=focusedIndex;
			KeypadTextArea tf=new KeypadTextArea(100);
			tfs.insertElementAt(tf, currentFocus);
			refreshRows();
			setLineFocus(currentFocus);
		}
	}
	/**
	 * Focus moves to the last row when the last row was removed: 5 rows with focus on 4 leave 4
	 * rows with focus on 3. Rows 0 and 1 are never removed.
	 */
	private void removeRowAtCurrent(){
		if(focusedIndex>=2){
			int currentFocus=focusedIndex;
			tfs.removeElementAt(currentFocus);			
			refreshRows();
			if(currentFocus>=tfs.size()){
				currentFocus=tfs.size()-1;
			}
			setLineFocus(currentFocus);
		}
	}
	/**
	 * Only text starting with "D" is loaded; null, empty or any other text falls back to the
	 * "D\n#" template.
	 */
	private void setBetString(String defaultBetString){
		if (defaultBetString!=null&&defaultBetString.length()!=0&&defaultBetString.startsWith("D")) {
			setText(defaultBetString);
		}else{
			resetText();
		}
	}
	/**
	 * On selection with a player, the player is stored, the title refreshed and this form shown;
	 * with no player the parent screen is shown. Back does nothing here.
	 */
	public void init(){
		plf=new PlayerListForm(midlet, display, this, new NavigationListener(){
			Display display;
			Displayable successForm;
			Displayable errorForm;
			public NavigationListener init(Display display, Displayable successForm, Displayable errorForm){
				this.successForm=successForm;
				this.errorForm=errorForm;
				this.display=display;
				return this;
			}
			public void backActivated() {
			}
			public void selected() {
				if(plf!=null){
					if(plf.selectedPlayer!=null){
						player=plf.selectedPlayer;
						refreshLabel();
						display.setCurrent(successForm);
					}else{
						display.setCurrent(errorForm);
					}
				}
			}
		}.init(display, this, parent), LocalizationSupport.getMessage("mainfunc.bet"));
		plf.init(false, false, true);
	}
	/**
	 * The player is built from the name alone. isRebet makes the bet thread show its result
	 * screens over parent instead of over this form.
	 */
	public void initRebet(String betString,String playerName){
		setBetString(betString);
		player=new PlayerInfo(playerName,playerName);
		refreshLabel();
		setEditable(true);
		this.isRebet=true;
		this.display.setCurrent(this);
	}
	public void commandAction(Command c, Displayable d) {
		// When the text is still only the template, the saved default, client id and last bet
		// string are cleared before leaving.
		if(c!=null&&c==cmd_back){
			String betString=getText();
			if(betString==null||betString.equals("D\n#")||betString.equals("D\n#\n")||betString.equals("D")||betString.equals("D\n")){
				SettingManager.setDefaultBetStringL3("");
				SettingManager.setLastBetClientID("");
				SettingManager.setLastBetString("");
			}
			display.setCurrent(parent);
		}else if(c!=null&&c==cmd_default){
			SettingManager.setDefaultBetStringL3("");
			SettingManager.setLastBetClientID("");
			SettingManager.setLastBetString("");
			resetText();
		}else if(c!=null&&c==cmd_clipsave){
			String betString=getText();
			SettingManager.setBetStringClip(betString);
		}else if(c!=null&&c==cmd_clipload){
			String betString=SettingManager.getBetStringClip();
			setBetString(betString);
		}else if(c!=null&&c==cmd_text_clear){
			for (int i = 0; i < tfs.size(); i++) {
				KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
				if(tf.isFocused){
					if(i==1){
						String text=tf.getText();
						if(!text.equals("#")){
							tf.keyPressed(-8);
						}
					}else{
						tf.keyPressed(-8);
					}
				}
			}
		}else if(c!=null&&c==cmd_insert_row){
			insertRowAtCurrent();
		}else if(c!=null&&c==cmd_remove_row){
			removeRowAtCurrent();
		}else if(c!=null&&c==cmd_autoprint){
			//set autoprint
			SettingManager.setAutoPrintMode(SettingManager.getAutoPrintMode()==0?1:0);
			initCommands();
		}else if(c!=null&&c==cmd_phoneno){
			// The phone form's text replaces the focused row once selected, except on rows 0 and
			// 1.
			ptff = new PhoneTextFieldForm(midlet,display, this,new NavigationListener(){
				Display display;
				Displayable successForm;
				Displayable errorForm;
				public NavigationListener init(Display display, Displayable successForm){
					this.successForm=successForm;
					this.errorForm=errorForm;
					this.display=display;
					return this;
				}
				public void backActivated() {}
				public void selected() {
					setTextAtCurrent(ptff.getText());
				}
			}.init(display, this));
			ptff.init();
		}else
			//bet
			if (canBet) {
				lastRow="";
				bet(player.name);				
			}
	}
	
	/**
	 * Joins the non-empty rows with '\n' and skips the empty ones: rows "D", "#", "", "12" give
	 * "D\n#\n12". lastRow ends as the last non-empty row.
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			String line=tf.getText();
			if(line.length()>0){
				if(sb.length()>0){
					sb.append(nextLine);
				}
				if(line.length()>0){
					sb.append(tf.getText());
					lastRow=tf.getText();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Part i goes to row i; rows past the last part are cleared, and parts beyond the row count
	 * are dropped.
	 */
	public void setText(String text) {
		String[] parts=CommonHelper.Split(text, nextLine+"");
		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			if(i<parts.length){
				tf.setText(parts[i]);
			}else{
				tf.setText("");
			}
		}
	}
	/**
	 * Row 1 is never changed.
	 */
	public void setEditable(boolean editable){
		for (int i = 0; i < tfs.size(); i++) {
			if(i!=1){
				KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
				tf.editable=editable;
			}
		}
	}
	public void resetText(){
		scrollTop();
		setText("D\n#");
		//focus the "#" row
		setLineFocus(1);
	}
	/**
	 * Leaves exactly one row focused, when line is a valid row index, and records it in
	 * focusedIndex.
	 */
	public void setLineFocus(int line){
		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			if(i==line){
				tf.requestFocus();
				focusedIndex=line;
			}else{
				tf.releaseFocus();
			}
		}
	}
	/**
	 * Last non-empty row seen by getText or bet; the bet thread checks it as a phone number.
	 */
	String lastRow="";
	public void bet(final String userName) {
		boolean hasNonL=false;
		int dateCount=1;//default as 1
		StringBuffer sb = new StringBuffer();
		//check dates
		if(tfs.size()>0){
			KeypadTextArea tf=(KeypadTextArea)tfs.elementAt(0);
			String line=tf.getText();
			line=CommonHelper.replace(line, "D", "");
			if(line.indexOf("#")>-1){
				String dates[]=CommonHelper.Split(line, "#");
				dateCount=dates.length;
			}else{
				if(line.length()>0){
					try{
						dateCount=Integer.parseInt(line);
					}catch (NumberFormatException e) {
						Logger.LogError(e.toString());
						return;
					}
				}
			}
		}
		// A bet may cover one date only.
		if(dateCount>1){
			CommonHelper.displayAlert(display,this, LocalizationSupport.getMessage("error.toomanydate"), AlertType.ERROR);
			return;
		}
		
		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			String line=tf.getText();
			if(line.length()>0){
				if(sb.length()>0){
					sb.append(nextLine);
				}
				if(line.length()>0){
					// For rows starting with "#", the listed codes, the digits 8, 9 and 0, and "#"
					// itself are stripped. More than one character left refuses the whole bet:
					// "#5" leaves "5" and passes, while "#123" leaves "123" and is refused.
					if(line.startsWith("#")){
						line=CommonHelper.replace(line, "*#810", "");
						line=CommonHelper.replace(line, "*#83", "");
						line=CommonHelper.replace(line, "8", "");
						line=CommonHelper.replace(line, "*#93", "");
						line=CommonHelper.replace(line, "9", "");
						line=CommonHelper.replace(line, "*#03", "");
						line=CommonHelper.replace(line, "0", "");
						line=CommonHelper.replace(line, "#", "");
						if(line.length()>1){
							hasNonL=true;
						}
					}
					// The original row text is sent, not the stripped copy.
					sb.append(tf.getText());
					lastRow=tf.getText();
				}
			}
			
		}
		final String betString = sb.toString();
		if(hasNonL){
			CommonHelper.displayAlert(display,this, LocalizationSupport.getMessage("error.usebetlonly"), AlertType.ERROR);
			return;
		}
		// The request runs off the UI thread. init starts the thread itself. A second press that
		// comes before the thread runs must not bet again.
		canBet=false;
		new Thread() {
			Displayable parent;
			String betString,playerName;
			// start is called inside init, so the thread runs as soon as it is built.
			public Thread init(Displayable _parent, String playerName,String _betString) {
				parent=_parent;
				betString = _betString;
				this.playerName=playerName;
				this.start();
				return this;
			}
			public void run() {
				String phoneNumber="";
				setEditable(false);
				//check for phone number as last row
				if(lastRow.length()>0){
					if(lastRow.startsWith("+")){
						phoneNumber=lastRow.substring(1);
					}else{
						phoneNumber=lastRow;
					}
					if (phoneNumber.length()>0) {
						boolean valid=true;
						for(int i=0;i<phoneNumber.length();i++){
							if(phoneNumber.charAt(i)<'0'||phoneNumber.charAt(i)>'9'){
								valid=false;
								break;
							}
						}
						if(valid){
							if(phoneNumber.length()<SettingManager.phoneLengthMin||phoneNumber.length()>SettingManager.phoneLengthMax){
								phoneNumber="";
							}
						}else{
							phoneNumber="";
						}
					}
				}
				// Saved as the default before the request, so it stays stored if the request
				// throws.
				SettingManager.setDefaultBetStringL3(betString);
				//remember to generate a new uid if current bet string is diff from lastbetstring
				String lastBetString=SettingManager.getLastBetString();
    			String lastBetClientID=SettingManager.getLastBetClientID();
    			//create if empty or new
    			if(lastBetClientID.equals("")||(lastBetString.length()>0&&!lastBetString.equals(betString))){
    				String clientUID=CommonHelper.generateUID(SettingManager.userName+"_", 40);
    				SettingManager.setLastBetClientID(clientUID);
					SettingManager.setLastBetString(betString);
    			}
				
				try {
					// Each element becomes one ReceiptInfo, in the same order.
					Vector objResult = FDManager.bet3(playerName,betString, currency,SettingManager.getLastBetClientID());
					
					Vector receiptInfos = new Vector();
					
					BetReturnResult result;
					for(int i = 0; i < objResult.size() ; i++){
						result = (BetReturnResult)objResult.elementAt(i);
						
						ReceiptInfo r = new ReceiptInfo();
						// Any successful result that doesn't ask for SMS clears the phone number
						// for the whole receipt; a failed result gets status -1 and the message
						// for its status code.
						if (result != null && result.isSuccess()) {
							r.id = result.id;
							r.output = result.output;
							r.input = betString;
							r.playerId = playerName;
							r.curr = currency;
							r.status = 1;
							r.usePhoneSMS=result.PhoneToSendSMS;
							if(!r.usePhoneSMS){
								phoneNumber="";
							}
						}
						else {
							r.status = -1;
							r.output = ReturnCodes.getStatusMessage(result.status);
						}
						receiptInfos.addElement(r);
					}
					// Once results arrive the rows go back to the template and the saved state is
					// cleared, so the next bet gets a new client id.
					setEditable(true);
					resetText();
					//clear the saved bet state
					SettingManager.setDefaultBetStringL3("");
					SettingManager.setLastBetClientID("");
					SettingManager.setLastBetString("");
					// The receipt is shown and printed; an empty result list gives the
					// unknown-error alert instead.
					if(receiptInfos.size()>0){
						ReceiptForm drf = new ReceiptForm(midlet, display, parent, receiptInfos, 1, phoneNumber,true);
						drf.rebetForm=rebetForm;
						drf.init();
						
						drf.print();
					}else{
						canBet=true;
						CommonHelper.displayUnknowErrorAlert(display, parent);
					}
				} catch (Exception ex) {
					setEditable(true);
					canBet=true;
					CommonHelper.displayAlert(display, parent, ex.toString(), AlertType.ERROR);
				}
				// Runs after the success and the error paths alike, so canBet is always restored.
				setEditable(true);
				canBet=true;
			}
		}.init(isRebet?parent:this,userName,betString);
	}
}
