/*
 * Requests a type-17 report for a client over a from/to date range picked from pop-up calendars,
 * and shows the result in an embedded browser with Print. createPartControl builds an eight-column
 * grid of read-only date fields, picker buttons, Fetch and Print, then queues initializeListeners
 * on the UI thread. That method seeds toDate to now and fromDate to Resources.maxReportDaysLimit
 * days earlier, and attaches the calendar dialogs, which check each pick and update or clear
 * fromDate and toDate. sendReportRequest reads those two fields and refuses to send while either
 * is null. Responses and login confirmations arrive through itemAdded and are handled on the UI
 * thread.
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

public class DividendBonusHistoryView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.DividendBonusHistoryView";

	private static final DateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * A null here means the last to-date pick was rejected, and Fetch will refuse to send.
	 */
	public Date toDate;

	/**
	 * A null here means the last from-date pick was rejected, and Fetch will refuse to send.
	 */
	public Date fromDate;

	private Text txtTo;

	private Text txtFrom;

	private Button setFromDate;

	private Button setToDate;

	/**
	 * The flag keeps the picker listeners from being attached twice if the queued runnable runs
	 * more than once.
	 */
	private boolean listenereIntialized = false;

	public void createPartControl(Composite composite) {

		parent = composite;

		GridLayout gridContents = new GridLayout(8, false);
		composite.setLayout(gridContents);

		super.createPartControl(composite);

		txtFrom = createText(composite, SWT.LEFT, new GridData(100, 15));
		// The date fields are disabled, so dates can only come from the calendar buttons. They
		// start empty even though fromDate and toDate are seeded, so Fetch works before any pick.
		txtFrom.setEnabled(false);
		setFromDate = new Button(composite, SWT.PUSH);
		setFromDate.setText("From Date");
		setFromDate.setLayoutData(new GridData(100, 22));

		txtTo = createText(composite, SWT.LEFT, new GridData(100, 15));
		txtTo.setEnabled(false);

		setToDate = new Button(composite, SWT.PUSH);
		setToDate.setText("To Date");
		setToDate.setLayoutData(new GridData(100, 22));

		btnFetch = new Button(composite, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();

			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(100, 22));

		btnPrint = new Button(composite, SWT.PUSH);
		btnPrint.setText("Print");
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(100, 22));
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 8;
		databrows.widthHint = 500;
		browser = new Browser(composite, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);

		// Date picker listeners are attached once, after the widgets are created
		composite.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (!listenereIntialized) {
					initializeListeners();
					listenereIntialized = true;
				}
			}
		});

	}

	private void submitUserRequest() {

	}

	@Override
	public void sendReportRequest() {

		String clientCode = this.txtClientCode.getText().trim();

		// Each failed check returns at once.
		if (clientCode.equals("")) {
			MessageDialog.openError(null, "Invalid information", "Please enter client code");
			return;
		}

		// Fetch is set enabled on every failure path, including the catch below, so a failed
		// attempt never leaves it disabled.
		if (fromDate == null) {

			btnFetch.setEnabled(true);
			MessageDialog.openInformation(null, "Error", "From date filter is not provided");
			return;

		} else if (toDate == null) {

			btnFetch.setEnabled(true);
			MessageDialog.openInformation(null, "Error", "To date filter is not provided");
			return;
		}

		try {

			if (clientCode.equals("")) {

				MessageDialog.openError(null, "Invalid information", "Please enter client code");

			} else {

				ReportRequest rt = null;

				// Both dates are non-null here because of the early returns above, so this branch
				// is the one taken.
				if ((toDate != null) && (fromDate != null)) {

					// Type 17 matches the check in itemAdded.
					rt = new ReportRequest(17, clientCode, fromDate, toDate);
				} else {
					rt = new ReportRequest(17, clientCode);
				}

				super.sendReportRequest(clientCode, rt, true);

			}
		} catch (Exception e) {
			btnFetch.setEnabled(true);
			MessageDialog.openError(null, "Invalid information", "Missing some mandatory information" + e.getMessage());
		}
	}

	@Override
	public void itemAdded(Object o) {
		// Late notifications for a disposed view are dropped; the rest run on the UI thread.
		if ((parent != null) && !parent.isDisposed()) {
			parent.getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						// Only type-17 responses are handled; others are ignored by this view.
						if (rsp.getReportType() == 17) {
							recieveReportResponse(rsp);
							logger.info("ReportResponse.CASH_BOOK_DETAIL_WRT_TRADES recieved");
						}
					}
					if (o instanceof LoginConfirmation) {
						// On login the code becomes Resources.clientId, and the field is locked
						// when Resources.isClientType() is true.
						txtClientCode.setText(Resources.clientId);
						txtClientCode.setEnabled(!Resources.isClientType());
					}
				}
			});
		}
	}

	@Override
	public void itemRemoved(Object o) {

	}

	/**
	 * Applies the given layout data and enables the new field; callers disable it afterwards.
	 */
	private Text createText(Composite parent, int allignment, GridData gridData) {
		Text temp = new Text(parent, SWT.DEFAULT | allignment);
		temp.setLayoutData(gridData);
		temp.setEnabled(true);
		return temp;
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	private void initializeListeners() {

		Calendar calendar = Calendar.getInstance();

		df.format(calendar.getTime());

		toDate = calendar.getTime();

		// With a limit of 30, fromDate becomes exactly 30 calendar days before toDate, at the same
		// time of day.
		calendar.add(Calendar.DAY_OF_MONTH, -Resources.maxReportDaysLimit);

		fromDate = calendar.getTime();

		// A negative limit is clamped to 0 for the range check below, but the seed for fromDate
		// above still uses the raw value.
		final int maxReports = Resources.maxReportDaysLimit >= 0 ? Resources.maxReportDaysLimit : 0;

		setFromDate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Each click builds a fresh calendar Shell at a fixed screen position over the
				// active shell.
				final Shell dialog = new Shell(Display.getDefault().getActiveShell());
				dialog.setLayout(new GridLayout(1, true));
				dialog.setActive();
				dialog.setText("Calendar");
				dialog.setLocation(520, 250);

				final DateTime calendar = new DateTime(dialog, SWT.CALENDAR | SWT.BORDER);

				// This is read once as the dialog opens, from the calendar's initial date, and is
				// the reference that later picks are compared against.
				final String currentDate = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();

				Button ok = new Button(dialog, SWT.PUSH);
				ok.setText("OK");
				ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
				ok.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent e) {
						// One is added because DateTime months start at zero. The string is parsed
						// with the same MM/dd/yyyy pattern in convertStringToDate, which gives
						// midnight local time.
						String dateString = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();

						Date cDate = convertStringToDate(currentDate);

						Date fDate = convertStringToDate(dateString);

						// only dates before today are accepted
						if ((fDate.compareTo(cDate) < 1) && (fDate.compareTo(cDate) != 0)) {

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
							// On rejection fromDate is cleared and the dialog stays open, so Fetch
							// is refused until a valid from date is chosen.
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
			public void widgetSelected(SelectionEvent e) {

				final Shell dialog = new Shell(Display.getDefault().getActiveShell());
				dialog.setLayout(new GridLayout(1, true));
				dialog.setActive();
				dialog.setText("Calendar");
				dialog.setLocation(520, 250);

				final DateTime calendar = new DateTime(dialog, SWT.CALENDAR | SWT.BORDER);

				final String currentDate = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();

				Button ok = new Button(dialog, SWT.PUSH);
				ok.setText("OK");
				ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
				ok.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent e) {
						String dateString = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();

						Date cDate = convertStringToDate(currentDate);

						Date tDate = convertStringToDate(dateString);

						// Date.compareTo returns a negative number, zero or a positive number, so
						// this accepts any date on or before the reference date.
						if ((tDate.compareTo(cDate) < 1) || (tDate.compareTo(cDate) == 0)) {

							if (fromDate != null) {

								// A to date before the from date gives a negative span.
								long diffInMillies = tDate.getTime() - fromDate.getTime();

								// inclusive day count between from and to date
								long diff = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS) + 1;

								// This is an inclusive count, and ranges shorter than maxReports
								// days are refused. With maxReports 30: dates 19 days apart give
								// diff 20, which is rejected with "Please Skip days : 10"; dates
								// 29 days apart give diff 30, which is accepted.
								if (diff >= maxReports) {

									txtTo.setText(dateString);
									toDate = tDate;
									dialog.close();
								} else if (diff <= maxReports) {

									long skipped = (maxReports - diff);

									MessageDialog.openInformation(null, "Not Allowed", "Please Skip days : " + skipped
											+ "  in From Date filter or Increase Days in To Date Filter to place report request, Else See in the Report Section for this report range");

									txtTo.setText("");

									dialog.close();

									// Clearing toDate blocks Fetch until a new to date is
									// accepted.
									toDate = null;

								}

							} else {
								// fromDate is seeded non-null, so this branch is reached only
								// after a rejected from-date pick has cleared it.
								MessageDialog.openInformation(null, "Information", "Please select from date filter first.");
								txtTo.setText("");
								dialog.close();
							}

						} else {
							// A date after the reference date is rejected, the dialog stays open,
							// and toDate keeps its previous value.
							MessageDialog.openInformation(null, "Not Allowed",
									"Invalid date selection , To date filter less then the current date");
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

	/**
	 * A new format is built on each call. A parse failure prints the stack trace and returns null;
	 * a successful parse yields midnight local time of the given day.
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

}
