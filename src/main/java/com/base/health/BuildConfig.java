package com.base.health;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
