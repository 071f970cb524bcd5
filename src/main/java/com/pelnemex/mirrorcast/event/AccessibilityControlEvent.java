/*
 * Plain data holder for a remote-control gesture: start and end times plus an ordered list of
 * points. Nothing is validated, and points stays null until it is set.
 */
package com.pelnemex.mirrorcast.event;

import java.util.List;

/**
 * PC 端反控手势：起止时间和经过的点。
 */
public class AccessibilityControlEvent {
    private long startTime;
    private long endTime;
    private List<ControlPoint> points;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<ControlPoint> getPoints() {
        return points;
    }

    public void setPoints(List<ControlPoint> points) {
        this.points = points;
    }

    /**
     * One step of the gesture; x, y and delayTime are public, mutable and unchecked.
     */
    public static class ControlPoint {
        public int x;
        public int y;
        public long delayTime;

        public ControlPoint(int x, int y, long delayTime) {
            this.x = x;
            this.y = y;
            this.delayTime = delayTime;
        }
    }
}
