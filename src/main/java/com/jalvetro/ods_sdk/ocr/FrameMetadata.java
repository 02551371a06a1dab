package com.jalvetro.ods_sdk.ocr;

/**
 * Size and rotation of a raw camera frame handed to VisionImageProcessor.processByteBuffer.
 */
class FrameMetadata {

    private final int width;
    private final int height;
    private final int rotation;

    FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Rotation of the frame in degrees (0, 90, 180 or 270). */
    public int getRotation() {
        return rotation;
    }
}
