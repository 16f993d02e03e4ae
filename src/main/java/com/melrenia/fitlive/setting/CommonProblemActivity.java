/*
 * Shows a screen of frequently asked questions as an accordion list in which at most one answer is
 * open. The adapter keeps the open row in selectedPosition. A tap updates that value and calls
 * notifyItemChanged for the rows involved, and bind then shows the open row's answer panel with a
 * fade-in and hides every other row's panel. Change animations are turned off so the fade in bind
 * is the visible transition.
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

public class CommonProblemActivity extends Activity implements View.OnClickListener{

    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        initView();
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged rebinds the same holder in place instead
        // of cross-fading two copies, leaving only the alpha fade from setVisibility.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // These durations, in milliseconds, apply to the default item animator's change and move
        // animations.
        recyclerView.getItemAnimator().setChangeDuration(300);
        recyclerView.getItemAnimator().setMoveDuration(300);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ProblemAdapter());
    }
    void initView(){
        findViewById(R.id.public_head_back).setOnClickListener(this);
        title= (TextView) findViewById(R.id.public_head_title);
        title.setText(getString(R.string.common_problem));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.public_head_back) {
            finish();
        }
    }

    /**
     * Only runs a 1000 ms alpha fade, from 0 to 1 when visibility is true and from 1 to 0
     * otherwise. fillAfter keeps the final alpha. The View's own visibility flag is left to the
     * caller.
     */
    public void setVisibility(View view,boolean visibility){
        if (visibility) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            view.startAnimation(alphaAnimation);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(1000);
        }else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            view.startAnimation(alphaAnimation);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(1000);
        }
    }
    public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.ProblemViewHolder> {
        /**
         * -1 means no answer is open. Only one position is stored, which is what keeps the list
         * down to a single open answer.
         */
        int selectedPosition = -1;
        /**
         * titles, icons and infos are parallel arrays indexed by adapter position. getItemCount
         * uses titles.length, so the other two arrays need at least as many entries; each has 7
         * now.
         */
        final String[] titles = {
                getString(R.string.common_problem_list_title1),
                getString(R.string.common_problem_list_title2),
                getString(R.string.common_problem_list_title3),
                getString(R.string.common_problem_list_title4),
                getString(R.string.common_problem_list_title5),
                getString(R.string.common_problem_list_title6),
                getString(R.string.common_problem_list_title7),
        };
        final int[] icons = {
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
        };
        final String [] infos = {
                getString(R.string.common_problem_list_info1),
                getString(R.string.common_problem_list_info2),
                getString(R.string.common_problem_list_info3),
                getString(R.string.common_problem_list_info4),
                getString(R.string.common_problem_list_info5),
                getString(R.string.common_problem_list_info6),
                getString(R.string.common_problem_list_info7),
        };
        @Override
        public void onBindViewHolder(ProblemViewHolder holder, int position) {
            holder.bind(position,titles[position],infos[position],icons[position]);
        }

        @Override
        public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_problem_list_item, parent, false);
            return new ProblemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        public class ProblemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public final TextView titleView;
            public final TextView infoView;
            public final ImageView imgView;
            public final LinearLayout linearLayout;
            public ProblemViewHolder(ViewGroup layout) {
                super(layout);
                titleView = (TextView) layout.findViewById(R.id.contactName);
                infoView = (TextView) layout.findViewById(R.id.infos);
                imgView = (ImageView) layout.findViewById(R.id.list_img);
                linearLayout = (LinearLayout) layout.findViewById(R.id.list_lin);
                layout.setOnClickListener(this);

            }
            /**
             * The open row sets its panel to VISIBLE and fades it in. Every other row sets its
             * panel to GONE before the fade-out, so a collapsing panel disappears at once.
             */
            public void bind (int postion,String title,String info ,int icon) {
                titleView.setText(title);
                infoView.setText(info);
                imgView.setBackgroundResource(icon);
                if (postion == selectedPosition) {
                    linearLayout.setVisibility(View.VISIBLE);
                    setVisibility(linearLayout,true);
                }else {
                    linearLayout.setVisibility(View.GONE);
                    setVisibility(linearLayout,false);
                }
            }

            @Override
            public void onClick(View v) {
                // Tapping the open row closes it: selectedPosition goes back to -1, and only that
                // row is rebound.
                if (selectedPosition == getLayoutPosition()) {
                    selectedPosition=-1;
                    notifyItemChanged(getLayoutPosition());
                }else {
                    // Otherwise both the old and the new row are rebound. For example, with row 2
                    // open and a tap on row 5, last becomes 2 and selectedPosition becomes 5. Row
                    // 2 then collapses and row 5 expands.
                    int last = selectedPosition ;
                    selectedPosition = getLayoutPosition();
                    notifyItemChanged(last);
                    notifyItemChanged(selectedPosition);
                }
            }
        }
    }
}
