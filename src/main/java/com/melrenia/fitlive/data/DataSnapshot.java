/*
 * Process-wide string copies of a score, steps, calories and distance, starting at "0" and
 * overwritten by either method.
 */
package com.melrenia.fitlive.data;

import com.melrenia.fitlive.health.VitalSigns;

public class DataSnapshot {

    public static String score = "0";
    public static String steps = "0";
    public static String calories = "0";
    public static String distance = "0";

    /**
     * A null argument leaves the current values; otherwise heart, systolic, diastolic and ECG
     * report fill score, steps, calories and distance, in that order.
     */
    public static void loadFrom(VitalSigns vs) {
        if (vs != null) {
            score = vs.getHeart();
            steps = vs.getSystolic();
            calories = vs.getDiastolic();
            distance = vs.getEcgReport();
        }
    }

    /**
     * Stores decimal strings, for example setValues(80, 1200, 45, 900) gives "80", "1200", "45"
     * and "900".
     */
    public static void setValues(int score_, int steps_, int calories_, int distance_) {
        score = String.valueOf(score_);
        steps = String.valueOf(steps_);
        calories = String.valueOf(calories_);
        distance = String.valueOf(distance_);
    }
}
