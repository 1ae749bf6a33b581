/*
 * DialogUtils.showReplaceVideoDialog calls these: the box on each change, the others for cancel
 * and OK.
 */
package com.jd.lib.unification.album.mInterface;

/** Buttons and the "don't remind me" box of the album's dialogs. */
public interface IDialogListener {
    void onCheckClick(boolean isSelected);

    void onLeftClick();

    void onRightClick();
}
