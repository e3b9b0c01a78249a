/*
 * Shows a password change form with new and confirmation fields. OK starts a PasswordUpdateTask,
 * which reads these package-private fields directly, and Back returns to the parent. Items and
 * commands are added only by init through buildLayout, so init must be called once before the form
 * is shown. A second call would append the same items again, which MIDP rejects.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class SelfChangePasswordForm extends Form implements CommandListener {

    private Command cmd_back;
    private Command cmd_ok;
    Display display;
    Displayable parent;
    MIDlet midlet;
    /**
     * PASSWORD masks the input and 30 caps its length. PasswordUpdateTask applies its own minimum
     * and maximum lengths.
     */
    TextField txtConfirmPassword = new TextField(LocalizationSupport.getMessage("confirmpassword"), "", 30, TextField.PASSWORD);
    TextField txtNewPassword = new TextField(LocalizationSupport.getMessage("newpassword"), "", 30, TextField.PASSWORD);
    protected StringItem txtUserId;
    boolean isSelf = false;

    public SelfChangePasswordForm(MIDlet midlet, Display display, Displayable _parent) {
        super("");

        setTitle(LocalizationSupport.getMessage("otherfunc.changepassword"));
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;
        this.setCommandListener(this);
    }

    public void buildLayout() {
        cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        addCommand(cmd_ok);
        addCommand(cmd_back);

        // Appears first and starts empty. Nothing in this form fills it.
        txtUserId = new StringItem("", "");
        append(txtUserId);

        append(txtNewPassword);
        append(txtConfirmPassword);



    }

    public void init() {
        buildLayout();
    }

    public void commandAction(Command c, Displayable d) {
        if (c != null && c == cmd_back) {
            display.setCurrent(parent);
        } else if (c != null && c == cmd_ok) {
            update();
        }
    }

    public void update() {
        // parent is passed as the screen for validation errors and exceptions, so those alerts
        // leave this form.
        new PasswordUpdateTask(this).init(parent, this);
    }
}
