/*
 * Turns a stream of samples into heart-beat events and a beats-per-minute value, keeping all state
 * in static fields. Four per-sample filters condition the signal, each with its own history or
 * ring array: a fourth-order IIR notch, a delayed-sample-minus-moving-average baseline remover, a
 * 31-tap symmetric FIR and a median detrender. detectBeat walks a SignalBuffer one window at a
 * time and pairs a large positive delta and a large negative delta that lie close together into a
 * candidate beat. It hands each candidate to handlePeak, which screens it by interval and may
 * search the gap for a missed beat. confirmBeat reports beats through the Handler, feeds the
 * interval to updateRate's eight-slot average and adapts the buffer's thresholds and expected
 * interval.
 */
package com.melrenia.fitlive.util;

import android.os.Handler;
import android.os.Message;

/**
 * All members are static, so every caller shares one set of filter histories, beat times and rate
 * averages.
 */
public class HeartRateDetector {

    /**
     * Widest half-width that confirmBeat searches around a beat, and the gap skipped after the
     * last beat when detectBeat rescans.
     */
    static int peakOffset = 37;
    /**
     * Multiplied by sampleRate this gives 375 samples, the longest gap between beats before a
     * rescan or a noise check applies.
     */
    public static double maxIntervalFactor = 3.0;

    static int sampleRate = 125;
    /**
     * Used only to place the notch angle below.
     */
    static int filterSampleRate = 250;
    static double radius = 0.82;
    static double gain = 1.0;
    static int scratchCountA;
    static int scratchCountB;
    /**
     * Distance to the neighbours that must be smaller (or larger) for a delta extreme to count as
     * a strict local peak.
     */
    static int neighborStep = 1;
    /**
     * Largest distance in samples between a delta maximum and a delta minimum that still pairs
     * them into one beat. It is also the narrowest refinement half-width.
     */
    static int peakTolerance = 12;
    static int searchRadius = 18;

    /**
     * 2π·50/250 = 0.4π radians per sample.
     */
    static double angularStep = 2.0 * Math.PI * 50 / filterSampleRate;

    static double cosTerm = 2.0 * Math.cos(angularStep);

    static double crossTerm = radius * cosTerm;
    static double radiusSq = radius * radius;
    /**
     * These four feedback terms expand (1 − 2r·cosω·z⁻¹ + r²·z⁻²)², two identical pole pairs at
     * radius 0.82 and angle ±ω.
     */
    static double fbCoefFirst = crossTerm * 2.0;
    static double fbCoefSecond = -(2.0 * radiusSq + crossTerm * crossTerm);
    static double fbCoefCross = 2.0 * crossTerm * radiusSq;
    static double fbCoefNegSq = -radiusSq * radiusSq;
    /**
     * These feed-forward terms expand (1 − 2cosω·z⁻¹ + z⁻²)², putting double zeros on the unit
     * circle at ±ω; gain is the z⁻⁴ coefficient.
     */
    static double fbCoefTwoNeg = -2.0 * cosTerm;
    static double fbCoefSum = cosTerm * cosTerm + 2.0;
    static double fbCoefOtherNeg = -2.0 * cosTerm;


    /**
     * 两级二阶IIR陷波滤波器级联
     */
    public static double biquadFilter(double sample) {
        // Index 3 holds the previous sample and index 0 the one four steps back, so this is the
        // full fourth-order recurrence using only past outputs.
        double result = fbCoefFirst * outHistory[3] + fbCoefSecond * outHistory[2] + fbCoefCross * outHistory[1] + fbCoefNegSq * outHistory[0]
                + sample + fbCoefTwoNeg * inHistory[3] + fbCoefSum * inHistory[2] + fbCoefOtherNeg * inHistory[1] + gain * inHistory[0];

        // The shift happens after the result is computed, so the current sample enters the history
        // only for the next call. Both arrays start at zero, so early outputs are a transient.
        outHistory[0] = outHistory[1];
        outHistory[1] = outHistory[2];
        outHistory[2] = outHistory[3];
        outHistory[3] = result;
        inHistory[0] = inHistory[1];
        inHistory[1] = inHistory[2];
        inHistory[2] = inHistory[3];
        inHistory[3] = sample;
        return result;
    }

    /**
     * 延迟160点的样本减去最近320点的滑动平均，去除基线漂移
     */
    public static double slidingDifference(double value) {
        // Ring slots for x[n−160], x[n−161] and x[n−320]. In a 321-slot ring the last one is the
        // slot right after the newest sample.
        int r1 = backOffset1 - 160;
        int r2 = backOffset1 - 160 - 1;
        int r3 = backOffset1 - 160 * 2;
        if (r1 < 0) {
            r1 += bufferSize;
        }
        if (r2 < 0) {
            r2 += bufferSize;
        }
        if (r3 < 0) {
            r3 += bufferSize;
        }

        buffer[backOffset1] = value;
        // Summed over time, (x[n] − x[n−320])/320 telescopes to the mean of the last 320 samples,
        // and x[n−160] − x[n−161] telescopes to x[n−160]. runningSum therefore equals the delayed
        // sample minus that mean.
        double ave = (buffer[backOffset1] - buffer[r3]) / 320;
        runningSum = runningSum + buffer[r1] - buffer[r2] - ave;
        backOffset1 += 1;
        // Keeps the write slot in 0..320; slots not yet written still hold zero, so outputs ramp
        // during the first 320 samples.
        if (backOffset1 > 320) {
            backOffset1 = 0;
        }


        return runningSum;
    }

    private static int backOffset1;
    private static double runningSum;
    private static double[] buffer = new double[321];
    /**
     * One slot more than the 320-sample span, so the sample 320 steps back is still present when
     * the newest is written.
     */
    private static final int bufferSize = 320 + 1;

    private static int backOffset2;
    private static double[] buffer2 = new double[31];

    private static final int coefficientCount = 31;
    static double[] coefficients = new double[]{0.000198, 0.000628, 0.000534, -0.001265, -0.004099, -0.003793, 0.003807, 0.014866, 0.015081, -0.007594, -0.042009, -0.048956, 0.011171, 0.135766, 0.265317, 0.320679, 0.265317, 0.135766, 0.011171, -0.048956, -0.042009, -0.007594, 0.015081, 0.014866, 0.003807, -0.003793, -0.004099, -0.001265, 0.000534, 0.000628, 0.000198};
    public static double firFilter(double input) {

        // The newest input is stored before the sum, so it takes part in this output.
        buffer2[backOffset2] = input;
        double output = 0;
        for (int i = 0; i < coefficientCount; ++i) {
            // Adding 30 keeps the left operand non-negative for every i (backOffset2 − i ≥ −30).
            // As i runs 0..30 the index walks backwards from the slot before the newest through
            // all 31 slots, ending on the newest.
            int r = (backOffset2 - i + 30) % 31;
            output += coefficients[i] * buffer2[r];
        }
        backOffset2 += 1;
        if (backOffset2 > 30) {
            backOffset2 = 0;
        }
        return output;
    }

    public static boolean detectBeat(SignalBuffer buffer, Handler mHandler) {
        // Waits until the window end is at least 22 samples behind writeIndex. Returning true
        // without advancing lets the caller retry once more samples have arrived.
        if ((buffer.sampleCount + buffer.windowSize) > (buffer.writeIndex - 22)) {
            return true;

        }

        // The raw values' extremes in [sampleCount, sampleCount + windowSize) are returned as
        // absolute sample times, and their spread drives the noise checks.
        long[] extremes = findExtremes(buffer.values, buffer.capacity, buffer.sampleCount, buffer.sampleCount + buffer.windowSize);
        long maxTime = extremes[0];
        long minTime = extremes[1];

        // minValue keeps the largest window maximum and maxValue the smallest window minimum since
        // their last reset at a beat.
        if (buffer.values[(int) (maxTime % buffer.capacity)] > SignalBuffer.minValue) {
            SignalBuffer.minValue = buffer.values[(int) (maxTime % buffer.capacity)];
        }
        if (buffer.values[(int) (minTime % buffer.capacity)] < SignalBuffer.maxValue) {
            SignalBuffer.maxValue = buffer.values[(int) (minTime % buffer.capacity)];
        }

        // A flat signal with no beat for over 375 samples clears the rate and the buffer and skips
        // the window.
        if (isNoisePeriod(maxTime, minTime, buffer)) {
            buffer.sampleCount = buffer.sampleCount + buffer.windowSize;
            buffer.reset();
            return true;
        }

        // This is the only path that returns false: the window that ends a flat period is skipped
        // without beat detection.
        if (clearNoiseFlag(maxTime, minTime, buffer)) {
            buffer.sampleCount = buffer.sampleCount + buffer.windowSize;
            return false;
        }

        // Seeding with baseline and offset means only deltas strictly above baseline or below
        // offset are found; -1 means none.
        long[] extremesThreshold = findExtremesThreshold(buffer.deltas, buffer.capacity, buffer.sampleCount,
                buffer.sampleCount + buffer.windowSize, buffer.baseline, buffer.offset);
        long deltaMax = extremesThreshold[0];
        long deltaMin = extremesThreshold[1];

        // If on one side both the pending and the new candidate are missing, nothing can pair, so
        // the new candidates (possibly -1) replace the pending ones.
        if ((buffer.lastPeakTime == -1 && deltaMax == -1) || (buffer.lastBeatTime == -1 && deltaMin == -1)) {
            buffer.lastBeatTime = deltaMin;
            buffer.lastPeakTime = deltaMax;
            // After more than 375 samples without a beat, the gap is rescanned with thresholds cut
            // to 60%. If that finds nothing, the rate is zeroed.
            if (buffer.lastPeakIndex != -1 && (buffer.sampleCount - buffer.lastPeakIndex) > maxIntervalFactor * sampleRate) {
                if (!scanForPeaks(buffer.lastPeakIndex + peakOffset, buffer.sampleCount, buffer.baseline * 0.6, buffer.offset * 0.6, buffer, mHandler)) {
                    HeartRateDetector.bpm = 0;
                    buffer.reset();
                    reset();

                }
            }
            buffer.sampleCount = buffer.sampleCount + buffer.windowSize;
            return true;
        }

        // 尝试同时发现极大值和极小值
        if (buffer.lastPeakTime != -1) {
            // A pending candidate from an earlier window competes with this window's, keeping the
            // larger maximum and the smaller minimum.
            if (deltaMax == -1) {
                deltaMax = buffer.lastPeakTime;
            } else {
                if (buffer.deltas[(int) (buffer.lastPeakTime % buffer.capacity)] > buffer.deltas[(int) (deltaMax % buffer.capacity)]) {
                    deltaMax = buffer.lastPeakTime;
                }
            }
        }

        if (buffer.lastBeatTime != -1) {
            if (deltaMin == -1) {
                deltaMin = buffer.lastBeatTime;
            } else {
                if (buffer.deltas[(int) (buffer.lastBeatTime % buffer.capacity)] < buffer.deltas[(int) (deltaMin % buffer.capacity)]) {
                    deltaMin = buffer.lastBeatTime;
                }
            }
        }

        // Example: max at 1030 and min at 1010 are 20 apart (> 12). The min came first, so only
        // the max stays pending and waits for a later minimum.
        if (Math.abs(deltaMax - deltaMin) > peakTolerance) {
            if (deltaMin < deltaMax) {
                buffer.lastPeakTime = deltaMax;
                buffer.lastBeatTime = -1;
            } else {
                buffer.lastPeakTime = -1;
                buffer.lastBeatTime = deltaMin;
            }
            if (buffer.lastPeakIndex != -1 && (buffer.sampleCount - buffer.lastPeakIndex) > maxIntervalFactor * sampleRate) {
                if (!scanForPeaks(buffer.lastPeakIndex + peakOffset, buffer.sampleCount, buffer.baseline * 0.6, buffer.offset * 0.6, buffer, mHandler)) {
                    HeartRateDetector.bpm = 0;
                    buffer.reset();
                    reset();

                }
            }
            buffer.sampleCount = buffer.sampleCount + buffer.windowSize;
            return true;
        }

        // The midpoint of the paired extremes is the beat time. For max 1005 and min 1010 this is
        // 1007.
        handlePeak((deltaMax + deltaMin) / 2, buffer, mHandler);
        SignalBuffer.maxValue = buffer.values[(int) ((buffer.sampleCount + buffer.windowSize) % buffer.capacity)];
        SignalBuffer.minValue = SignalBuffer.maxValue;
        buffer.lastBeatTime = -1;
        buffer.lastPeakTime = -1;
        buffer.sampleCount = buffer.sampleCount + buffer.windowSize;
        return true;

    }

    /**
     * Flat means the window's raw swing is under 10% of the magnitude at the previous beat. It
     * sets pulseLocked only when the last beat is also more than 375 samples old.
     */
    public static boolean isNoisePeriod(long maxValueTime, long minValueTime, SignalBuffer buffer) {

        if (buffer.lastValleyIndex != -1 && Math.abs(buffer.values[(int) (maxValueTime % buffer.capacity)] - buffer.values[(int) (minValueTime % buffer.capacity)]) < Math.abs(buffer.values[(int) (buffer.lastValleyIndex % buffer.capacity)]) * 0.1) {
            if (buffer.sampleCount - buffer.lastPeakIndex > maxIntervalFactor * sampleRate) {
                pulseLocked = true;
                reset();
                return true;
            }
        }
        return false;
    }

    /**
     * Releases pulseLocked once the swing exceeds 50% of that reference magnitude; the gap between
     * 10% and 50% avoids flipping on every window.
     */
    public static boolean clearNoiseFlag(long maxValueTime, long minValueTime, SignalBuffer buffer) {
        if (pulseLocked) {
            if (buffer.lastValleyIndex != -1 && Math.abs(buffer.values[(int) (maxValueTime % buffer.capacity)] - buffer.values[(int) (minValueTime % buffer.capacity)]) > Math.abs(buffer.values[(int) (buffer.lastValleyIndex % buffer.capacity)]) * 0.5) {
                pulseLocked = false;
                return true;
            }
        }
        return false;

    }

    /**
     * Returns absolute sample times of the largest and smallest value in [startTime, stopTime).
     * Ties keep the earliest time, and an empty range returns startTime's slot for both.
     */
    public static long[] findExtremes(double[] buffer, int bufferSize, long startTime, long stopTime) {
        long maxValueTime;
        long minValueTime;

        // Adding bufferSize before the modulo keeps slots non-negative for start times down to
        // −bufferSize.
        int start = (int) ((startTime + bufferSize) % bufferSize);
        int stop = (int) ((stopTime + bufferSize) % bufferSize);
        maxValueTime = minValueTime = start;
        double maxValue = buffer[start];
        double minValue = buffer[start];

        int i;
        if (start <= stop) {
            for (i = start; i < stop; ++i) {
                if (buffer[i] > maxValue) {
                    maxValue = buffer[i];
                    maxValueTime = i;
                }
                if (buffer[i] < minValue) {
                    minValue = buffer[i];
                    minValueTime = i;
                }
            }
        } else {
            for (i = start; i < bufferSize; ++i) {
                if (buffer[i] > maxValue) {
                    maxValue = buffer[i];
                    maxValueTime = i;
                }
                if (buffer[i] < minValue) {
                    minValue = buffer[i];
                    minValueTime = i;
                }
            }

            // Samples after the wrap are numbered bufferSize + i, so times stay increasing across
            // the ring end.
            for (i = 0; i < stop; ++i) {
                if (buffer[i] > maxValue) {
                    maxValue = buffer[i];
                    maxValueTime = bufferSize + i;
                }
                if (buffer[i] < minValue) {
                    minValue = buffer[i];
                    minValueTime = bufferSize + i;
                }
            }
        }

        // Rounds startTime down to a multiple of the capacity and adds it back. Example: capacity
        // 1000, window 2990..3010, maximum in slot 5 gives 1005 + 2000 = 3005.
        long offset = startTime / bufferSize;
        offset *= bufferSize;
        if (offset > 0) {
            maxValueTime += offset;
            minValueTime += offset;
        }

        long[] result = new long[2];
        result[0] = maxValueTime;
        result[1] = minValueTime;
        return result;
    }

    /**
     * Same scan as findExtremes, but maxValue and minValue act as thresholds that a sample must
     * strictly pass. Each side returns -1 if nothing passes.
     */
    public static long[] findExtremesThreshold(double[] buffer, int bufferSize, long startTime, long stopTime, double maxValue, double minValue) {
        long maxValueTime;
        long minValueTime;
        minValueTime = -1L;
        maxValueTime = -1L;

        int start = (int) ((startTime + bufferSize) % bufferSize);
        int stop = (int) ((stopTime + bufferSize) % bufferSize);

        int i;
        if (start <= stop) {
            for (i = start; i < stop; ++i) {
                if (buffer[i] > maxValue) {
                    maxValue = buffer[i];
                    maxValueTime = i;
                }
                if (buffer[i] < minValue) {
                    minValue = buffer[i];
                    minValueTime = i;
                }
            }
        } else {
            for (i = start; i < bufferSize; ++i) {
                if (buffer[i] > maxValue) {
                    maxValue = buffer[i];
                    maxValueTime = i;
                }
                if (buffer[i] < minValue) {
                    minValue = buffer[i];
                    minValueTime = i;
                }
            }

            for (i = 0; i < stop; ++i) {
                if (buffer[i] > maxValue) {
                    maxValue = buffer[i];
                    maxValueTime = bufferSize + i;
                }
                if (buffer[i] < minValue) {
                    minValue = buffer[i];
                    minValueTime = bufferSize + i;
                }
            }
        }

        long offset = startTime / bufferSize;
        offset *= bufferSize;
        long[] result = new long[2];
        // The offset is added only to found times, so the -1 sentinel survives.
        if (maxValueTime != -1) {
            maxValueTime += offset;
        }
        if (minValueTime != -1) {
            minValueTime += offset;
        }
        result[0] = maxValueTime;
        result[1] = minValueTime;
        return result;
    }

    /**
     * Rescans [startTime, stopTime) window by window with the caller's thresholds, pairing
     * extremes like detectBeat but confirming directly. Returns true if any confirmBeat call
     * succeeded.
     */
    public static boolean scanForPeaks(long startTime, long stopTime, double threshold, double valleyValue, SignalBuffer buffer, Handler mHandler) {
        double[] buffer2 = buffer.deltas;
        int bufferSize = buffer.capacity;
        long windowSize = buffer.windowSize;
        long maxPeak = -1L;
        long minPeak = -1L;
        boolean foundBeat = false;


        // A partial last window is left unscanned; the loop needs a full window before stopTime.
        for (long currentTime = startTime; currentTime + windowSize < stopTime; currentTime += windowSize) {
            long[] extremes = findExtremesThreshold(buffer2, bufferSize, currentTime, currentTime + windowSize, threshold, valleyValue);
            long maxTime = extremes[0];
            long minTime = extremes[1];
            if ((maxPeak == -1 && maxTime == -1) || (minPeak == -1 && minTime == -1)) {
                maxPeak = maxTime;
                minPeak = minTime;
            } else {
                if (maxPeak != -1) {
                    if (maxTime == -1) {
                        maxTime = maxPeak;
                    } else {
                        if (buffer2[(int) (maxPeak % bufferSize)] > buffer2[(int) (maxTime % bufferSize)]) {
                            maxTime = maxPeak;
                        }
                    }
                }

                if (minPeak != -1) {
                    if (minTime == -1) {
                        minTime = minPeak;
                    } else {
                        if (buffer2[(int) (minPeak % bufferSize)] < buffer2[(int) (minTime % bufferSize)]) {
                            minTime = minPeak;
                        }
                    }
                }

                if (Math.abs(maxTime - minTime) > peakTolerance) {
                    if (minTime < maxTime) {
                        maxPeak = maxTime;
                        minPeak = -1L;
                    } else {
                        maxPeak = -1L;
                        minPeak = minTime;
                    }
                } else {
                    long meanTime = (maxTime + minTime) / 2;
                    // Pairs closer than 40% of the expected interval to the last beat are skipped.
                    if (meanTime - buffer.lastPeakIndex < buffer.scale * 0.4) {
                        continue;
                    }
                    if (confirmBeat(meanTime, buffer, mHandler)) {
                        foundBeat = true;
                    }
                }
            }
        }

        return foundBeat;
    }

    /**
     * Screens a candidate beat by its distance from the last beat relative to scale, the expected
     * interval in samples.
     */
    public static boolean handlePeak(long peakTime, SignalBuffer buffer, Handler mHandler) {
        // With fewer than two beat times known, the candidate is accepted as is: times shift one
        // place and no rate is produced.
        if (buffer.lastValleyIndex == -1L || buffer.lastPeakIndex == -1L) {
            buffer.lastValleyIndex = buffer.lastPeakIndex;
            buffer.lastPeakIndex = peakTime;
            return true;
        }

        double timeSinceLastPeak = peakTime - buffer.lastPeakIndex;
        // Example with scale 100: gaps under 40 are rejected and gaps under 166 are confirmed
        // directly. Gaps under 375 have their middle searched for a missed beat. Longer gaps
        // confirm nothing, yet bpm is still refreshed.
        if (timeSinceLastPeak < buffer.scale * 0.4) {
            return false;
        } else if (timeSinceLastPeak < buffer.scale * 1.66) {
            confirmBeat(peakTime, buffer, mHandler);
        } else if (timeSinceLastPeak < maxIntervalFactor * sampleRate) {
            double[] deltas = buffer.deltas;
            int bufferSize = buffer.capacity;
            double startTime = buffer.lastPeakIndex;
            // Trims 20% off each end of the gap. For last beat 1000 and candidate 1250, it
            // searches 1050..1200 at 60% thresholds.
            double intervalMargin = 0.2 * timeSinceLastPeak;
            long searchStart = (long) (startTime + intervalMargin);
            long searchEnd = (long) (peakTime - intervalMargin);
            long[] extremes = findExtremesThreshold(deltas, bufferSize, searchStart,
                    searchEnd, buffer.baseline * 0.60, buffer.offset * 0.60);
            long maxPos = extremes[0];
            long minPos = extremes[1];
            if (maxPos == -1 || minPos == -1) {
                confirmBeat(peakTime, buffer, mHandler);
            } else {
                // The missed beat is confirmed first so that beat times stay in order.
                confirmBeat((maxPos + minPos) / 2, buffer, mHandler);
                confirmBeat(peakTime, buffer, mHandler);
            }
        }

        // 更新心率
        bpm = smoothedRate;
        return true;
    }


    /**
     * Confirms the beat held in lastPeakIndex, not peakTime. peakTime becomes the new pending
     * beat, so each report trails one candidate behind.
     */
    public static boolean confirmBeat(long peakTime, SignalBuffer buffer, Handler mHandler) {
        double distance = (buffer.lastPeakIndex - buffer.lastValleyIndex);

        long offset;
        // At 125 samples/s, a previous interval over 75 samples searches ±37. Over 37.5 it
        // searches ±18; otherwise ±12.
        if (distance > sampleRate * 0.6) {
            offset = peakOffset;
        } else if (distance > sampleRate * 0.3) {
            offset = searchRadius;
        } else {
            offset = peakTolerance;
        }

        long[] extremes = findExtremesThreshold(buffer.deltas, buffer.capacity, buffer.lastPeakIndex - offset, buffer.lastPeakIndex + offset,
                buffer.baseline * 0.01, buffer.offset * 0.01);
        long maxMagTime = extremes[0];
        long minMagTime = extremes[1];

        long newTime;
        // The refined midpoint replaces lastPeakIndex only if both extremes pass the full
        // thresholds and are strict local extremes against their ±1 neighbours. The midpoint must
        // also lie more than 40% of scale after the previous beat.
        if (maxMagTime != 1 && maxMagTime != -1 && minMagTime != -1 && buffer.deltas[(int) (maxMagTime % buffer.capacity)] > buffer.baseline &&
                buffer.deltas[(int) (minMagTime % buffer.capacity)] < buffer.offset &&
                buffer.deltas[(int) ((maxMagTime + neighborStep) % buffer.capacity)] < buffer.deltas[(int) (maxMagTime % buffer.capacity)] &&
                buffer.deltas[(int) ((maxMagTime - neighborStep) % buffer.capacity)] < buffer.deltas[(int) (maxMagTime % buffer.capacity)] &&
                buffer.deltas[(int) ((minMagTime + neighborStep) % buffer.capacity)] > buffer.deltas[(int) (minMagTime % buffer.capacity)] &&
                buffer.deltas[(int) ((minMagTime - neighborStep) % buffer.capacity)] > buffer.deltas[(int) (minMagTime % buffer.capacity)] &&
                (newTime = (maxMagTime + minMagTime) / 2) - buffer.lastValleyIndex > buffer.scale * 0.4) {
            buffer.lastPeakIndex = newTime;
        }

        double peakDistance = buffer.lastPeakIndex - buffer.lastValleyIndex;
        // Too short an interval drops the earlier candidate in favour of peakTime and clears
        // pending and tracked extremes, without reporting.
        if (peakDistance < buffer.scale * 0.4) {
            buffer.lastPeakIndex = peakTime;
            buffer.lastBeatTime = -1;
            buffer.lastPeakTime = -1;
            SignalBuffer.minValue = 0.0;
            SignalBuffer.maxValue = 0.0;
            return false;
        } else {
            System.out.println("心跳R波电需要声音  发出");

            Message message = new Message();
            message.what = 18;
            // Message code 18 tells the Handler's owner that a beat was confirmed; mHandler must
            // be non-null here.
            mHandler.sendMessage(message);

            // Simplifies to 60·sampleRate/interval; an interval of 100 samples gives 75.
            updateRate(60 * 1000.0 / (peakDistance * 1000.0 / sampleRate));

            double peakMag = maxMagTime == -1 ? 0.0 : buffer.deltas[(int) (maxMagTime % buffer.capacity)] * buffer.threshold;
            double valleyMag = minMagTime == -1 ? 0.0 : buffer.deltas[(int) (minMagTime % buffer.capacity)] * buffer.threshold;
            // Example with baseline 1.0: a magnitude of 2.0 blends to 0.625 + 0.75 = 1.375. A
            // magnitude of 5.0 is outside 3× and uses the harmonic mean 2·5·1/6 ≈ 1.67.
            if (peakMag > buffer.baseline * 0.3 && peakMag < buffer.baseline * 3.0) {
                buffer.baseline = 0.625 * buffer.baseline + 0.375 * peakMag;
            } else if (peakMag > 0.0 && peakMag < 10.0) {
                buffer.baseline = (2.0 * peakMag * buffer.baseline) / (buffer.baseline + peakMag);
            }


            // Mirror of the baseline update for the negative threshold, with comparisons reversed
            // because both values are negative.
            if (valleyMag < buffer.offset * 0.3 && valleyMag > buffer.offset * 3.0) {
                buffer.offset = 0.625 * buffer.offset + 0.375 * valleyMag;
            } else if (valleyMag < 0.0 && valleyMag > -10.0) {
                buffer.offset = (2.0 * valleyMag * buffer.offset) / (buffer.offset + valleyMag);
            }

            // Clamps keep each threshold at least 0.1 away from zero, so noise alone cannot pass.
            if (buffer.baseline < 0.1) {
                buffer.baseline = 0.1;
            }

            if (buffer.offset > -0.1) {
                buffer.offset = -0.1;
            }

            // 更新峰值
            double peakValue = buffer.values[(int) (buffer.lastPeakIndex % buffer.capacity)];
            // The expected interval adapts (weight 1/8) only when the beat's raw value is within
            // half to double its running average. Otherwise only that average drifts, by 3%.
            if (peakValue > buffer.ratio * 0.5 && peakValue < buffer.ratio * 2.0) {
                buffer.scale = 0.875 * buffer.scale + 0.125 * peakDistance;
                buffer.ratio = 0.9 * buffer.ratio + 0.1 * peakValue;
            } else {
                buffer.ratio = 0.97 * buffer.ratio + 0.03 * peakValue;
            }

            // Shifts beat history: the confirmed beat becomes the previous one and peakTime
            // becomes the pending one.
            buffer.lastValleyIndex = buffer.lastPeakIndex;
            buffer.lastPeakIndex = peakTime;
            buffer.lastBeatTime = -1;
            buffer.lastPeakTime = -1;
            return true;
        }
    }

    /**
     * Counts the rates discarded after a reset, up to 3.
     */
    public static int historyIndex;
    public static double[] rateRing = new double[8];
    public static double historySum;
    public static int smoothedRate;
    /**
     * Write slot of rateRing; unrelated to SignalBuffer.sampleCount.
     */
    public static int sampleCount;
    public static int bpm;
    public static boolean pulseLocked;


    /**
     * Keeps a running sum over the last eight stored rates and returns the rounded mean.
     */
    public static int updateRate(double rate) {
        // The first three rates after a reset are dropped and the previous result is returned.
        if (historyIndex < 3) {
            ++historyIndex;
            return smoothedRate;
        } else {
            historySum -= rateRing[sampleCount];
            rateRing[sampleCount] = rate;
            historySum += rate;
            ++sampleCount;
            sampleCount %= 8;
            // Always divides by 8, so empty slots count as zero: one stored 80 gives 10.
            smoothedRate = (int) Math.round((historySum / 8.0));
            return smoothedRate;
        }
    }

    static double[] outHistory = new double[4];
    static double[] inHistory = new double[4];
    static double[] scratchHistory = new double[4];
    static double[] scratchBuffer = new double[5];

    /**
     * Clears only the rate state, not filter histories or any SignalBuffer.
     */
    public static void reset() {
        historySum = 0.0;
        sampleCount = 0;
        historyIndex = 0;
        smoothedRate = 0;
        bpm = 0;

        for (int i = 0; i < 8; ++i) {
            rateRing[i] = 0.0;
        }
    }

    public static double[] sampleRing = new double[55];
    public static double[] sortedCopy = new double[55];
    public static int sortCounter;


    /**
     * 中间样本减去最近55个样本的中值
     */
    public static double medianDetrend(double sample) {
        // sortCounter counts every sample, so the newest sample sits at (sortCounter − 1) % 55.
        sampleRing[sortCounter % 55] = sample;
        ++sortCounter;

        if (sortCounter >= 55) {
            for (int i = 0; i < 55; ++i) {
                sortedCopy[i] = sampleRing[i];
            }

            // A full bubble sort of a copy runs on every call, so the ring itself keeps arrival
            // order.
            for (int i = 0; i < 54; ++i) {
                for (int j = 0; j < 54 - i; ++j) {
                    if (sortedCopy[j] > sortedCopy[j + 1]) {
                        double temp = sortedCopy[j];
                        sortedCopy[j] = sortedCopy[j + 1];
                        sortedCopy[j + 1] = temp;
                    }
                }
            }

            // (sortCounter − 28) % 55 is 27 samples before the newest, the middle of the window.
            // sortedCopy[27] is the median of 55.
            return sampleRing[(sortCounter - 28) % 55] - sortedCopy[27];
        } else if (sortCounter <= 27) {
            return 0.0;
        } else {
            return 0.0;
        }
    }
}
