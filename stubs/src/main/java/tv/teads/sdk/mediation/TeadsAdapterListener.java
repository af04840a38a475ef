// Stand-in for tv.teads.sdk.mediation.TeadsAdapterListener of the Teads SDK (not served by Maven Central).
package tv.teads.sdk.mediation;

import androidx.annotation.NonNull;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdRatio;

/**
 * Told by a Teads ad of its slot view and of each change of its ratio.
 */
public interface TeadsAdapterListener {

    void adOpportunityTrackerView(@NonNull AdOpportunityTrackerView adOpportunityTrackerView);

    void onRatioUpdated(@NonNull AdRatio ratio);
}
