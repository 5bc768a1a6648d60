/*
 * Holds one image frame's file path and display duration in ms, with a 20 ms floor applied through
 * setDuration and JSON conversion under the keys path and duration.
 */
package com.velrilin.gifstudio.data;

import org.json.JSONException;
import org.json.JSONObject;

public class GifFrame {

    private String path = null;
    private int duration = 333;

    public GifFrame() {

    }

    public GifFrame(String path, int duration) {
        this.path = path;
        setDuration(duration);
    }

    public String getPath() {
        return path;
    }

    /**
     * Any value under 20, zero and negatives included, is stored as 20.
     */
    public void setDuration(int duration) {
        if(duration < 20) {
            this.duration = 20;
        } else this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Assigns duration directly, so values under 20 are not raised here; a failing path key
     * returns false after duration has already changed.
     */
    public boolean fromJson(JSONObject jsonObj) {
        boolean ok = false;
        try {
            this.duration = jsonObj.getInt("duration");
            this.path = jsonObj.getString("path");

            ok = true;
        } catch(JSONException jsonEx) {
            ok = false;
            jsonEx.printStackTrace();
        }
        return ok;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Goes through the constructor and so through the setDuration floor.
     */
    public GifFrame copy() {
        return new GifFrame(this.path, this.duration);
    }

    @Override
    public Object clone() {
        return copy();
    }

    public JSONObject toJson() {
        JSONObject frameObj = new JSONObject();
        try {
            frameObj.put("duration", String.valueOf(this.duration));
            frameObj.put("path", this.path);
        } catch(JSONException jsonEx) {
            frameObj = null;
            jsonEx.printStackTrace();
        }

        return frameObj;
    }
}
