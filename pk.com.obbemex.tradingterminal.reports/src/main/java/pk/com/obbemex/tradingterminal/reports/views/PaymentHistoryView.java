/*
 * Shows a payment history report for one client over a chosen date range, fetched from the server
 * as report type 18 and shown in an embedded browser. createPartControl builds a row of date
 * fields, date-picker buttons, Fetch and Print. It then defers initializeListeners, which sets a
 * default range and attaches the calendar dialogs. Those dialogs write the shared fromDate and
 * toDate fields, which sendReportRequest checks before it sends anything. itemAdded takes server
 * messages on any thread and hands report responses and login details to the UI thread.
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

public class PaymentHistoryView extends BaseReport {
	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.PaymentHistoryView"; //$NON-NLS-1$
	private static final DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	public Date toDate;
	public Date fromDate;

	private Text txtTo, txtFrom;
	private Button setFromDate, setToDate;
	private boolean listenereIntialized = false;
	@Override
	public void createPartControl(Composite composite) {
		parent = composite;
		// Eight columns hold the widgets added by the superclass and the six controls added here;
		// the browser below spans all eight columns, so it takes its own full-width row.
		final GridLayout gridContents = new GridLayout(8, false);
		composite.setLayout(gridContents);
		super.createPartControl(composite);

		final GridData txtGridData = new GridData(100, 15);
		
		final GridData btnGridData = new GridData(100, 22);
		
		txtFrom = createText(composite, SWT.LEFT, txtGridData);
		// The date texts are display-only and are filled by the calendar dialogs, so the user
		// can't type a date the checks haven't seen.
		txtFrom.setEnabled(false);
		setFromDate = new Button(composite, SWT.PUSH);
		setFromDate.setText("From Date");
		setFromDate.setLayoutData(btnGridData);
		
		txtTo = createText(composite, SWT.LEFT, txtGridData);
		txtTo.setEnabled(false);
		setToDate = new Button(composite, SWT.PUSH);
		setToDate.setText("To Date");
		setToDate.setLayoutData(btnGridData);
		
		
		btnFetch = new Button(composite, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}

		});
		
		
		
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(btnGridData);
		btnPrint = new Button(composite, SWT.PUSH);
		btnPrint.setText("Print");
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(btnGridData);
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Copies the rendered report HTML from the browser into editor before printing.
				editor.setText(browser.getText());
				rp.print(editor);
			}

		});

		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 8;
		databrows.widthHint = 500;
		browser = new Browser(composite, SWT.NONE);
		browser.setLayoutData(databrows);
		// The browser stays hidden while the view is empty.
		browser.setVisible(false);
		
		// Runs later on the UI thread, after the view is built. The instance flag means that a
		// second createPartControl call on the same view does not attach the picker listeners
		// twice.
		composite.getDisplay().asyncExec(new Runnable() {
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
		if (clientCode.equals("")){
			MessageDialog.openError(null, "Invalid information", "Please enter client code");
			return;
		}
		
		if (fromDate == null){
			btnFetch.setEnabled(true);
			MessageDialog.openInformation(null, "Error", "From date filter is not provided");
			return;
		}
		
		if (toDate == null){
			btnFetch.setEnabled(true);
			MessageDialog.openInformation(null, "Error", "To date filter is not provided");
			return;
		}
		try {
			if (clientCode.equals("")) {
				MessageDialog.openError(null, "Invalid information", "Please enter client code");
			} else {
				ReportRequest rt = null;
					if (toDate != null && fromDate != null) {
						rt = new ReportRequest(18, clientCode, fromDate, toDate);
					} else {
						rt = new ReportRequest(18, clientCode);
					}
				// Passes the client code and the request to the inherited overload with true;
				// report type 18 here must match the type that itemAdded filters on.
				sendReportRequest(clientCode,rt, true);
			}
		} catch (Exception e) {
			btnFetch.setEnabled(true);
			MessageDialog.openError(null, "Invalid information", "Missing some mandatory information"+e.getMessage());
		}
	}
	
	@Override
	public void itemAdded(final Object o) {
		// Messages can arrive off the UI thread, so widget work is queued through asyncExec, and
		// it is skipped once the view is disposed.
		if (parent != null && !parent.isDisposed()) {
			parent.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						if (rsp.getReportType() == 18) {
							recieveReportResponse(rsp);
							logger.info("ReportResponse.CASH_BOOK_DETAIL_WRT_TRADES recieved");
						}
					}
					if (o instanceof LoginConfirmation) {
						// After login the client code is filled in, and it stays editable only for
						// users who are not of client type.
						txtClientCode.setText(Resources.clientId);						
						txtClientCode.setEnabled(!Resources.isClientType());
					}
				}

			});
		}
	}
	
	private Text createText(Composite parent, int allignment, GridData gridData) {
		Text temp = new Text(parent, SWT.DEFAULT | allignment);
		temp.setLayoutData(gridData);
		temp.setEnabled(true);
		return temp;
	}
	//Set the default range ending today and spanning the maximum report days, then wire the date picker buttons
	private void initializeListeners(){
		Calendar calendar = Calendar.getInstance();
		df.format(calendar.getTime());
		toDate = calendar.getTime();
		calendar.add(Calendar.DATE, -Resources.maxReportDaysLimit);
		fromDate =calendar.getTime();
		// A negative limit is clamped to 0, so the to-date span check then accepts any to date on
		// or after the from date.
		int maxReports = (Resources.maxReportDaysLimit >=0) ? Resources.maxReportDaysLimit:0;
			
			setFromDate.addSelectionListener(new SelectionAdapter() {
			
				@Override
				public void widgetSelected(SelectionEvent e) {
					final Shell dialog = new Shell(Display.getDefault().getActiveShell());
					dialog.setLayout(new GridLayout(1, true));
					dialog.setActive();
					dialog.setText("Calendar");
					dialog.setLocation(520, 250);
					final DateTime calendar = new DateTime(dialog, SWT.CALENDAR | SWT.BORDER);
					// A newly created SWT calendar shows today, so this string records today's
					// date. getMonth is zero-based, so month index 2 becomes "3".
					String currentDate = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();
					Button ok = new Button(dialog, SWT.PUSH);
					ok.setText("OK");
					ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
					ok.addSelectionListener(new SelectionAdapter() {
					
						@Override
						public void widgetSelected(SelectionEvent e) {
							String dateString = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();
							Date cDate = convertStringToDate(currentDate);
							Date fDate = convertStringToDate(dateString);
							// Accepts only a date strictly before today. If the date is today or
							// later, the dialog stays open and fromDate is cleared, so Fetch is
							// refused until a valid date is picked.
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
			
				@Override
				public void widgetSelected(SelectionEvent e) {
					final Shell dialog = new Shell(Display.getDefault().getActiveShell());
					dialog.setLayout(new GridLayout(1, true));
					dialog.setActive();
					dialog.setText("Calendar");
					dialog.setLocation(520, 250);
					final DateTime calendar = new DateTime(dialog, SWT.CALENDAR | SWT.BORDER);
					String currentDate = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();
					Button ok = new Button(dialog, SWT.PUSH);
					ok.setText("OK");
					ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
					ok.addSelectionListener(new SelectionAdapter() {
					
						@Override
						public void widgetSelected(SelectionEvent e) {
							String dateString = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();
							Date cDate = convertStringToDate(currentDate);
							Date tDate = convertStringToDate(dateString);
							// Unlike the from check, this accepts today itself; a future date
							// leaves the dialog open.
							if (tDate.compareTo(cDate) < 1) {
								if (fromDate != null) {
									long diffInMillies = tDate.getTime() - fromDate.getTime();
									// Counts days inclusively: dates 10 days apart give 10 + 1 =
									// 11, and the same day gives 1. A to date earlier than
									// fromDate gives a count of 0 or less.
									long diff = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS) + 1;
									// The range is accepted only if it covers at least maxReports
									// days. Example: a diff of 11 with a limit of 15 gives the
									// message "skip 4 days" and clears toDate.
									if (diff >= maxReports) {
										txtTo.setText(dateString);
										toDate = tDate;
										dialog.close();
									} else if (diff <= maxReports) {
										diff = maxReports - diff;
										MessageDialog.openInformation(null, "Not Allowed", "Please Skip days : " + diff + "  in From Date filter or Increase Days in To Date Filter to place report request, Else See in the Report Section for this report range");
										txtTo.setText("");
										dialog.close();
										toDate = null;
									}
								} else {
									MessageDialog.openInformation(null, "Information", "Please select from date filter first.");
									txtTo.setText("");
									dialog.close();
								}
							} else {
								MessageDialog.openInformation(null, "Not Allowed", "Invalid date selection , To date filter less then the current date");
								txtTo.setText("");
							}
						}
					});
					dialog.setDefaultButton(ok);
					dialog.pack();
					dialog.open();
				}
			});
	}
	
	public Date convertStringToDate(String str){
		// A new formatter is made per call, and this local one hides the static df. It returns
		// null when the string can't be parsed.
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
