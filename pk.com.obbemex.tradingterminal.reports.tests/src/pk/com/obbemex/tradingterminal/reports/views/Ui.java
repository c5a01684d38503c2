/*
 * Drives the running workbench for the tests as a user would: opens views, types, clicks, answers
 * message dialogs and waits for what the stand-in server sends back.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pk.com.obbemex.messages.LoginRequest;
import pk.com.obbemex.tradingterminal.core.CorePlugin;
import pk.com.obbemex.tradingterminal.core.Resources;

/**
 * All helpers use Display.getCurrent(), so they must run on the UI thread; each UI action flushes
 * the event queue, so listeners have run before the caller asserts.
 */
final class Ui {

	/**
	 * This limit applies to each call of waitUntil, and so also to dialog, fetch and login.
	 */
	private static final long TIMEOUT_MILLIS = 20000;

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@SuppressWarnings("unchecked")
	static <T extends IViewPart> T show(String viewId) throws PartInitException {
		// The cast is not checked, so asking for the wrong view type fails with a
		// ClassCastException at the caller; flushing lets the new view finish its layout and
		// queued work first.
		T view = (T) page().showView(viewId);
		flush();
		return view;
	}

	static void closeViews() {
		for (IViewReference view : page().getViewReferences())
			page().hideView(view);
		flush();
	}

	static void flush() {
		// readAndDispatch returns false once the queue is empty, so this only drains events that
		// are already waiting; answers that arrive later from the server need waitUntil.
		while (Display.getCurrent().readAndDispatch())
			;
	}

	static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		// Each round dispatches one event or sleeps 10 ms when there is none, and the deadline is
		// checked before each round, so a condition that never holds fails with the given
		// description after the timeout.
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			if (!Display.getCurrent().readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		// Searches from the runtime class up through its superclasses, so fields declared in a
		// base view are found too; when two classes declare the same name, the lower one's field
		// is returned.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + owner.getClass());
	}

	static void click(Widget widget) {
		// Fires Selection straight at the widget's listeners with an empty event, so no mouse or
		// focus events happen first.
		widget.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	static void select(Combo combo, String item) {
		// indexOf returns -1 for an item that is not in the list, and SWT ignores select(-1), so
		// the old selection stays and the listeners still run.
		combo.select(combo.indexOf(item));
		click(combo);
	}

	/** Runs the action, waits for the message dialog it leads to and closes it: "title: message". */
	static String dialog(Runnable action) {
		// The timer is scheduled before the action runs because a modal MessageDialog blocks
		// action.run() until it is closed; the timer runs inside the dialog's own event loop and
		// closes it.
		final String[] seen = { null };
		final Display display = Display.getCurrent();
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof MessageDialog) {
						// Records the dialog's title and its private message field, then closes it
						// so a blocked action can return.
						seen[0] = shell.getText() + ": " + field(shell.getData(), "message");
						((MessageDialog) shell.getData()).close();
						return;
					}
				}
				// Checks again every 50 ms until a dialog has been seen.
				if (seen[0] == null)
					display.timerExec(50, this);
			}
		});
		action.run();
		// Covers actions that return before the first timer has fired.
		waitUntil("a message dialog", () -> seen[0] != null);
		return seen[0];
	}

	/** Clicks the date button, picks the date in the calendar dialog it opens and presses OK. */
	static void pickDate(Button opener, LocalDate date) {
		click(opener);
		Shell calendar = null;
		// The last visible shell titled "Calendar" is taken, and its first child must be the
		// DateTime; SWT counts months from zero, so March (3) is set as 2.
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.isVisible() && "Calendar".equals(shell.getText()))
				calendar = shell;
		assertNotNull("no calendar", calendar);
		((DateTime) calendar.getChildren()[0]).setDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		Button ok = null;
		// The last Button among the calendar's children is taken as OK.
		for (org.eclipse.swt.widgets.Control child : calendar.getChildren())
			if (child instanceof Button)
				ok = (Button) child;
		click(ok);
	}

	/**
	 * Closes calendar shells even when they are hidden, so none are left over for the next pick.
	 */
	static void closeCalendars() {
		for (Shell shell : Display.getCurrent().getShells())
			if ("Calendar".equals(shell.getText()))
				shell.close();
	}

	static String daysAgo(int days) {
		// Uses the terminal's own date format, so the text matches report headers and date fields.
		return CorePlugin.getDateFormat().format(date(days));
	}

	static Date date(int daysAgo) {
		// Midnight of the given day in the system time zone; 0 gives the start of today.
		return Date.from(LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** Logs in again on the terminal's link, as the start does, and waits for the lists that follow. */
	static void login(String user, String password) {
		// Counts the miscellaneous messages before the login and waits until at least four more
		// have arrived, then flushes so the views have handled them.
		final int before = CorePlugin.getRepository().miscMessagesList().size();
		assertTrue(Resources.getServerLink("", false, false).writeData(new LoginRequest(user, password)));
		waitUntil("the login of " + user, () -> CorePlugin.getRepository().miscMessagesList().size() >= before + 4);
		flush();
	}

	/** Clicks Fetch and waits for the report that holds the expected text. */
	static String fetch(BaseReport view, String expected) {
		click(view.btnFetch);
		// Print is enabled once a report has arrived, and the browser text must also hold the
		// expected text; when a test fetches twice, it disables Print first so the wait does not
		// succeed on the old report.
		waitUntil(expected, () -> view.btnPrint.isEnabled() && view.browser.getText().contains(expected));
		return view.browser.getText();
	}
}
