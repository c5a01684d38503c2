/*
 * Builds a report view whose from and to dates are picked in pop-up calendar dialogs; the date
 * text fields only display the choice. The chosen dates live in the public fromDate and toDate
 * fields. The dialogs set or clear them, and sendReportRequest reads them to build a type 19
 * request. The calendar button listeners are attached once, on a later display event after the
 * part is built. They require the from date to be before today and the to date to be no later than
 * today, and they compare the range length with Resources.maxReportDaysLimit.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;
import pk.com.obbemex.tradingterminal.core.Resources;

public class CgtHistoryView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.CgtHistoryView";
	private static final DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Set only by the calendar OK handlers and set to null when a pick is refused; while either
	 * date is null, sendReportRequest refuses to send.
	 */
	public Date toDate;
	public Date fromDate;
	private Text txtTo;
	private Text txtFrom;
	private Button setFromDate;
	private Button setToDate;
	/**
	 * Guards initializeListeners so the calendar listeners are added only once, even if
	 * createPartControl runs more than once; a second set would open two dialogs per click.
	 */
	private boolean listenereIntialized = false;
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite composite) {

		this.parent = composite;
		GridLayout gridContents = new GridLayout(8, false);
		composite.setLayout(gridContents);

		// ---------------------------------- first line ----------------------
		super.createPartControl(composite);

		GridData txtGridData = new GridData(100, 15);
		GridData btnGridData = new GridData(100, 22);

		// ---------------------------------- From date----------------------

		txtFrom = createText(composite, SWT.LEFT, txtGridData);
		// Disabled so the date can only come from the calendar dialog, which keeps this text in
		// step with fromDate.
		txtFrom.setEnabled(false);

		setFromDate = new Button(composite, SWT.PUSH);
		setFromDate.setText("From Date");
		setFromDate.setLayoutData(btnGridData);

		// ---------------------------------To Date-------------------------

		txtTo = createText(composite, SWT.LEFT, txtGridData);
		txtTo.setEnabled(false);

		setToDate = new Button(composite, SWT.PUSH);
		setToDate.setText("To Date");
		setToDate.setLayoutData(btnGridData);

		// ------------------------------- button for report request -----------------
		btnFetch = new Button(composite, SWT.PUSH);

		btnFetch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(btnGridData);

		// ---------------- printer button -------------------------

		btnPrint = new Button(composite, SWT.PUSH);
		btnPrint.setText("Print");
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(btnGridData);
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		// ---------------- third line ------------------------------

		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 8;
		databrows.widthHint = 500;
		browser = new Browser(composite, SWT.NONE);
		browser.setLayoutData(databrows);

		browser.setVisible(false);

		

		// The date buttons get their listeners on a later turn of the display's event loop, not
		// here. Until this runnable runs, clicking them does nothing.
		composite.getDisplay().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				if(!listenereIntialized){
					initializeListeners();
					listenereIntialized = true;
				}
				
			}
		});
	}

	@Override
	public void sendReportRequest() {

		String clientCode = txtClientCode.getText().trim();
		
		// Checks stop at the first failure. Both date checks set Fetch enabled before returning,
		// so a fetch refused for a missing date can be tried again.
		if(clientCode.equals("")){
			MessageDialog.openError(null, "Invalid information","Please enter client code");
			return;
		}else if(fromDate == null){
			btnFetch.setEnabled(true);
			MessageDialog.openInformation(null, "Error", "From date filter is not provided");
			return;
		}else if(toDate == null){
			btnFetch.setEnabled(true);
			MessageDialog.openInformation(null, "Error", "To date filter is not provided");
			return;
		}

		try {
				if (clientCode.equals(""))
					MessageDialog.openError(null, "Invalid information","Please enter client code");
				else {
					ReportRequest rt = null;
					if(toDate!=null && fromDate!=null){
						// Type 19 must match the type itemAdded accepts. The from date goes before
						// the to date.
						rt = new ReportRequest(19, clientCode,fromDate, toDate);
					}else{
						rt = new ReportRequest(19, clientCode);	
					}
					
					super.sendReportRequest(clientCode, rt,true);
				}
		} catch (Exception e) {
			// Any failure while building or sending sets Fetch enabled again and shows the
			// exception's message after the fixed text.
			btnFetch.setEnabled(true);
			MessageDialog.openError(null, "Invalid information", "Missing some mandatory information" + e.getMessage());
		}
	}

	@Override
	public void itemAdded(final Object o) {
		// Work is posted to the display thread, and only responses of type 19 reach
		// recieveReportResponse. A login notice sets the client code and disables the field for
		// client-type users.
		if (parent != null && !parent.isDisposed())
			parent.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (o instanceof ReportResponse) {

						ReportResponse rsp = (ReportResponse) o;
						if (rsp.getReportType() == 19) {
							recieveReportResponse(rsp);
							logger.info("ReportResponse.CASH_BOOK_DETAIL_WRT_TRADES recieved");
						}
					}
					if (o instanceof LoginConfirmation) {
						txtClientCode.setText(Resources.clientId);
						txtClientCode.setEnabled(!Resources.isClientType());
					}
				}
			});
	}

	/**
	 * Creates a text field with the given alignment and shared layout data; both callers disable
	 * it right after.
	 */
	private Text createText(Composite parent, int allignment, GridData gridData) {
		Text temp = new Text(parent, SWT.DEFAULT | allignment);
		temp.setLayoutData(gridData);
		temp.setEnabled(true);

		return temp;
	}
	
	private void initializeListeners(){
		
		Calendar calendar = Calendar.getInstance();
		df.format(calendar.getTime());
		calendar.add(Calendar.DATE, -Resources.maxReportDaysLimit);
		
		// A negative limit becomes 0. Since diff in the to-date handler is at least 1 for a to date
		// on or after the from date, any such range then passes the length check.
		final int maxReports = Resources.maxReportDaysLimit >= 0 ? Resources.maxReportDaysLimit :0;
		
		setFromDate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){

				// Each click builds a new Shell holding a calendar. A new DateTime starts on
				// today's date, so currentDate, captured at creation, is today in the same
				// M/d/yyyy form as the picked date.
				Shell dialog = new Shell(Display.getDefault().getActiveShell());
				dialog.setLayout(new GridLayout(1, true));
				dialog.setActive();
				dialog.setText("Calendar");
				dialog.setLocation(520, 250);

				final DateTime calendar = new DateTime(dialog, SWT.CALENDAR | SWT.BORDER);
				// getMonth is zero-based, hence the +1. Even without parentheses the 1 is added
				// first, because evaluation runs left to right and begins with two ints.
				final String currentDate = calendar.getMonth() + 1 + "/" + calendar.getDay() + "/" + calendar.getYear();

				Button ok = new Button(dialog, SWT.PUSH);
				ok.setText("OK");
				ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
				ok.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {

						String dateString = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();

						Date cDate = convertStringToDate(currentDate);
						Date fDate = convertStringToDate(dateString);

						// compareTo returns a negative value, zero or a positive value; "less than
						// 1 and not 0" means negative, so only dates strictly before today are
						// accepted. Picking today or a later date clears fromDate and the text and
						// leaves the dialog open for another pick.
						if (fDate.compareTo(cDate) < 1 && fDate.compareTo(cDate) != 0) {
							txtFrom.setText(dateString);
							fromDate = fDate;
							// A to date picked earlier is checked again against the new from date and dropped
							// when the range no longer passes.
							if(toDate != null && TimeUnit.DAYS.convert(toDate.getTime() - fDate.getTime(), TimeUnit.MILLISECONDS) + 1 < maxReports) {
								toDate = null;
								txtTo.setText("");
							}
							dialog.close();
						} else {
							fromDate = null;
							MessageDialog.openError(null, "Not Allowed", "From date filter is not allowed to the current date");
							txtFrom.setText("");
						}

					}
				});

				dialog.setDefaultButton(ok);
				dialog.pack();
				dialog.open();
			}

		});
		
		setToDate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){

				Shell dialog = new Shell(Display.getDefault().getActiveShell());
				dialog.setLayout(new GridLayout(1, true));
				dialog.setActive();
				dialog.setText("Calendar");
				dialog.setLocation(520, 250);

				final DateTime calendar = new DateTime(dialog, SWT.CALENDAR | SWT.BORDER);
				final String currentDate = calendar.getMonth() + 1 + "/" + calendar.getDay() + "/" + calendar.getYear();

				Button ok = new Button(dialog, SWT.PUSH);
				ok.setText("OK");
				ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
				ok.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {

						String dateString = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();

						Date cDate = convertStringToDate(currentDate);
						Date tDate = convertStringToDate(dateString);

						// The to date is refused only when it is after today; today itself is
						// allowed. A refused pick keeps the dialog open and leaves toDate
						// unchanged.
						if (tDate.compareTo(cDate) >= 1 && tDate.compareTo(cDate) != 0) {
							MessageDialog.openInformation(null, "Not Allowed", "Invalid date selection , To date filter less then the current date");
							txtTo.setText("");
						} else if(fromDate != null) {
							
							// Counts days inclusively. A to date before the from date gives a
							// negative span, the TimeUnit conversion drops partial days, and the
							// increment counts both ends. For example, the 1st to the 10th of a
							// month gives 9 whole days, so diff is 10.
							long diffInMillies = tDate.getTime() - fromDate.getTime();
							long diff = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);
							diff++;
							
							// A range of at least maxReports days is accepted and closes the
							// dialog. With a limit of 15, the 10-day range above is refused: the
							// message names 15 - 10 = 5 days, toDate becomes null and the dialog
							// closes.
							if(diff >= maxReports){
								txtTo.setText(dateString);
								toDate = tDate;
								dialog.close();
							}else if(diff <= maxReports){
								diff = maxReports-diff;
								MessageDialog.openInformation(null, "Not Allowed","Please Skip days : "+diff+"  in From Date filter or Increase Days in To Date Filter to place report request, Else See in the Report Section for this report range");
								txtTo.setText("");
								dialog.close();
								toDate = null;
							}
						}else{
							// A to date needs a from date first, because the length check measures
							// from it.
							MessageDialog.openInformation(null, "Information", "Please select from date filter first.");
							txtTo.setText("");
							dialog.close();							
						}
					}
				});

				dialog.setDefaultButton(ok);
				dialog.pack();
				dialog.open();
			}
		});
		
	}
	
	/**
	 * Parses M/d/yyyy text with a new format on each call; when parsing fails it prints the stack
	 * trace and returns null.
	 */
	public Date convertStringToDate(String str) {
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		try {
			return df.parse(str);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void itemRemoved(Object o) {

	}

	@Override
	public void setFocus() {
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
}
