/*
 * Shows one heart-rate record, reading its date and value from the extras that
 * HeartItemClickListener stores under HeartHistoryActivity.DATE_KEY and DIASTOLIC_KEY. onCreate
 * sets the layout, initViews then finds the text views and sets the header, and only after that
 * does showDetails fill them, so this order must stay. The header back button finishes the
 * activity.
 */
package com.melrenia.fitlive.healthy.heart;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.R;

/**
 *
 * 心率详情页面
 */
public class HeartDetailsActivity extends Activity implements View.OnClickListener {


    TextView dateView;
    TextView diastolicView;
    TextView titleView;
    private CardView headCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_details);
        initViews();
        showDetails();
    }

    private void initViews(){

        dateView = (TextView) findViewById(R.id.heart_details_date);
        diastolicView = (TextView) findViewById(R.id.heart_details_heart);

        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.healthdy_heart_title));
        //顶部
        headCard = (CardView) findViewById(R.id.include_head);
        // setElevation exists only from API 21, so the header card is flattened only on those
        // versions.
        if (Build.VERSION.SDK_INT >= 21) {
            headCard.setElevation(0.0f);
        }
    }

    void showDetails() {
        Bundle bundle = this.getIntent().getExtras();
        String date = bundle.getString(HeartHistoryActivity.DATE_KEY);
        // Both keys must match those used by HeartItemClickListener; DIASTOLIC_KEY carries the
        // entry's getHeart value.
        String heart = bundle.getString(HeartHistoryActivity.DIASTOLIC_KEY);

        dateView.setText(date);
        diastolicView.setText(heart);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
