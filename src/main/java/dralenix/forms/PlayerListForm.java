/*
 * Works out which player the user acts for and reports the choice through
 * NavigationListener.notifyAllEvents. With setSelfOnly, only the current user is used. Otherwise
 * the list comes from SettingManager's players, optionally preceded by the user and followed by
 * agents. A single entry is selected without showing anything, while several entries show this
 * list. commandAction then sets selectedPlayer by matching the chosen item's tag to a player id.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.objects.ListItem;
import dralenix.objects.PlayerInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class PlayerListForm extends ListForm {
	public PlayerInfo selectedPlayer = null;
	
	NavigationListener nav = null;
	Vector playerinfos = new Vector();

	public PlayerListForm(MIDlet midlet, Display display, Displayable parent,NavigationListener nav,String title){
		super.init(midlet, display, parent,title + " - "+LocalizationSupport
				.getMessage("player.list"), null,false, true, false,"");
		this.nav =nav;	
	}
	public void init(){	
		init(false);
	}
	public void init(boolean addSelf){	
		 init(addSelf, false, false);
	}
	/**
	 * setSelfOnly overrides addSelf and addAgents, and it skips SettingManager's player list
	 * entirely.
	 */
	public void init(boolean addSelf, boolean addAgents,boolean setSelfOnly){
		if(setSelfOnly){
			playerinfos.removeAllElements();
			PlayerInfo nplayer = new PlayerInfo(SettingManager.userName,SettingManager.userName);
			nplayer.type = SettingManager.userType;
			playerinfos.insertElementAt(nplayer,0);
			selectedPlayer = (PlayerInfo)playerinfos.elementAt(0);
			if(nav !=null)
				nav.notifyAllEvents();
		}else{
		Vector pl= SettingManager.getPlayerInfos();
		if(pl !=null){
			playerinfos.removeAllElements();
			// The user goes in at index 0, and the loop below skips any stored player whose id
			// equals userName, so the user appears only once.
			if(addSelf){		
				PlayerInfo nplayer = new PlayerInfo(SettingManager.userName,SettingManager.userName);
				nplayer.type = SettingManager.userType;
				playerinfos.insertElementAt(nplayer,0);
			}
			for(int i=0;i<pl.size();i++){
				PlayerInfo pi = (PlayerInfo)pl.elementAt(i);
				if(addSelf)
					if(pi.id.equals(SettingManager.userName))
						continue;					
				playerinfos.addElement(pi);
				
			}
			if(addAgents && SettingManager.getAgentInfos() !=null 
					&& SettingManager.getAgentInfos().size()>0){
				for(int i=0;i< SettingManager.getAgentInfos().size();i++){
					PlayerInfo pi = (PlayerInfo)SettingManager.getAgentInfos().elementAt(i);
					
					playerinfos.addElement(pi);
					
				}
			}
			// With exactly one entry, for example addSelf with an empty stored list, that entry is
			// selected and the listener notified without showing the list. With zero entries the
			// listener is notified and selectedPlayer keeps its previous value.
			if(playerinfos.size()==1){
				selectedPlayer = (PlayerInfo)playerinfos.elementAt(0);				
				if(nav !=null)
					nav.notifyAllEvents();
				
			}
			else	if(playerinfos.size()>1){
					  listItems = new Vector();
					 for(int i=0;i<playerinfos.size();i++){
					 	PlayerInfo pi = (PlayerInfo)playerinfos.elementAt(i);
					 	
					 	// With agents present, each label is the id plus a localized member or
					 	// agent suffix. A player whose type is neither "M" nor "A" gets no list
					 	// entry. List positions can then differ from playerinfos positions, which
					 	// is why commandAction matches on the tag instead of the index.
					 	if(addAgents && SettingManager.getAgentInfos() !=null 
					 			&& SettingManager.getAgentInfos().size()>0){
							if(pi.type.equals("M"))					
									listItems.addElement(new ListItem(i,pi.id + "(" + LocalizationSupport
											.getMessage("usertypemember")+")",pi.id));
							else if(pi.type.equals("A"))
									listItems.addElement(new ListItem(i,pi.id + "(" + LocalizationSupport
												.getMessage("usertypeagent")+")", pi.id));
							}
						else
							listItems.addElement(new ListItem(i,pi.name,pi.id));
					}	 
					super.initItems(listItems);				
					display.setCurrent(this);	
					
				}else if(nav !=null)
						nav.notifyAllEvents();
				
		}else{			
			// A null stored list returns to the parent without notifying the listener.
			display.setCurrent(parent);		
		}
		}
	}
	public void commandAction(Command c, Displayable d){
		// Back notifies with selectedPlayer unchanged, so the listener sees whatever was selected
		// before.
		if(c==cmd_back){			
			if(nav !=null)
				nav.notifyAllEvents();			
			return;
		}
		int index =  getSelectedIndex();
		ListItem item = (ListItem)this.listItems.elementAt(index);
		if(item !=null){
			
			for(int i=0;i<this.playerinfos.size();i++){
				PlayerInfo pi = (PlayerInfo)this.playerinfos.elementAt(i);
				// The tag holds the player id. The first player with that id wins, and if none
				// matches, selectedPlayer stays as it was.
				if(pi.id.equals(item.tag)){
					selectedPlayer=pi;
					break;
				}
				
			}
			
		}
	
		  if(nav !=null)
			  nav.notifyAllEvents();
	}
}
