/*
 * Shows a swipeable guide of four image pages, with Chinese or English images picked by the device
 * language check and a row of four dots under the pager. onCreate runs in a fixed order: it finds
 * the views, builds the pages, hands them to the adapter, then adds the dots and attaches the
 * listeners. Each dot listener, the layout listener and the page-change listener gets a reference
 * to this activity. Both buttons and the header back button close the screen, and onStop cancels
 * queued requests carrying TAG.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.ui.adapter.DepthPageTransformer;
import com.melrenia.fitlive.ui.adapter.GuidePagerAdapter;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import java.util.ArrayList;
import java.util.List;

public class InstructionsActivity extends Activity implements View.OnClickListener {
    /**
     * This tag is the request tag cancelled on the request queue in onStop, so changing it
     * changes what that call cancels.
     */
    private static final String TAG = "FeedBackActivity";

    /** viewpager 管理页面 **/
    ViewPager viewPager;
    /** 下边圆点 **/
    LinearLayout dotsLayout;
    /** 滑动的圆点 **/
    ImageView lightDots;
    private AppManager helper;

    private List<View> pages;
    // 圆点位置
    private ImageView firstDot, secondDot, thirdDot,fourthDot;
    // 下一步
    private Button nextButton,experienceButton;
    TextView titleView;
    int pageCount = 3;
    // 当前页面
    int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById call in initViews looks up
        // views inside it.
        setContentView(R.layout.activity_instruccetions);

        helper = AppManager.getInstance();
        // The activity registers itself with the AppManager singleton, and the header back button
        // later closes it through the same helper.
        helper.addActivity(this);
        initViews();
        // This must run before the next line, because the adapter is built from the pages list
        // this call fills.
        initPages();
        viewPager.setAdapter(new GuidePagerAdapter(pages));
        // This depends on initViews having already found dotsLayout, since each dot is added as a
        // child of it.
        initDots();
        initListeners();
        // Passing true for reverseDrawingOrder makes the ViewPager draw pages from last to first
        // while the transformer animates them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setOnClickListener(this);
    }

    private void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.Instructions));

        viewPager = (ViewPager) findViewById(R.id.in_viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.in_ll);
        lightDots = (ImageView) findViewById(R.id.iv_light_dots);

        nextButton = (Button) findViewById(R.id.bt_next);
        nextButton.setOnClickListener(this);

        experienceButton = (Button) findViewById(R.id.bt_experience);
        experienceButton.setOnClickListener(this);
    }

    private void initPages() {
        pages = new ArrayList<View>();

        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);

        // The same layout is inflated four times, and only the image set below differs between
        // pages.
        View child1 = inflater.inflate(R.layout.we_indicator, null);
        View child2 = inflater.inflate(R.layout.we_indicator, null);
        View child3 = inflater.inflate(R.layout.we_indicator, null);
        View child4 = inflater.inflate(R.layout.we_indicator, null);
        ImageView abc1 = (ImageView) child1.findViewById(R.id.abc);
        ImageView abc2 = (ImageView) child2.findViewById(R.id.abc);
        ImageView abc3 = (ImageView) child3.findViewById(R.id.abc);
        ImageView abc4 = (ImageView) child4.findViewById(R.id.abc);
        // The language check picks the image set, and the order of the adds below fixes page order
        // as index 0 to 3.
        if(ServerUtils.isChineseLanguage(this)){
            abc1.setImageResource(R.drawable.img_guide_zh1);
            abc2.setImageResource(R.drawable.img_guide_zh2);
            abc3.setImageResource(R.drawable.img_guide_zh3);
            abc4.setImageResource(R.drawable.img_guide_zh4);
        }else{
            abc1.setImageResource(R.drawable.img_guide_en1);
            abc2.setImageResource(R.drawable.img_guide_en2);
            abc3.setImageResource(R.drawable.img_guide_en3);
            abc4.setImageResource(R.drawable.img_guide_en4);
        }
        pages.add(child1);
        pages.add(child2);
        pages.add(child3);
        pages.add(child4);
    }

    private void initListeners() {
        lightDots.getViewTreeObserver().addOnGlobalLayoutListener(new InstructionsLayoutListener(this));
        viewPager.addOnPageChangeListener(new InstructionsPageChangeListener(this));
    }

    /**
     * 初始化圆点
     */
    private void initDots() {
        firstDot = new ImageView(this);
        firstDot.setImageResource(R.drawable.gray_dot);
        // All four dots share this one params object, so each gets the same 40 pixel right margin
        // and none on the other sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 40, 0);
        dotsLayout.addView(firstDot, params);

        secondDot = new ImageView(this);
        secondDot.setImageResource(R.drawable.gray_dot);
        dotsLayout.addView(secondDot, params);

        thirdDot = new ImageView(this);
        thirdDot.setImageResource(R.drawable.gray_dot);
        dotsLayout.addView(thirdDot, params);

        fourthDot = new ImageView(this);
        fourthDot.setImageResource(R.drawable.gray_dot);
        dotsLayout.addView(fourthDot, params);

        // 绑定点点击事件
        bindDotClicks();
    }

    /**
     * Each dot gets its own listener class, built with a reference to this activity.
     */
    private void bindDotClicks() {
        firstDot.setOnClickListener(new FirstPageClickListener(this));
        secondDot.setOnClickListener(new SecondPageClickListener(this));
        thirdDot.setOnClickListener(new ThirdPageClickListener(this));
        fourthDot.setOnClickListener(new FourthPageClickListener(this));
    }

    /**
     * bt_next and bt_experience both just call finish. The back button instead goes through
     * helper.finishActivity. The ViewPager also sends its clicks here, but its id reaches the
     * default case, so those clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                finish();
                break;

            case R.id.bt_experience:
                finish();
                break;
            case R.id.public_head_back:
                helper.finishActivity(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The queue is checked for null before cancelAll, so stopping never fails when no request
        // queue exists.
        if(BaseApplication.getRequestQueue() != null){
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
        LogUtils.log("onStop","==========================onStop");
    }
}
