/*
 * Drives the timed ECG measurement on EcgMeasure. Each message with what 1 reads
 * HeartRateDetector.bpm, shows it with derived systolic and diastolic values, adds it to ecgValues
 * and schedules the next tick one second later. When the countdown reaches zero, the handler stops
 * the measurement and analyses every recorded rate with CodeUtils.analyzeHeartRates. It then takes
 * one of three paths: an error message, a calibration that stores and sends a clamped heart rate,
 * or a normal result that computes the body indices, sends them to the device, shows them, uploads
 * them and saves history. All state lives on the EcgMeasure instance, which the handler reads and
 * writes directly.
 */
package com.melrenia.fitlive.healthy;

import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.DataSnapshot;
import com.melrenia.fitlive.health.VitalSigns;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.HeartRateDetector;
import com.melrenia.fitlive.util.SignalPeakUtil;
import com.melrenia.fitlive.service.BleService;

import java.util.ArrayList;

class EcgTimerHandler extends Handler {

    final EcgMeasure measure;

    EcgTimerHandler(EcgMeasure activity) {
        this.measure = activity;
    }

            @Override
            public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; other messages go to the base Handler and nothing else
            // happens.
            if( msg.what == 1){
                System.out.println("倒计时log=====");
                // While ecgPaused is set, a tick does nothing. Rescheduling happens inside this
                // branch, so the chain of ticks ends until something sends a new message.
                if( !measure.ecgPaused){
                    measure.heartTestText.setText(HeartRateDetector.bpm + "");
                    measure.heartPar1.setText(CodeUtils.calcSystolic( HeartRateDetector.bpm ,measure.heartRateHigh ,measure.heartRateAlarm )+ "");
                    measure.heartPar2.setText(CodeUtils.calcDiastolic( HeartRateDetector.bpm ,measure.heartRateHigh ,measure.heartRateAlarm )+ "");
                    // One reading is recorded per tick, so a countdown of N ticks gives the
                    // analysis below about N heart rates.
                    measure.ecgValues.add(HeartRateDetector.bpm);
                    // The next tick is queued before the countdown is checked, so one more message
                    // is already pending when the countdown reaches zero. What that tick does
                    // depends on ecgPaused at the moment it arrives.
                    measure.ecgTimer.sendEmptyMessageDelayed(1, 1000);
                    measure.ecgCountDown--;
                    measure.countDownNumber.setText(String.valueOf(measure.ecgCountDown));
                    // Because the test is <=, the run also ends if the countdown starts at zero or
                    // below. For example, with ecgCountDown at 30, the 30th tick takes it to 0 and
                    // runs the analysis.
                    if( measure.ecgCountDown <= 0 ) {
                        if (measure.bleService != null) {
                            // The device command is sent before the analysis, whether or not the
                            // result later proves valid.
                            measure.bleService.sendDeviceUnit();
                        }
                        VitalSigns sign = null;
                        int health_number = 0;
                        int fatigue_index = 0;
                        int load_index = 0;
                        int body_index = 0;
                        int heart_index = 0;

                        // Resets the static BleService.gattBusy flag, which every user of
                        // BleService shares, before any of the sends below.
                        BleService.gattBusy = false;

                        measure.stopMeasure();
                        sign = new VitalSigns();
                        sign = CodeUtils.analyzeHeartRates(measure.ecgValues, measure.uid, measure.heartRateHigh,measure.heartRateAlarm);

                        // A null analysis counts as no usable result. The message text depends on
                        // whether this run is a calibration (isJiaozhun) or a normal measurement.
                        if (sign == null) {
                            if (measure.isJiaozhun) {
                                measure.showResultMessage(measure.getString(R.string.jioazhun_error));
                            } else {
                                measure.showResultMessage(measure.getString(R.string.measure_error));
                            }
                        } else {
                            // A heart rate of 0, or one outside 30 to 280, counts as a failed
                            // measurement. The "0" check comes first and || short-circuits, so "0"
                            // never reaches Integer.valueOf. For example, "25" and "300" fail and
                            // "72" passes.
                            if (sign.getHeart().equals("0")
                                    || Integer.valueOf(sign.getHeart()) > 280
                                    || Integer.valueOf(sign.getHeart()) < 30) {
                                if (measure.isJiaozhun) {
                                    measure.showResultMessage(measure.getString(R.string.jioazhun_error));
                                } else {
                                    measure.showResultMessage(measure.getString(R.string.measure_error));
                                }
                            } else {

                                // The calibration value comes from the live HeartRateDetector.bpm,
                                // not from the analysed sign, and is clamped to 50..110. A reading
                                // of 45 is stored as 50, 120 as 110, and 72 stays 72.
                                if (measure.isJiaozhun) {
                                    // 校准
                                    if (HeartRateDetector.bpm < 50) {
                                        measure.settings.setCalibrationHeart(50);
                                    } else if (HeartRateDetector.bpm > 110) {
                                        measure.settings.setCalibrationHeart(110);
                                    } else {
                                        measure.settings.setCalibrationHeart(HeartRateDetector.bpm);
                                    }
                                    // The stored calibration heart rate goes to the server with
                                    // the systolic and diastolic calibration values already in
                                    // settings. Then systolic and heart rate go to the device if
                                    // one is connected.
                                    measure.uploadCalibration(measure.uid, measure.settings.getCalibrationHeart(), measure.settings.getCalibrationSystolic(), measure.settings.getCalibrationDiastolic());

                                    if (measure.bleService != null) {
                                        measure.bleService.sendTwoInts(measure.settings.getCalibrationSystolic(), measure.settings.getCalibrationHeart());
                                    }
                                } else {
                                    // 非校准

                                    DataSnapshot.loadFrom(sign);
                                    // DataSnapshot is loaded from sign just above, and its score
                                    // is the input to every index below. The indices are computed
                                    // only when both height and weight are positive. Otherwise all
                                    // five stay 0 and are shown and uploaded as 0.
                                    if( measure.heightCm > 0 && measure.weightKg > 0){
                                        // Integer.valueOf throws NumberFormatException if
                                        // DataSnapshot.score is not a whole-number string.
                                        health_number = CodeUtils.calcHealthIndex(measure.heightCm, measure.weightKg ,measure.userAge ,Integer.valueOf(DataSnapshot.score));
                                        ArrayList list_data1 = SignalPeakUtil.getPeakList();
                                        // The value from SignalPeakUtil.getAmpAverage feeds only
                                        // the body-quality and cardiac-function indices; the other
                                        // indices use score, height, weight and age.
                                        int AmpAvg = SignalPeakUtil.getAmpAverage();
                                        fatigue_index = CodeUtils.calcFatigueIndex(Integer.valueOf(DataSnapshot.score));
                                        load_index = CodeUtils.calcBodyLoadIndex(measure.heightCm, measure.weightKg ,Integer.valueOf(DataSnapshot.score));
                                        body_index = CodeUtils.calcBodyQualityIndex(measure.heightCm, measure.weightKg ,Integer.valueOf(DataSnapshot.score) ,AmpAvg);
                                        heart_index = CodeUtils.calcCardiacFunctionIndex(Integer.valueOf(DataSnapshot.score) ,AmpAvg);

                                        System.out.println("指数 峰值 list_data1 = " + list_data1);
                                        System.out.println("指数 峰值 size = " + list_data1.size());
                                        System.out.println("指数 峰值 AmpAvg = " + AmpAvg);

                                        System.out.println("指数 健康 = health_number = " + health_number);
                                        System.out.println("指数 疲劳 fatigue_index = " + fatigue_index);
                                        System.out.println("指数 负荷 load_index = " + load_index);
                                        System.out.println("指数 负荷 body_index = " + body_index);
                                        System.out.println("指数 负荷 heart_index = " + heart_index);
                                        // Each index is stored in settings only if it lies in
                                        // 1..100; anything else, such as 0, a negative number or
                                        // 120, is stored as 0. The local variables keep the raw
                                        // values, and those raw values are what get shown and
                                        // uploaded below.
                                        if( health_number > 0 && health_number <= 100){
                                            measure.settings.setHealthIndex(health_number);
                                        } else {
                                            measure.settings.setHealthIndex(0);
                                        }
                                        if( fatigue_index > 0 && fatigue_index <= 100){
                                            measure.settings.setFatigueIndex(fatigue_index);
                                        } else {
                                            measure.settings.setFatigueIndex(0);
                                        }
                                        if( load_index > 0 && load_index <= 100){
                                            measure.settings.setLoadIndex(load_index);
                                        } else {
                                            measure.settings.setLoadIndex(0);
                                        }
                                        if( body_index > 0 && body_index <= 100){
                                            measure.settings.setQualityIndex(body_index);
                                        } else {
                                            measure.settings.setQualityIndex(0);
                                        }
                                        if( heart_index > 0 && heart_index <= 100){
                                            measure.settings.setHeartIndex(heart_index);
                                        } else {
                                            measure.settings.setHeartIndex(0);
                                        }
                                    }

                                    // bleService is null after a disconnect, so it is checked here as
                                    // for the stop command above.
                                    if (measure.bleService != null) {

                                        measure.bleService.sendVitalSigns(sign);

                                    }

                                    // Showing, uploading and saving history all run after the
                                    // device send and receive the same unclamped index values.
                                    measure.showMeasureResult(sign,health_number ,fatigue_index ,load_index ,body_index ,heart_index);
                                    measure.uploadHealthData(sign,health_number ,fatigue_index ,load_index ,body_index ,heart_index);
                                    // 历史记录
                                    measure.saveHistory();
                                }
                            }

                        }
                    }
                }
            }

        }

};
