/*
 * Turns the extras of an Android Intent into compact JSON strings, one builder method per kind of
 * payload. Each method reads its extras, copies them into a new JSONObject under the same key
 * names, adds a Timestamp of the current epoch milliseconds and returns the serialized text. The
 * methods share no state, and callers reach them through the single instance returned by
 * getInstance.
 */
package com.ixveria.smkf_tech.ronglianyun.annotation;

import com.ixveria.smkf_tech.App;

import org.json.JSONException;
import org.json.JSONObject;

public class InitString {
    /**
     * Created lazily on the first getInstance call and reused afterwards, since the class holds no
     * per-call data.
     */
    private static InitString instance;

    private InitString() {

    }

    public static InitString getInstance() {
        if (instance == null) {
            instance = new InitString();
        }
        return instance;
    }

    /**
     * A missing string extra yields null, and put with a null value leaves that key out, so absent
     * extras are simply omitted. Absent int extras are written as 0.
     */
    public String initTransferData(android.content.Intent data) {
        String OldDocName = data.getStringExtra("OldDocName");
        String DepName = data.getStringExtra("DepName");
        String DocPhoto = data.getStringExtra("DocPhoto");
        String TechName = data.getStringExtra("TechName");
        String PostName = data.getStringExtra("PostName");
        int TechId = data.getIntExtra("TechId", 0);
        // The extra is read from "OTechCd" and written back under the same "OTechCd" key.
        int TechCd = data.getIntExtra("OTechCd", 0);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("PostName", PostName);
            jsonObj.put("DepName", DepName);
            jsonObj.put("DocPhoto", DocPhoto);
            jsonObj.put("OldDocName", OldDocName);
            jsonObj.put("TechName", TechName);
            jsonObj.put("TechId", TechId);
            jsonObj.put("OTechCd", TechCd);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Missing string extras drop out of the output, while a missing VisitId is written as 0.
     */
    public String initVisit(android.content.Intent data) {
        String DepName = data.getStringExtra("DepName");
        String TechName = data.getStringExtra("TechName");
        String PostName = data.getStringExtra("PostName");
        String HospitalName = data.getStringExtra("HospitalName");
        int VisitId = data.getIntExtra("VisitId", 0);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("PostName", PostName);
            jsonObj.put("DepName", DepName);
            jsonObj.put("TechName", TechName);
            jsonObj.put("HospitalName", HospitalName);
            jsonObj.put("VisitId", VisitId);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public String initOrderAdd(android.content.Intent data) {
        // Unlike the other builders, OrderId and Flag default to 1 when absent, and TrueAmt
        // defaults to 0.0.
        int OrderId = data.getIntExtra("OrderId", 1);
        String ProjectName = data.getStringExtra("ProjectName");
        int Flag = data.getIntExtra("Flag", 1);
        double TrueAmt = data.getDoubleExtra("TrueAmt", 0);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("OrderId", OrderId);
            jsonObj.put("ProjectName", ProjectName);
            jsonObj.put("Flag", Flag);
            // put rejects NaN or infinite doubles with a JSONException. A TrueAmt of NaN would
            // therefore leave TrueAmt and Timestamp out, giving only OrderId, ProjectName and
            // Flag.
            jsonObj.put("TrueAmt", TrueAmt);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public String initStartVedio(android.content.Intent data) {
        String Name = data.getStringExtra("Name");
        int GroupId = data.getIntExtra("GroupId", 0);
        JSONObject jsonObj = new JSONObject();
        try {
            // TechCd is a fixed string "8", not a number and not read from the Intent, which sets
            // it apart from the int OTechCd in initTransferData.
            jsonObj.put("TechCd", "8");
            jsonObj.put("Name", Name);
            jsonObj.put("GroupId", GroupId);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Only Time and GroupId come from the Intent. Name is taken from the logged-in user held by
     * App.
     */
    public String initExitVedio(android.content.Intent data) {
        int Time = data.getIntExtra("Time", 0);
        int GroupId = data.getIntExtra("GroupId", 0);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", "8");
            jsonObj.put("Time", Time);
            jsonObj.put("GroupId", GroupId);
            jsonObj.put("Name", App.getInstance().getLoginUser().getDoctName());
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * The local IsALl holds the "IsAll" extra and is written back under "IsAll". All three ints
     * default to 0.
     */
    public String initSingleGag(android.content.Intent intent) {
        int IsOpen = intent.getIntExtra("IsOpen", 0);
        int GroupId = intent.getIntExtra("GroupId", 0);
        int IsALl = intent.getIntExtra("IsAll", 0);
        String Name = intent.getStringExtra("Name");
        String VoipAccount = intent.getStringExtra("VoipAccount");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("IsAll", IsALl);
            jsonObj.put("IsOpen", IsOpen);
            jsonObj.put("GroupId", GroupId);
            jsonObj.put("Name", Name);
            jsonObj.put("VoipAccount", VoipAccount);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

}
