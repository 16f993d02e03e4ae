/*
 * Holds one report text with its uid and date, and builds a list of them from a server reply's
 * data.health_data array. The date is available raw or formatted by DateUtils.
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentationModel {
    String uid;
    String date;
    String presentation;

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getDate() {
        return date;
    }

    /**
     * Formats the raw date string on each call; the stored value is not changed.
     */
    public String getFormattedDate() {
        return DateUtils.formatDate(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "PresentationModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_presentation='" + presentation + '\'' +
                '}';
    }

    /**
     * Each entry must carry c_uid. The first entry without it makes the method return null,
     * discarding entries already parsed. A missing c_ecg_report or c_date throws instead, which
     * ends the loop and keeps the entries parsed before it. A missing data or health_data gives an
     * empty list. For example, entries A, B lacking c_uid, C return null, while A, B lacking
     * c_date, C return only A.
     */
    public static ArrayList<PresentationModel> parsePresentations(JSONObject json) {
        ArrayList<PresentationModel> presentationList = new ArrayList<>();
        PresentationModel data = new PresentationModel();
        String health_data = null;
        JSONArray jsonArray = null;
        JSONObject temp = null;
        try {
            health_data = json.getJSONObject("data").getJSONArray("health_data").toString();
            System.out.println("解析数据  health_data = " + health_data);
            jsonArray = new JSONArray(health_data);
            for (int i = 0; i < jsonArray.length(); i++) {
                temp = (JSONObject) jsonArray.get(i);
                System.out.println("解析数据  temp = " + temp.toString());
                data = new PresentationModel();
                if (temp.has("c_uid") == true) {
                    data.setUid(temp.getString("c_uid"));
                } else {
                    return null;
                }
                data.setPresentation(temp.getString("c_ecg_report"));
                data.setDate(temp.getString("c_date"));
                if (!(presentationList.contains(data))) {
                    presentationList.add(data);
                }
            }
        } catch (JSONException e) {
            System.out.println("解析数据001 = 解析错误");
            e.printStackTrace();
        }
        return presentationList;
    }
}
