/*
 * Runs one receipt search for a ReceiptSearchForm on its own thread. It reads the chosen player,
 * currency, date type and search type, turns them into request parameters and calls
 * FDManager.searchReceipts. For bet-history forms the receipts are reversed and shown either as a
 * single ReceiptForm or as a PagedDisplayTextForm backed by PagedWithBulk or PagedSinglePerPage.
 * Other form types get a ReceiptListForm. A failed result goes to CommonHelper.handleError, and an
 * exception stops the animation and shows an alert.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.Logger;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class ReceiptSearchTask extends Thread {

    Displayable errorForm;
    Displayable successForm;
    /**
     * 0 means search, 1 means void and 2 means void history, as sent by ReceiptSearchForm's
     * commands.
     */
    int status;
    private final ReceiptSearchForm form;

    ReceiptSearchTask(ReceiptSearchForm form) {
        this.form = form;
    }

    public Thread init(Displayable _parent, Displayable successForm, int _status) {
        this.errorForm = _parent;
        this.successForm = successForm;
        status = _status;
        start();
        return this;
    }

    public void run() {
        try {
            CommonHelper.displayLoading(form.display);
            CommonHelper.startLoadingAnimation();
            // Throws if the form's init has not run. The catch below then shows an error alert.
            String playerId = this.form.plf.selectedPlayer.name;
            String currencyCode = "";
            // Currency
            if (form.optCurrency.getSelectedIndex() >= 0) {
                currencyCode = form.optCurrency.getString(form.optCurrency.getSelectedIndex());
            }
            // Date selection Type (bet Date / Draw Date)
            String betDate = "";
            String drawdate = "";
            // Exactly one of the two dates is filled. The other is sent as an empty string.
            if (form.optDateType.getSelectedIndex() == 0) {
                betDate = CommonHelper.getDateString(form.dateField.getDate());
            } else {
                drawdate = CommonHelper.getDateString(form.dateField.getDate());
            }
            // bet Section
            int maxNumberofRecords = form.maxRecords;
            int pageNo = 1;
            String betNumber = "";
            boolean displayAllInOnePage = false;
            int onepagePagedSize = 20;
            String receiptNumber = "";
            String sortOrder = "ASC";

            // For status 2 the search type is skipped, so the request uses page 1, form.maxRecords
            // and ascending order.
            if (status == 1 || status == 0) {
                // Only Void List or Search Receipt
                switch (form.optSearchType.getSelectedIndex()) {
                    case 0:

                        {
                            // Page No
                            String strPageNo = form.searchField.getString();
                            if (strPageNo != null && strPageNo.length() > 0) {
                                // A non-numeric entry makes parseInt throw, which ends in the
                                // error alert.
                                pageNo = Integer.parseInt(strPageNo);
                            }
                        }
                        break;
                    case 1: {
                        // Last Receipt
                        maxNumberofRecords = 1;
                        sortOrder = "DESC";
                    }
                    break;
                    case 2:
                        // Receipt Number
                        receiptNumber = form.searchField.getString();
                        break;
                    case 3: // All
                    {
                        // All in One Page
                        displayAllInOnePage = true;
                        // All mode asks for one record and flags the bulk display below.
                        maxNumberofRecords = 1;
                    }
                    break;
                }
            }

            SearchReceiptReturnResult result = FDManager.searchReceipts(playerId, currencyCode, betDate,
                    drawdate, pageNo, betNumber, status, 0, maxNumberofRecords,
                    receiptNumber, sortOrder);
            CommonHelper.stopLoadingAnimation();
            // Check Result
            if (result.isSuccess()) {
                if (form.formType == ReceiptSearchForm.formType_BetHistory) {
                    // Reverse order
                    if (result.Receipts.size() > 1) {
                        Vector array = result.Receipts;
                        Object front, back;
                        // Swaps from both ends inward. With 5 receipts, count is 2, so 0↔4 and 1↔3
                        // are swapped and index 2 stays in place.
                        int count = array.size() / 2;
                        for (int i = 0; i < count; i++) {
                            front = array.elementAt(i);
                            back = array.elementAt(array.size() - i - 1);
                            array.setElementAt(back, i);
                            array.setElementAt(front, array.size() - i - 1);
                        }
                        result.Receipts = array;
                    }
                    // Show results
                    // The last receipt is the newest alone, however many match.
                    if (result.total == 1 || sortOrder.equals("DESC") && result.total > 1) {
                        // 1 Result Found
                        ReceiptForm drf = new ReceiptForm(form.midlet,
                                form.display,
                                this.successForm,
                                result.Receipts, 1, "", false);
                        // Reached when total is exactly 1, or in last-receipt mode (DESC) with a
                        // larger total, because && binds before ||. A total of 0 falls through to
                        // the later branches.
                        drf.init();
                    } else if (displayAllInOnePage) {
                        // Display all Bet Info
                        Logger.LogVerbose("Hello 1");
                        PagedWithBulk dataObj = new PagedWithBulk() {
                        }.init(result, playerId, currencyCode, betDate, drawdate, betNumber, status, pageNo, maxNumberofRecords);
                        // The first page shows the text built from every receipt in this result.
                        String firstPageContent = PagedWithBulk.getReceiptsText(result);
                        PagedDisplayTextForm txtForm = new PagedDisplayTextForm(
                                form.midlet,
                                form.display,
                                successForm,
                                firstPageContent,
                                !displayAllInOnePage,
                                dataObj,
                                result.Receipts);
                        txtForm.init();
                    } else {
                        // Page Results
                        String firstPageContent = "";
                        // With no receipts the first page stays blank.
                        if (result != null && result.Receipts != null && result.Receipts.size() > 0) {
                            firstPageContent = ((ReceiptInfo) result.Receipts.elementAt(0)).output;
                        }
                        // Pages one receipt at a time from the current page number. The first page
                        // is the output of the first receipt.
                        PagedSinglePerPage dataObj = new PagedSinglePerPage() {
                        }.init(result, playerId, currencyCode, betDate, drawdate, betNumber, status, pageNo);
                        PagedDisplayTextForm txtForm = new PagedDisplayTextForm(
                                form.midlet,
                                form.display,
                                this.successForm,
                                firstPageContent,
                                !displayAllInOnePage,
                                dataObj, result.Receipts);
                        txtForm.init();
                    }
                } else {
                    // Non-bet-history forms show a list titled like the search form, including any
                    // player name added to it.
                    ReceiptListForm rlf = new ReceiptListForm(form.midlet,
                            form.display, this.successForm,
                            this.successForm.getTitle(), form.formType);
                    rlf.init(result.Receipts);
                }
            } else {
                // An unsuccessful result is handed to handleError, with the search form's parent
                // as the return screen.
                CommonHelper.handleError(form.midlet, form.display,
                        form.parent, result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The animation is stopped here too, since an exception may skip the earlier stop.
            CommonHelper.stopLoadingAnimation();
            CommonHelper.displayAlert(form.display, ex.toString(),
                    AlertType.ERROR, this.errorForm);
        }
    }
}
