/*
 * Upper-cases whatever is typed or pasted into the text it listens to.
 */
package pk.com.obbemex.tradingterminal.core.util;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class CapitalTextListener implements VerifyListener {

	public void verifyText(VerifyEvent e) {
		e.text = e.text.toUpperCase();
	}
}
