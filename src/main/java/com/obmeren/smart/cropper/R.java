package com.obmeren.smart.cropper;

public final class R {
}
