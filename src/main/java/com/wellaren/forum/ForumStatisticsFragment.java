/*
 * Shows one forum module's statistics as a single card, with one row for each figure the server
 * returns, and loads them off the main thread. onActivityCreated reads the module id from the
 * arguments and starts a LoadStatisticsTask. In the background, that task loads the forum config
 * if it is still missing and then fetches the statistics. Back on the main thread, it turns the
 * figures into StatRow entries, wraps them in a StatsListCard, and shows either that card or an
 * empty view. The refresh menu item and any activity result with request code 111 start new loads,
 * and the shared statsTask field lets refresh skip while a load is unfinished.
 */
package com.wellaren.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatRow;
import com.wellaren.data.forum.ForumState;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.forum.Result;
import com.wellaren.util.BaseTask;
import com.astra.satellite.channels.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Set in onCreate and read by the view, menu, task and card code, so all of that code depends
     * on onCreate having run first.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the "ARG_MODULE_ID" argument, and Bundle.getLong gives 0 when that key is absent.
     */
    protected long moduleId;
    /**
     * Holds the most recent load, and onOptionsItemSelected starts another only when this is null
     * or its status is FINISHED.
     */
    private LoadStatisticsTask statsTask;
    /**
     * loadStatistics checks this state's forumConfig to decide whether the config must be loaded
     * before the statistics.
     */
    private ForumState forumModule;
    private CardViewNative statsCard;
    private TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is not invoked, so no refresh item would appear.
        setHasOptionsMenu(true);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // Inflates with no parent and picks the dark layout only when PrimaryBgColor is exactly
        // "DARK"; any other value gets the light layout.
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            return layoutInflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return layoutInflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumModule = appContext.forumManager.getForumState(moduleId);
        statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // The card and the empty view both stay hidden until the first result arrives, so only the
        // progress bar shown by onPreExecute is visible during the first load.
        statsCard.setVisibility(View.GONE);
        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        statsTask = new LoadStatisticsTask();
        statsTask.execute();

    }



    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);
        // pick the refresh icon that contrasts with the action bar color
        try {
            MenuItem mitem = menu.findItem(R.id.menu_refresh);
            // Color.parseColor throws IllegalArgumentException on an unparseable theme color, and
            // findItem returns null when the item is absent; both cases reach the catch, which
            // logs and leaves the icon from the menu resource.
            if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
                mitem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                mitem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Taps that arrive while a load is pending or running do nothing, so repeated taps
                // never run two loads at once; the event still goes to super, whose return value
                // is passed back.
                if (statsTask == null || statsTask.status == BaseTask.Status.FINISHED) {
                    statsTask = new LoadStatisticsTask();
                    statsTask.execute();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with this request code reloads, whatever resultCode is, and the new task
        // replaces statsTask without the FINISHED check that the refresh item uses.
        if (requestCode == 111) {
            statsTask = new LoadStatisticsTask();
            statsTask.execute();
        }
    }


    private final class LoadStatisticsTask extends BaseTask {
        @Override
        protected final void onPreExecute() {
            try {
                // getView can be null or lack the progress view; the exception is logged and the
                // load still goes ahead.
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadStatistics();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // doInBackground returns only loadStatistics's value, so this is either a Result of
            // ForumStatistics or null.
            Result<ForumStatistics> statsResult = (Result<ForumStatistics>) result;
            // If the fragment was detached during the load, getString and the views cannot be used
            // here, so the result is dropped.
            if (!isAdded()) {
                return;
            }

            if (statsResult != null && statsResult.success && statsResult.data != null) {
                // Uses the default locale's pattern, so for example 1234567 becomes "1,234,567" in
                // an English locale.
                DecimalFormat formatter = new DecimalFormat();
                List<StatRow> statRows = new ArrayList<StatRow>();

                // Only non-null figures become rows, in the fixed order threads, posts, members,
                // active members, online, guests; a result with only totalPosts and totalOnline
                // set yields two rows.
                if (statsResult.data.totalThreads != null) {
                    StatRow statRow = new StatRow();
                    statRow.label = getString(R.string.total_threads);
                    statRow.value = formatter.format(statsResult.data.totalThreads);
                    statRows.add(statRow);
                }
                if (statsResult.data.totalPosts != null) {
                    StatRow statRow = new StatRow();
                    statRow.label = getString(R.string.total_posts);
                    statRow.value = formatter.format(statsResult.data.totalPosts);
                    statRows.add(statRow);
                }
                if (statsResult.data.totalMembers != null) {
                    StatRow statRow = new StatRow();
                    statRow.label = getString(R.string.total_members);
                    statRow.value = formatter.format(statsResult.data.totalMembers);
                    statRows.add(statRow);
                }
                if (statsResult.data.activeMembers != null) {
                    StatRow statRow = new StatRow();
                    statRow.label = getString(R.string.active_members);
                    statRow.value = formatter.format(statsResult.data.activeMembers);
                    statRows.add(statRow);
                }
                if (statsResult.data.totalOnline != null) {
                    StatRow statRow = new StatRow();
                    statRow.label = getString(R.string.total_online);
                    statRow.value = formatter.format(statsResult.data.totalOnline);
                    statRows.add(statRow);
                }
                if (statsResult.data.guestOnline != null) {
                    StatRow statRow = new StatRow();
                    statRow.label = getString(R.string.guest_online);
                    statRow.value = formatter.format(statsResult.data.guestOnline);
                    statRows.add(statRow);
                }

                // When every figure is null, the empty view is shown instead of a card with no
                // rows.
                if (statRows.size() > 0) {
                    StatsListCard card = new StatsListCard(appContext);
                    // initChildren iterates stats, so the list must be assigned before init() runs
                    // or it would hit a null.
                    card.stats = statRows;
                    card.init();
                    // The first load sets the card. Later loads pass the new card to replaceCard on
                    // the existing view instead.
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(card);
                    } else {
                        statsCard.replaceCard(card);
                    }
                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // This branch covers a null result from an exception in loadStatistics, success
                // being false, or missing data; a toast appears only when the message is
                // non-empty.
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (statsResult != null && statsResult.message != null && statsResult.message.length() > 0) {
                    Toast.makeText(
                            getActivity(),
                            statsResult.message, Toast.LENGTH_LONG).show();
                }
            }

            // Hide Loader
            try {
                // Runs after both branches; the bar fades out, and HideProgressListener sets it to
                // GONE when the animation ends.
                if (getView() != null) {
                    ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    anim.setAnimationListener(new HideProgressListener(progress));
                    progress.startAnimation(anim);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected final void onCancelled() {

        }

        /**
         * Loads the forum config first when the module has none, then the statistics for the same
         * module id; any exception is logged and becomes null, which onPostExecute treats as a
         * failure with no toast.
         */
        private Result<ForumStatistics> loadStatistics() {
            try {
                if (forumModule.forumConfig == null) {
                    appContext.forumManager.loadForumConfig(moduleId);
                }
                return appContext.forumManager.getStatistics(moduleId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        }

    }

    /**
     * The caller sets stats and then calls init; the header title comes from the statistics string
     * resource.
     */
    public final class StatsListCard extends CardWithList {

        private List<CardWithList.ListObject> rows;
        List<StatRow> stats;

        public StatsListCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            StatsHeaderCard header = new StatsHeaderCard(getContext());
            header.setTitle(ForumStatisticsFragment.this.getString(R.string.statistics));
            return header;
        }

        @Override
        protected final void initCard() {
            a(false);
        }

        @Override
        protected final List<CardWithList.ListObject> initChildren() {
            // Rebuilds the row list from stats each time it runs, so an empty stats list gives a
            // card with no children.
            rows = new ArrayList<CardWithList.ListObject>();

            for (StatRow stat : stats) {
                // one list row per statistic
                StatsRow row = new StatsRow(this);
                row.label = stat.label;
                row.value = stat.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(row);
            }

            return rows;
        }

        @Override
        public final int getChildLayoutId() {
            // Uses the same exact "DARK" test as the fragment's own layout choice, so rows match
            // the surrounding screen.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        @Override
        public final View setupChildView(final CardWithList.ListObject cardListRow, View vw) {
            TextView label = (TextView) vw.findViewById(R.id.row_label);
            TextView value = (TextView) vw.findViewById(R.id.row_value);
            ImageView icon = (ImageView) vw.findViewById(R.id.icon);
            // Every child comes from initChildren, which creates only StatsRow objects, so this
            // cast holds.
            StatsRow row = (StatsRow) cardListRow;
            label.setText(row.label);
            // Values longer than 20 characters are cut to their first 19 plus "...": a
            // 25-character value shows as 22 characters, while one of exactly 20 shows in full.
            if (row.value.length() > 20) {
                value.setText(row.value.substring(0, 19) + "...");
            } else {
                value.setText(row.value);
            }


            icon.setImageResource(row.iconRes);
            // Tints the row icon blue at alpha 200 of 255, so it is partly transparent.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return vw;

        }

        /**
         * Holds one list entry; label and value are copied from a StatRow, and iconRes is a
         * drawable resource id.
         */
        public final class StatsRow extends CardWithList.DefaultListObject {

            public String label;

            public String value;
            public int iconRes;

            public StatsRow(Card parentCard) {
                super(parentCard);

                // A tap shows the row's full value in a long toast, including any part that
                // setupChildView cut off.
                setOnItemClickListener(new CardWithList.OnItemClickListener() {
                    @Override
                    public final void onItemClick(CardWithList.ListObject cardListRow) {

                        StatsRow row = (StatsRow) cardListRow;

                        Toast.makeText(appContext, row.value, Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }

        }

        /**
         * Card header with an optional remote icon and a title colored to match the theme.
         */
        public final class StatsHeaderCard extends CardHeader {
            public String imageUrl;

            public StatsHeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);

            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {


                    SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

                    if (imageView != null) {
                        // A null or empty imageUrl hides the icon view; otherwise a Fresco
                        // controller is built for that address, and any exception is logged,
                        // leaving the view as it was.
                        if (TextUtils.isEmpty(imageUrl)) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            try {
                                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build());
                                builder.d = false;

                                // Passing the view's current controller as the old one lets Fresco
                                // reuse it rather than attach a fresh controller on each setup.
                                imageView.setController(builder.setOldController(imageView.getController()).build());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }

                    TextView mTitleHeader = (TextView) view.findViewById(R.id.card_header_title);
                    if (mTitleHeader != null) {
                        mTitleHeader.setText(getTitle());
                        // Uses the title color that matches the dark or light theme, by the same
                        // "DARK" test.
                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            mTitleHeader.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            mTitleHeader.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }

                }
            }

        }

    }

    /**
     * Sets the bar to GONE only when the fade-out ends, so the fade plays in full instead of the
     * bar vanishing at once.
     */
    final class HideProgressListener implements Animation.AnimationListener {

        private ProgressBar progressBar;

        public HideProgressListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

    }

}
