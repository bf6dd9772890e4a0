package com.library.ui.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.library.General;
import com.library.di.component.DaggerViewComponent;
import com.library.util.network.NetworkChangeReceiver;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: injects its view-scoped objects in onCreate, listens for connectivity
 * changes while resumed and ends its subscriptions when destroyed. The message helpers are public
 * so dialogs can reach them through their host activity.
 */
public class BaseActivity extends AppCompatActivity {

    @Inject
    public CompositeSubscription mCompositeSubscription;
    @Inject
    public Bus mBus;
    @Inject
    public NetworkChangeReceiver mNetworkChangeReceiver;
    @Inject
    public InputMethodManager mInputMethodManager;

    private AlertDialog mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DaggerViewComponent.builder()
                .appComponent(General.getInstance().getAppComponent())
                .build()
                .inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mNetworkChangeReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        hideLoader();
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Shows a blocking progress dialog. While one is showing, further calls do nothing.
     */
    public void showLoader() {
        if (mLoader == null) {
            mLoader = new AlertDialog.Builder(this)
                    .setView(new ProgressBar(this))
                    .setCancelable(false)
                    .create();
        }
        if (!mLoader.isShowing()) mLoader.show();
    }

    /**
     * Hides the progress dialog; does nothing when none is showing.
     */
    public void hideLoader() {
        if (mLoader != null && mLoader.isShowing()) mLoader.dismiss();
    }

    /**
     * Shows a short message; an empty or null one shows nothing.
     */
    public void showError(String message) {
        if (TextUtils.isEmpty(message)) return;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a message in a dialog with an OK button. Nothing is shown once the screen is finishing.
     */
    public void showAlert(String message) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showKeyBoard(View view) {
        view.requestFocus();
        mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard(View view) {
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Puts the fragment in the given container in place of the one there.
     */
    public void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }
}
