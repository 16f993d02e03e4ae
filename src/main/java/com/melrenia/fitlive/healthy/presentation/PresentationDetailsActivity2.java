/*
 * Shows one stored ECG report: user fields from the intent extras and the recorded samples drawn
 * as three strips. onCreate fills the text and configures the ECGView. When data is present, it
 * posts a runnable that starts plotting. startPlotting filters every sample and queues one message
 * per sample to EcgPlotHandler, which reads tickCount and threshold. Any messages still pending
 * are dropped in onDestroy.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.ui.ecg.ECGView;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.HeartRateDetector;

/**
 * 完整心电报告：用户信息和整段心电，分三条波形带画出，第一条带前面是 1 mV 定标脉冲。
 */
public class PresentationDetailsActivity2 extends Activity implements View.OnClickListener {

    // 三条波形带共 300 个单位，每条 100；纵轴向上（布局里把波形控件上下翻转）
    float rangeTotal = 300;
    float rangeCount = 3;
    // 已画的点数，EcgPlotHandler 按它决定画在哪条带
    int tickCount = 0;
    // 每条带的点数
    int threshold;
    ECGView plotView;
    private Handler plotHandler;
    private String ecgData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_details2);
        findViewById(R.id.public_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.public_head_title)).setText(getString(R.string.ecg_report));

        Bundle bundle = getIntent().getExtras();
        ecgData = bundle.getString(PresentationHistoryActivity.EXTRA_ECG_DATA);
        String sex = bundle.getString(PresentationHistoryActivity.EXTRA_USER_SEX);
        // The codes "0" and "1" become localized labels. Any other value is shown as received, and
        // orDash turns null or empty into the dash.
        if ("0".equals(sex)) {
            sex = getString(R.string.presentation2_male);
        } else if ("1".equals(sex)) {
            sex = getString(R.string.presentation2_female);
        }
        ((TextView) findViewById(R.id.presentation2_date)).setText(bundle.getString(PresentationHistoryActivity.EXTRA_DATE));
        ((TextView) findViewById(R.id.presentation2_user)).setText(getString(R.string.presentation2_user,
                orDash(bundle.getString(PresentationHistoryActivity.EXTRA_USER_NICKNAME)), orDash(sex),
                orDash(bundle.getString(PresentationHistoryActivity.EXTRA_USER_AGE)),
                orDash(bundle.getString(PresentationHistoryActivity.EXTRA_USER_HEIGHT)),
                orDash(bundle.getString(PresentationHistoryActivity.EXTRA_USER_WEIGHT))));
        ((TextView) findViewById(R.id.presentation2_heart)).setText(getString(R.string.presentation2_heart,
                orDash(bundle.getString(PresentationHistoryActivity.EXTRA_USER_HEART))));

        plotView = (ECGView) findViewById(R.id.presentation2_plot);
        // The view's vertical range is rangeTotal, the same value that startPlotting divides into
        // the strip height.
        plotView.setMaxYNumber(rangeTotal);
        // 不丢点：每条带画满一行后从左边另起一行
        plotView.setRemovedPointNum(0);
        // 小格 5 点（125 Hz 下 40 ms）× 4 单位（约 0.1 mV）
        plotView.setEveryNPoint(5);
        plotView.setEffticeValue(4);
        plotView.setEveryNPointRefresh(10);
        plotView.setTitle("");
        plotHandler = new EcgPlotHandler(this);

        // A missing or empty data string shows only the no-data dialog, and plotting never starts.
        if (ecgData == null || ecgData.equals("")) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_prompt))
                    .setMessage(getString(R.string.no_ecg_data))
                    .setPositiveButton(getString(R.string.dialog_yes), new EmptyDialogClickListener(this)).show();
        } else {
            // Posted so plotting begins after onCreate has returned.
            new Handler().post(new DetailsStartRunnable(this));
        }
    }

    /**
     * Uses the dash string for null or empty extras, so the formatted lines never print "null" or
     * a blank.
     */
    private String orDash(String value) {
        return value == null || value.equals("") ? getString(R.string.sleep_gang) : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    /**
     * 每个原始采样滤波后换算成一条带内的值（中线 50，1 mV 约 35 个单位，与定标脉冲同高），交给 EcgPlotHandler 画。
     */
    void startPlotting() {
        String[] samples = ecgData.split(",");
        // Integer division: 3001 samples give a threshold of 1000, so the remainder is not counted
        // in a strip's length.
        threshold = samples.length / (int) rangeCount;
        // 一行放得下第一条带的全部点（0..threshold）
        plotView.setMaxPointAmount(threshold + 1);
        tickCount = 0;
        // HeartRateDetector holds this counter in a static field, so zeroing it here gives every
        // run of startPlotting the same starting value.
        HeartRateDetector.sortCounter = 0;
        float stripHeight = rangeTotal / rangeCount;
        for (String sample : samples) {
            // Worked value: a raw sample of 1000 × 3300 / 1.638E06 × 64 gives about 128.9 before
            // the three filter stages run in this fixed order. A token that is not an integer
            // makes Integer.valueOf throw.
            double v = Integer.valueOf(sample.trim()) * 3300.0 / 1.638E06 * 64.0;
            v = HeartRateDetector.medianDetrend(v);
            v = HeartRateDetector.biquadFilter(v);
            v = HeartRateDetector.firFilter(v);
            Message message = new Message();
            message.what = 20;
            // A filtered value of 0 lands on 100 / 2 = 50, the strip centre. The int cast
            // truncates the scaled result.
            message.arg2 = (int) (stripHeight / 2.0f + v * AppConfig.xAxisWindow * AppConfig.calibrationScale);
            plotHandler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any queued plot messages so none reach the handler after the activity is gone.
        plotHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
