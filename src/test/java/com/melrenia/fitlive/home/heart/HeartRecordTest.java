/*
 * Drives the heart-rate record screen for an account whose readings fall on today, yesterday and
 * three days back. It checks the summary figures, the switch from the today layout to the past-day
 * layout, the empty-day state and the chart's tap marker. HomeTabTest.signIn sets up the account.
 * Day changes go through the arrow button and through the calendar with pickDay. Loop.until waits
 * out each asynchronous load before the assertions read the views.
 */
package com.melrenia.fitlive.home.heart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melrenia.fitlive.home.HomeTabTest.HEART;
import static com.melrenia.fitlive.home.HomeTabTest.pickDay;
import static com.melrenia.fitlive.home.HomeTabTest.signIn;
import static com.melrenia.fitlive.home.HomeTabTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeartRecordTest {

    @Test
    public void theDayShowsItsReadingsAndMovesWithTheArrowsAndTheCalendar() throws Exception {
        // The offsets 0, -1 and -3 leave the day two back without readings, which is where the
        // second left tap lands.
        signIn("heart-day", 0, -1, -3);
        PoHeartRecoedActivity heart = Robolectric.buildActivity(PoHeartRecoedActivity.class).setup().get();
        // The screen loads asynchronously, so the other summary fields are only read once the most
        // recent reading has appeared.
        Loop.until(() -> text(heart, R.id.tv_heart_record_day_recent_heart).equals("74"));
        assertEquals("74", text(heart, R.id.tv_day_heart_record_top_heart));
        assertEquals("58", text(heart, R.id.tv_day_heart_record_low_heart));
        assertEquals("59", text(heart, R.id.tv_day_heart_record_ave_heart));
        assertEquals("65", text(heart, R.id.tv_day_heart_record_stayup_ave_heart));
        assertEquals(View.VISIBLE, heart.findViewById(R.id.ll_heart_recoed_today).getVisibility());

        heart.findViewById(R.id.btn_heart_day_left).performClick();
        // Waiting for yesterday's date label keeps the layout checks from running while the screen
        // still shows today.
        Loop.until(() -> text(heart, R.id.tv_heart_day_date).equals(DateUtils.getDateByOffset(-1)));
        // a past day shows the "last record" layout
        assertEquals(View.GONE, heart.findViewById(R.id.ll_heart_recoed_today).getVisibility());
        assertEquals(View.VISIBLE, heart.findViewById(R.id.ll_heart_recoed_last_top).getVisibility());
        heart.findViewById(R.id.btn_heart_day_left).performClick();
        // The second tap reaches offset -2, which signIn gave no readings, so the placeholders
        // show and the chart is hidden.
        Loop.until(() -> heart.findViewById(R.id.lin_heart_record_nodata).getVisibility() == View.VISIBLE);
        assertEquals("--", text(heart, R.id.tv_day_heart_record_top_heart_last));
        assertEquals(View.GONE, heart.findViewById(R.id.heart_record_barchart).getVisibility());

        heart.findViewById(R.id.btn_heart_day_calender).performClick();
        pickDay(DateUtils.getDateByOffset(-3));
        Loop.until(() -> heart.findViewById(R.id.heart_record_barchart).getVisibility() == View.VISIBLE);
        assertEquals(DateUtils.getDateByOffset(-3), text(heart, R.id.tv_heart_day_date));
        assertEquals("74", text(heart, R.id.tv_day_heart_record_top_heart_last));

        // a tap on the line shows the hour and its reading
        LineChart chart = heart.findViewById(R.id.heart_record_barchart);
        // Drawing into an offscreen bitmap before any touch gives the chart a full pass, so a
        // touch point can be mapped to an entry.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // A point 90% across the width at mid height falls on one of the later hours of the line.
        float x = chart.getWidth() * 0.9f;
        float y = chart.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The second draw runs after the highlight, so the marker is refreshed with the tapped
        // entry.
        chart.draw(canvas);
        // Reads the field named markerView on the chart's direct superclass, so this depends on
        // the runtime class of the chart view.
        java.lang.reflect.Field marker = chart.getClass().getSuperclass().getDeclaredField("markerView");
        marker.setAccessible(true);
        View pop = (View) marker.get(chart);
        String hour = text(pop, R.id.po_heart_time_text);
        // The hour label has the form "HH:00", and its first two characters index the comma list
        // HEART; "21:00", for example, picks the 22nd value.
        assertEquals(HEART.split(",")[Integer.parseInt(hour.substring(0, 2))], text(pop, R.id.po_heart_pop_text));
        assertEquals(":00", hour.substring(2));
    }
}
