/*
 * Runs a password change on a background thread, reading the new and confirmation fields of a
 * SelfChangePasswordForm directly. init records the screens and starts the thread. run checks both
 * entries against SettingManager's length bounds and for equality, shows a loading screen and
 * calls FDManager.changePassword. On success it stores the new password in SettingManager, shows
 * an info alert that returns to the form's parent, empties both fields and calls
 * SettingManager.clear(). A server error goes to CommonHelper.handleError, while bad input or any
 * exception shows an error alert that returns to errorForm.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class PasswordUpdateTask extends Thread {

    Displayable errorForm;
    Displayable successForm;
    int status;
    private final SelfChangePasswordForm form;

    PasswordUpdateTask(SelfChangePasswordForm form) {
        this.form = form;
    }

    /**
     * Stores the screen for input errors and exceptions, then starts the thread and returns it.
     * Java threads can only be started once, so each request needs a new instance.
     */
    public Thread init(Displayable _parent, Displayable successForm) {
        this.errorForm = _parent;
        this.successForm = successForm;
        start();
        return this;
    }

    public void run() {
        // Any exception thrown below, including one from the request, is shown as its toString
        // text in an error alert.
        try {
            // Check New & Confirm password
            if (form.txtNewPassword.getString().length() >= SettingManager.passwordLengthMin
                    && form.txtConfirmPassword.getString().length() >= SettingManager.passwordLengthMin
                    && form.txtNewPassword.getString().length() <= SettingManager.passwordLengthMax
                    && form.txtConfirmPassword.getString().length() <= SettingManager.passwordLengthMax
                    && form.txtNewPassword.getString().equals(form.txtConfirmPassword.getString())) {
                // Show Loading
                CommonHelper.displayLoading(this.form.display);
                CommonHelper.startLoadingAnimation();
                // Send Request
                // No current password is collected, so an empty string is sent.
                ReturnResult result = FDManager.changePassword(true,
                        SettingManager.userName, "", form.txtNewPassword.getString(), form.txtConfirmPassword.getString());
                // The animation is stopped before the result is inspected, so it ends on both the
                // success and the failure branches.
                CommonHelper.stopLoadingAnimation();
                // Handle Result
                if (result.isSuccess()) {
                    // Password Updated
                    SettingManager.password = this.form.txtNewPassword.getString();
                    // The alert returns to form.parent, so a successful change leaves the password
                    // screen rather than coming back to it.
                    CommonHelper.displayAlert(form.display, LocalizationSupport.getMessage("updatedsuccessfully"), AlertType.INFO, this.form.parent);
                    // Clear Data
                    form.txtNewPassword.setString("");
                    form.txtConfirmPassword.setString("");
                    // clear data
                    SettingManager.clear();
                } else {
                    // No Success
                    CommonHelper.handleError(form.midlet, this.form.display, this.form.parent, result);
                }
            } else {
                // Both length bounds are inclusive and both fields must match exactly. With a
                // minimum of 6, for example, a matching pair of 6 characters passes, while 5
                // characters or a single differing character ends up here.
                CommonHelper.displayAlert(this.form.display, LocalizationSupport.getMessage("invalidpasswordformat"), AlertType.ERROR, this.errorForm);
            }
        } catch (Exception ex) {
            CommonHelper.displayAlert(this.form.display, ex.toString(), AlertType.ERROR, this.errorForm);
        }
    }
}
