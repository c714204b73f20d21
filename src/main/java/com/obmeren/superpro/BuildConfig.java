package com.obmeren.superpro;

public final class BuildConfig {
}
