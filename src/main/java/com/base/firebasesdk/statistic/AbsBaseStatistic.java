package com.base.firebasesdk.statistic;

/**
 * 统计功能协议
 */
public abstract class AbsBaseStatistic {
}
