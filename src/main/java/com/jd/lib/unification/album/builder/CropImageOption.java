/*
 * Holds a crop box's shape and size. Values are set on Builder and read back through getters only,
 * so a built option never changes. Each build copies the builder's current values, so one builder
 * can make several options. With no setters called, the shape is RECTANGLE and every size is 0.
 */
package com.jd.lib.unification.album.builder;

import com.jd.lib.unification.album.view.CropOverlayView;

/**
 * Shape and size of the crop box. Sizes are in pixels; 0 or a size larger than the view makes the
 * overlay choose its default.
 */
public class CropImageOption {
    /**
     * Null when setCropShape(null) was called, because build does not check it.
     */
    private final CropOverlayView.CropShape cropShape;
    private final float cropCircleRadius;
    private final float cropRectX;
    private final float cropRectY;

    private CropImageOption(Builder builder) {
        cropShape = builder.cropShape;
        cropCircleRadius = builder.cropCircleRadius;
        cropRectX = builder.cropRectX;
        cropRectY = builder.cropRectY;
    }

    public CropOverlayView.CropShape getCropShape() {
        return cropShape;
    }

    public float getCropCircleRadius() {
        return cropCircleRadius;
    }

    public float getCropRectX() {
        return cropRectX;
    }

    public float getCropRectY() {
        return cropRectY;
    }

    public static class Builder {
        private CropOverlayView.CropShape cropShape = CropOverlayView.CropShape.RECTANGLE;
        private float cropCircleRadius;
        private float cropRectX;
        private float cropRectY;

        public Builder setCropShape(CropOverlayView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        public Builder setCropCircleRadius(float radius) {
            this.cropCircleRadius = radius;
            return this;
        }

        /**
         * X is the width and Y is the height of a rectangle box.
         */
        public Builder setCropRectX(float width) {
            this.cropRectX = width;
            return this;
        }

        public Builder setCropRectY(float height) {
            this.cropRectY = height;
            return this;
        }

        public CropImageOption build() {
            return new CropImageOption(this);
        }
    }
}
