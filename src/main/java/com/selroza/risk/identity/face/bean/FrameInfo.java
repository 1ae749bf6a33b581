/*
 * Holds one attempt's frame counts for the tracker events. All counts start at 0 and are set
 * through the setters.
 */
package com.selroza.risk.identity.face.bean;

/**
 * The detector's frame counts for one attempt (frames analysed, with a face, and the reasons frames
 * were not good enough), as sent in the tracker events.
 */
public class FrameInfo {
    /**
     * All frames analysed in the attempt.
     */
    private int frame_num;
    /**
     * Frames in which a face was found.
     */
    private int find_face;
    /**
     * The fields from here to frame_pose count frames rejected for each reason: blinking, blur,
     * face too far, too near, out of frame, or a bad head pose.
     */
    private int frame_blink;
    private int frame_blur;
    private int frame_far;
    private int frame_near;
    private int frame_out;
    private int frame_pose;

    public int getFrame_num() { return frame_num; }
    public void setFrame_num(int frame_num) { this.frame_num = frame_num; }
    public int getFind_face() { return find_face; }
    public void setFind_face(int find_face) { this.find_face = find_face; }
    public int getFrame_blink() { return frame_blink; }
    public void setFrame_blink(int frame_blink) { this.frame_blink = frame_blink; }
    public int getFrame_blur() { return frame_blur; }
    public void setFrame_blur(int frame_blur) { this.frame_blur = frame_blur; }
    public int getFrame_far() { return frame_far; }
    public void setFrame_far(int frame_far) { this.frame_far = frame_far; }
    public int getFrame_near() { return frame_near; }
    public void setFrame_near(int frame_near) { this.frame_near = frame_near; }
    public int getFrame_out() { return frame_out; }
    public void setFrame_out(int frame_out) { this.frame_out = frame_out; }
    public int getFrame_pose() { return frame_pose; }
    public void setFrame_pose(int frame_pose) { this.frame_pose = frame_pose; }
}
