package com.base.firebasesdk;

public final class BuildConfig {
}
