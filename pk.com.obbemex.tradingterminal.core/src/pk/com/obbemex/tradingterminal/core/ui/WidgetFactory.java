/*
 * Fonts shared by the terminal's views. It is first used on the UI thread, which the registry
 * needs.
 */
package pk.com.obbemex.tradingterminal.core.ui;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class WidgetFactory {

	public static final FontRegistry font_registry = new FontRegistry();

	static {
		String name = JFaceResources.getDefaultFont().getFontData()[0].getName();
		font_registry.put("FONT_9_BOLD", new FontData[] { new FontData(name, 9, SWT.BOLD) });
	}
}
