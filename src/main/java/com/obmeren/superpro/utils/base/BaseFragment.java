/*
 * Same Back routing for platform android.app.Fragment, using its own BackHandledInterface;
 * BaseAppCompatActivity implements only the support-fragment interface, so it does not register
 * with it.
 */
package com.obmeren.superpro.utils.base;

import android.app.Fragment;
import android.os.Bundle;

public class BaseFragment extends Fragment {

    private BackHandledInterface backHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    public boolean handleBackPressed() {
        return false;
    }

    public interface BackHandledInterface {
        void setCurrentFragment(BaseFragment selectedFragment);
    }

}
