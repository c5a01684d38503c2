/*
 * Builds the reports perspective's first layout. The editor area is hidden and three placeholder
 * folders are laid out, so report, browser and trading views always open in fixed spots. The main
 * folder "center" is created first. The bottom folder is placed relative to it, and the right-hand
 * folder relative to the bottom one, so the creation order must stay as written.
 */
package pk.com.obbemex.tradingterminal.reports;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PerspectiveReport implements IPerspectiveFactory {

    public static final String PERSPECTIVE_ID = "pk.com.obbemex.tradingterminal.reports.perspective";
    /**
     * Despite its name this is the id of the main folder, not the layout's editor area. The bottom
     * folder uses it as its reference.
     */
    public static final String EDITOR_AREA = "center";
    
	public void createInitialLayout(IPageLayout layout) {
		 layout.setEditorAreaVisible(false);
	      IFolderLayout left = layout.createFolder(EDITOR_AREA , IPageLayout.LEFT, 0.95f, layout.getEditorArea());
		  // A placeholder ending in ":*" accepts any secondary id of that view id, so several
		  // instances can open here.
		  left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views:*");	      
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.CashBookView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.IntegratedLedgerView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.CustomerPaymentView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.PeriodicDetailView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.PeriodicSummaryView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.OutstandingOrderView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.NetShareCustodyView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.ClientPortfolioView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.reports.views.PortfolioSummaryView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.webbrowser:*");
	        
	      String bottom = "bottom";
	      // A ratio of 0.7 keeps 70% of the height for the center folder above and gives the other
	      // 30% to this bottom folder.
	      left = layout.createFolder(bottom , IPageLayout.BOTTOM, 0.7f, EDITOR_AREA);
	      left.addPlaceholder("org.eclipse.ui.views.ProgressView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.trading.marginDetail");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.trading.combinedMargin");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.trading.clientMarginView");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.trading.portfolioWatch");
	      
	      // This splits the bottom strip again: 0.8 leaves 80% of its width on the left and gives
	      // 20% to this folder.
	      left = layout.createFolder(bottom + ".right" , IPageLayout.RIGHT, 0.8f, bottom);
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.trading.cashWithdrawl");
	      left.addPlaceholder("pk.com.obbemex.tradingterminal.trading.paymentRequest");
	      
	}

}
