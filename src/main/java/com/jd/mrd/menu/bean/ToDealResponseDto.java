/*
 * A response holder that carries two seven-day series as fourteen separate int fields instead of
 * arrays. The first to seventh ...ForReserved fields form one series, and the matching
 * ...ForFeedBack fields form the other. A caller that works with a day index must map it to the
 * field by hand, for example day 0 to the first fields and day 6 to the seventh. Every counter
 * defaults to 0, so a day missing from the response reads as having no open bills.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * Open bills for each of the next seven days, today first (BillInfoJsfService.sevenDaysToDealCount):
 * appointments to make (...ForReserved) and feedbacks to give (...ForFeedBack).
 */
public class ToDealResponseDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Ordinal n stands for day n-1 counted from today: first is today, second is tomorrow, and
     * seventh is six days ahead.
     */
    private int firstNumberForReserved;
    private int secondNumberForReserved;
    private int thirdNumberForReserved;
    private int fourthNumberForReserved;
    private int fifthNumberForReserved;
    private int sixthNumberForReserved;
    private int seventhNumberForReserved;
    /**
     * Uses the same day order as the reserved series. For any day, the reserved and feedback
     * counts are separate, and nothing here adds them together.
     */
    private int firstNumberForFeedBack;
    private int secondNumberForFeedBack;
    private int thirdNumberForFeedBack;
    private int fourthNumberForFeedBack;
    private int fifthNumberForFeedBack;
    private int sixthNumberForFeedBack;
    private int seventhNumberForFeedBack;

    /**
     * Each getter returns its stored value unchanged. A weekly total, such as 3+0+1+0+2+0+0 = 6
     * reserved, must be summed by the caller over all seven getters.
     */
    public int getFirstNumberForReserved() {
        return firstNumberForReserved;
    }

    /**
     * Each setter overwrites one day of one series only; setting firstNumberForReserved leaves
     * firstNumberForFeedBack untouched.
     */
    public void setFirstNumberForReserved(int firstNumberForReserved) {
        this.firstNumberForReserved = firstNumberForReserved;
    }

    public int getSecondNumberForReserved() {
        return secondNumberForReserved;
    }

    public void setSecondNumberForReserved(int secondNumberForReserved) {
        this.secondNumberForReserved = secondNumberForReserved;
    }

    public int getThirdNumberForReserved() {
        return thirdNumberForReserved;
    }

    public void setThirdNumberForReserved(int thirdNumberForReserved) {
        this.thirdNumberForReserved = thirdNumberForReserved;
    }

    public int getFourthNumberForReserved() {
        return fourthNumberForReserved;
    }

    public void setFourthNumberForReserved(int fourthNumberForReserved) {
        this.fourthNumberForReserved = fourthNumberForReserved;
    }

    public int getFifthNumberForReserved() {
        return fifthNumberForReserved;
    }

    public void setFifthNumberForReserved(int fifthNumberForReserved) {
        this.fifthNumberForReserved = fifthNumberForReserved;
    }

    public int getSixthNumberForReserved() {
        return sixthNumberForReserved;
    }

    public void setSixthNumberForReserved(int sixthNumberForReserved) {
        this.sixthNumberForReserved = sixthNumberForReserved;
    }

    public int getSeventhNumberForReserved() {
        return seventhNumberForReserved;
    }

    public void setSeventhNumberForReserved(int seventhNumberForReserved) {
        this.seventhNumberForReserved = seventhNumberForReserved;
    }

    /**
     * The feedback getters start here and mirror the reserved ones above, ordinal for ordinal.
     */
    public int getFirstNumberForFeedBack() {
        return firstNumberForFeedBack;
    }

    public void setFirstNumberForFeedBack(int firstNumberForFeedBack) {
        this.firstNumberForFeedBack = firstNumberForFeedBack;
    }

    public int getSecondNumberForFeedBack() {
        return secondNumberForFeedBack;
    }

    public void setSecondNumberForFeedBack(int secondNumberForFeedBack) {
        this.secondNumberForFeedBack = secondNumberForFeedBack;
    }

    public int getThirdNumberForFeedBack() {
        return thirdNumberForFeedBack;
    }

    public void setThirdNumberForFeedBack(int thirdNumberForFeedBack) {
        this.thirdNumberForFeedBack = thirdNumberForFeedBack;
    }

    public int getFourthNumberForFeedBack() {
        return fourthNumberForFeedBack;
    }

    public void setFourthNumberForFeedBack(int fourthNumberForFeedBack) {
        this.fourthNumberForFeedBack = fourthNumberForFeedBack;
    }

    public int getFifthNumberForFeedBack() {
        return fifthNumberForFeedBack;
    }

    public void setFifthNumberForFeedBack(int fifthNumberForFeedBack) {
        this.fifthNumberForFeedBack = fifthNumberForFeedBack;
    }

    public int getSixthNumberForFeedBack() {
        return sixthNumberForFeedBack;
    }

    public void setSixthNumberForFeedBack(int sixthNumberForFeedBack) {
        this.sixthNumberForFeedBack = sixthNumberForFeedBack;
    }

    /**
     * seventhNumberForFeedBack is the last day of the window, six days after today.
     */
    public int getSeventhNumberForFeedBack() {
        return seventhNumberForFeedBack;
    }

    public void setSeventhNumberForFeedBack(int seventhNumberForFeedBack) {
        this.seventhNumberForFeedBack = seventhNumberForFeedBack;
    }
}
