/*
 * Receives each rotation step in degrees and the pivot it turns around.
 */
package com.jd.mrd.photopick.view;

interface RotationListener {

    void onRotate(float deltaAngle, float pivotX, float pivotY);
}
