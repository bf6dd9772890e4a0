/*
 * Mirrors the activity base for fragments. Each instance fetches most of the same app-wide helpers
 * from the application component, but not the date-time helper. API failures are passed to the
 * host activity so that error handling and messages live in one place.
 */
package com.rentemex.base

import android.os.Bundle

import com.google.gson.Gson
import com.library.General
import com.library.api.ApiManager
import com.library.ui.base.BaseFragment
import com.library.util.file.FileUtils
import com.library.util.network.NetworkUtils
import com.library.util.permission.PermissionUtils
import com.library.util.preference.PrefUtils
import com.library.util.validation.ValidationUtils

open class RenteMexBaseFragment : BaseFragment() {

    /**
     * These are resolved when the fragment object is constructed, so they are available before the
     * fragment is attached or any lifecycle callback runs.
     */
    val mValidationUtils: ValidationUtils = General.getInstance().appComponent.provideValidationUtils()
    val mGson: Gson = General.getInstance().appComponent.provideGson()
    val mApiManager: ApiManager = General.getInstance().appComponent.provideApiManager()
    val mPrefUtils: PrefUtils = General.getInstance().appComponent.providePrefUtils()
    val mPermissionUtils: PermissionUtils = General.getInstance().appComponent.providePermissionUtils()
    val mFileUtils: FileUtils = General.getInstance().appComponent.provideFileUtils()
    val mNetworkUtils: NetworkUtils = General.getInstance().appComponent.provideNetworkUtils()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Delegates to the host activity. The fragment must be attached to a RenteMexBaseActivity, or
     * the cast throws.
     */
    fun handleApiError(exception: Throwable) {
        (getActivity() as RenteMexBaseActivity).handleApiError(exception)
    }
}
