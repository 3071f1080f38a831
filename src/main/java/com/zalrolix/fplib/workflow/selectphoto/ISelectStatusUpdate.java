package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Lets the full-screen browser read and change the selection of the grid it was opened from.
 * Photos are named by the url the browser shows.
 */
public interface ISelectStatusUpdate {

    SelectPhotoPicker.PhotoWillSelectReturnType selectItem(String url, Activity activity);

    boolean deSelectItem(String url);

    boolean isItemSelected(String url);

    boolean isCurrentPageSelected(String url);

    boolean onFinished();

    ArrayList<String> getImageUrls();
}
