/*
 * Holds a captured picture's JPEG bytes and its flag in one Java-serializable object, so both are
 * written and read back together.
 */
package com.obmeren.superpro.ui.bean;

import java.io.Serializable;

/**
 * A captured JPEG as stored in the cache and the data files. flag is false when the picture still
 * needs its 90 degree rotation on decode.
 */
public class CameraDataBean implements Serializable {
    /**
     * Fixed, so stored objects keep deserializing while the class's fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public boolean flag;
    public byte[] data;

    public CameraDataBean(boolean isSquare, byte[] data) {
        this.flag = isSquare;
        this.data = data;
    }
}
