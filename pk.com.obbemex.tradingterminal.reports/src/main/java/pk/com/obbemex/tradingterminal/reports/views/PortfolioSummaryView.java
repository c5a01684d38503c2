/*
 * Shows a portfolio summary report in a view: a west panel lists clients, filtered by code and
 * name, and an east panel takes a client code and an as-on date, sends a report request and
 * renders the returned HTML with a pie chart of the largest holdings. The view observes the
 * repository's client list, and itemAdded moves each incoming login confirmation, client row or
 * report response onto the UI thread. The sort state in sortColumn and sortDirection is shared by
 * the header listener, the comparator and the preference store. Fetch is disabled from a
 * successful request write until a type 13 response arrives, so this view does not send a repeat
 * request while one is pending.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.Rotation;

import pk.com.obbemex.messages.ClientDlgInfo;
import pk.com.obbemex.messages.ClientDlgRequest;
import pk.com.obbemex.messages.ClientDlgResponse;
import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;
import pk.com.obbemex.tradingterminal.core.CorePlugin;
import pk.com.obbemex.tradingterminal.core.ICollectionObserver;
import pk.com.obbemex.tradingterminal.core.Resources;
import pk.com.obbemex.tradingterminal.core.Utility;
import pk.com.obbemex.tradingterminal.core.ui.WidgetFactory;
import pk.com.obbemex.tradingterminal.core.util.CapitalTextListener;
import pk.com.obbemex.tradingterminal.reports.ReportPlugin;

public class PortfolioSummaryView extends BaseReport implements
		ICollectionObserver {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.PortfolioSummaryView";
	/**
	 * Preference key for the column widths, kept as one semicolon-separated string in column
	 * order, for example "120;200;".
	 */
	public static final String PORTFOLIO_SUMMARY_VIEW_COLUMNS_SIZE = "PORTFOLIO_SUMMARY_VIEW_COLUMNS_SIZE";
	private static final int LABEL_WIDTH = 75;
	private static final int LABEL_HEIGHT = 19;

	private static final int BUTTON_WIDTH = 75;
	private static final int BUTTON_HEIGHT = 22;

	private static final int TEXT_WIDTH = 75;
	private static final int TEXT_HEIGHT = 15;

	/**
	 * With at least two integer and two fraction digits, 5.5 formats as "05.50" and 40 as "40.00";
	 * used for the percentages in the pie legend.
	 */
	DecimalFormat df = new DecimalFormat("##.##");
	/**
	 * Index of the sorted column, matching CLIENTCODE or CLIENTNAME; createColumns sets it to -1
	 * when the value is out of range.
	 */
	int sortColumn = 0;

	int sortDirection = 1;// 0 - up, 1 - down

	private Text txtClientCodeSearch;
	private Text txtClientNameSearch;
	private Group cmpWest;
	private Label lblClientCode;

	private Label lblAsOnDate;
	private Text txtAsOnDate;
	Button btnRefresh;
	/**
	 * These indexes select the header text in COLUMN_NAMES, the case in the label provider and the
	 * case in SecurityComparator, so all three must stay in step.
	 */
	public static final int CLIENTCODE = 0;
	public static final int CLIENTNAME = 1;

	private static String[] COLUMN_NAMES = new String[] { "Client Code",
			"Client Name" };

	private ClientFilter filter;
	private JFreeChart tempChart;
	private JFreeChart chart;
	Composite content;
	Composite content1;
	/**
	 * Stores sortColumn so the sort survives a restart; createPartControl reads it back after
	 * registering the current value as the default.
	 */
	public static final String PREFS_SORT_COLUMN = "CLIENTLISTING_SORT_COLUMN";
	/**
	 * Preference id for sort direction ("0" - ascending, "1" - descending).
	 */
	public static final String PREFS_SORT_DIRECTION = "CLIENTLISTING_SORT_DIRECTION";
	protected Log logger = LogFactory.getLog(getClass());

	Font font_bold;
	private TableViewer viewer;
	private Table table;
	Table table_acc = null;

	private SecurityComparator comparator;

	/**
	 * Registers as an observer before any widget exists, which is why itemAdded checks that parent
	 * is set and not disposed; dispose removes the registration.
	 */
	public PortfolioSummaryView() {
		df.setMinimumFractionDigits(2);
		df.setMinimumIntegerDigits(2);
		CorePlugin.getRepository().allClientList().addCollectionObserver(this);

	}

	/**
	 * Any column resize rewrites the whole width list from every column, so the stored string
	 * always has one entry per column.
	 */
	ControlListener columnControlListener = new ControlAdapter() {
		public void controlResized(ControlEvent e) {
			StringBuffer sizes = new StringBuffer();
			for (int i = 0; i < viewer.getTable().getColumnCount(); i++) {
				sizes.append(viewer.getTable().getColumn(i).getWidth() + ";");
			}
			CorePlugin.getDefault().getPreferenceStore()
					.setValue(PORTFOLIO_SUMMARY_VIEW_COLUMNS_SIZE, sizes.toString());
		}
	};
	/**
	 * Clicking a header changes the sort and saves it, so the next session opens with the same
	 * order.
	 */
	SelectionListener columnSelectionListener = new SelectionAdapter() {

		public void widgetSelected(SelectionEvent e) {
			// indexOf gives the creation-order index, so it still matches CLIENTCODE or CLIENTNAME
			// after columns are dragged into a new order.
			int index = viewer.getTable().indexOf((TableColumn) e.widget);
			// Clicking the sorted column again flips the direction; clicking another column starts
			// ascending, e.g. from code descending to name gives sortColumn 1, sortDirection 0.
			if (sortColumn == index) {
				sortDirection = (sortDirection == 0) ? 1 : 0;
			} else {
				sortColumn = index;
				sortDirection = 0;
			}

			IPreferenceStore prefs = CorePlugin.getDefault()
					.getPreferenceStore();

			prefs.setValue(PREFS_SORT_COLUMN, sortColumn);
			prefs.setValue(PREFS_SORT_DIRECTION, sortDirection);

			viewer.getTable().setSortColumn(
					viewer.getTable().getColumn(sortColumn));
			viewer.getTable().setSortDirection(
					sortDirection == 0 ? SWT.UP : SWT.DOWN);
			// The comparator sorts in the direction of sortDirection, the one the header shows.
			comparator.setColumn(sortColumn);
			viewer.refresh();
		}
	};

	/**
	 * Builds the filter panel and the table first, then the report panel, and only then sends the
	 * first request, because the request paths read txtClientCode, txtAsOnDate and btnFetch.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;
		font_bold=WidgetFactory.font_registry.get("FONT_9_BOLD");

		GridData lblGridData = new GridData(LABEL_WIDTH, LABEL_HEIGHT);
		GridData txtGridData = new GridData(TEXT_WIDTH, TEXT_HEIGHT);
		GridData btnGridData = new GridData(BUTTON_WIDTH, BUTTON_HEIGHT);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		parent.setLayout(layout);

		cmpWest = new Group(parent, SWT.NONE);
		cmpWest.setText("Filter");
		cmpWest.setFont(font_bold);
		GridLayout gridLayout = new GridLayout(2, true);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		cmpWest.setLayout(gridLayout);

		// The west group gets its form data before its children are added; client-type users get a
		// zero-width panel.
		showClientList(Resources.isClientType());

		createLabel(cmpWest, "Client Code", lblGridData);
		txtClientCodeSearch = createText(cmpWest, SWT.LEFT, txtGridData);
		txtClientCodeSearch.addVerifyListener(new CapitalTextListener());
		// Each key release rebuilds the filter from both fields, so either field narrows the list
		// together with the other.
		txtClientCodeSearch.addKeyListener(new KeyAdapter() {
			public void keyReleased(org.eclipse.swt.events.KeyEvent ke) {
				filter.setSearchText(txtClientCodeSearch.getText(),
						txtClientNameSearch.getText());
				viewer.refresh();
			}
		});

		createLabel(cmpWest, "Client Name", lblGridData);
		txtClientNameSearch = createText(cmpWest, SWT.LEFT, txtGridData);
		txtClientNameSearch.addVerifyListener(new CapitalTextListener());
		txtClientNameSearch.addKeyListener(new KeyAdapter() {
			public void keyReleased(org.eclipse.swt.events.KeyEvent ke) {
				filter.setSearchText(txtClientCodeSearch.getText(),
						txtClientNameSearch.getText());
				viewer.refresh();
			}
		});

		btnRefresh = new Button(cmpWest, SWT.CENTER);
		btnRefresh.setLayoutData(btnGridData);
		btnRefresh.setText("Refresh");
		// Refresh clears both search fields, asks for the client list when connected, and resets
		// the filter to the now-empty texts so every row shows again.
		btnRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				clearFields();
				if (Resources.isServerConnected("", false, true)) {
					sendClientListingRequest();
					filter.setSearchText(txtClientCodeSearch.getText(),
							txtClientNameSearch.getText());
					viewer.refresh();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// createViewer also runs createColumns, which still sees the field defaults because the
		// stored sort preferences are read only below.
		createViewer(cmpWest);

		viewer.setComparator(comparator = new SecurityComparator());

		IPreferenceStore prefs = CorePlugin.getDefault().getPreferenceStore();
		prefs.setDefault(PREFS_SORT_COLUMN, sortColumn);
		prefs.setDefault(PREFS_SORT_DIRECTION, sortDirection);
		sortColumn = prefs.getInt(PREFS_SORT_COLUMN);
		sortDirection = prefs.getInt(PREFS_SORT_DIRECTION);

		// A stored column index the table lacks makes getColumn throw; the trace is printed and
		// the view opens without re-applying the stored sort.
		try {
			viewer.getTable().setSortColumn(
					viewer.getTable().getColumn(sortColumn));
			viewer.getTable().setSortDirection(
					sortDirection == 0 ? SWT.UP : SWT.DOWN);
			comparator.setColumn(sortColumn);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The filter is assigned only here, after the key listeners that use it, which is fine
		// because no key event can arrive before createPartControl returns.
		viewer.addFilter(filter = new ClientFilter());

		btnRefresh.setEnabled(!Resources.isClientType());

		// The report panel is attached to the right edge of the west group, so it fills whatever
		// width showClientList leaves.
		Composite cmpEast = new Composite(parent, SWT.NONE);
		cmpEast.setLayout(new GridLayout(6, false));
		FormData data2 = new FormData();
		data2.top = new FormAttachment(0, 5);
		data2.bottom = new FormAttachment(100, -5);
		data2.right = new FormAttachment(100, 0);
		data2.left = new FormAttachment(cmpWest, 5);
		cmpEast.setLayoutData(data2);

		lblClientCode = new Label(cmpEast, SWT.NONE);
		lblClientCode.setText("Client Code:");
		lblClientCode.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));

		txtClientCode = new Text(cmpEast, SWT.BORDER);
		txtClientCode.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		txtClientCode.addVerifyListener(new CapitalTextListener());
		txtClientCode.setLayoutData(txtGridData);
		// Prefilled with the logged-in client id; client-type users cannot edit it, so requests
		// fall back to Resources.clientId.
		txtClientCode.setText(Resources.clientId);
		txtClientCode.setEnabled(!Resources.isClientType());
		txtClientCode.addKeyListener(new KeyListener() {

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Enter in the client code field requests the report as Fetch does, but passes
				// true as the last argument to isServerConnected.
				if (e.character == SWT.CR) {
					String clientCode = "";
					if (txtClientCode.isEnabled()) {
						clientCode = txtClientCode.getText();
					} else {
						clientCode = Resources.clientId;
					}

					if (Resources.isServerConnected(clientCode, true, true)) {
						sendReportRequest();
					}

				}
			}

		});

		lblAsOnDate = new Label(cmpEast, SWT.NONE);
		lblAsOnDate.setText("As On Date:");
		lblAsOnDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		txtAsOnDate = new Text(cmpEast, SWT.BORDER);
		txtAsOnDate.setText(Utility.getCurrentDate());
		txtAsOnDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		txtAsOnDate.addKeyListener(enterKeylistener);
		txtAsOnDate.setEnabled(true);

		// Fetch uses the field text when the field is editable and the logged-in id otherwise, the
		// same rule sendReportRequest applies.
		btnFetch = new Button(cmpEast, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String clientCode = "";
				if (txtClientCode.isEnabled()) {
					clientCode = txtClientCode.getText();
				} else {
					clientCode = Resources.clientId;
				}
				if (Resources.isServerConnected(clientCode, true, false)) {
					sendReportRequest();
				}
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		btnPrint = new Button(cmpEast, SWT.PUSH);
		btnPrint.setText("Print");
		// Print stays disabled until a report response has been shown without error.
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Copies the page the browser currently shows into the Swing pane and hands that
				// pane to rp's print method.
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		// The browser spans the grid's full width and stays hidden until the first report response
		// arrives.
		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 8;
		databrows.widthHint = 500;
		browser = new Browser(cmpEast, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);

		// The Swing pane is not part of the SWT layout; it holds the report HTML so it can be
		// printed.
		editor = new JEditorPane();
		editor.setContentType("text/html");
		editor.setEditable(false);
		editor.setVisible(false);

		// When already logged in, staff users start by loading the client list and client-type
		// users get their own report at once.
		if (Resources.loginStatus) {

			if (!Resources.isClientType()) {
				sendClientListingRequest();
			} else {
				sendReportRequest();
			}

		}

		// For user types 3, 6 and 8 the table is bound directly to the repository's client list;
		// for other types it is filled by the listing paths.
		if (Resources.userType != -1) {

			if (Resources.userType == 3 || Resources.userType == 6
					|| Resources.userType == 8) {
				viewer.setInput(CorePlugin.getRepository().allClientList());
			}
		}
	}

	/**
	 * Client-type users get left and right both at 0%, collapsing the list; others give it the
	 * left 20% of the view.
	 */
	private void showClientList(boolean clientType) {
		if (clientType) {
			FormData data1 = new FormData();
			data1.top = new FormAttachment(0, 5);
			data1.bottom = new FormAttachment(100, -5);
			data1.right = new FormAttachment(0, 0);
			data1.left = new FormAttachment(0, 0);
			cmpWest.setLayoutData(data1);
		} else {
			FormData data1 = new FormData();
			data1.top = new FormAttachment(0, 5);
			data1.bottom = new FormAttachment(100, -5);
			data1.right = new FormAttachment(20, 0);
			data1.left = new FormAttachment(0, 0);
			cmpWest.setLayoutData(data1);
		}
		parent.layout();

	}

	private void clearFields() {
		txtClientCodeSearch.setText("");
		txtClientNameSearch.setText("");
	}

	/**
	 * A listing request goes out only when the repository holds no clients; otherwise the rows
	 * already there are shown. Client-type users get an empty table instead.
	 */
	private void sendClientListingRequest() {
		if (!Resources.isClientType()) {

			try {
				int size = CorePlugin.getRepository().allClientList().size();
				if (size <= 0) {

					// Send client listing request.
					ClientDlgRequest request = new ClientDlgRequest();

					// A failed write shows a reconnect message; any exception is logged and the
					// view stays as it is.
					if (!Resources.getServerLink("", false, true).writeData(request)) {
						MessageDialog
								.openError(
										null,
										"Connection Error",
										"You seem to be disconnected from the server. \n Please re-connect again from the file menu.");
					}

				}
			} catch (Exception exc) {
				logger.error("", exc);
			}

		} else {
			viewer.setInput(new ArrayList<ClientDlgInfo>());
		}
	}

	/**
	 * Builds a type 13 request for one client and one date, and disables Fetch once the request
	 * has been written.
	 */
	public void sendReportRequest() {

		String clientCode = "";
		Date fDate = Utility.getDate(txtAsOnDate.getText());
		if (txtClientCode.isEnabled()) {
			clientCode = txtClientCode.getText();
		} else {
			clientCode = Resources.clientId;
		}

		// A date that Utility.getDate cannot turn into a Date gives an error dialog and nothing is
		// sent.
		if (fDate == null) {
			MessageDialog.openError(null, "Invalid information",
					"Invalid from date");
		} else {
			// The as-on date is passed as both bounds of the range.
			ReportRequest rt = new ReportRequest(
					13, clientCode,
					fDate, fDate);

			// Fetch being disabled means a request is pending, so nothing is sent; if the write
			// fails, Fetch stays enabled for another try.
			if (btnFetch.isEnabled() && Resources.isServerConnected(clientCode.trim(), true, false)) {
				if (Resources.getServerLink(clientCode.trim(), true, false).writeData(rt)) {
					btnFetch.setEnabled(false);
					logger.info("sending report request " + rt.getReportType());
				}
			}
		}
	}

	private Label createLabel(Composite parent, String label, GridData gridData) {
		Label temp = new Label(parent, SWT.NONE);
		temp.setText(label);
		temp.setLayoutData(gridData);
		return temp;
	}

	/**
	 * Search fields are disabled for client-type users, who cannot browse other clients.
	 */
	private Text createText(Composite parent, int allignment, GridData gridData) {
		Text temp = new Text(parent, SWT.BORDER | SWT.SEARCH);
		temp.setLayoutData(gridData);
		temp.setEnabled(!Resources.isClientType());
		return temp;
	}

	/**
	 * Called by the repository's client list, possibly off the UI thread, so all handling is
	 * queued with asyncExec and skipped once the view is gone.
	 */
	public void itemAdded(Object o) {
		if(parent!=null && !parent.isDisposed()){
		parent.getDisplay().asyncExec(new Runnable() {
			public void run() {

				// After a login the enabled states and the west panel are recomputed for the new
				// user type before the matching first request is sent.
				if (o instanceof LoginConfirmation) {
					btnRefresh.setEnabled(!Resources.isClientType());
					txtClientCode.setText(Resources.clientId);
					txtClientCode.setEnabled(!Resources.isClientType());
					txtClientCodeSearch
							.setEnabled(!Resources.isClientType());
					txtClientNameSearch
							.setEnabled(!Resources.isClientType());
					showClientList(Resources.isClientType());

					if (Resources.isClientType()) {
						sendReportRequest();
					} else {
						sendClientListingRequest();
					}
				}
				// Adding the row is queued once more, and the table is checked again inside
				// because it may be disposed by the time that runnable runs.
				if (o instanceof ClientDlgInfo) {

					if (	table != null && !table.isDisposed()	) {
							table.getDisplay().asyncExec(
									new Runnable() {
										public void run() {
											if (o instanceof ClientDlgInfo) {
												ClientDlgInfo clientObj = (ClientDlgInfo) o;
												if (table!=null && !table.isDisposed()) {
												viewer.add(clientObj);
												}
											}
										}
									});

					}

				} else if (o instanceof ReportResponse) {
					// Report responses of other types are left to other views; this one handles
					// only type 13 and then re-enables Fetch.
					ReportResponse rsp = (ReportResponse) o;
					if (rsp.getReportType() == 13) {
						recieveReportResponse(rsp);
						btnFetch.setEnabled(true);
					}
				}

			}
		});
		}
	}

	/**
	 * Removals from the client list are ignored, so removed clients stay in the table until the
	 * input is replaced.
	 */
	public void itemRemoved(Object o) {
	}

	/**
	 * Replaces the table input with an upper-cased copy of each row's code, name, lot and address;
	 * the other fields are copied as they are.
	 */
	public void recieveClientDlgResponse(ClientDlgResponse resp) {
		if(parent!=null && !parent.isDisposed()){
		parent.getDisplay().asyncExec(new Runnable() {
			public void run() {
				List<ClientDlgInfo> list = new ArrayList<ClientDlgInfo>();
				// A response with no rows leaves the current table input unchanged.
				if (resp.getRows() != null) {
					for (int i = 0; i < resp.getRows().length; i++) {
						ClientDlgInfo temp = resp.getRows()[i];
						list.add(new ClientDlgInfo(
								temp.getClientCode().toUpperCase(), temp
										.getClientName().toUpperCase(), temp
										.getClientLot().toUpperCase(), temp
										.getMobileNo(), temp.getMaidenName(),
								temp.getPinCode(), temp.getAddress()
										.toUpperCase(), temp.getIdCardNo(),
								temp.getEmail(), temp.getClientGroup(), temp
										.getTraderCode()));
					}

					viewer.setInput(list);
				}
			}
		});
		}
	}

	/**
	 * Renders a report on the UI thread: adjusts font sizes, builds the pie chart, saves it as an
	 * image, appends it to the HTML and shows the page in both the browser and the print pane.
	 */
	public void recieveReportResponse(final ReportResponse resp) {
		browser.getDisplay().asyncExec(new Runnable() {
			public void run() {
				try {
					if (resp.getHTML() != null) {
						String html = resp.getHTML();

						int fontSize = ReportPlugin.FONT_NORMAL;
						try {
							// Normal means "leave as is". Any other stored font preference
							// replaces the report's "font size=2" markers, and an unreadable
							// preference keeps normal.
							fontSize = prefrences.getInt(ReportPlugin.PREF_REPORTS_FONT);
						} catch (Exception e) {
						}
						if (html != null && fontSize != ReportPlugin.FONT_NORMAL) {
							html = html.replaceAll("font size=2", "font size="
									+ fontSize);
						}
						// Chart values are read as String keys to Double values; any other type
						// throws in the loop below and lands in the outer catch.
						Hashtable hashtable = resp.getChartValues();

						DefaultPieDataset data = new DefaultPieDataset();
						ArrayList myArrayList = new ArrayList(hashtable
								.entrySet());
						// After sorting, the largest percentage comes first and equal values are
						// ordered by name, ignoring case.
						Collections.sort(myArrayList, new MyComparator());

						// The five largest entries get their own slice, the rest are summed into "Others"
						Iterator itr = myArrayList.iterator();
						String key = "";
						double value = 0;
						double others = 0;
						String temp;
						int cnt = 0;
						int symbolLength = 15;
						while (itr.hasNext()) {
							Map.Entry e = (Map.Entry) itr.next();
							key = (String) e.getKey();
							value = (Double) e.getValue();
							// With values A 40, B 25, C 15, D 10, E 5, F 3, G 2 the first five
							// become slices, such as "E" padded to 15 characters plus " 05.00%",
							// and F and G are added into others, giving 5.
							if (++cnt <= 5) {
								temp = pk.com.obbemex.util.Utility.padRight(
										key, symbolLength)
										+ " " + df.format(value) + "%";
								data.setValue(temp, value);
							} else {
								others += value;
							}
						}
						// cnt counts every entry, so the Others slice appears only when there are
						// more than five.
						if (cnt > 5) {
							temp = pk.com.obbemex.util.Utility.padRight(
									"Others", symbolLength)
									+ " " + df.format(others) + "%";
							data.setValue(temp, others);
						}
						chart = createChart(data);
						chart.getLegend().setPosition(RectangleEdge.RIGHT);
						boolean chartSaved = false;
						try {
							ChartRenderingInfo info = new ChartRenderingInfo(
									new StandardEntityCollection());

							// The image goes to the workspace root under a fixed name, so each
							// report overwrites the previous one.
							File f1 = new File(Platform.getLocation().toFile(),
									"piechart.png");
							ChartUtilities.saveChartAsPNG(f1, chart, 500, 300,
									info);
							chartSaved = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							File f2 = new File(Platform.getLocation().toFile(),
									"piechart.png");
							URL url = f2.toURL();
							// Closing body and html tags are appended here after the chart image,
							// on top of whatever markup the server sent. When the image could not
							// be written, the page leaves out the file of an earlier report.
							html += (chartSaved ? "<p align=center><img src=\"" + url
									+ "\" width=500 height=300 /></p>" : "")
									+ "</body></html>";

							// The pane gets the same HTML as the browser, with the caret moved to
							// the start.
							editor.setText(html);
							editor.setCaretPosition(0);
							editor.setVisible(true);
							btnFetch.setEnabled(true);
						} catch (Exception e) {
							logger.error("", e);
						}
						browser.setText(html);
					} else {
						browser.setText("Report not available");
					}
					// Reached only when no exception was thrown, so a failed render leaves Print
					// disabled.
					btnPrint.setEnabled(true);
				} catch (Exception e) {
					// Failures are logged at info level and the browser is still made visible
					// below, showing whatever text it last held.
					logger
							.info("Exception occured in Recieve Portfolio Summary Report"
									+ e);
				}
				browser.setVisible(true);
			}
		});
	}

	/**
	 * Builds a pie chart with a legend and tooltips but no URLs; the result is also kept in
	 * tempChart.
	 */
	private JFreeChart createChart(PieDataset dataset) {
		// create a chart...
		tempChart = ChartFactory.createPieChart(
				" Portfolio Weight                          ", // chart
				// title
				dataset, // data
				true, // include legend
				true, false);
		tempChart.setBackgroundPaint(Color.WHITE);
		tempChart.getPlot().setBackgroundPaint(Color.WHITE);
		PiePlot plot = (PiePlot) tempChart.getPlot();
		plot.setDataset(dataset);
		// Slices start at 290 degrees and run clockwise, drawn half transparent.
		plot.setStartAngle(290);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setForegroundAlpha(0.5f);
		plot.setNoDataMessage("No data to display");
		// No labels are drawn on the slices; names and percentages appear only in the legend,
		// which recieveReportResponse moves to the right.
		plot.setLabelGenerator(null);
		return tempChart;
	}

	public void setFocus() {
	}

	/**
	 * Undoes the observer registration made in the constructor, so the repository stops calling
	 * into this view after it is disposed.
	 */
	public void dispose() {
		CorePlugin.getRepository().allClientList()
				.removeCollectionObserver(this);
		super.dispose();
	}

	/**
	 * Creates a single-selection table of clients in the west group and publishes its selection to
	 * the workbench site.
	 */
	private void createViewer(Composite parent) {
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.FULL_SELECTION);
		createColumns(parent, viewer);
		table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		table.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String clientCode = "";
				TableItem[] items = viewer.getTable().getSelection();

				// The viewer allows one selection, so the first selected item is the chosen
				// client; its trimmed code is copied into the report field for Fetch.
				ClientDlgInfo info = (ClientDlgInfo) items[0].getData();
				clientCode = info.getClientCode().trim();
				txtClientCode.setText(clientCode);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// NO_RECREATE keeps one tooltip shell instead of building a new one on each hover.
		ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);

		viewer.setContentProvider(new ArrayContentProvider());
		getSite().setSelectionProvider(viewer);

		// The table spans both grid columns and takes all spare space in the group.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		viewer.getControl().setLayoutData(gridData);

	}

	/**
	 * Creates the two columns, restores their stored widths, then applies the current sort
	 * indicator.
	 */
	private void createColumns(final Composite parent, final TableViewer viewer) {

		createTableViewerColumn(CLIENTCODE);
		createTableViewerColumn(CLIENTNAME);

		String[] sizes = CorePlugin.getDefault().getPreferenceStore()
				.getString(PORTFOLIO_SUMMARY_VIEW_COLUMNS_SIZE).split(";");

		for (int i = 0; i < viewer.getTable().getColumnCount(); i++) {
			// An entry that is present and non-empty sets the width; a missing or empty one lets
			// the column size to its content, e.g. a first run with no preference stored.
			if (i < sizes.length && sizes[i].length() != 0) {
				viewer.getTable().getColumn(i).setWidth(
						Integer.parseInt(sizes[i]));
			} else {
				viewer.getTable().getColumn(i).pack();
				// A column that packs to zero width gets 100 pixels so it stays visible.
				if (viewer.getTable().getColumn(i).getWidth() == 0) {
					viewer.getTable().getColumn(i).setWidth(100);
				}
			}
		}
		// On GTK the last column is packed again after the stored widths are applied.
		if ("gtk".equals(SWT.getPlatform())) {
			viewer.getTable().getColumn(viewer.getTable().getColumnCount() - 1)
					.pack();
		}

		// An out-of-range index clears the sort indicator and resets the state to no column,
		// ascending.
		if (sortColumn >= 0 && sortColumn < viewer.getTable().getColumnCount()) {
			viewer.getTable().setSortColumn(
					viewer.getTable().getColumn(sortColumn));
			viewer.getTable().setSortDirection(
					sortDirection == 0 ? SWT.UP : SWT.DOWN);
		} else {
			viewer.getTable().setSortColumn(null);
			sortColumn = -1;
			sortDirection = 0;
		}
	}

	/**
	 * Builds one column whose header text, label case and comparator case all come from colNumber;
	 * headers can be resized and dragged.
	 */
	private TableViewerColumn createTableViewerColumn(final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer,
				SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(COLUMN_NAMES[colNumber]);
		column.setResizable(true);
		column.setMoveable(true);
		column.addSelectionListener(columnSelectionListener);
		column.addControlListener(columnControlListener);

		// Both columns show upper-case text whatever case the stored value has.
		viewerColumn.setLabelProvider(new CellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {

				switch (colNumber) {

				case CLIENTCODE:
					cell.setText(((ClientDlgInfo) cell.getElement())
							.getClientCode().toUpperCase());
					break;
				case CLIENTNAME:
					cell.setText(((ClientDlgInfo) cell.getElement())
							.getClientName().toUpperCase());
					break;
				}
			}

			@Override
			public String getToolTipText(final Object element) {
				// The tooltip shows the full client name as stored, without upper-casing, for
				// names too wide for the column.
				final ClientDlgInfo sec = (ClientDlgInfo) element;
				return sec.getClientName();
			}

			@Override
			public Point getToolTipShift(final Object object) {
				// The tooltip appears 5 pixels right and below the pointer after 100 ms and stays
				// for 5 seconds.
				return new Point(5, 5);
			}

			@Override
			public int getToolTipDisplayDelayTime(final Object object) {
				return 100;
			}

			@Override
			public int getToolTipTimeDisplayed(final Object object) {
				return 5000;
			}
		});
		return viewerColumn;
	}

	/**
	 * Orders clients by the chosen column; the direction comes from the view's sortDirection, read
	 * at each comparison.
	 */
	class SecurityComparator extends ViewerComparator {
		private int propertyIndex;
		private static final int DESCENDING = 1;

		public SecurityComparator() {
			this.propertyIndex = 0;
		}

		/**
		 * Sets the column to sort by. The direction is the view's sortDirection, the one the
		 * header shows.
		 */
		public void setColumn(int column) {
			this.propertyIndex = column;
		}

		public int compare(final Viewer viewer, final Object e1,
				final Object e2) {
			final ClientDlgInfo p1 = (ClientDlgInfo) e1;
			final ClientDlgInfo p2 = (ClientDlgInfo) e2;
			int rc = 0;
			// String.compareTo is case-sensitive, so the order follows the stored case, not the
			// upper-cased text in the cells.
			switch (propertyIndex) {
			case CLIENTCODE:
				rc = p1.getClientCode().compareTo(p2.getClientCode());
				break;

			case CLIENTNAME:
				rc = p1.getClientName().compareTo(p2.getClientName());
				break;

			// Any other index, such as -1, leaves rows in their input order.
			default:
				rc = 0;

			}
			// If descending order, flip the direction
			if (sortDirection == DESCENDING) {
				rc = -rc;
			}
			return rc;
		}

	}

	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * Keeps the rows whose code and name both contain the typed texts.
	 */
	class ClientFilter extends ViewerFilter {

		private String clientCode;
		private String clientName;

		public void setSearchText(final String clientCodeText,
				final String clientNameText) {
			// String.matches needs the whole name to match, so the text is wrapped in ".*" to make
			// it a contains-search. An empty field becomes ".*", which accepts everything. The
			// typed text is quoted, so brackets or a plus sign are matched as they stand.
			this.clientCode = ".*" + Pattern.quote(clientCodeText) + ".*";
			this.clientName = ".*" + Pattern.quote(clientNameText) + ".*";
		}

		@Override
		public boolean select(final Viewer viewer, final Object parentElement,
				final Object element) {
			// The fields are null only before the first setSearchText call, so every row passes
			// until a key is released or Refresh is pressed.
			if (clientName == null || clientName.length() == 0) {
				return true;
			}
			if (clientCode == null || clientCode.length() == 0) {
				return true;
			}

			ClientDlgInfo p = (ClientDlgInfo) element;
			// Null code or name on a row is replaced with an empty string on the row itself, so
			// matches below see a string.
			if (p.clientName == null) {
				p.clientName = "";
			}
			if (p.clientCode == null) {
				p.clientCode = "";
			}

			// Both patterns must match; e.g. code "AB" and an empty name field keep a row coded
			// "XAB1" with any name.
			if (p.getClientName().matches(clientName)
					&& p.getClientCode().matches(clientCode)) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Orders map entries by value, largest first, with ties broken by key ignoring case.
	 */
	static class MyComparator implements Comparator {

		public int compare(Object obj1, Object obj2) {
			int result = 0;
			Map.Entry e1, e2;
			e1 = (Map.Entry) obj1;
			e2 = (Map.Entry) obj2;
			Double value1 = (Double) e1.getValue();
			Double value2 = (Double) e2.getValue();
			// Keys are compared only for equal values, e.g. two entries at 10.0 keyed "beta" and
			// "Alpha" sort as "Alpha", then "beta".
			if (value1.compareTo(value2) == 0) {
				String word1 = (String) e1.getKey();
				String word2 = (String) e2.getKey();
				result = word1.compareToIgnoreCase(word2);
			} else {
				// value2 is compared to value1, reversing the natural order so larger values come
				// first.
				result = value2.compareTo(value1);
			}

			return result;
		}
	}

}
