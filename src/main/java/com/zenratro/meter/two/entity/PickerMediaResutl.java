/*
 * Holds the outcome of a pick for one request code. addData replaces the stored MediaModel list
 * and marks the result as picked, and isPicker stays false until the first addData call.
 */
package com.zenratro.meter.two.entity;

import java.util.ArrayList;

public class PickerMediaResutl {

    private final int requestCode;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();
    private boolean isPicker = false;

    public PickerMediaResutl(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Clears before adding, so each call leaves only the latest selection; isPicker is never set
     * back to false.
     */
    public void addData(ArrayList<MediaModel> localMedia) {
        isPicker = true;
        resultData.clear();
        resultData.addAll(localMedia);
    }

    public  int getRequestCode(){
        return requestCode;
    }
    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public boolean isPicker() {
        return isPicker;
    }
}
