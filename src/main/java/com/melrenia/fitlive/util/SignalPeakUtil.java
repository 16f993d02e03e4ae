/*
 * Detects peaks in a stream of samples fed one value at a time, and keeps their heights in one
 * static list that every caller shares. Each addSample call judges the sample before the newest
 * one, so a peak is recorded one call late. reset clears the list and the detector state before a
 * run, and getAmpAverage summarises the list afterwards.
 */
package com.melrenia.fitlive.util;

import java.util.ArrayList;

/**
 * R 波峰值统计：在自适应阈值之上找局部极大值，记录其幅度，供身体素质和心功能指数使用。
 * 输入为滤波后心电值×10，每个采样调用一次 addSample；每次测量开始前 reset。
 */
public class SignalPeakUtil {

    // 两个 R 波至少相隔 25 点（125 Hz 下 0.2 s），同一个 QRS 只记一次
    private static final int minDistance = 25;
    // 阈值为衰减最大值的一半；每点衰减 0.2%，约 3 s 减半，幅度变小后阈值跟着下降
    private static final double decay = 0.998;

    private static ArrayList<Double> peakList = new ArrayList<Double>();
    private static double previous;
    private static double current;
    private static double maxValue;
    private static int sinceLastPeak = minDistance;

    public static void addSample(double value) {
        // The threshold uses the maximum including the newest value. For example, a previous
        // maximum of 100 decays to 99.8, so a new value of 60 leaves the maximum at 99.8 and the
        // threshold at 49.9.
        maxValue = Math.max(maxValue * decay, value);
        // current 比两边都高且超过阈值时是一个峰
        if (current > previous && current >= value && current > maxValue * 0.5
                && sinceLastPeak >= minDistance) {
            peakList.add(current);
            sinceLastPeak = 0;
        } else {
            sinceLastPeak++;
        }
        previous = current;
        current = value;
    }

    public static ArrayList<Double> getPeakList() {
        return peakList;
    }

    /**
     * 峰值幅度的整数平均值，没有峰时为 0
     */
    public static int getAmpAverage() {
        if (peakList.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (double peak : peakList) {
            sum += peak;
        }
        // The cast truncates, so peaks of 10 and 11 give 10, not 11.
        return (int) (sum / peakList.size());
    }

    public static void reset() {
        peakList.clear();
        previous = 0;
        current = 0;
        maxValue = 0;
        sinceLastPeak = minDistance;
    }
}
