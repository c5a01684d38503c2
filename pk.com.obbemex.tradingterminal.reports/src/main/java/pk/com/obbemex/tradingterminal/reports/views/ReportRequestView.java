/*
 * Defines an Eclipse view for requesting day reports: the user enters a client code, picks a
 * report type, fills the filters that type requires, and submits. The view observes two repository
 * collections. Report configurations arriving there are added to the combo, and DayReportResponse
 * objects arriving there are shown as dialogs. Picking a report type calls applyFilters, which
 * hides every filter control and then shows only those the type requires. The calendar dialogs
 * behind the date buttons keep fromDate, toDate and asOnDate up to date, and submitUserRequest
 * reads them to build the DayReportRequest it writes to the server link.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

import pk.com.obbemex.messages.DayReportRequest;
import pk.com.obbemex.messages.DayReportResponse;
import pk.com.obbemex.messages.GetReportConfigRequest;
import pk.com.obbemex.messages.ReportConfigData;
import pk.com.obbemex.tradingterminal.core.CorePlugin;
import pk.com.obbemex.tradingterminal.core.ICollectionObserver;
import pk.com.obbemex.tradingterminal.core.Resources;
import pk.com.obbemex.tradingterminal.core.ui.WidgetFactory;
import pk.com.obbemex.tradingterminal.core.util.CapitalTextListener;

/**
 * Main Module For TradingTerminal:Reports
 * Receives Report Types,Report Request for submit
 * Also filters applied
 */

public class ReportRequestView extends ViewPart implements ICollectionObserver {
	 Font font_bold;
	 Text txtTo, txtFrom;
	 Text txtUserId;
	 Button btnSubmit, btnClear;
	 private Composite parent;
	 /**
	  * Fixed pixel sizes passed to GridData for labels, text boxes and buttons; every widget of
	  * one kind shares the same GridData object.
	  */
	 private static final int LABEL_WIDTH = 50;
	 private static final int LABEL_HEIGHT = 20;
	 private static final int TEXT_WIDTH_L = 195;
	 private static final int TEXT_WIDTH = 100;
	 private static final int TEXT_HEIGHT = 15;
	 private static final int BUTTON_WIDTH = 100;
	 private static final int BUTTON_HEIGHT = 22;
	 /**
	  * Shared MM/dd/yyyy formatter used to show stored dates in the filter text boxes.
	  */
	 private static final DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	 private static String currentDate;
	 public List reportTypeList;
	 /**
	  * The three filter dates start with defaults from initializeListeners; a calendar choice
	  * replaces them, and a rejected choice sets the matching field to null, which
	  * submitUserRequest then reports as a missing filter.
	  */
	 public Date toDate;
	 public Date asOnDate;
	 public Date fromDate;
	 public String actProgram;
	 private String[] lstProgram = null;
	 /**
	  * Ensures initializeListeners runs only once, whether it is first reached from
	  * createPartControl or from itemAdded.
	  */
	 private boolean listenereIntialized = false;
	 protected Log logger = LogFactory.getLog(getClass());
	 public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.ReportRequestView";

	 private Combo cmbReportType;
	 private ComboViewer comboViewer;
	 private Text txtAsOn;
	 private Text txtSymbol;
	 private Button setFromDate;
	 private Button setToDate;
	 private Button setAsOnDate;
	 private Label lblSymbol;
	 /**
	  * Report configuration currently selected in the combo; it is null until the first selection,
	  * and Submit refuses to send while it is null.
	  */
	 private ReportConfigData curReport;
	
	 
	 //listen report type,misc messages
	 public ReportRequestView(){
		 // Observers are registered before any widgets exist, so itemAdded ignores events until
		 // createPartControl has set parent; dispose removes both registrations.
		 CorePlugin.getRepository().allReportConfigTypes().addCollectionObserver(this);
		 CorePlugin.getRepository().miscMessagesList().addCollectionObserver(this);
	 }
	 
	 private void clear() {
		txtFrom.clearSelection();
		txtTo.clearSelection();
		txtUserId.setText("");
	}

	 /**
	  * Main Method Used For Drawing UI
	  *Loads report types
	  * @param parent Composite
	  */
	public void createPartControl(final Composite parent) {
		
		// Kept so itemAdded can tell whether the UI has been built and is still alive.
		this.parent = parent;
		font_bold = WidgetFactory.font_registry.get("FONT_9_BOLD");
		//Submit request for fetching report types
		parent.getDisplay().asyncExec(new Runnable() {
			public void run() {
				try {
					// Config types are requested from the server only when the repository holds
					// none yet, so reopening the view reuses configs already received.
					int count = CorePlugin.getRepository().allReportConfigTypes().size();
					if(count <=0)
					{
				
					GetReportConfigRequest request = new GetReportConfigRequest();
					boolean write = Resources.getServerLink("", true, false).writeData(request);
					if (write) {
						logger.info("Report Types Being Fetched");
					}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					MessageDialog.openError(null, "Report Request", "Report types could not be fetched from the server.");
				}
			}
		});
		GridData lblGridData = new GridData(LABEL_WIDTH, LABEL_HEIGHT);
		GridData txtGridData = new GridData(TEXT_WIDTH, TEXT_HEIGHT);
		GridData txtLGridData = new GridData(TEXT_WIDTH_L, TEXT_HEIGHT);
		GridData btnGridData = new GridData(BUTTON_WIDTH, BUTTON_HEIGHT);
		
		// A scrolled wrapper lets the fixed-size form be scrolled when the view is smaller than
		// the form; its minimum size is set at the end, after every child exists.
		final ScrolledComposite mainComposite = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		mainComposite.setLayoutData(new GridData(GridData.FILL,GridData.FILL, true, true, 1,1));
		GridLayout grid = new GridLayout();
		grid.marginTop = 10;
		mainComposite.setLayout(grid);
		Composite composite = new Composite(mainComposite,SWT.NONE);
		composite.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false));
		composite.setLayout(new GridLayout(1, false));

		final Group mainGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
		mainGroup.setText("");
		mainGroup.setLayoutData(new GridData(SWT.BEGINNING,GridData.CENTER,false,false));
		mainGroup.setLayout(new GridLayout(1, false));
		GridData gridTwoSpan = new GridData();
		gridTwoSpan.grabExcessHorizontalSpace = false;
		gridTwoSpan.horizontalSpan = 2;

		Group grpFilter = new Group(mainGroup, SWT.NONE);
		grpFilter.setText("Report Filter");
		grpFilter.setFont(font_bold);
		GridLayout grplayout = new GridLayout(1, false);
		grpFilter.setLayout(grplayout);
		//(L1 to L3) Manage Composites :ComboBoxes,Labels Controls placed)
		Composite compositeL1 = new Composite(grpFilter, SWT.NONE); //HorizontalLine
		Composite compositeL11 = new Composite(grpFilter, SWT.NONE); // Second HorizontalLine
		Composite compositeL2 = new Composite(grpFilter, SWT.NONE); // Third Horizontal Line
		Composite compositeL3 = new Composite(grpFilter, SWT.NONE); // Fourth Horizontal Line
		compositeL1.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false));
		compositeL1.setLayout(new GridLayout(8, false));
		compositeL11.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false));
		compositeL11.setLayout(new GridLayout(4, false));
		compositeL2.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false));
		compositeL2.setLayout(new GridLayout(6, false));
		compositeL3.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false));
		compositeL3.setLayout(new GridLayout(2, false));

		//L1 Controls
		createLabel(compositeL1, "Client Code", lblGridData); 
		txtUserId = createText(compositeL1, SWT.LEFT, txtGridData);
		txtUserId.addVerifyListener(new CapitalTextListener());
		createLabel(compositeL1, "Report Type", lblGridData);
		 		
		
		// The combo shows ReportConfigData objects by report name, and its selection listener
		// turns the picked object into curReport.
		comboViewer = new ComboViewer(compositeL1,SWT.NONE);
		comboViewer.setContentProvider(new ArrayContentProvider());
	
		comboViewer.setLabelProvider(new ColumnLabelProvider(){
		    public String getText(Object element) {
		    	  return ((ReportConfigData)element).getReportName();
		    }
	
		});
		cmbReportType = comboViewer.getCombo();
		cmbReportType.addVerifyListener(new CapitalTextListener());
		cmbReportType.setLayoutData(txtLGridData);
		
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener(){
		      public void selectionChanged(SelectionChangedEvent event) {
		    	 IStructuredSelection selectionObject = (IStructuredSelection)event.getSelection();
		         Object o = selectionObject.getFirstElement();
		         // A selection with no element gives null here, which applyFilters would
		         // dereference, so selection events are expected to carry a config.
		         curReport = (ReportConfigData)o;
		         applyFilters(curReport);
		      }

		    });

		//L2 Controls
		lblSymbol = createLabel(compositeL11, "Symbol", lblGridData); 
		txtSymbol = createText(compositeL11, SWT.LEFT, txtGridData);
		txtSymbol.addVerifyListener(new CapitalTextListener());
		
		txtAsOn = createText(compositeL11, SWT.LEFT, txtGridData);
		// The date text boxes are disabled so their values can only come from the calendar
		// dialogs, which also set the matching Date fields.
		txtAsOn.setEnabled(false);
		setAsOnDate = new Button(compositeL11, SWT.PUSH);
		setAsOnDate.setText ("As On Date");
		setAsOnDate.setLayoutData(btnGridData);
		
		//L3 Controls
		txtFrom = createText(compositeL2, SWT.LEFT, txtGridData);
		txtFrom.setEnabled(false);
		setFromDate = new Button(compositeL2, SWT.PUSH);
		setFromDate.setText ("From Date");
		setFromDate.setLayoutData(btnGridData);
		txtTo = createText(compositeL2, SWT.LEFT, txtGridData);
		txtTo.setEnabled(false);
		setToDate = new Button(compositeL2, SWT.PUSH);
		setToDate.setText ("To Date");
		setToDate.setLayoutData(btnGridData);
		
		
		 // All filter controls start hidden; enableFilters reveals only those the selected report
		 // type requires.
		 txtAsOn.setVisible(false);
		 txtFrom.setVisible(false);
		 txtTo.setVisible(false);
		 setAsOnDate.setVisible(false);
		 setFromDate.setVisible(false);
		 setToDate.setVisible(false);
		 lblSymbol.setVisible(false);
		 txtSymbol.setVisible(false);
		
		btnSubmit = createButton(compositeL1, "Submit", btnGridData);
		btnSubmit.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						try {
							String userId = txtUserId.getText();
							 // Submit needs a non-empty client code and a selected report. The
							 // button is disabled before sending so repeated clicks cannot send
							 // twice while a response is awaited. It is enabled again by a failed
							 // check, a failed write, an exception or an arriving
							 // DayReportResponse.
							 if(   userId != null && !("".equalsIgnoreCase(userId))
									  && curReport != null)
							{
								
								btnSubmit.setEnabled(false);
								submitUserRequest();
							}
							 else
							 {
								 btnSubmit.setEnabled(true);
								 MessageDialog.openError(null, "Report Request","Please Fill Filter Data Properly.");
								 txtUserId.setFocus();
							 }
						
						} catch (Exception ex) {
							 btnSubmit.setEnabled(true);
							ex.printStackTrace();
							MessageDialog.openError(null, "Report Request", "The report request could not be sent.");
						}
					}
				});
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});	
		composite.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// Listeners are attached here on the UI thread after the widgets exist, because
				// initializeListeners dereferences the date buttons.
				if(listenereIntialized==false){
					initializeListeners();
					listenereIntialized=true;
				}		
				// The combo is bound to the repository collection, so configs already held appear
				// at once; later arrivals are added through itemAdded.
				comboViewer.setInput(CorePlugin.getRepository().allReportConfigTypes());
				// For user types other than 3 and 0 the client code box is prefilled with
				// Resources.userId.
				if (Resources.userType != 3
						&& Resources.userType != 0)
					txtUserId.setText(Resources.userId);
				}
		});
		mainComposite.setContent(composite);
		mainComposite.setExpandHorizontal(true);
		mainComposite.setExpandVertical(true);
		// The minimum size is computed after all children are created and before most filter
		// controls are shown, so it reflects the layout at that moment.
		mainComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	/**
	 * User Request for report Submit
	 *   Report Filters Apply
	 */
	private void submitUserRequest() {
		
		// Builds the request from the client code and the report code, then copies into it one
		// value for each filter the selected config requires.
		DayReportRequest drequest = new DayReportRequest();
		drequest.setClientCode(txtUserId.getText());
		drequest.setReportType(curReport.getReportCode());
		//get Filters
		List<ReportConfigData.Filters> filters = curReport.getRequiredFilters();
		// A config with no required filters is sent with only client code and report type set.
		if(filters != null)
		{
			DayReportRequest.DateRange range = drequest.getRange();
			for(ReportConfigData.Filters filter : filters)
			{
				// Any required filter without a value re-enables Submit, shows a message and
				// returns before anything is written. For example, if the filters are FROM_DATE
				// and TO_DATE and toDate was nulled by a rejected choice, the from date is copied
				// into the range, the TO_DATE check fails, and no request is sent. A filter kind
				// not listed here also returns without sending, with no message.
				switch(filter)
				{
					case FROM_DATE : if(this.fromDate != null)
									 {
										 range.setFromDate(this.fromDate);
									 }
									 else{
										 btnSubmit.setEnabled(true);
										 MessageDialog.openInformation(null,"Error","From date filter is not provided");
										 return; }
										 break;
									
					case TO_DATE	: if(this.toDate != null)
									  {
										 range.setToDate(this.toDate);
									  }
									  else{
										  btnSubmit.setEnabled(true);
										  MessageDialog.openInformation(null,"Error","To date filter is not provided");
										 return; }
									 break;
									 
					case AS_ON_DATE	: if(this.asOnDate != null)
									  {
										 range.setAsOnDate(this.asOnDate);
									  }
									  else{
										  btnSubmit.setEnabled(true);
										  MessageDialog.openInformation(null,"Error", "As On date filter is not provided");
										 return; }
									 break;
					case SYMBOL		:String sym = txtSymbol.getText();
					
									 if(sym !=null && !("".equalsIgnoreCase(sym)))
									 {
										 drequest.setSymbol(sym);
									 }
									 else
									 {
									btnSubmit.setEnabled(true);
									 MessageDialog.openInformation(null,"Error","Symbol filter is not provided");
									 return; }
									 break;
					default			:	btnSubmit.setEnabled(true);return;
					
				}
			}
		}
		//Place request to server
		boolean write = Resources.getServerLink("", true, false).writeData(drequest);
		if (write) {
			logger.info("Day Report Request Sent!");
		}
		else
		{
			btnSubmit.setEnabled(true);
		}
	
	}
	/**
	 * Apply Filter From Recieved Report Config Data
	 * @param obj
	 */
	private void applyFilters(ReportConfigData obj) {
		
		// Hiding everything first keeps controls of the previous report type from staying visible
		// when the new type needs fewer filters.
		clearFields();
		List<ReportConfigData.Filters> enumfilter = obj.getRequiredFilters();
		if(enumfilter != null)
		{
			enableFilters(enumfilter);
		}	
	}
	
	/**
	 * Shows the controls for each required filter. A date box is prefilled from the stored Date
	 * field when that field is non-null, which includes the defaults computed in
	 * initializeListeners.
	 */
	private void enableFilters(final List<ReportConfigData.Filters> filters)
	{
		for(ReportConfigData.Filters filter : filters)
		{
			switch(filter)
			{
				case FROM_DATE : 
								 txtFrom.setVisible(true);
								 
								 setFromDate.setVisible(true);
								 if(fromDate != null)
								 {
									txtFrom.setText(df.format(fromDate));
								 }
								 break;
				case TO_DATE	:
								 txtTo.setVisible(true);
								 
								 setToDate.setVisible(true);
								 if(toDate != null)
								 {
									txtTo.setText(df.format(toDate));
								 }
								 break;
				case AS_ON_DATE	: 
								 txtAsOn.setVisible(true);
								 setAsOnDate.setVisible(true);
								 if(asOnDate != null)
								 {
									txtAsOn.setText(df.format(asOnDate));
								 }
								
								 break;
				case SYMBOL		:	txtSymbol.setVisible(true);
									lblSymbol.setVisible(true);break;
				// A filter kind with no case here hides and empties every filter control,
				// including any shown earlier in the same loop.
				default			:	clearFields();
			}
			
		}
		
	}
	/**
	 * FilterFields clear
	 */
	private void clearFields()
	{
		// Only the text boxes and visibility are reset; the fromDate, toDate and asOnDate fields
		// keep their values, so enableFilters shows them again for the next report type.
		txtAsOn.setText("");
		txtTo.setText("");
		txtFrom.setText("");
		txtSymbol.setText("");

		 txtFrom.setVisible(false);
		 setFromDate.setVisible(false);
		 txtTo.setVisible(false);
		 setToDate.setVisible(false);
		 
		 txtAsOn.setVisible(false);
		 setAsOnDate.setVisible(false);
		 txtSymbol.setVisible(false);
		 lblSymbol.setVisible(false);
		
	}
	/**
	 * Display Recieved Report Types
	 * @param obj
	 */
	private void receiveReportTypes(final ReportConfigData obj)  {
		// Appends one arriving config to the combo; null arrivals are ignored.
		if (obj != null) {
								comboViewer.add(obj);
		}
	}
	/**
	 * Recieved Report Data Success or failure
	 * @param obj
	 */
	private void receiveReportSubmit(final DayReportResponse obj)  {
		// Submit is enabled for any response. Status 1 shows the server message as information;
		// any other status shows it as an error.
		btnSubmit.setEnabled(true);
		if (obj != null) {
			if(obj.getStatus() == 1)
				MessageDialog.openInformation(null,"Info",obj.getMessage());
			else
				MessageDialog.openError(null,"Error",obj.getMessage());
									
		}
	}
	/**
	 * UI Label Creation
	 */
	private Label createLabel(final Composite parent, final String label, final GridData gridData) {
		Label temp = new Label(parent, SWT.BEGINNING);
		temp.setText(label);
		return temp;
	}
	/**
	 * UI Text box Creation
	 */
	private Text createText(final Composite parent, final int allignment, final GridData gridData) {
		Text temp = new Text(parent, SWT.BORDER | allignment);
		temp.setLayoutData(gridData);
		temp.setEnabled(true);
		return temp;
	}
	/**
	 * UI Button Creation
	 */
	private Button createButton(final Composite parent, final String label, final GridData gridData) {
		Button button = new Button(parent, SWT.NONE);
		button.setText(label);
		button.setLayoutData(gridData);
		return button;
	}
	/**
	 * UI Combo Creation
	 */
	private Combo createCombo(final Composite parent, final GridData gridData) {
		Combo cmbUserType = new Combo(parent, SWT.BORDER);
		cmbUserType.setLayoutData(gridData);
		return cmbUserType;
	}
	
	/**
	 * -Listeners:
	 * Report Filters click listeners 
	 */
	private void initializeListeners() {
		
	    // Default range: toDate is now and fromDate is maxReportDaysLimit days earlier, with
	    // asOnDate equal to fromDate. With a limit of 30, fromDate is 30 days before now.
	    Calendar calendar = Calendar.getInstance();
	    df.format(calendar.getTime());
		toDate = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, -Resources.maxReportDaysLimit);
		fromDate =calendar.getTime();
		asOnDate = fromDate;
		// A negative limit is clamped to 0 here, so every to date on or after the from date, and
		// every as-on date, then passes the minimum-span checks below.
		final int maxReports = (Resources.maxReportDaysLimit >= 0) ? Resources.maxReportDaysLimit : 0;
		setFromDate.addSelectionListener(new SelectionAdapter() {
			  public void widgetSelected(SelectionEvent e) {
				   final Shell dialog = new Shell(Display.getDefault().getActiveShell());
				    dialog.setLayout(new GridLayout(1, true));  
				    dialog.setActive();
				    dialog.setText("Calendar");
				    dialog.setLocation(520,250);

				    final DateTime calendar = new DateTime(dialog, SWT.BORDER | SWT.CALENDAR);
				    // Captured when the dialog opens, before the user changes the selection, so it
				    // holds the widget's starting date. SWT months are zero-based, hence the plus
				    // one.
				    final String currentDate = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();
				    new Label(dialog, SWT.NONE);
				    new Label(dialog, SWT.NONE);
				    Button ok = new Button(dialog, SWT.PUSH);
				    ok.setText("OK");
				    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
				    ok.addSelectionListener(new SelectionAdapter() {    
				      public void widgetSelected(SelectionEvent e) {
				    	String dateString = (calendar.getMonth() + 1) + "/"+ calendar.getDay() + "/"+ calendar.getYear();
				    	Date cDate = convertStringToDate(currentDate);
				    	Date fDate = convertStringToDate(dateString);
				   
				    	// Accepts only dates strictly before the captured starting date: compareTo
				    	// is negative in that case, while the same day gives 0 and a later day
				    	// gives a positive value.
				    	if(fDate.compareTo(cDate) < 1 && fDate.compareTo(cDate) != 0)
				    	{
				    		 txtFrom.setText(dateString);
				    		 fromDate = fDate;
				    		 // A to date picked earlier is checked again against the new from date and dropped
				    		 // when the range no longer passes.
				    		 if (toDate != null && TimeUnit.DAYS.convert(toDate.getTime() - fDate.getTime(), TimeUnit.MILLISECONDS) + 1 < maxReports) {
				    		 	toDate = null;
				    		 	txtTo.setText("");
				    		 }
				    		 dialog.close();
				    	}
				    	else
				    	{
				    		// A rejected choice clears fromDate and leaves the dialog open so
				    		// another date can be tried.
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
				    dialog.setLocation(520,250);

				    final DateTime calendar = new DateTime(dialog, SWT.BORDER | SWT.CALENDAR);
				    final String currentDate = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();
	
				    new Label(dialog, SWT.NONE);
				    new Label(dialog, SWT.NONE);
				    Button ok = new Button(dialog, SWT.PUSH);
				    ok.setText("OK");
				    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false));
				    ok.addSelectionListener(new SelectionAdapter() {    
				      public void widgetSelected(SelectionEvent e) {
				    	//current date , selected date and from date both less then current date 
				    	String dateString = (calendar.getMonth() + 1) + "/"
				          		+ calendar.getDay() + "/" + calendar.getYear();
				    	Date cDate = convertStringToDate(currentDate);
				    	Date tDate = convertStringToDate(dateString);
				    	// Accepts dates on or before the captured starting date; a later date
				    	// shows a message and leaves the dialog open.
				    	if(tDate.compareTo(cDate) <1 || tDate.compareTo(cDate) == 0)
				    	{
				    		 if(fromDate != null)
				    		 {
				    			 // The span is counted inclusively in whole days and accepted only
				    			 // when it is at least maxReports. Example with a limit of 30: a
				    			 // from date 9 days before the to date gives 9 plus 1, or 10,
				    			 // which is short of 30, so the message asks to skip 20 days and
				    			 // toDate becomes null. A to date before the from date gives a
				    			 // negative span and is refused the same way.
				    			 long diffInMillies = tDate.getTime() - fromDate.getTime();
				    			 long diff =TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS) +1;
				    			 if( diff >= maxReports)
				    			 {
				    				 txtTo.setText(dateString);
				    				 toDate = tDate;
				    				 dialog.close();
				    			 }
				    			 else if(diff <= maxReports)
				    			 {
				    				 diff = maxReports - diff;
				    				 MessageDialog.openInformation(null, "Not Allowed", "Please Skip days : " + diff + "  in From Date filter or Increase Days in To Date Filter to place report request, Else See in the Report Section for this report range");
				    				 txtTo.setText("");
				    				 dialog.close();
				    				 toDate = null;
				    			 }
				    		 }
				    		 else
				    		 {
				    			 // A to date can only be checked against a from date, so without
				    			 // one nothing is stored and the dialog closes.
				    			 MessageDialog.openInformation(null, "Information","Please select from date filter first.")	;
				    			 txtTo.setText("");
				    			 dialog.close();
				    		 }
				       		 
				    	}
				    	else
				    	{
				    		
				    		MessageDialog.openInformation(null, "Not Allowed", "Invalid date selection , To date filter less then the current date");
				    		txtTo.setText("");
				    	}
				      }
				    });
				    dialog.setDefaultButton(ok);
				    dialog.pack();
				    dialog.open();}
		});
		
		setAsOnDate.addSelectionListener(new SelectionAdapter() {
			  public void widgetSelected(SelectionEvent e) {
				   final Shell dialog = new Shell(Display.getDefault().getActiveShell());
				    dialog.setLayout(new GridLayout(1, true));  
				    dialog.setActive();
				    dialog.setText("Calendar");
				    dialog.setLocation(520,250);

				    final DateTime calendar = new DateTime(dialog, SWT.BORDER | SWT.CALENDAR);
				    final String currentDate = (calendar.getMonth() + 1) + "/" + calendar.getDay() + "/" + calendar.getYear();
	
				    new Label(dialog, SWT.NONE);
				    new Label(dialog, SWT.NONE);
				    Button ok = new Button(dialog, SWT.PUSH);
				    ok.setText("OK");
				    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false));
				    ok.addSelectionListener(new SelectionAdapter() {    
				      public void widgetSelected(SelectionEvent e) {
				    	String dateString = (calendar.getMonth() + 1) + "/"
				          		+ calendar.getDay() + "/" + calendar.getYear();
				    	Date cDate = convertStringToDate(currentDate);
				    	Date asDate = convertStringToDate(dateString);
				    		 
				    			 // The as-on date is measured against the dialog's starting date
				    			 // with the same inclusive count and minimum, so with a limit of
				    			 // 30 it must lie at least 29 days away. A rejected choice nulls
				    			 // asOnDate and keeps the dialog open.
				    			 long diffInMillies = Math.abs(cDate.getTime() - asDate.getTime());
				    			 long diff =TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS) +1;
				    			 if( diff >= maxReports)
				    			 {
				    				 txtAsOn.setText(dateString);
				    				 asOnDate = asDate;
				    				
				    				 dialog.close();
				    			 }
				    			 else if(diff <= maxReports)
				    			 {
				    				 diff = maxReports - diff;
				    				 MessageDialog.openInformation(null, "Not Allowed", "Please Skip days : " + diff + "  in As On Date filter to place report request, Else See in the Report Section for this report range");
				    				 txtAsOn.setText("");
				    				 asOnDate = null;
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
   	 * Recieved report types and request
   	 *Success or Failure
   	 */	
	public void itemAdded(final Object o) {
		
		// Repository events can arrive before the UI exists or after it is disposed; both cases
		// are dropped, and the rest is moved to the UI thread because it touches widgets.
		if(parent != null)
		{
			if(!parent.isDisposed())
			{
				
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if(o instanceof ReportConfigData)
						{
							ReportConfigData rsp = (ReportConfigData)o;
							receiveReportTypes(rsp);
							// Arriving configs can be the first point where listeners are
							// attached, so this uses the same once-only flag as createPartControl.
							if(listenereIntialized==false){
								initializeListeners();
								listenereIntialized=true;
							}
						}
						
						else if(o instanceof DayReportResponse)
						{
							DayReportResponse res = (DayReportResponse)o;
							receiveReportSubmit(res);
							btnSubmit.setEnabled(true);
						}
						
					}
				});
			}
		}
	}

	
	public void setFocus() {
		
	}

	public void itemRemoved(final Object o) {
	}
	/**
	 * Removes the observer registrations made in the constructor so the repositories stop calling
	 * into disposed widgets.
	 */
	public void dispose()
	{
		CorePlugin.getRepository().allReportConfigTypes().removeCollectionObserver(this);
		CorePlugin.getRepository().miscMessagesList().removeCollectionObserver(this);
		super.dispose();
	}
	/**
	 * Date Convert String To Date
	 * @param str date in MM/dd/yyyy form
	 * @return parsed date, or null if it cannot be parsed
	 */
	public Date convertStringToDate(String str)
	{
		// Parses with a local formatter. SimpleDateFormat is lenient by default, so strings like
		// 3/5/2020 built from the calendar parse without zero padding. Returns null when the text
		// cannot be parsed.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		try {
			return df.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
}
