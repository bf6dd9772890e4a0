package com.library.ui.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.library.General;
import com.library.di.component.DaggerViewComponent;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the screens' fragments. Each attach gets its own view component, so the fragment's
 * subscriptions are its own and end when it is destroyed. The message helpers go to the host
 * activity, and do nothing once the fragment is detached.
 */
public class BaseFragment extends Fragment {

    @Inject
    public CompositeSubscription mCompositeSubscription;
    @Inject
    public Bus mBus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DaggerViewComponent.builder()
                .appComponent(General.getInstance().getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onDestroy() {
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    public void showLoader() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) activity.showLoader();
    }

    public void hideLoader() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) activity.hideLoader();
    }

    public void showError(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) activity.showError(message);
    }

    public void showAlert(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) activity.showAlert(message);
    }

    private BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }
}
