/*
 * Declares the A/B user keys as string constants; the TestUserModel annotation on each marks which
 * user pools it belongs to.
 */
package com.obmeren.superpro.test.abtest;

/**
 * <pre>
 *     desc   : ABTest的测试用户, ABTest按副本数量加权随机选择
 * </pre>
 * Outside the test time windows ABTest picks from the new-user models, so both users are new-user models.
 */
public class TestUser {
    @TestUserModel(general = false, newUser = true)
    public static final String USER_A = "a";

    @TestUserModel(general = false, newUser = true)
    public static final String USER_B = "b";
}
