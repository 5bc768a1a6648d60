/*
 * Holds one frame's scheduled time on the player's millisecond timeline, plus the caption captured
 * for it and when that capture happened.
 */
package com.velrilin.gifstudio.data;

class Frame {

    final FramePlayer owner;
    private int time;
    private int capturedTime;
    private String caption;
    private int extraValue;

    Frame(FramePlayer owner, int time) {
        this.owner = owner;
        this.time = 0;
        this.capturedTime = 0;
        this.caption = null;
        this.extraValue = 0;
        this.time = time;
    }

    public void setCapturedTime(int time) {
        this.capturedTime = time;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
    /**
     * A null caption marks the frame as still waiting; the player's frame searches only return
     * such frames.
     */
    public boolean hasCaption() {
        return caption != null;
    }
    public String getCaption() {
        return caption;
    }
    public int getTime() {
        return time;
    }


}
