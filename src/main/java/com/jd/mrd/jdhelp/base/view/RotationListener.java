package com.jd.mrd.jdhelp.base.view;

/**
 * Receives incremental rotation steps from RotationGestureDetector, each relative to the previous
 * move.
 */
interface RotationListener
{
    /**
     * Called when a rotation occurs.
     * 
     * @param rotationDegrees
     *            the rotated number of degrees
     * @param focusX
     *            the focal point x coordinate
     * @param focusY
     *            the focal point y coordinate
     */
    void onRotate(float rotationDegrees, float focusX, float focusY);
}
