/*
 * The login that the start makes (as DEALER), a later login on the same link, and the checks that
 * the views make before they write to the server.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Combo;
import org.junit.After;
import org.junit.Test;

import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.tradingterminal.core.Resources;

/**
 * These tests log in again on the open server link, and some leave the session as another user, so
 * the session is restored after each one.
 */
public class LoginTest {

	@After
	public void logInAsDealer() {
		// Views are closed before the login so that a view left open does not react to it.
		Ui.closeViews();
		// Logging back in as DEALER leaves the session where the other test classes expect it.
		Ui.login("DEALER", "dealer123");
	}

	@Test
	public void loginFillsClientCodesAndCombosAndLocksTheCodeForAClient() throws Exception {
		// For a dealer the client code starts as C001 and stays editable.
		CashBookView cashBook = Ui.show(CashBookView.VIEW_ID);
		assertEquals("C001", cashBook.txtClientCode.getText());
		assertTrue(cashBook.txtClientCode.isEnabled());
		PeriodicDetailView periodic = Ui.show(PeriodicDetailView.VIEW_ID);
		// The combos are filled from the lists that arrive after login, in the order the server
		// sends them.
		assertArrayEquals(new String[] { "All", "KSE", "LSE" }, Ui.<Combo>field(periodic, "cmbExchange").getItems());
		assertArrayEquals(new String[] { "Regular", "Spot" }, Ui.<Combo>field(periodic, "cmbClearType").getItems());
		ClientFloorView floor = Ui.show(ClientFloorView.VIEW_ID);
		assertArrayEquals(new String[] { "All", "Karachi", "Lahore" }, Ui.<Combo>field(floor, "cmbBranch").getItems());
		assertArrayEquals(new String[] { "All", "Retail", "Institutional" },
				Ui.<Combo>field(floor, "cmbClientGroup").getItems());
		Ui.page().hideView(floor);

		// After a login as client C002, a view that is already open takes the new code and locks
		// it, and so does a view opened later.
		Ui.login("C002", "client123");
		assertEquals("C002", cashBook.txtClientCode.getText());
		assertFalse(cashBook.txtClientCode.isEnabled());
		AccountLedgerView ledger = Ui.show(AccountLedgerView.VIEW_ID);
		assertEquals("C002", ledger.txtClientCode.getText());
		assertFalse(ledger.txtClientCode.isEnabled());
	}

	@Test
	public void refusedLoginKeepsTheSession() throws Exception {
		// A login with a wrong password is sent straight on the link and waits up to 10 seconds
		// for the answer; the refusal leaves the current user and client as they were.
		LoginConfirmation refused = Resources.getServerLink("", false, false).login("DEALER", "wrong", 10000);
		assertFalse(refused.isAccepted());
		assertEquals("Invalid user id or password", refused.getMessage());
		assertEquals("DEALER", Resources.userId);
		assertEquals("C001", Resources.clientId);
	}

	@Test
	public void aCheckedRequestNeedsAClientCode() {
		// When the second argument is true, a blank client code makes the check fail; when it is
		// false, or when a code is given, the check passes.
		assertFalse(Resources.isServerConnected(" ", true, false));
		assertTrue(Resources.isServerConnected(" ", false, false));
		assertTrue(Resources.isServerConnected("C001", true, false));
	}
}
