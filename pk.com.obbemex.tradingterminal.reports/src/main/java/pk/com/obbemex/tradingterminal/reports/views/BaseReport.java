/*
 * Shared groundwork for report views. The constructor registers the view as an observer of
 * Resources.supportServerMessage and three repository lists and prepares a hidden Swing editor for
 * printing; dispose removes all four registrations. Subclasses build their form, call
 * createPartControl here for the client code field, and implement sendReportRequest to validate
 * input and call the protected overload. recieveReportResponse then shows the HTML at the
 * preferred font size and re-enables Fetch and Print.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import java.text.SimpleDateFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JEditorPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;
import pk.com.obbemex.tradingterminal.core.CorePlugin;
import pk.com.obbemex.tradingterminal.core.ICollectionObserver;
import pk.com.obbemex.tradingterminal.core.Resources;
import pk.com.obbemex.tradingterminal.core.db.ClientCode;
import pk.com.obbemex.tradingterminal.core.util.CapitalTextListener;
import pk.com.obbemex.tradingterminal.reports.ReportPlugin;
import pk.com.obbemex.tradingterminal.reports.utils.ReportPrinter;

abstract class BaseReport extends ViewPart implements ICollectionObserver,
		Observer {

	protected SimpleDateFormat dateFormate = null;
	protected Composite parent;
	protected Label lblClientCode;
	protected Text txtClientCode;
	protected Browser browser;
	protected JEditorPane editor;
	protected Button btnPrint;
	protected Button btnFetch;
	protected ReportPrinter rp = null;
	protected Log logger = LogFactory.getLog(getClass());
	/**
	 * Shared by every input field: pressing Enter (SWT.CR) runs the subclass's sendReportRequest,
	 * the same path that Fetch takes.
	 */
	KeyListener enterKeylistener = new KeyListener() {
		
		@Override
		public void keyReleased(KeyEvent e) {
			
		}
		
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.character == SWT.CR){
				sendReportRequest();
			}
		}
	};
	IPreferenceStore prefrences;

	public BaseReport() 
	{
		super();
		// Registration happens in the constructor, before createPartControl, so callbacks can
		// arrive while parent and the widgets are still null.
		Resources.supportServerMessage.addObserver(this);
		CorePlugin.getRepository().miscMessagesList().addCollectionObserver(this);
		CorePlugin.getRepository().allReportList().addCollectionObserver(this);
		CorePlugin.getRepository().allOrderFormList().addCollectionObserver(this);
		dateFormate = CorePlugin.getDateFormat();
		rp = new ReportPrinter();
		editor = new JEditorPane();
		editor.setContentType("text/html");
		editor.setEditable(false);
		editor.setVisible(false);
		// Needs the reports plug-in to be started, because ReportPlugin.getDefault returns null
		// otherwise.
		prefrences = ReportPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * The parameter hides the parent field and this method never sets that field, so subclasses
	 * must assign it themselves.
	 */
	public void createPartControl(Composite parent) 
	{		
		lblClientCode = new Label(parent, SWT.NONE);
		lblClientCode.setText("Client Code:");
		lblClientCode.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		txtClientCode = new Text(parent, SWT.BORDER);
		txtClientCode.addVerifyListener(new CapitalTextListener());
		txtClientCode.setLayoutData(new GridData(80, SWT.DEFAULT));
		txtClientCode.addKeyListener(enterKeylistener);
		txtClientCode.setText(Resources.clientId);
		txtClientCode.setEnabled(!Resources.isClientType());//field should be disabled for client logins
	}
	
	public void setFocus() {
	}

	public void itemAdded(Object o) {

	}

	public void itemRemoved(Object o) {

	}
	
	public void recieveReportResponse(final ReportResponse resp){
		browser.getDisplay().asyncExec(new Runnable() {
			public void run() 
			{				
				browser.setVisible(true);
				btnFetch.setEnabled(true);
				String response = resp.getHTML();
				// Null or empty HTML shows a fixed notice instead of a report. Fetch and Print are
				// enabled in both cases.
				if(response != null && !"".equalsIgnoreCase(response))
				{
					int fontSize = ReportPlugin.FONT_NORMAL;
					try
					{
						// If reading the preference throws, fontSize stays normal and the HTML is
						// left as sent. Example: small (0) turns every "font size=2" into "font
						// size=0", large (3) turns it into "font size=3", and normal (1) leaves
						// size 2.
						fontSize = prefrences.getInt(ReportPlugin.PREF_REPORTS_FONT);
					}
					catch(Exception e)
					{
						
					}
					// apply the preferred font size to the report HTML
					if(response!=null && fontSize != ReportPlugin.FONT_NORMAL)
						response = response.replaceAll("font size=2", "font size="+fontSize);
					browser.setText(response);
					browser.redraw();
				} 
				else{
					browser.setText("Report not available");
				}
				btnPrint.setEnabled(true);
			}
		});		
	}
	
	public void dispose() {
		CorePlugin.getRepository().allReportList().removeCollectionObserver(this);
		CorePlugin.getRepository().miscMessagesList().removeCollectionObserver(this);
		CorePlugin.getRepository().allOrderFormList().removeCollectionObserver(this);
		Resources.supportServerMessage.deleteObserver(this);
		super.dispose();
	}
	public void update(Observable observable, Object arg) 
	{
		// Only client-code changes are handled. syncExec blocks the notifying thread until the new
		// client id is shown, and then the old report is cleared from the browser and the print
		// editor asynchronously.
		if (observable instanceof ClientCode) 
		{
			if ((parent != null) && !parent.isDisposed())
			{
				parent.getDisplay().syncExec(new Runnable() {
					public void run() {						
						txtClientCode.setText(Resources.clientId);	
						parent.getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								browser.setText("");						
								editor.setText("");
							}
						});
					}
				});
			}
		}
	}
	
	/**
	 * Subclasses validate their inputs here and pass a finished request to the protected overload.
	 */
	abstract void sendReportRequest();
	
	protected void sendReportRequest(String clientCode, ReportRequest rt, boolean checkClientCode){
		// A disabled Fetch means a request is still outstanding, so repeats are dropped. If
		// writeData returns false, Fetch stays enabled and nothing is logged.
		if(btnFetch.isEnabled() && Resources.isServerConnected(clientCode.trim(), checkClientCode, true))
		if (Resources.getServerLink(clientCode.trim(), checkClientCode, true).writeData(rt)) 
		{
			btnFetch.setEnabled(false);
			logger.info("sending report request " + rt.getReportType());
		}		
	}

}
