/*
 * Shows help for five HRV indexes as an accordion list. A RecyclerView backed by HelpAdapter
 * builds one row per title, and tapping a row expands its text while collapsing the row that was
 * open. The adapter's selectedPosition is the only shared state: the view holder's click changes
 * it and asks for the old and new rows to be rebound, and bind then shows or hides the detail with
 * a fade. The header's back view finishes the activity.
 */
package com.melrenia.fitlive.healthy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenia.fitlive.R;

public class HrvIndexHelpActivity extends Activity implements View.OnClickListener{

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv_index_help);
        initHead();
        //先从RecyclerView得到视图
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);

        // With change animations off, notifyItemChanged rebinds the same row in place, and the
        // fade in bind provides the visible effect.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Both durations are in milliseconds.
        recyclerView.getItemAnimator().setChangeDuration(300);
        recyclerView.getItemAnimator().setMoveDuration(300);
        //指定布局管理器，这里简单的使用ListView的形式
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //最后设置它的Adapter
        recyclerView.setAdapter(new HelpAdapter());
    }

    /**
     * Sets up the shared header: the back view routes its clicks to onClick, and the title shows
     * the help title string.
     */
    void initHead(){
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.hrv_help_title));
    }

    @Override
    public void onClick(View v) {
        // The back view is the only id handled; any other click is ignored.
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Plays a one-second alpha animation from transparent to opaque, or from opaque to
     * transparent; fill-after keeps the end alpha once the animation ends.
     */
    public void animateFade(View view, boolean fadeIn) {
        if (fadeIn) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            view.startAnimation(alphaAnimation);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(1000);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            view.startAnimation(alphaAnimation);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(1000);
        }
    }

    public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {

        /**
         * titles, icons and contents are parallel arrays read by adapter position. They must keep
         * the same length, because getItemCount uses titles.length while onBindViewHolder also
         * indexes icons and contents.
         */
        final String[] titles = {getString(R.string.hrv_help_health_title),
                getString(R.string.hrv_help_fatigue_title),
                getString(R.string.hrv_help_load_title),
                getString(R.string.hrv_help_quality_title),
                getString(R.string.hrv_help_heart_title)};
        /**
         * All five rows use the same icon resource.
         */
        final int[] icons = {R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,R.drawable.my_icon_jiahaoyou};
        /**
         * Each entry is an index description followed by three score bands, one per line. For
         * example, the first entry is its text, then "  0 < X ≤ 70   : " plus the sub-level label,
         * then the 70–90 and 90–100 bands with their labels.
         */
        final String[] contents = new String[]{
                getString(R.string.hrv_help_health_text)
                        + "\n" + formatFirstRange("0", "70")+ getString(R.string.health_index_sub)+"\n"+
                                formatMidRange("70", "90") + getString(R.string.health_index_good)+"\n"+
                                formatLastRange("90", "100") + getString(R.string.health_index_optimal),
                getString(R.string.hrv_help_fatigue_text)
                        + "\n" +  formatFirstRange("0", "45")+ getString(R.string.user_par_state2) +"\n"+
                                formatMidRange("45", "70")+ getString(R.string.user_par_state3) +"\n"+
                                formatLastRange("70", "100")+ getString(R.string.user_par_state4),
                getString(R.string.hrv_help_load_text) + "\n" +
                        formatFirstRange("0", "55")+ getString(R.string.user_par_state2)+"\n"+
                                formatMidRange("55", "80")+ getString(R.string.user_par_state3) +"\n"+
                                formatLastRange("80", "100")+ getString(R.string.user_par_state4),
                getString(R.string.hrv_help_quality_text)
                        +"\n"+formatMidRange("40", "70")+ getString(R.string.health_index_sub) +"\n"+
                                formatMidRange("70", "90")+ getString(R.string.health_index_good)+"\n"+
                                formatLastRange("90", "100")+ getString(R.string.health_index_optimal),
                getString(R.string.hrv_help_heart_text) + "\n"+
                        formatMidRange("40", "70")+ getString(R.string.health_index_sub) +"\n"+
                                formatMidRange("70", "90")+ getString(R.string.health_index_good) +"\n"+
                                formatLastRange("90", "100")+ getString(R.string.health_index_optimal),
        };

        /**
         * Position of the expanded row, or -1 when all rows are collapsed; at most one row is open
         * at a time.
         */
        int selectedPosition = -1;

        public HelpAdapter() {

        }

        /**
         * Band label with two leading spaces; for example, ("0", "70") gives "  0 < X ≤ 70   : ".
         */
        String formatFirstRange(String min, String max) {
            String s = "  " + min + " < X ≤ " + max + "   : ";
            return s;
        }

        /**
         * Same text as formatFirstRange without the leading spaces; for example, ("70", "90")
         * gives "70 < X ≤ 90   : ".
         */
        String formatMidRange(String min, String max) {
            String s = min + " < X ≤ " + max + "   : ";
            return s;
        }


        /**
         * Uses one space before the colon where the other two use three; for example, ("90",
         * "100") gives "90 < X ≤ 100 : ".
         */
        String formatLastRange(String min, String max) {
            String s = min + " < X ≤ " + max + " : ";
            return s;
        }

        @Override
        public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated root is cast to ViewGroup because the holder's constructor takes that
            // type.
            return new HelpViewHolder((ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_problem_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HelpViewHolder holder, int position) {
            // Position is passed along so bind can compare it with selectedPosition.
            holder.bind(position, titles[position], contents[position], icons[position]);
        }

        @Override
        public int getItemCount() {
            // Five rows, one per title.
            return titles.length;
        }

        public class HelpViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView info;
            public final ImageView icon;
            public final LinearLayout detail;


            /**
             * Looks up the four child views once per holder and makes the whole row clickable,
             * with this holder as the listener.
             */
            public HelpViewHolder(ViewGroup itemView) {
                super(itemView);
                this.title = (TextView) itemView.findViewById(R.id.contactName);
                this.info = (TextView) itemView.findViewById(R.id.infos);
                this.icon = (ImageView) itemView.findViewById(R.id.list_img);
                this.detail = (LinearLayout) itemView.findViewById(R.id.list_lin);
                this.itemView.setOnClickListener(this);
            }

            public void bind(int position, String problem, String explain, int icon) {
                title.setText(problem);
                info.setText(explain);
                // The icon is set as the view's background, not its image source.
                this.icon.setBackgroundResource(icon);
                //如果当前点击的位置与绑定Item的位置一致，表明此Item被打开查看
                if (position == selectedPosition) {
                    detail.setVisibility(View.VISIBLE);
                    animateFade(detail, true);
                } else {
                    // Collapsed rows run the fade-out too, so every rebind of a closed row,
                    // including one scrolled into view, plays it again.
                    detail.setVisibility(View.GONE);
                    animateFade(detail, false);
                }
            }

            @Override
            public void onClick(View v) {
                // Tapping the row that is already open closes it, and only that row is rebound.
                if (selectedPosition == getLayoutPosition()) {
                    selectedPosition = -1;
                    notifyItemChanged(getLayoutPosition());
                } else {
                    // Otherwise the previously open row and the tapped row are both rebound, so
                    // the old one collapses and the new one expands. For example, with row 1 open,
                    // tapping row 3 sets selectedPosition to 3 and rows 1 and 3 redraw.
                    int previousOpen = selectedPosition;
                    selectedPosition = getLayoutPosition();
                    notifyItemChanged(previousOpen);
                    notifyItemChanged(selectedPosition);
                }
            }
        }
    }
}
