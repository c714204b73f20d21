/*
 * Assigns this install an A/B test user label and keeps it under "user" in the "abtest"
 * preferences. On construction, the class's TestInfo annotation supplies paired start and end
 * times. In "auto" mode a label is chosen only when none is stored yet: the first time range that
 * contains now sets the group, and a weighted random pick is made among the TestUser fields tagged
 * with TestUserModel for that group. Any other mode stores the value from DebugSwitchList
 * directly. Labels are the values of static TestUser fields, read by reflection.
 */
package com.obmeren.superpro.test.abtest;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.utils.tools.SpUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * <pre>
 *     desc   : ab测试管理
 * </pre>
 */

@TestInfo(forceReset = false, startTimes = {"2018-02-08 00:00:00"}, endTimes = {"2018-02-24 23:59:59"})
public class ABTest {
    private static ABTest instance;
    private boolean forceReset;
    private SharedPreferences preferences;
    private String startTime;
    private String endTime;
    private String user;
    // Stays 0 when no time range matches, so the new-user fallback in loadConfig then searches
    // group 0.
    private int groupIndex;

    public ABTest() {
        // preferences must be set before loadConfig runs, because loadConfig reads and writes it.
        preferences = SpUtils.getInstance("abtest").getPreferences();
        loadConfig();
    }

    public static ABTest getInstance() {
        if (null == instance) {
            instance = new ABTest();
        }

        return instance;
    }

    private void loadConfig() {
        if (!this.getClass().isAnnotationPresent(TestInfo.class)) {
            throw new RuntimeException("the test info not exist");
        }

        TestInfo testInfo = this.getClass().getAnnotation(TestInfo.class);
        forceReset = testInfo.forceReset();

        String[] startTimes = testInfo.startTimes();
        String[] endTimes = testInfo.endTimes();

        // startTimes[i] and endTimes[i] form one range, so both arrays must be non-empty and of
        // equal length.
        if (null != startTimes && null != endTimes && startTimes.length == endTimes.length && startTimes.length > 0) {
        } else {
            throw new RuntimeException("can not test time ");
        }

        String testUser;
        if ("auto".equals(DebugSwitchList.abTestUserType)) {
            testUser = preferences.getString("user", "");
            // An empty stored label means no pick has been made yet; a non-empty one is kept as it
            // is across launches.
            boolean isOutOfDate = TextUtils.isEmpty(testUser);
            if (isOutOfDate) {
                // Only on the first pick does forceReset clear the whole preference file, before
                // the new label is written.
                if (forceReset) {
                    preferences.edit().clear().apply();
                    user = null;
                }

                // The first range that contains now wins. For example, with a single pair and the
                // current time inside it, groupIndex becomes 0 and a general user of group 0 is
                // picked.
                for (int i = 0; i < endTimes.length; i++) {
                    startTime = startTimes[i];
                    endTime = endTimes[i];
                    if (isInTimeRange(startTime, endTime)) {
                        groupIndex = i;
                        testUser = pickTestUser(0);
                        break;
                    }
                }

                // Reached when no range matched or the chosen group has no general users; it falls
                // back to the new-user category of the current groupIndex.
                if (TextUtils.isEmpty(testUser)) {
                    testUser = pickTestUser(1);
                }
                preferences.edit().putString("user", testUser).apply();
            }
        } else {
            // 手动确定用户类型
            testUser = DebugSwitchList.abTestUserType;
            preferences.edit().putString("user", testUser).apply();
        }

        user = testUser;
    }

    public String getUser() {
        if (TextUtils.isEmpty(user)) {
            // The default pickTestUser(0) is evaluated on every call that gets here, even when a
            // stored value exists and is returned.
            user = preferences.getString("user", pickTestUser(0));
        }

        return user;
    }

    private String pickTestUser(int category) {
        try {
            List<Field> userList = collectTestUsers(category);
            // Each field appears once per copy, which weights the pick. For example, A with 3
            // copies and B with 1 gives [A, A, A, B], so A is chosen 3 times in 4. An empty list
            // makes get(0) throw, and the method returns null.
            int index = (int) (Math.random() * userList.size());
            Field userField = userList.get(index);
            // get(null) reads a static field; a non-static field throws, and the exception is
            // caught below.
            return userField.get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isInTimeRange(String startTime, String endTime) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date start = dateFormat.parse(startTime);
            // The current time is formatted and re-parsed in GMT+8 so that it drops milliseconds
            // and compares in the same zone as the bounds.
            Date current = dateFormat.parse(dateFormat.format(new Date()));
            Date end = dateFormat.parse(endTime);

            // Both bounds are exclusive, so a time exactly equal to the start or end is not in
            // range. A parse failure also yields false.
            if (current.before(end) && current.after(start)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    private List<Field> collectTestUsers(int category) {
        Field[] testUserFields = TestUser.class.getDeclaredFields();
        if (null == testUserFields) {
            throw new RuntimeException("not find test user");
        }

        List<Field> userList = new ArrayList<>();

        for (Field runtimeField : testUserFields) {
            if (runtimeField.isAnnotationPresent(TestUserModel.class)) {
                TestUserModel testUserModel = runtimeField.getAnnotation(TestUserModel.class);
                boolean collect = false;
                // A category outside 0 to 2 matches no case and collects nothing.
                switch (category) {
                    case 0:
                        // 通用用户类型
                        if (testUserModel.general() && testUserModel.group() == groupIndex) {
                            collect = true;
                        }
                        break;
                    case 1:
                        // 新用户类型
                        if (!testUserModel.general() && testUserModel.newUser() && testUserModel.group() == groupIndex) {
                            collect = true;
                        }
                        break;
                    case 2:
                        // 老用户类型
                        if (!testUserModel.general() && testUserModel.oldUser() && testUserModel.group() == groupIndex) {
                            collect = true;
                        }
                        break;
                }
                if (collect) {
                    // 按副本数量重复加入，用于加权随机选择
                    for (int i = 0; i < testUserModel.copies(); i++) {
                        userList.add(runtimeField);
                    }
                }
            }
        }

        return userList;
    }
}
