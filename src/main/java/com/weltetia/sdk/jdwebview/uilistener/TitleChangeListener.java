/*
 * Receives the page title each time it changes.
 */
package com.weltetia.sdk.jdwebview.uilistener;

public interface TitleChangeListener {
    void onTitleChange(String title);
}
