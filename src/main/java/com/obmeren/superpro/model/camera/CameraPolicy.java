/*
 * Empty interface with no methods; BaseCameraStrategy implements it.
 */
package com.obmeren.superpro.model.camera;

public interface CameraPolicy {
}
