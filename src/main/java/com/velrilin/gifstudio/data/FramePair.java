/*
 * Describes one step of a merged timeline: an index into the first frame sequence, an index into
 * the second, and how many ms the step lasts, with conversion to and from JSON under the keys
 * idx1, idx2 and duration.
 */
package com.velrilin.gifstudio.data;

import org.json.JSONException;
import org.json.JSONObject;

public class FramePair {

    /**
     * -1 marks an index not yet set, as after the no-arg constructor.
     */
    private int firstIndex = -1;

    private int secondIndex = -1;

    private int duration = -1;

    public FramePair() {
    }

    public FramePair(int firstIndex, int secondIndex, int duration) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.duration = duration;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    /**
     * On a missing or bad key this returns false, and any field read before that key keeps its new
     * value.
     */
    public boolean fromJson(JSONObject jsonObj) {
        try {
            this.duration = jsonObj.getInt("duration");
            this.firstIndex = jsonObj.getInt("idx1");
            this.secondIndex = jsonObj.getInt("idx2");
            return true;
        } catch(JSONException jsonEx) {
            jsonEx.printStackTrace();
            return false;
        }
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public int getDuration() {
        return duration;
    }

    public JSONObject toJson() {
        JSONObject pairObj = new JSONObject();
        try {
            pairObj.put("duration", String.valueOf(this.duration));
            pairObj.put("idx1", getFirstIndex());
            pairObj.put("idx2", getSecondIndex());
        } catch(JSONException jsonEx) {
            jsonEx.printStackTrace();
            pairObj = null;
        }
        return pairObj;
    }
}
