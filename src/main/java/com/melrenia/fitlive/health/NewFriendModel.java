/*
 * Holds one incoming friend request and reads such requests from a server reply. All three static
 * helpers read the reply's "data" array. parseNewFriends turns each entry into a model,
 * hasNewFriends reports whether there are any entries and countNewFriends returns how many. Each
 * one prints a trace and falls back to an empty list, false or 0 when "data" is missing or is not
 * an array.
 */
package com.melrenia.fitlive.health;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendModel {
    /**
     * Each field stays null unless parseNewFriends finds its key; toString labels the fields with
     * the key names plus a leading underscore.
     */
    String fid;
    String srcUid;
    String crtTm;
    String message;
    String head;
    String srcName;

    public NewFriendModel() {

    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSrcUid() {
        return srcUid;
    }

    public void setSrcUid(String srcUid) {
        this.srcUid = srcUid;
    }

    public String getCrtTm() {
        return crtTm;
    }

    public void setCrtTm(String crtTm) {
        this.crtTm = crtTm;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    @Override
    public String toString() {
        return "NewFriendModle{" +
                "_c_fid='" + fid + '\'' +
                ", _c_src_uid='" + srcUid + '\'' +
                ", _c_crt_tm='" + crtTm + '\'' +
                ", _c_message='" + message + '\'' +
                ", _c_head='" + head + '\'' +
                ", _c_src_name='" + srcName + '\'' +
                '}';
    }

    public static ArrayList<NewFriendModel> parseNewFriends(JSONObject json) {
        ArrayList<NewFriendModel> newFriendsList = new ArrayList<>();
        NewFriendModel data = new NewFriendModel();
        JSONObject temp = null;
        JSONArray jsonArray = null;
        String health_data = null;
        try {
            // The array is written out and parsed back, so the loop works on a separate copy of
            // "data".
            health_data = json.getJSONArray("data").toString();
            System.out.println("接受好友 好友2  health_data = " + health_data);
            jsonArray = new JSONArray(health_data);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry must be a JSON object; any other element type fails this cast with an
                // exception that the catch below does not handle.
                temp = (JSONObject) jsonArray.get(i);
                System.out.println("接受好友  好友3 temp = " + temp.toString());
                data = new NewFriendModel();
                // Keys are copied one by one and only when present, so a missing key leaves that
                // field null instead of stopping the loop.
                if (temp.has("c_fid") == true) {
                    data.setFid(temp.getString("c_fid"));
                }
                if (temp.has("c_src_uid") == true) {
                    data.setSrcUid(temp.getString("c_src_uid"));
                }
                if (temp.has("c_crt_tm") == true) {
                    data.setCrtTm(temp.getString("c_crt_tm"));
                }
                if (temp.has("c_message") == true) {
                    data.setMessage(temp.getString("c_message"));
                }
                if (temp.has("c_head") == true) {
                    data.setHead(temp.getString("c_head"));
                }
                if (temp.has("c_src_name") == true) {
                    data.setSrcName(temp.getString("c_src_name"));
                }
                // equals is not overridden, so contains compares references and every newly built
                // entry is added; two identical entries both appear in the result.
                if (!(newFriendsList.contains(data))) {
                    newFriendsList.add(data);
                }
            }
        } catch (JSONException e) {
            // When "data" is missing or is not an array, the list is returned empty.
            System.out.println("解析数据 好友4 = 解析错误");
            e.printStackTrace();
        }
        return newFriendsList;
    }

    /**
     * True only when "data" is an array with at least one entry; a missing or non-array "data"
     * gives false.
     */
    public static boolean hasNewFriends(JSONObject json) {
        boolean flag = false;
        JSONArray jsonArray = null;
        String health_data = null;
        try {
            health_data = json.getJSONArray("data").toString();
            jsonArray = new JSONArray(health_data);
            if (jsonArray.length() > 0) {
                flag = true;
                System.out.println("解析数据 好友2 =  " + jsonArray.length());
            } else {
                System.out.println("解析数据 好友3 =  " + jsonArray.length());
            }
        } catch (JSONException e) {
            System.out.println("解析数据 好友4 = 解析错误");
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns the length of the "data" array, for example 3 for three requests, and 0 when it is
     * empty, missing or not an array.
     */
    public static int countNewFriends(JSONObject json) {
        JSONArray jsonArray = null;
        String health_data = null;
        int count = 0;
        try {
            health_data = json.getJSONArray("data").toString();
            jsonArray = new JSONArray(health_data);
            if (jsonArray != null && jsonArray.length() > 0) {
                count = jsonArray.length();
            }
        } catch (JSONException e) {
            System.out.println("解析数据 好友4 = 解析错误");
            e.printStackTrace();
        }
        return count;
    }
}
