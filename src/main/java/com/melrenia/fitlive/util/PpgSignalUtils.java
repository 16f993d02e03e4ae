/*
 * Filters PPG samples in three stages, each keeping its own static history: a moving-average
 * baseline removal, an IIR notch and a FIR low-pass. All state is static and shared, so one signal
 * stream at a time passes through it. Only sampleIndex is public for resetting; the notch and FIR
 * histories carry over between measurements.
 */
package com.melrenia.fitlive.util;

/**
 * 脉搏(PPG)滤波：去基线、陷波、低通三级，对应 HeartRateDetector 的心电滤波链，状态独立。
 * PPG 采样率 25 Hz。
 */
public class PpgSignalUtils {

    static int sampleRate = 25;

    // 去基线：1 秒窗口
    static final int windowSize = 25;
    static double[] window = new double[windowSize];
    // 已收到的点数，每次测量开始清零；窗口填满前输出 0
    public static int sampleIndex;

    /**
     * 窗口中间的样本减去最近 25 点的平均值，去除基线漂移
     */
    public static double highPassFilter(double sample) {
        // The ring-buffer slot is sampleIndex mod 25, so each new sample overwrites the oldest
        // one.
        window[sampleIndex % windowSize] = sample;
        ++sampleIndex;
        if (sampleIndex < windowSize) {
            return 0.0;
        }
        double sum = 0;
        for (int i = 0; i < windowSize; ++i) {
            sum += window[i];
        }
        // Returns the sample 12 places older than the newest, from the window's middle, so output
        // lags input by about half a second; after 25 samples, slot 12 is used.
        return window[(sampleIndex - windowSize / 2 - 1) % windowSize] - sum / windowSize;
    }

    // 25 Hz 采样下 50 Hz 工频折到 0 Hz（去基线已去掉），60 Hz 折到 10 Hz：在 10 Hz 陷波
    static double notchCos = Math.cos(2.0 * Math.PI * 10 / sampleRate);
    static double notchRadius = 0.9;
    // 直流增益归一为 1
    static double notchGain = (1.0 - 2.0 * notchRadius * notchCos + notchRadius * notchRadius)
            / (2.0 - 2.0 * notchCos);
    static double[] notchIn = new double[2];
    static double[] notchOut = new double[2];

    /**
     * 二阶 IIR 陷波
     */
    public static double notchFilter(double sample) {
        // Zeros sit on the unit circle at the notch angle and poles at radius 0.9 on the same
        // angle; in each two-element history, index 1 is the most recent value.
        double result = notchGain * (sample - 2.0 * notchCos * notchIn[1] + notchIn[0])
                + 2.0 * notchRadius * notchCos * notchOut[1] - notchRadius * notchRadius * notchOut[0];
        notchIn[0] = notchIn[1];
        notchIn[1] = sample;
        notchOut[0] = notchOut[1];
        notchOut[1] = result;
        return result;
    }

    // 9 阶低通，25 Hz 下截止约 5 Hz，直流增益为 1
    static double[] coefficients = new double[]{-0.006140, -0.013582, 0.051232, 0.265656, 0.405668,
            0.265656, 0.051232, -0.013582, -0.006140};
    static double[] firBuffer = new double[9];
    static int firIndex;

    public static double lowPassFilter(double input) {
        // After the write, firIndex points at the newest sample, and coefficient i is applied to
        // the sample i steps older, wrapping around the 9-slot buffer.
        firBuffer[firIndex] = input;
        double output = 0;
        for (int i = 0; i < coefficients.length; ++i) {
            output += coefficients[i] * firBuffer[(firIndex - i + coefficients.length) % coefficients.length];
        }
        firIndex = (firIndex + 1) % coefficients.length;
        return output;
    }
}
