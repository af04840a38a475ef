/*
 * Renders the score board row of a live as one text view: bind joins one formatted line per team,
 * and handleZoomLevelChange scales that text with the reader's zoom.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.live.Team;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;

import java.util.List;

/**
 * Score board of a sports live, one line per team: "Rivebourg 2 (5)", the current points then the
 * points of the competition.
 */
class LiveScoreViewHolder extends NativeDefaultViewHolder {

    private final CustomTextView scoreTextView;

    private LiveScoreViewHolder(View itemView) {
        super(itemView);
        scoreTextView = itemView.findViewById(R.id.score_textview);
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        return new LiveScoreViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_live_score_item_layout));
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        // Any other row type bound to this holder leaves the text as it was.
        if (item instanceof LiveDetailFragmentViewModel.ScoreItem) {
            List<Team> teams = ((LiveDetailFragmentViewModel.ScoreItem) item).teams;
            StringBuilder builder = new StringBuilder();
            for (Team team : teams) {
                // A newline goes before every line but the first, so two teams give two lines with
                // no trailing break.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                // Each line comes from the contentdetail_label_live_score string, with the team
                // name, the current points and the global points as its three arguments, in that
                // order.
                builder.append(itemView.getContext().getString(R.string.contentdetail_label_live_score,
                        team.getName(), team.getCurrent(), team.getGlobal()));
            }
            scoreTextView.setText(builder.toString());
        }
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        scoreTextView.setTextSizeWithZoom(zoomLevel);
    }
}
