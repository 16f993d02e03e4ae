package com.melrenia.fitlive.bean;

/**
 * One bracelet alarm. id is 0..4 and unique on the bracelet; repeat holds Monday..Sunday in bits
 * 0..6 and the on flag in bit 7; weekDay is 8 '0'/'1' flags: "never", then Monday..Sunday.
 */
public class AlarmClockItem extends SlideBean {
    private int id;
    public String timeAlarm;
    /**
     * For example, 0x81 is switched on and rings on Monday only. Bit 7 is 0x80 and bit 0 is
     * Monday.
     */
    private int repeat;
    /**
     * For example, "00000011" is Saturday and Sunday.
     */
    public String weekDay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimeAlarm() {
        return timeAlarm;
    }

    public void setTimeAlarm(String timeAlarm) {
        this.timeAlarm = timeAlarm;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    @Override
    public String toString() {
        return "AlarmClockItem [id=" + id + ", timeAlarm=" + timeAlarm + ", repeat=" + repeat + ", weekDay=" + weekDay + "]";
    }
}
