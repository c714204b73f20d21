/*
 * Support-library fragment base that, when its host implements BackHandledInterface, registers
 * itself as the host's current fragment in every onStart, so the host can offer it Back presses.
 * handleBackPressed declines by default.
 */
package com.obmeren.superpro.utils.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseAppCompatFragment extends Fragment {
    private BackHandledInterface backHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is captured once; if it doesn't implement the interface, nothing is registered.
        if (getActivity() instanceof BackHandledInterface) {
            backHandler = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (backHandler != null) {
            backHandler.setCurrentFragment(this);
        }
    }

    protected boolean handleBackPressed() {
        return false;
    }


    public interface BackHandledInterface {
        void setCurrentFragment(BaseAppCompatFragment selectedFragment);
    }
}
