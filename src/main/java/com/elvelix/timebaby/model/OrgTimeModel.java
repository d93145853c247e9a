/*
 * Holds an organization's working hours and rest periods, keeping each rest period as one
 * "begin~end" string. infoDict and parseWithJSON convert to and from a JSON object whose
 * RestTimeInfo is an array of BeginTime/EndTime objects, so well-formed entries survive a round
 * trip unchanged.
 */
package com.elvelix.timebaby.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机构时间
 *
 */
public class OrgTimeModel implements Serializable {
    public String CoreId; //机构id
    public String CoreName; //机构名称
    public String WorkBeginTime; //上课时间
    public String WorkEndTime; //下课时间
    public List<String> RestTimeInfo; //休息时间

    /**
     * The copy shares the same RestTimeInfo list, so adding to or removing from it affects both
     * models.
     */
    public OrgTimeModel copy() {
        OrgTimeModel orgTimeModel = new OrgTimeModel();
        orgTimeModel.CoreId = CoreId;
        orgTimeModel.CoreName = CoreName;
        orgTimeModel.WorkBeginTime = WorkBeginTime;
        orgTimeModel.WorkEndTime = WorkEndTime;
        orgTimeModel.RestTimeInfo = RestTimeInfo;
        return orgTimeModel;
    }

    public JSONObject infoDict() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CoreId", CoreId);
            jsonObject.put("CoreName", CoreName);
            jsonObject.put("WorkBeginTime", WorkBeginTime);
            jsonObject.put("WorkEndTime", WorkEndTime);
            JSONArray jsonArray = new JSONArray();
            if (RestTimeInfo != null && RestTimeInfo.size() > 0) {
                int i = 0;
                while (i < RestTimeInfo.size()) {
                    String str = RestTimeInfo.get(i);
                    // Splits "12:00~13:00" into BeginTime "12:00" and EndTime "13:00"; an entry
                    // with no "~" or an empty end yields fewer than two parts and is skipped, and
                    // parts after the second are dropped.
                    String arr[] = str.split("~");
                    if (arr != null && arr.length > 1) {
                        JSONObject object = new JSONObject();
                        object.put("BeginTime", arr[0]);
                        object.put("EndTime", arr[1]);
                        jsonArray.put(object);
                    }
                    i++;
                }
            }
            // An empty array is written when RestTimeInfo is null or empty.
            jsonObject.put("RestTimeInfo", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void parseWithJSON(JSONObject jsonObject) {
        // Missing keys read as empty strings, and the list is replaced, so earlier rest entries
        // are discarded.
        this.CoreId = jsonObject.optString("CoreId");
        this.CoreName = jsonObject.optString("CoreName");
        this.WorkBeginTime = jsonObject.optString("WorkBeginTime");
        this.WorkEndTime = jsonObject.optString("WorkEndTime");
        JSONArray jsonArray = jsonObject.optJSONArray("RestTimeInfo");
        this.RestTimeInfo = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int i = 0;
            while (i < jsonArray.length()) {
                JSONObject object = jsonArray.optJSONObject(i);
                String str = object.optString("BeginTime");
                String str2 = object.optString("EndTime");
                // A missing EndTime gives an entry like "12:00~", which infoDict would then skip.
                str = str + "~" + str2;
                this.RestTimeInfo.add(str);
                i++;
            }
        }
    }

}
