/*
 * Base activity that tracks live instances in a static list and counts resume and stop transitions
 * across all activities to tell whether the app is in the foreground. It notifies registered
 * listeners when the app returns from the background, and routes Back presses to the fragment that
 * started last. The per-instance isInForeground flag makes each activity add at most one resume
 * and one stop per visible period.
 */
package com.obmeren.superpro.utils.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class BaseAppCompatActivity extends AppCompatActivity implements BaseAppCompatFragment.BackHandledInterface {
    /**
     * Added in onCreate and removed in onDestroy; when exitAppOnDestroy is set, it is used to
     * finish the remaining activities.
     */
    private static List<BaseAppCompatActivity> activities;
    private boolean exitAppOnDestroy = false;

    /**
     * Set by fragments from their onStart through setCurrentFragment, so the fragment that started
     * most recently receives Back.
     */
    protected BaseAppCompatFragment currentFragment;

    private static ArrayList<AppBackForeGroundListener> backForeGroundListeners;
    /**
     * Listeners this instance added, removed from the shared list when it is destroyed.
     */
    private ArrayList<AppBackForeGroundListener> ownListeners = new ArrayList<>();

    static {
        if (activities == null)
            activities = new ArrayList<>();
        if (backForeGroundListeners == null) {
            backForeGroundListeners = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    private boolean isInForeground = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInForeground) {
            isInForeground = true;
            // Not being in the foreground here means a return from the background. Switching from
            // A to B resumes B before A stops, so counts of resume 2 and stop 1 keep it in the
            // foreground and no listener fires.
            if (!isAppInForeground()) {
                //后台唤到前台
                resumeCount++;
                if (backForeGroundListeners != null && backForeGroundListeners.size() > 0) {
                    for (AppBackForeGroundListener backForeGroundListener : backForeGroundListeners) {
                        if (backForeGroundListener != null)
                            backForeGroundListener.onEnterForeground();
                    }
                }
            } else {
                resumeCount++;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Their difference is the number of activities between onResume and onStop.
     */
    private static int resumeCount, stopCount;

    public static boolean isAppInForeground() {
        return resumeCount > stopCount;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isInForeground) {
            stopCount++;
            isAppInForeground();
            isInForeground = false;
        }
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        // removeAll drops every occurrence of each listener this activity added.
        backForeGroundListeners.removeAll(ownListeners);
        super.onDestroy();
        if (exitAppOnDestroy) {
            if (activities != null && !activities.isEmpty()) {
                for (BaseAppCompatActivity a : activities) {
                    a.finish();
                }
            }
            // Remaining activities are finished first, then the process kills itself.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    /**
     * Static list, so listeners hear every activity's return to the foreground; each is removed
     * when the activity that added it is destroyed. Null is ignored.
     */
    public void addBackForeGroundListener(AppBackForeGroundListener backForeGroundListener) {
        if (backForeGroundListener != null) {
            backForeGroundListeners.add(backForeGroundListener);
            ownListeners.add(backForeGroundListener);
        }
    }


    @Override
    public void setCurrentFragment(BaseAppCompatFragment selectedFragment) {
        this.currentFragment = selectedFragment;
    }


    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            boolean result = currentFragment.handleBackPressed();
            if (!result) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    super.onBackPressed();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // The toolbar Up button is handled exactly like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public interface AppBackForeGroundListener {
        void onEnterForeground();
    }
}
