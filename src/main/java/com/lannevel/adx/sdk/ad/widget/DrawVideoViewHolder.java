/*
 * Looks up every view of the draw video ad layout once, in the constructor, and keeps them in
 * final public fields so binding code can reach them without searching again. There are two groups
 * of icon, title, description and action views: one on the main layout and one inside the detail
 * panel.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;

/**
 * The views of the draw video ad layout (ad_draw_video).
 */
public class DrawVideoViewHolder {
    public final DrawVideoPlayer player;
    public final View endCover;
    public final View replayButton;
    public final View detailContainer;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView descriptionText;
    public final TextView actionButton;
    public final View detailPanel;
    public final View closeButton;
    public final ImageView iconImageSecondary;
    public final TextView detailTitleText;
    public final TextView detailDescriptionText;
    public final TextView detailActionButton;

    /**
     * The view must be the inflated layout. An id missing from it leaves its field null, and a
     * view of another type fails here with ClassCastException, because the generic findViewById
     * result is cast to each field's type.
     */
    public DrawVideoViewHolder(View view) {
        player = view.findViewById(R.id.draw_video_player);
        endCover = view.findViewById(R.id.draw_video_end_cover);
        replayButton = view.findViewById(R.id.draw_video_replay);
        detailContainer = view.findViewById(R.id.draw_video_detail_container);
        iconImage = view.findViewById(R.id.draw_video_icon);
        titleText = view.findViewById(R.id.draw_video_title);
        descriptionText = view.findViewById(R.id.draw_video_description);
        actionButton = view.findViewById(R.id.draw_video_action);
        detailPanel = view.findViewById(R.id.draw_video_detail_panel);
        closeButton = view.findViewById(R.id.draw_video_close);
        iconImageSecondary = view.findViewById(R.id.draw_video_icon_secondary);
        detailTitleText = view.findViewById(R.id.draw_video_detail_title);
        detailDescriptionText = view.findViewById(R.id.draw_video_detail_description);
        detailActionButton = view.findViewById(R.id.draw_video_detail_action);
    }
}
