/*
 * Shows a fixed list of five connection-problem entries, each with a title, a detail text and an
 * icon, in a RecyclerView. Tapping an entry expands its detail area with a fade-in and collapses
 * whichever entry was open before. The adapter field expandedPosition is shared by all holders and
 * names the single expanded row, or -1 when none is. Clicks change only that field and notify the
 * affected rows, and bind then picks the visibility from it.
 */
package com.melrenia.fitlive.setting;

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

/**设备连接问题解决方法
 */
public class BleConnectProblemActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_problem);
        initTitleBar();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off the default change animation lets a notifyItemChanged row be rebound in
        // place, so only fadeView's own fade is seen and not the animator's cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.getItemAnimator().setChangeDuration(300);
        recyclerView.getItemAnimator().setMoveDuration(300);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ProblemAdapter());
    }

    void initTitleBar(){
        TextView titleText=(TextView)findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.ble_connect_problem_title));
        findViewById(R.id.public_head_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.public_head_back){
            finish();
        }
    }

    /**
     * Fades the view between alpha 0 and 1 over 1000 ms. setFillAfter keeps the final alpha, so a
     * faded-out view stays invisible once the animation ends.
     */
    public void fadeView(View view, boolean isFadeIn) {
        if (isFadeIn) {
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            view.startAnimation(animation);
            animation.setFillAfter(true);
            animation.setDuration(1000);
        } else {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            view.startAnimation(animation);
            animation.setFillAfter(true);
            animation.setDuration(1000);
        }

    }

    public class ProblemAdapter extends RecyclerView.Adapter {
        /**
         * The titles, icons and counts arrays are read by the same position. Their length and
         * order must match, and titles.length sets the item count.
         */
        final String[] titles = new String[]{
                getString(R.string.ble_connect_problem_title1),
                getString(R.string.ble_connect_problem_title2),
                getString(R.string.ble_connect_problem_title3),
                getString(R.string.ble_connect_problem_title4),
                getString(R.string.ble_connect_problem_title5)};
        final int[] icons = new int[]{
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black};
        final String[] counts = new String[]{
                getString(R.string.ble_connect_problem_count1),
                getString(R.string.ble_connect_problem_count2),
                getString(R.string.ble_connect_problem_count3),
                getString(R.string.ble_connect_problem_count4),
                getString(R.string.ble_connect_problem_count5),
        };
        /**
         * Holds the layout position of the one expanded row. -1 means all rows are collapsed.
         */
        int expandedPosition = -1;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindProblemHolder((ProblemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProblemHolder(parent, viewType);
        }

        public ProblemViewHolder createProblemHolder(ViewGroup parent, int viewType) {
            return new ProblemViewHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.common_problem_list_item, parent, false));
        }

        public void bindProblemHolder(ProblemViewHolder holder, int position) {
            holder.bind(position, titles[position], counts[position], icons[position]);
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        public class ProblemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView titleText;
            public final TextView infoText;
            public final ImageView iconView;
            public final LinearLayout detailLayout;

            public ProblemViewHolder(ViewGroup parent) {
                super(parent);
                titleText = (TextView) parent.findViewById(R.id.contactName);
                infoText = (TextView) parent.findViewById(R.id.infos);
                iconView = (ImageView) parent.findViewById(R.id.list_img);
                detailLayout = (LinearLayout) parent.findViewById(R.id.list_lin);
                parent.setOnClickListener(this);
            }

            public void bind(int position, String title, String count, int resId) {

                titleText.setText(title);
                infoText.setText(count);
                iconView.setBackgroundResource(resId);
                // Only the row at expandedPosition shows its detail area and fades it in. Every
                // other bound row hides it and runs the fade-out.
                if (position == expandedPosition) {
                    detailLayout.setVisibility(View.VISIBLE);
                    fadeView(detailLayout, true);
                } else {
                    detailLayout.setVisibility(View.GONE);
                    fadeView(detailLayout, false);
                }
            }

            @Override
            public void onClick(View v) {
                // Tapping the open row collapses it. Tapping any other row moves the expansion
                // there and notifies both rows. For example, with row 1 open, tapping row 3 sets
                // expandedPosition to 3 and rebinds rows 1 and 3.
                if (expandedPosition == this.getLayoutPosition()) {
                    expandedPosition = -1;
                    notifyItemChanged(this.getLayoutPosition());
                } else {
                    int preExpandedPosition = expandedPosition;
                    expandedPosition = this.getLayoutPosition();
                    notifyItemChanged(preExpandedPosition);
                    notifyItemChanged(expandedPosition);
                }
            }
        }
    }
}
