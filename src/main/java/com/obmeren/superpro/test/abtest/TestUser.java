package com.obmeren.superpro.test.abtest;

/**
 * <pre>
 *     desc   : ABTest的测试用户, ABTest按副本数量加权随机选择
 * </pre>
 */
public class TestUser {
    @TestUserModel
    public static final String USER_A = "a";

    @TestUserModel
    public static final String USER_B = "b";
}
