/*
 * Holds the user's level as bean properties and works out a progress bar from them: the points
 * gained within the level, the bar's length and the filled part. The three derived getters carry
 * JsonIgnore, so they are not treated as JSON properties.
 */
package com.xw.customer.data;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * The user's level: its number and name, the points held and the points where this level starts
 * and the next one begins (read from the log-in answer).
 */
public class LevelData implements IProtocolBean {

    private int level;
    private String levelName;
    private int point;
    private int currentTotalPoint;
    private int nextTotalPoint;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /** @return the points at which the current level starts */
    public int getCurrentTotalPoint() {
        return currentTotalPoint;
    }

    public void setCurrentTotalPoint(int currentTotalPoint) {
        this.currentTotalPoint = currentTotalPoint;
    }

    /** @return the points at which the next level starts */
    public int getNextTotalPoint() {
        return nextTotalPoint;
    }

    public void setNextTotalPoint(int nextTotalPoint) {
        this.nextTotalPoint = nextTotalPoint;
    }

    /** @return the points gained within the current level */
    @JsonIgnore
    public int getLevelPoint() {
        // Clamped at 0 when the points are below the level's start: point 120 with
        // currentTotalPoint 100 gives 20, and point 90 gives 0.
        return Math.max(0, point - currentTotalPoint);
    }

    /** @return the length of the level's progress bar */
    @JsonIgnore
    public int getProgressMax() {
        // A next start not above the current start, as when both are 0 in a fresh LevelData, gives
        // 0.
        return Math.max(0, nextTotalPoint - currentTotalPoint);
    }

    /** @return how far the progress bar is filled */
    @JsonIgnore
    public int getProgressValue() {
        // Capped at the bar's length: point 350, current 100 and next 300 give min(250, 200) =
        // 200, a full bar.
        return Math.min(getLevelPoint(), getProgressMax());
    }
}
