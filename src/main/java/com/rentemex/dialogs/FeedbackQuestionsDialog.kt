/*
 * Shows a non-cancelable dialog that takes a member through feedback questions one at a time and
 * then submits every collected answer through the host activity's API manager. After
 * onViewCreated, init must build the options list and adapter before setAdapter binds them and
 * refreshView draws the first question. Each button tap checks the current answer, which is either
 * typed text or a selected option, and stores it in the shared answers list in place of any
 * earlier answer to that question. It then either advances the index and redraws, or on the last
 * question sends the request. The submit path casts the host to BNIMeetingCallActivity for its
 * network check, loader, error handling and subscription set.
 */
package com.rentemex.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R
import com.rentemex.activities.BNIMeetingCallActivity
import com.rentemex.adapter.FeedbackOptionsAdapter
import com.rentemex.listeners.OnFeedbackAnswerSubmittedListener
import com.rentemex.type.QuestionType
import com.google.android.material.snackbar.Snackbar
import com.library.api.request.submitFeedback.Answer
import com.library.api.request.submitFeedback.SubmitFeedbackRequest
import com.library.api.response.callFeature.Question
import com.library.api.response.submitFeedback.SubmitFeedbackResponse
import rx.Observer
import rx.Subscription

/**
 * The answers list is changed in place, so the caller's list holds every stored answer. With an
 * empty questions list, lastQuestionIndex is -1 and the first refreshView throws on questions[0].
 */
class FeedbackQuestionsDialog(
    val memberId: Long,
    val meetingID: String,
    private val questions: ArrayList<Question>,
    private val answers: ArrayList<Answer>,
    private val onFeedbackAnswerSubmittedListener: OnFeedbackAnswerSubmittedListener
) :
    DialogFragment() ,View.OnClickListener{

    private lateinit var dialogView: View
    private lateinit var feedbackOptionsAdapter: FeedbackOptionsAdapter
    /**
     * The adapter is given this same list instance, so refreshView clears and refills it and then
     * calls notifyDataSetChanged to show the new options.
     */
    private lateinit var feedbackOptions: ArrayList<String>

    /**
     *
     * This will give index of the last question in particular feedback
     *
     * */
    private val lastQuestionIndex = questions.size - 1
    /**
     *
     * This will hold current question index
     *
     * */
    private var currentQuestionIndex = 0

    /**
     *
     * This will adjust the dialog params according to size we need
     *
     * */
    override fun onStart() {
        // The window is sized here rather than at creation, because the dialog and its window
        // exist by this point.
        super.onStart()
        val window = dialog?.window
        val metrics = DisplayMetrics()
        window?.windowManager?.defaultDisplay?.getMetrics(metrics)

        // The width is the display width minus the dimension resource, and 0 is subtracted when
        // there is no activity. For example, a 1080 px display and an 84 px dimension give a 996
        // px window.
        val width =
            metrics.widthPixels - ((activity?.resources?.getDimension(R.dimen._32sdp) ?: 0f).toInt())
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialogView = inflater.inflate(R.layout.dialog_feedback_questions, container, false)

        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * [init] will call all methods required to set up ui and listeners
     */
    private fun init() {
        initComponents()
        setAdapter()
        refreshView()
        initListeners()
    }

    private fun initComponents() {
        // Back presses and outside taps do not close the dialog, so in this class only a
        // successful submit calls dismiss.
        this.isCancelable = false
        feedbackOptions = arrayListOf()
        feedbackOptionsAdapter = FeedbackOptionsAdapter(feedbackOptions)
    }

    private fun setAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_options).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_options).adapter = feedbackOptionsAdapter
    }

    /**
     * [refreshView] will set UI element according to the type of the current question
     * */
    private fun refreshView() {
        val question = questions[currentQuestionIndex]
        // The label is one-based. With three questions, index 0 shows "Question 1 of 3".
        val questionIdentifier =
            "Question ${(currentQuestionIndex + 1)} of ${(lastQuestionIndex + 1)}"
        requireView().findViewById<AppCompatTextView>(R.id.tvQuestionIdentifier).text =
            questionIdentifier
        requireView().findViewById<AppCompatTextView>(R.id.tvQuestion).text =
            question.question

        // Only the FILED type uses the text field, and every other type is treated as a list of
        // options.
        if (question.type == QuestionType.FILED.type) {
            // The field is cleared so that text typed for the previous question is not carried
            // into this one.
            requireView().findViewById<AppCompatEditText>(R.id.etAnswer).setText("")
            requireView().findViewById<AppCompatEditText>(R.id.etAnswer).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_options).visibility = View.GONE
        } else {
            feedbackOptions.clear()
            // Null options become an empty list.
            feedbackOptions.addAll(question.options ?: arrayListOf())
            // The selection is reset to -1 so that the previous question's pick is not taken as
            // this question's answer.
            feedbackOptionsAdapter.selectedItemIndex = -1
            feedbackOptionsAdapter.notifyDataSetChanged()
            requireView().findViewById<AppCompatEditText>(R.id.etAnswer).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_options).visibility = View.VISIBLE
        }

        // The button reads "submit" only on the last question, which matches the branch onClick
        // takes there.
        if (currentQuestionIndex == lastQuestionIndex) {
            requireView().findViewById<AppCompatTextView>(R.id.btnSubmit).text =
                getString(R.string.submit)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.btnSubmit).text =
                getString(R.string.textNext)
        }
    }

    private fun initListeners() {
        requireView().findViewById<AppCompatTextView>(R.id.btnSubmit).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            // The clicked view is matched by identity against the button found in the current
            // view.
            requireView().findViewById<AppCompatTextView>(R.id.btnSubmit) -> {
                // Both branches check the answer first. If the check fails, a snackbar is shown
                // and the index stays the same. On the last question a passing check sends the
                // request instead of advancing.
                if (currentQuestionIndex == lastQuestionIndex) {
                    val question = questions[currentQuestionIndex]
                    if (question.type == QuestionType.FILED.type) {
                        if (anyAnswerWritten(question)) {
                            apiCallToSubmitFeedback(
                                SubmitFeedbackRequest(
                                    meetingID,
                                    memberId,
                                    answers
                                )
                            )
                        }
                    } else {
                        if (anyOptionSelected(question)) {
                            apiCallToSubmitFeedback(
                                SubmitFeedbackRequest(
                                    meetingID,
                                    memberId,
                                    answers
                                )
                            )
                        }
                    }
                } else {
                    val question = questions[currentQuestionIndex]
                    if (question.type == QuestionType.FILED.type) {
                        if (anyAnswerWritten(question)) {
                            currentQuestionIndex++
                            refreshView()
                        }
                    } else {
                        if (anyOptionSelected(question)) {
                            currentQuestionIndex++
                            refreshView()
                        }
                    }

                }
            }
        }
    }

    /**
     * Whitespace-only input counts as no answer. The stored answer is trimmed, and replaces an
     * earlier answer to the same question, as on a submit that is tried again.
     */
    private fun anyAnswerWritten(question: Question): Boolean {

        val answer = requireView().findViewById<AppCompatEditText>(R.id.etAnswer).text.toString()

        if (answer.trim().isBlank()) {
            Snackbar.make(
                dialogView,
                getString(R.string.validation_fill_answer),
                Snackbar.LENGTH_SHORT
            ).show()
            return false
        } else {
            answers.removeAll { it.id == question.id }
            answers.add(Answer(question.id, answer.trim()))
            return true
        }
    }

    /**
     * The stored answer is the option's text, not its position. A selection of -1 means nothing
     * has been picked since refreshView last reset it.
     */
    private fun anyOptionSelected(question: Question): Boolean {
        if (feedbackOptionsAdapter.selectedItemIndex == -1) {
            Snackbar.make(
                dialogView,
                getString(R.string.validation_select_your_option),
                Snackbar.LENGTH_SHORT
            ).show()
            return false
        } else {
            answers.removeAll { it.id == question.id }
            // Existing answers for this question id are removed first, so going through the
            // question again leaves exactly one answer for it.
            answers.add(
                Answer(
                    question.id,
                    feedbackOptions.get(feedbackOptionsAdapter.selectedItemIndex)
                )
            )
            return true
        }

    }

    /**
     * [apiCallToSubmitFeedback] will call the submit feedback api
     *
     * @param submitFeedback : feedback request body
     * */
    private fun apiCallToSubmitFeedback(submitFeedback: SubmitFeedbackRequest) {
        // When offline, this returns before the loader is shown. The answers are already stored,
        // so a later tap on submit resends them.
        if (!(activity as BNIMeetingCallActivity).mNetworkUtils.isConnected()) {
            Snackbar.make(
                dialogView,
                getString(R.string.internet_not_available),
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }

        (activity as BNIMeetingCallActivity).showLoader()

        // The subscription is kept in the activity's composite subscription, which ties its
        // lifetime to the activity rather than to this dialog.
        val subscription: Subscription = (activity as BNIMeetingCallActivity).mApiManager
            .callSubmitFeedbackApi(submitFeedback)
            .subscribe(object : Observer<SubmitFeedbackResponse> {
                override fun onCompleted() {

                }

                // On error the loader is hidden, the throwable is passed to the activity's
                // handler, and the dialog stays open for another try.
                override fun onError(e: Throwable?) {
                    (activity as BNIMeetingCallActivity).hideLoader()
                    (activity as BNIMeetingCallActivity).handleApiError(e!!)
                }

                override fun onNext(submitFeedbackResponse: SubmitFeedbackResponse?) {
                    (activity as BNIMeetingCallActivity).hideLoader()
                    // Only status 201 counts as success. The dialog is dismissed, the server
                    // message is shown as an alert, and the listener is told that the feedback was
                    // submitted.
                    if (submitFeedbackResponse != null && submitFeedbackResponse.status == 201L) {
                        dismiss()

                        (activity as BNIMeetingCallActivity).showAlert(submitFeedbackResponse.message)
                        onFeedbackAnswerSubmittedListener.onFeedbackAnswerSubmitted()
                    } else {
                        // Any other response, including null, keeps the dialog open. It shows the
                        // server message, or empty text when there is none.
                        Snackbar.make(
                            dialogView,
                            submitFeedbackResponse?.message ?: "",
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            })

        (activity as BNIMeetingCallActivity).mCompositeSubscription.add(subscription)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A window feature has to be requested before content is set on the dialog, which is why
        // it is done here on the new dialog rather than in onStart.
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // Request a window without the title
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

}
