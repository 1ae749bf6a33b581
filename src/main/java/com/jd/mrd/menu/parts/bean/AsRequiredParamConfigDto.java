/*
 * Holds the flags and photo settings that decide which inputs the work-done feedback shows and
 * which it insists on. Each value is a plain field with a getter and setter.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the work-done feedback of a repair bill requires: barcodes and the finished-work photo (0 hidden, 1 shown, 2 required), the example photo, and how many other photos are shown and required with their descriptions.
 */
public class AsRequiredParamConfigDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The barcode flags are primitive ints, so a flag that is never set reads 0, which means
     * hidden; 2 means the engineer must fill in that barcode.
     */
    private int inBarcodeRequired;
    private int outBarcodeRequired;
    private int machineBarcodeRequired;
    /**
     * Uses the same 0/1/2 scale as the barcodes: 1 shows the finished-work photo and 2 also
     * demands it.
     */
    private int finishedPictureRequired;
    /**
     * Reference to the example photo as a string; null when not set.
     */
    private String finishedPictureExample;
    /**
     * Example: displayed 3 and required 1 give three other-photo slots, one of which must be
     * filled; both read 0 when not set.
     */
    private int otherPictureDisplayedNumber;
    private int otherPictureRequiredNumber;
    /**
     * Text describing the other photos as a whole; null if not set.
     */
    private String otherPictureGeneralDescription;
    /**
     * One description per other photo. It may be null, and this class does not tie its length to
     * the displayed number.
     */
    private List<String> otherPictureExplainList;

    public int getInBarcodeRequired() {
        return inBarcodeRequired;
    }

    public void setInBarcodeRequired(int inBarcodeRequired) {
        this.inBarcodeRequired = inBarcodeRequired;
    }

    public int getOutBarcodeRequired() {
        return outBarcodeRequired;
    }

    public void setOutBarcodeRequired(int outBarcodeRequired) {
        this.outBarcodeRequired = outBarcodeRequired;
    }

    public int getMachineBarcodeRequired() {
        return machineBarcodeRequired;
    }

    public void setMachineBarcodeRequired(int machineBarcodeRequired) {
        this.machineBarcodeRequired = machineBarcodeRequired;
    }

    public int getFinishedPictureRequired() {
        return finishedPictureRequired;
    }

    public void setFinishedPictureRequired(int finishedPictureRequired) {
        this.finishedPictureRequired = finishedPictureRequired;
    }

    public String getFinishedPictureExample() {
        return finishedPictureExample;
    }

    public void setFinishedPictureExample(String finishedPictureExample) {
        this.finishedPictureExample = finishedPictureExample;
    }

    public int getOtherPictureDisplayedNumber() {
        return otherPictureDisplayedNumber;
    }

    public void setOtherPictureDisplayedNumber(int otherPictureDisplayedNumber) {
        this.otherPictureDisplayedNumber = otherPictureDisplayedNumber;
    }

    public int getOtherPictureRequiredNumber() {
        return otherPictureRequiredNumber;
    }

    public void setOtherPictureRequiredNumber(int otherPictureRequiredNumber) {
        this.otherPictureRequiredNumber = otherPictureRequiredNumber;
    }

    public String getOtherPictureGeneralDescription() {
        return otherPictureGeneralDescription;
    }

    public void setOtherPictureGeneralDescription(String otherPictureGeneralDescription) {
        this.otherPictureGeneralDescription = otherPictureGeneralDescription;
    }

    public List<String> getOtherPictureExplainList() {
        return otherPictureExplainList;
    }

    public void setOtherPictureExplainList(List<String> otherPictureExplainList) {
        this.otherPictureExplainList = otherPictureExplainList;
    }
}
