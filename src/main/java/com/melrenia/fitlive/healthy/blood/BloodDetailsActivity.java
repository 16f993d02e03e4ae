/*
 * Shows one blood pressure record, with its date, diastolic and systolic values, taken as strings
 * from the launching intent's extras under the keys defined on BloodHistoryActivity. onCreate
 * binds the views first and then fills them, so loadDetails must run after bindViews, or the text
 * fields would still be null. The header back button closes the screen.
 */
package com.melrenia.fitlive.healthy.blood;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.R;

/**
 * 血压详情
 */
public class BloodDetailsActivity extends Activity implements
        View.OnClickListener {

    TextView dateText;
    TextView diastolicText;
    TextView systolicText;

    private CardView headCard;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_details);
        bindViews();
        loadDetails();
    }

    private void bindViews() {
        dateText = (TextView) findViewById(R.id.blood_details_date);
        diastolicText = (TextView) findViewById(R.id.blood_details_diastolic);
        systolicText = (TextView) findViewById(R.id.blood_details_systolic);

        findViewById(R.id.public_head_back).setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.healthdy_blood_title));

        headCard = (CardView) findViewById(R.id.include_head);
        // setElevation exists only from API 21, so older devices keep the card's default look.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            headCard.setElevation(0.0f);
        }
    }

    void loadDetails() {
        // Expects an extras bundle such as HistoryItemClickListener supplies. Without one,
        // getExtras returns null and the next line throws a NullPointerException.
        Bundle extras = this.getIntent().getExtras();
        String stringExtra_date = extras.getString(BloodHistoryActivity.EXTRA_BLOOD_DATE);
        String stringExtra_Diastolic = extras.getString(BloodHistoryActivity.EXTRA_BLOOD_DIASTOLIC);
        String stringExtra_Systolic = extras.getString(BloodHistoryActivity.EXTRA_BLOOD_SYSTOLIC);

        dateText.setText(stringExtra_date);
        diastolicText.setText(stringExtra_Diastolic);
        systolicText.setText(stringExtra_Systolic);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every other id falls through.
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            default:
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
