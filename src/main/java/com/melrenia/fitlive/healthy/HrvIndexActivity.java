/*
 * Shows five HRV indices, namely health, fatigue, load, body quality and cardiac function, each
 * with a value, a colour and an advice sentence. The values come only from the int extras of the
 * launching intent. A missing extra reads as 0. The activity registers with the AppManager
 * singleton, which is also used to close it. Half a second after creation it runs a
 * HrvIndexRefreshTask built from this activity on its Handler. The tip area opens the help screen.
 */
package com.melrenia.fitlive.healthy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.CodeUtils;

public class HrvIndexActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "FeedBackActivity";
    /**
     * Extra keys for the five indices. HealthyFragment fills them from its SettingsStore when the
     * detailed report is opened.
     */
    public static final String EXTRA_HEALTH = "HrvIndexHealth";
    public static final String EXTRA_FATIGUE = "HrvIndexFatigue";
    public static final String EXTRA_LOAD = "HrvIndexIoad";
    public static final String EXTRA_QUALITY = "HrvIndexQuality";
    public static final String EXTRA_HEART = "HrvIndexHeart";
    TextView titleText;

    // headbar
    private LinearLayout tipLayout;

    private AppManager activityHelper;

    // 报告详情
    private ImageView thumbImage;// 滑块
    private LinearLayout thumbLayout;

    private CardView headCard;// v21之后

    private SettingsStore healthStore;

    private TextView healthValueText;// 健康指数数值
    private TextView fatigueValueText;// 疲劳指数数值
    private TextView loadValueText;// 负荷指数数值
    private TextView qualityValueText;// 身体质量指数数值
    private TextView heartValueText;// 心功能指数

    private TextView healthAdviceText;// 健康指数提示语
    private TextView fatigueAdviceText;// 疲劳指数提示语
    private TextView loadAdviceText;// 负荷指数提示语
    private TextView qualityAdviceText;// 身体质量指数提示语
    private TextView heartAdviceText;// ,心功能指数
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv_index);
        // The activity adds itself to the shared AppManager so the back button can close it
        // through finishActivity.
        activityHelper = AppManager.getInstance();
        activityHelper.addActivity(this);
        healthStore = new SettingsStore(this);
        handler = new Handler();
        initViews();
        // The Handler is bound to the creating (main) thread, so the delayed task runs there after
        // 500 ms, once the views from initViews exist.
        handler.postDelayed(new HrvIndexRefreshTask(this), 500);
    }


    private void initViews() {
        //返回事件
        findViewById(R.id.public_head_back).setOnClickListener(this);
        //标题
        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.detailed_report));
        // 判断是否是5.0以上，设置阴影
        headCard = (CardView) findViewById(R.id.include_head);
        // setElevation exists only from API 21, so older devices keep the card's default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headCard.setElevation(0);
        }
        // 滑块
        thumbImage = (ImageView) findViewById(R.id.clocrview_thumb);
        thumbLayout = (LinearLayout) findViewById(R.id.clocrview_lin);
        // 读取数据
        healthValueText = (TextView)findViewById(R.id.hrv_index_value);
        fatigueValueText = (TextView)findViewById(R.id.hrv_index_fatigue);
        loadValueText = (TextView)findViewById(R.id.hrv_index_load);
        qualityValueText = (TextView)findViewById(R.id.hrv_index_quality);
        heartValueText = (TextView)findViewById(R.id.hrv_index_heart);
        // 文本显示
        healthAdviceText = (TextView) findViewById(R.id.health_index_text);
        fatigueAdviceText = (TextView) findViewById(R.id.fatigue_index_text);
        loadAdviceText = (TextView) findViewById(R.id.load_index_text);
        qualityAdviceText = (TextView) findViewById(R.id.quality_index_text);
        heartAdviceText = (TextView) findViewById(R.id.heart_index_text);
        // 点击事件显示
        tipLayout = (LinearLayout) findViewById(R.id.public_tishi);
        // The shared header's tip area is hidden by default and is shown here as the entry to the
        // help screen.
        tipLayout.setVisibility(View.VISIBLE);
        tipLayout.setOnClickListener(this);

    }

    // 控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.public_head_back:
            activityHelper.finishActivity(this);
            break;
        case R.id.public_tishi:
            startActivity(new Intent(this, HrvIndexHelpActivity.class));
            break;
        default:
            break;
        }
    }

    // 显示
    void showReport() {
        // All five values default to 0 when the extra is absent.
        int health = getIntent().getIntExtra(EXTRA_HEALTH, 0);
        int fatigue = getIntent().getIntExtra(EXTRA_FATIGUE, 0);
        int load = getIntent().getIntExtra(EXTRA_LOAD, 0);
        int quality = getIntent().getIntExtra(EXTRA_QUALITY, 0);
        int heart = getIntent().getIntExtra(EXTRA_HEART, 0);

        // A health index of 0 leaves the value, thumb and advice as the layout drew them. Any
        // positive value is shown and banded.
        if (health > 0) {
            healthValueText.setText(String.valueOf(health));
            CodeUtils.setThumbPosition(thumbImage, thumbLayout, health, 0, 70, 90, 100);
            // Health bands are below 70, 70 to 89, and 90 and up. For example, 75 selects the
            // second advice text.
            if (health >= 0 && health < 70) {
                healthAdviceText.setText(getString(R.string.hrv_help_health_proposal_text1));
            } else if (health >= 70 && health < 90) {
                healthAdviceText.setText(getString(R.string.hrv_help_health_proposal_text2));
            } else {
                healthAdviceText.setText(getString(R.string.hrv_help_health_proposal_text3));
            }
        }
        // 疲劳度指数
        bindPositiveIndex(fatigueValueText, fatigueAdviceText, 45, 70, getString(R.string.hrv_help_fatigue_proposal_text1),
                getString(R.string.hrv_help_fatigue_proposal_text2), getString(R.string.hrv_help_fatigue_proposal_text3), fatigue);
        // 负荷指数
        bindPositiveIndex(loadValueText, loadAdviceText, 55, 80, getString(R.string.hrv_help_load_proposal_text1),
                getString(R.string.hrv_help_load_proposal_text2), getString(R.string.hrv_help_load_proposal_text3), load);
        // 身体质量
        bindNegativeIndex(qualityValueText, qualityAdviceText, 70, 90, getString(R.string.hrv_help_quality_proposal_text1),
                getString(R.string.hrv_help_quality_proposal_text2), getString(R.string.hrv_help_quality_proposal_text3), quality);
        // 心功能指数
        bindNegativeIndex(heartValueText, heartAdviceText, 70, 90, getString(R.string.hrv_help_heart_proposal_text1),
                getString(R.string.hrv_help_heart_proposal_text2), getString(R.string.hrv_help_heart_proposal_text3), heart);
    }

    // 正面数值
    void bindPositiveIndex(TextView view, TextView adviceTextView, int severe, int mild, String severeDesc, String mildDesc, String normalDesc,
            int value) {
        // The value is always written, even 0. The three branches below cover every int, so
        // exactly one colour and advice pair is applied.
        view.setText(String.valueOf(value));
        // Values below the first threshold get color3 and the last text argument, values from the
        // first up to the second threshold get color2 and the middle text, and values at or above
        // the second get color1 and the first text. For fatigue (45, 70), 50 falls in the middle
        // band.
        if (value < severe) {
            view.setTextColor(getResources().getColor(R.color.my_color_view_color3));
            adviceTextView.setText(normalDesc);
        } else if (value >= severe && value < mild) {
            view.setTextColor(getResources().getColor(R.color.my_color_view_color2));
            adviceTextView.setText(mildDesc);
        } else if (value >= mild) {
            view.setTextColor(getResources().getColor(R.color.my_color_view_color1));
            adviceTextView.setText(severeDesc);
        }
    }

    // 反面数值
    void bindNegativeIndex(TextView view, TextView adviceTextView, int severe, int mild, String severeDesc, String mildDesc, String normalDesc,
            int value) {
        view.setText(String.valueOf(value));
        // This is the mirror of bindPositiveIndex: values below the first threshold get color1 and
        // the first text, the middle band gets color2, and values at or above the second threshold
        // get color3 and the last text. For body quality (70, 90), 95 gets color3 and the third
        // text.
        if (value < severe) {
            view.setTextColor(getResources().getColor(R.color.my_color_view_color1));
            adviceTextView.setText(severeDesc);
        } else if (value >= severe && value < mild) {
            view.setTextColor(getResources().getColor(R.color.my_color_view_color2));
            adviceTextView.setText(mildDesc);
        } else if (value >= mild) {
            view.setTextColor(getResources().getColor(R.color.my_color_view_color3));
            adviceTextView.setText(normalDesc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending Handler work is dropped so the delayed refresh task cannot run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }



}
