/*
 * Builds a receipt search screen with a date, a bet-date or draw-date choice, a currency popup, a
 * search field and a search-type choice, and runs the search itself on a ReceiptSearchTask thread.
 * Each command maps to a status code: OK sends 1 on a void form and 0 otherwise, and the
 * void-history command sends 2. Changing the search type reconfigures the search field. init must
 * run first. It opens PlayerListForm, and choosing a player there returns to this form, whose task
 * later reads plf.selectedPlayer.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ReceiptSearchForm extends Form implements CommandListener,
        ItemStateListener {

    /**
     * formType takes one of these three values. It decides the status sent by OK, whether the
     * void-history command exists, and how ReceiptSearchTask shows its results.
     */
    public static final int formType_SearchReceipt = 1;
    public static final int formType_Void = 2;
    public static final int formType_BetHistory = 3;
    public int formType = 0;
    protected ChoiceGroup optCurrency;
    protected ChoiceGroup optDateType;
    protected ChoiceGroup optSearchType;
    protected Command cmd_back;
    protected Command cmd_ok;
    protected Command cmd_voidHistory;
    protected DateField dateField;
    protected Display display;
    protected Displayable parent;
    protected MIDlet midlet;
    protected TextField betNumber;
    protected TextField pageNumber;
    protected TextField searchField;
    final int numberOfRecordPerPage = 1000;
    /**
     * Record count that ReceiptSearchTask requests by default. Its last-receipt and all modes
     * replace it with 1.
     */
    int maxRecords = 200;
    /**
     * Stays null until init runs. A search before then makes ReceiptSearchTask fail on
     * plf.selectedPlayer, and its catch shows that as an error alert.
     */
    PlayerListForm plf = null;

    public ReceiptSearchForm(MIDlet midlet, Display display,
            Displayable _parent, String title, int formType) {
        super("");
        setTitle(title);
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;
        this.formType = formType;
        dateField = new DateField("", DateField.DATE);
        // The date defaults to today.
        dateField.setDate(new Date());
        append(dateField);
        // Date Type
        optDateType = new ChoiceGroup("", Choice.EXCLUSIVE);
        // Index 0 must stay bet date, because ReceiptSearchTask treats index 0 as bet date and any
        // other index as draw date.
        optDateType.append(LocalizationSupport.getMessage("checkreceipt.datetype.betdate"), null);
        optDateType.append(LocalizationSupport.getMessage("checkreceipt.datetype.drawdate"), null);
        append(optDateType);
        // Currency
        optCurrency = new ChoiceGroup(LocalizationSupport.getMessage("general.currency"), Choice.POPUP,
                SettingManager.getCurrencyStringArrays(), null);
        // ReceiptSearchTask sends the selected display string itself as the currency code.
        append(optCurrency);

        // Search
        searchField = new TextField("", "", 30, TextField.NUMERIC);
        append(searchField);
        // These four positions (page number, last receipt, receipt number, all) are the indices
        // that setSearchTypeTitle and ReceiptSearchTask switch on, so their order must not change.
        optSearchType = new ChoiceGroup("", Choice.EXCLUSIVE);
        optSearchType.append(LocalizationSupport.getMessage("checkreceipt.pagenumber"), null);
        optSearchType.append(LocalizationSupport.getMessage("checkreceipt.lastreceipt"), null);
        optSearchType.append(LocalizationSupport.getMessage("checkreceipt.receiptnumber"), null);
        optSearchType.append(LocalizationSupport.getMessage("checkreceipt.all"), null);
        append(optSearchType);

        cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        addCommand(cmd_ok);
        addCommand(cmd_back);
        // The void-history command exists only on void forms, so its branch in commandAction can
        // fire only there.
        if (formType == formType_Void) {
            // Void List
            cmd_voidHistory = new Command(LocalizationSupport.getMessage("checkreceipt.command.voidhistory"), Command.ITEM, 0);
            addCommand(cmd_voidHistory);
        }

        // An exclusive ChoiceGroup starts with index 0 selected, so setSearchTypeTitle immediately
        // writes the same last page number again.
        searchField.insert(String.valueOf(SettingManager.getLastPageNo()), 0);
        this.setSearchTypeTitle();

        this.setItemStateListener(this);
        this.setCommandListener(this);

    }

    public void commandAction(Command c, Displayable d) {
        if (c != null && c == cmd_back) {
            display.setCurrent(parent);
        } else if (c != null && c == cmd_ok) {
            if (formType == formType_Void) {
                // Status 1 is sent for a void search and 0 for the others. ReceiptSearchTask
                // applies the search type only for these two values.
                performSearch(1);
            } else {
                performSearch(0);
            }
        } else if (c != null && c == cmd_voidHistory) {
            // Status 2 makes ReceiptSearchTask ignore the search type and use its defaults.
            performSearch(2);
        }
    }

    public void init() {
        // Display Player List
        this.plf = new PlayerListForm(midlet, display, this, new NavigationListener() {

            Displayable successForm;
            Displayable errorForm;
            Display display;

            // Captures the screens and returns the listener itself, so it can be built and passed
            // to the PlayerListForm constructor in one expression.
            public NavigationListener init(Display display, Displayable successForm, Displayable errorForm) {
                this.successForm = successForm;
                this.errorForm = errorForm;
                this.display = display;
                return this;
            }

            public void backActivated() {
            }

            public void selected() {
                if (plf != null) {
                    if (plf.selectedPlayer != null) {
                        // Each selection appends to the current title, so picking twice gives
                        // titles such as "Search - A - B".
                        successForm.setTitle(successForm.getTitle() + " - " + plf.selectedPlayer.name);
                        display.setCurrent(successForm);
                    } else {
                        // If no player is chosen, control returns to this form's parent instead.
                        display.setCurrent(errorForm);
                    }
                }
            }
        }.init(display, this, parent), this.getTitle());
        plf.init(true);
    }

    public void performSearch(int status) {
        search(status);
    }

    public void search(int status)
    {
        // parent is where a failed task shows its error alert, and this form is where later
        // results return.
        new ReceiptSearchTask(this).init(parent, this, status);
    }

    /**
     * Sets the search field's content, constraints and label for the selected search type.
     */
    private void setSearchTypeTitle() {
        String searchMethodLabel = "";
        switch (optSearchType.getSelectedIndex()) {
            case 0:
                searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.pagenumber");
                searchField.setString(String.valueOf(SettingManager.getLastPageNo()));
                searchField.setConstraints(TextField.NUMERIC);
                break;
            case 1:
                searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.lastreceipt");
                // The field is first switched to free text, which accepts the "-" placeholder.
                // UNEDITABLE, also based on free text, then keeps that value while blocking edits.
                // MIDP may clear content that the new constraints reject.
                searchField.setConstraints(TextField.NON_PREDICTIVE);
                searchField.setString("-");
                searchField.setConstraints(TextField.UNEDITABLE);
                break;
            case 2:
                // The NUMERIC constraint is set before the field is emptied, so the user starts
                // from a blank numeric entry.
                searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.receiptnumber");
                searchField.setConstraints(TextField.NUMERIC);
                searchField.setString("");
                break;
            case 3:
                searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.all");
                searchField.setConstraints(TextField.NON_PREDICTIVE);
                searchField.setString("-");
                searchField.setConstraints(TextField.UNEDITABLE);
                break;
        }
        searchField.setLabel(LocalizationSupport.getMessage("checkreceipt.searchtype") + " - " + searchMethodLabel);
    }

    /**
     * Only changes to the search-type choice reconfigure the field; other items are ignored.
     */
    public void itemStateChanged(Item item) {
        if (item == optSearchType) {
            setSearchTypeTitle();
        }
    }
}
