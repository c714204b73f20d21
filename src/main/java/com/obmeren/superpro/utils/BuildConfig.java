package com.obmeren.superpro.utils;

public final class BuildConfig {
}
