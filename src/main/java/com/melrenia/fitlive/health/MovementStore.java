/*
 * Keeps the latest activity and health figures as process-wide static strings, plus the
 * MovementData they were last copied from, so any caller reads the same values without passing
 * objects around. Six fields (step, distance, calorie, sleepTotalTime, totalScore, reservedField4)
 * never come back null or empty through their accessors. For these, the setters replace null or ""
 * with a default, and the getters write that default back if the field is still unset. The other
 * fields are stored and returned exactly as given, null included. setMovementData and setAllValues
 * fill many fields at once by calling the single setters, so the same defaults apply.
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.bean.entity.MovementData;

public class MovementStore {

    /**
     * Set only by setMovementData. The six values copied from it are taken at that moment, so
     * later changes to this object do not reach them.
     */
    public static MovementData movementData;
    /**
     * Public, so a direct assignment skips the defaulting done by setStep. getStep still patches a
     * null or empty value on its next read.
     */
    public static String step;
    public static String calorie;
    public static String sleepTotalTime;
    public static String totalScore;
    public static String reservedField4;
    public static String speed;
    /**
     * No default: stays null until setHearHhate, setAllValues or a direct assignment sets it.
     */
    public static String hearHhate;
    public static String bloodOxygen;
    public static String bloodPressure;
    public static String temperature;
    public static String pressure;
    public static String senityValue;
    public static String distance;
    public static String altitude;
    public static String floor;
    public static String sportTime;
    public static String single;
    public static String pace;
    public static String breathRate;
    public static String sleepScore;
    public static String energy;
    public static String mode;
    public static String mood;

    /**
     * Lazily fills an unset value with the same comma-separated row of zeros that setTotalScore
     * uses, so the first read can also change the stored field. Callers can split the result on
     * commas without a null check.
     */
    public static String getTotalScore() {
        if (totalScore == null || totalScore.equals("")) {
            totalScore="0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }
        return totalScore;
    }

    /**
     * Null and "" become the zero row. Any other text is kept as is, whatever its number of
     * comma-separated parts.
     */
    public static void setTotalScore(String totalScore) {
        if(totalScore == null || totalScore.equals("")){
            MovementStore.totalScore = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }else {
            MovementStore.totalScore = totalScore;
        }

    }

    /**
     * Returns "0" instead of null or empty, for example before any device data has arrived. The
     * default is stored, so the field holds "0" afterwards.
     */
    public static String getStep() {
        if(step==null || step.equals("")){
            step="0";
        }
        return step;
    }

    /**
     * Normalises null and "" to "0" at write time. Any other text, even non-numeric, is stored
     * unchanged.
     */
    public static void setStep(String step) {
        if(step==null|| step.equals("")){
            MovementStore.step = "0";
        }else {
            MovementStore.step = step;
        }

    }


    /**
     * Same lazy default as getStep: an unset distance is replaced with "0" and kept.
     */
    public static String getDistance() {
        if (distance == null || distance.equals("")) {
            distance="0";
        }
        return distance;
    }

    /**
     * Null or empty input becomes "0". Other text is stored verbatim.
     */
    public static void setDistance(String distance) {
        if(distance==null|| distance.equals("")){
            MovementStore.distance = "0";
        }else {
            MovementStore.distance = distance;
        }
    }

    public static String getCalorie() {
        if (calorie == null || calorie.equals("")) {
            calorie = "0";
        }
        return calorie;
    }

    public static void setCalorie(String calorie) {
        if(calorie==null || calorie.equals("")){
            MovementStore.calorie = "0";
        }else {
            MovementStore.calorie = calorie;
        }
    }

    /**
     * Unset sleep total reads as "0", and that value is written back to the field.
     */
    public static String getSleepTotalTime() {
        if (sleepTotalTime == null || sleepTotalTime.equals("")) {
            sleepTotalTime = "0";
        }
        return sleepTotalTime;
    }

    public static void setSleepTotalTime(String sleepTotalTime) {

        if(sleepTotalTime==null|| sleepTotalTime.equals("")){
            MovementStore.sleepTotalTime = "0";
        }else {
            MovementStore.sleepTotalTime = sleepTotalTime;
        }
    }

    /**
     * Same zero row as getTotalScore, stored on first read when the field is null or empty.
     */
    public static String getReservedField4() {
        if (reservedField4 == null || reservedField4.equals("")) {
            reservedField4= "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }
        return reservedField4;
    }

    public static void setReservedField4(String reservedField4) {
        if(reservedField4==null||reservedField4.equals("")){
            MovementStore.reservedField4= "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }else {
            MovementStore.reservedField4= reservedField4;
        }

    }

    /**
     * Plain accessor with no default. mode is not set by setAllValues or setMovementData, only by
     * setMode or a direct write.
     */
    public static String getMode() {
        return mode;
    }

    public static void setMode(String mode) {
        MovementStore.mode = mode;
    }

    public static String getSportTime() {
        return sportTime;
    }

    public static void setSportTime(String sportTime) {
        MovementStore.sportTime = sportTime;
    }

    public static String getHearHhate() {
        return hearHhate;
    }

    public static void setHearHhate(String hearHhate) {
        MovementStore.hearHhate = hearHhate;
    }

    public static String getBloodOxygen() {
        return bloodOxygen;
    }

    public static void setBloodOxygen(String bloodOxygen) {
        MovementStore.bloodOxygen = bloodOxygen;
    }

    public static String getBloodPressure() {
        return bloodPressure;
    }

    public static void setBloodPressure(String bloodPressure) {
        MovementStore.bloodPressure = bloodPressure;
    }

    public static String getTemperature() {
        return temperature;
    }

    public static void setTemperature(String temperature) {
        MovementStore.temperature = temperature;
    }

    public static String getPressure() {
        return pressure;
    }

    public static void setPressure(String pressure) {
        MovementStore.pressure = pressure;
    }

    public static String getSenityValue() {
        return senityValue;
    }

    public static void setSenityValue(String senityValue) {
        MovementStore.senityValue = senityValue;
    }

    public static String getSpeed() {
        return speed;
    }

    public static void setSpeed(String speed) {
        MovementStore.speed = speed;
    }

    public static String getAltitude() {
        return altitude;
    }

    public static void setAltitude(String altitude) {
        MovementStore.altitude = altitude;
    }

    public static String getFloor() {
        return floor;
    }

    public static void setFloor(String floor) {
        MovementStore.floor = floor;
    }

    public static String getSingle() {
        return single;
    }

    public static void setSingle(String single) {
        MovementStore.single = single;
    }

    public static String getPace() {
        return pace;
    }

    public static void setPace(String pace) {
        MovementStore.pace = pace;
    }

    public static String getBreathRate() {
        return breathRate;
    }

    public static void setBreathRate(String breathRate) {
        MovementStore.breathRate = breathRate;
    }

    public static String getSleepScore() {
        return sleepScore;
    }

    public static void setSleepScore(String sleepScore) {
        MovementStore.sleepScore = sleepScore;
    }

    public static String getEnergy() {
        return energy;
    }

    public static void setEnergy(String energy) {
        MovementStore.energy = energy;
    }

    public static String getMood() {
        return mood;
    }

    public static void setMood(String mood) {
        MovementStore.mood = mood;
    }

    public static void setPartialValues(String sportTime,
                                        String hearHhate,
                                        String totalScore,
                                        String step,
                                        String distance,
                                        String calorie,
                                        String bloodOxygen,
                                        String bloodPressure,
                                        String temperature,
                                        String pressure,
                                        String senityValue,
                                        String speed,
                                        String altitude,
                                        String floor,
                                        String single,
                                        String sleepTotalTime,
                                        String pace,
                                        String breathRate,
                                        String sleepScore,
                                        String energy) {

    }

    /**
     * Writes twenty-two fields in parameter order through their setters. totalScore, step,
     * distance, calorie, sleepTotalTime and reservedField4 get their defaults for null or empty
     * input, while the others take the argument verbatim. It leaves mode and movementData
     * untouched.
     */
    public static void setAllValues(String sportTime,
                                    String hearHhate,
                                    String totalScore,
                                    String step,
                                    String distance,
                                    String calorie,
                                    String bloodOxygen,
                                    String bloodPressure,
                                    String temperature,
                                    String pressure,
                                    String senityValue,
                                    String speed,
                                    String altitude,
                                    String floor,
                                    String single,
                                    String sleepTotalTime,
                                    String pace,
                                    String breathRate,
                                    String sleepScore,
                                    String energy,
                                    String mood,
                                    String reservedField4) {
        setSportTime(sportTime);
        setHearHhate(hearHhate);
        setTotalScore(totalScore);
        setStep(step);
        setDistance(distance);
        setCalorie(calorie);
        setBloodOxygen(bloodOxygen);
        setBloodPressure(bloodPressure);
        setTemperature(temperature);
        setPressure(pressure);
        setSenityValue(senityValue);
        setSpeed(speed);
        setAltitude(altitude);
        setFloor(floor);
        setSingle(single);
        setSleepTotalTime(sleepTotalTime);
        setPace(pace);
        setBreathRate(breathRate);
        setSleepScore(sleepScore);
        setEnergy(energy);
        setMood(mood);
        setReservedField4(reservedField4);
    }

    public static MovementData getMovementData() {
        return movementData;
    }

    /**
     * movementData must not be null, because its fields are read right after it is stored. Only
     * six values are copied from it, each through its defaulting setter, so an empty c_step
     * becomes "0". Fields such as speed or mood keep whatever they held before.
     */
    public static void setMovementData(MovementData movementData) {
        MovementStore.movementData = movementData;
        MovementStore.setStep(movementData.c_step);
        MovementStore.setCalorie(movementData.c_calorie);
        MovementStore.setDistance(movementData.c_distance);
        MovementStore.setSleepTotalTime(movementData.c_sleep_total_time);
        MovementStore.setReservedField4(movementData.c_reserved_field_4);
        MovementStore.setTotalScore(movementData.c_totalscore);
    }


}
