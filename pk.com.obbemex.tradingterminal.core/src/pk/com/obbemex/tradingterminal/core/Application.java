/*
 * The terminal's start. It reads the settings (Java system properties), connects to the trading
 * server, logs in, and then runs the workbench in the reports perspective, with a File menu, a
 * Window menu holding Show View and Preferences, and room between them for the plug-ins' menus.
 */
package pk.com.obbemex.tradingterminal.core;

import java.io.IOException;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.tradingterminal.core.util.ProductNames;

/**
 * Starts the terminal as an Equinox application: it creates the display, takes host, port,
 * product, user and password from system properties, opens a ServerLink into Resources and waits
 * up to 30 s for the login answer. Only an accepted login reaches the workbench; a failed
 * connection, no answer or a refusal shows an error dialog and ends with EXIT_OK. The nested
 * advisors choose the first perspective, title the window and build the menu bar. The finally
 * block closes any link that was made and disposes the display on every path.
 */
public class Application implements IApplication {

	/** Opened first; the reports plug-in registers it. */
	static final String REPORTS_PERSPECTIVE_ID = "pk.com.obbemex.tradingterminal.reports.perspective";

	/**
	 * Passed to ServerLink.login: after 30000 ms start treats the login as unanswered.
	 */
	private static final long LOGIN_TIMEOUT_MILLIS = 30000;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			String host = System.getProperty("tradingterminal.host", "localhost");
			int port = Integer.getInteger("tradingterminal.port", 7070);
			String product = System.getProperty("tradingterminal.product");
			// An unset property leaves PRODUCT_NAME null; a name that matches no ProductNames
			// constant makes valueOf throw, ending start before any connection.
			if (product != null)
				Resources.PRODUCT_NAME = ProductNames.valueOf(product);
			LoginConfirmation login;
			try {
				Resources.serverLink = new ServerLink(host, port);
				login = Resources.serverLink.login(System.getProperty("tradingterminal.user", ""),
						System.getProperty("tradingterminal.password", ""), LOGIN_TIMEOUT_MILLIS);
			} catch (IOException e) {
				MessageDialog.openError(null, "Trading Server", "Cannot connect to the trading server at " + host + ":" + port);
				return EXIT_OK;
			}
			// Null means no answer within the timeout; a refusal's reason comes from getMessage.
			if (login == null || !login.isAccepted()) {
				MessageDialog.openError(null, "Login", login == null ? "The trading server did not answer the login." : login.getMessage());
				return EXIT_OK;
			}
			// Each start is a new login: open the perspective's initial layout and keep no views
			// for the next start (the workbench reads this as its persistState argument).
			System.setProperty("persistState", "false");
			int rc = PlatformUI.createAndRunWorkbench(display, new TerminalWorkbenchAdvisor());
			// Turns the workbench's restart code into the application's, so the platform
			// relaunches; any other code is a normal exit.
			return rc == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			if (Resources.serverLink != null)
				Resources.serverLink.close();
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// Closes on the display's thread through syncExec, which waits for it; the disposed check
		// covers a display gone before the runnable runs.
		display.syncExec(() -> {
			if (!display.isDisposed())
				PlatformUI.getWorkbench().close();
		});
	}

	static class TerminalWorkbenchAdvisor extends WorkbenchAdvisor {

		public String getInitialWindowPerspectiveId() {
			return REPORTS_PERSPECTIVE_ID;
		}

		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			return new WorkbenchWindowAdvisor(configurer) {
				public void preWindowOpen() {
					// Resources.userId is set by now: the reader thread applies an accepted login
					// before it notifies the waiting login call.
					getWindowConfigurer().setTitle("Trading Terminal - " + Resources.userId);
				}

				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBars) {
					return new TerminalActionBarAdvisor(actionBars);
				}
			};
		}
	}

	static class TerminalActionBarAdvisor extends ActionBarAdvisor {

		private IWorkbenchWindow window;

		TerminalActionBarAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		protected void makeActions(IWorkbenchWindow window) {
			// Kept for fillMenuBar, which runs after makeActions and needs the window for the view
			// short list.
			this.window = window;
			register(ActionFactory.QUIT.create(window));
			register(ActionFactory.PREFERENCES.create(window));
		}

		protected void fillMenuBar(IMenuManager menuBar) {
			MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
			file.add(getAction(ActionFactory.QUIT.getId()));
			MenuManager showView = new MenuManager("Show &View");
			showView.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
			MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
			windowMenu.add(showView);
			windowMenu.add(getAction(ActionFactory.PREFERENCES.getId()));
			menuBar.add(file);
			menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			menuBar.add(windowMenu);
		}
	}
}
