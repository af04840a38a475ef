// Stand-in for tv.teads.sdk.AdOpportunityTrackerView of the Teads SDK (not served by Maven Central).
package tv.teads.sdk;

import android.content.Context;
import android.view.View;

/**
 * The view Teads hands over to mark where one of its ads can show; it draws nothing.
 */
public class AdOpportunityTrackerView extends View {

    public AdOpportunityTrackerView(Context context) {
        super(context);
    }
}
