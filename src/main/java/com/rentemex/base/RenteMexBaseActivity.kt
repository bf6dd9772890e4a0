/*
 * Gives every screen that extends it a shared set of app-wide helpers and one place that turns
 * failed API calls into messages for the user. handleApiError hides the loader, logs the failure,
 * then picks a private handler by exception type. For HTTP errors, the error body is parsed into a
 * CommonResponse and its message is shown. A 401 instead opens a dialog whose confirm button wipes
 * stored preferences and restarts at the login screen. The fragment base forwards its failures
 * here through its host activity.
 */
package com.rentemex.base

import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import com.rentemex.R
import com.rentemex.activities.LoginActivity
import com.rentemex.utils.AlertDialogUtils
import com.google.gson.Gson
import com.library.General
import com.library.api.ApiManager
import com.library.api.CustomApiError
import com.library.api.response.checkin.CommonResponse
import com.library.ui.base.BaseActivity
import com.library.util.datetime.DateTimeUtils
import com.library.util.file.FileUtils
import com.library.util.network.NetworkUtils
import com.library.util.permission.PermissionUtils
import com.library.util.preference.PrefUtils
import com.library.util.validation.ValidationUtils

import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.ProtocolException

import okhttp3.ResponseBody

import retrofit2.HttpException

import timber.log.Timber

abstract class RenteMexBaseActivity : BaseActivity() {

    /**
     * Each helper is fetched from the application component when the activity object is
     * constructed, so all of them are ready before onCreate runs.
     */
    val mValidationUtils: ValidationUtils = General.getInstance().appComponent.provideValidationUtils()
    val mGson: Gson  = General.getInstance().appComponent.provideGson()
    val mApiManager: ApiManager = General.getInstance().appComponent.provideApiManager()
    val mPrefUtils: PrefUtils = General.getInstance().appComponent.providePrefUtils()
    val mPermissionUtils: PermissionUtils = General.getInstance().appComponent.providePermissionUtils()
    val mNetworkUtils: NetworkUtils = General.getInstance().appComponent.provideNetworkUtils()
    val mDateTimeUtils: DateTimeUtils = General.getInstance().appComponent.provideDateTimeUtils()
    val mFileUtils: FileUtils = General.getInstance().appComponent.provideFileUtils()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The loader is hidden before any branch runs, so a failed request does not leave it showing.
     * The first matching type wins, so a subclass of ConnectException takes the network branch.
     * For example, a Retrofit HttpException with code 500 goes to handleHttpError, and any
     * unlisted exception gets the generic message.
     */
    fun handleApiError(exception: Throwable) {
        hideLoader()
        Timber.e("Api Error: %s",exception.message)
        exception.printStackTrace()
        when (exception) {
            is ConnectException -> handleNetworkError(exception)
            is HttpException ->  handleHttpError(exception)
            is CustomApiError -> handleCustomError(exception)
            is ProtocolException-> handleProtocolException(exception)
            else -> showAlert(getString(R.string.error_something_went_wrong))
        }
    }

    private fun handleHttpError(exception: HttpException) {
        Timber.e("handleHttpError called code : ${exception.code()} message : ${exception.message}")
        val code: Int = exception.code()
        val errorBody: ResponseBody? = exception.response().errorBody()
        // The error body is read once as a string, because an OkHttp ResponseBody can be consumed
        // only once. An empty or missing body gives no response.
        val errorResponse: CommonResponse? = mGson.fromJson(errorBody?.string(), CommonResponse::class.java)

        // For 400 and 404 the parsed message is passed on even when it is null. A 401 ignores the
        // body. Any other code, such as 500, shows the body's message, or the generic string when
        // that message is null or blank.
        when (code) {
            HttpURLConnection.HTTP_BAD_REQUEST -> showError(errorResponse?.message)
            HttpURLConnection.HTTP_NOT_FOUND -> showError(errorResponse?.message)
            HttpURLConnection.HTTP_UNAUTHORIZED -> showLogoutDialog()
            else -> showAlert(if (errorResponse?.message.isNullOrBlank()) getString(R.string.error_something_went_wrong) else errorResponse?.message)
        }
    }

    private fun showLogoutDialog() {
        AlertDialogUtils.showAlertDialog(this,
            "",
            getString(R.string.msg_forcefully_logout),
            getString(R.string.yes),
            "",
            "",
            object : AlertDialogUtils.AlertDialogClickListener {
                // Clears every stored preference before opening LoginActivity. finishAffinity then
                // closes this activity and the ones below it in the task, so Back cannot return to
                // a signed-in screen.
                override fun onPositiveButtonClick() {
                    AlertDialogUtils.dismissDialog()
                    mPrefUtils.clearAll()
                    val intent = Intent(this@RenteMexBaseActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finishAffinity()
                }

                // Declining only closes the dialog and keeps the session and preferences as they
                // are.
                override fun onNegativeButtonClick() {
                    AlertDialogUtils.dismissDialog()
                }

                override fun onNeutralButtonClick() {

                }
            })
    }

    /**
     * Shows the error field of the custom exception rather than its message.
     */
    private fun handleCustomError(exception: CustomApiError) {
        Timber.d("handleCustomError() called with: exception = [ ${exception.message} ]")
        showAlert(exception.error)
    }

    private fun handleProtocolException(exception: ProtocolException) {
        Timber.d("handleCustomError() called with: exception = [ ${exception.message} ]")
        showAlert(exception.message)
    }

    private fun handleNetworkError(exception: ConnectException) {
        Timber.e("handleNetworkError called. message : " + exception.message)
        // Only a message equal to this phrase, ignoring case, counts as "no connection". Any other
        // text, or a null message, falls through to the generic error.
        if (exception.message.equals("Device is not connected to network", ignoreCase = true)) {
            showAlert(getString(R.string.internet_not_available))
        } else {
            showAlert(getString(R.string.error_something_went_wrong))
        }
    }

    /**
     * Clears preferences without navigating anywhere, unlike the logout dialog's confirm action.
     */
    fun setLogoutPref() {
        mPrefUtils.clearAll()
    }

    /**
     * Read from the system secure settings on every access instead of being cached.
     */
    protected val androidId: String get() {
        return Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }
}
