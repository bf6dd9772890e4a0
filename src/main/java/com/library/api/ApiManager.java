/*
 * Wraps every endpoint of the API interface in RxJava Observables for the UI. Each public method
 * forwards its arguments to one API method. It passes the result through call(), which puts a
 * connectivity check in front of the request, and then through applySchedulers(), which runs the
 * work on the IO scheduler and delivers results on the Android main thread. Nothing is sent until
 * the returned Observable is subscribed. Profile updates first turn their text fields into
 * text/plain request bodies with getRequestBody before making the multipart call.
 */
package com.library.api;

import com.library.General;
import com.library.api.request.attending.AttendingNotAttendingRequest;
import com.library.api.request.conclaveAttending.ConclaveAttendingNotAttendingRequest;
import com.library.api.request.login.CheckUserAvaibilityRequest;
import com.library.api.request.login.LoginRequest;
import com.library.api.request.submitFeedback.SubmitFeedbackRequest;
import com.library.api.response.AttendingNotAttendingResponse;
import com.library.api.response.Events.EventListResponse;
import com.library.api.response.available_memmers_slots.AvailableMemberSlotsResponse;
import com.library.api.response.callFeature.CallFeatureResponse;
import com.library.api.response.checkin.CommonResponse;
import com.library.api.response.login.CheckUserAvaibilityResponse;
import com.library.api.response.login.LoginResponse;
import com.library.api.response.member.MemberListResponse;
import com.library.api.response.memberRequestUpdate.MemberRequestUpdateResponse;
import com.library.api.response.memberRequests.MemberRequestResponse;
import com.library.api.response.opponent_members.OpponentMemberListResponse;
import com.library.api.response.profile.UserProfileResponse;
import com.library.api.response.schedule.ScheduleResponse;
import com.library.api.response.schedule.ScheduleVisitorResponse;
import com.library.api.response.sendMeetingRequest.SendMeetingRequestResponse;
import com.library.api.response.slots.MemberSlotsResponse;
import com.library.api.response.submitFeedback.SubmitFeedbackResponse;
import com.library.api.response.visitor.VisitorListResponse;
import com.library.util.network.NetworkUtils;

import java.net.ConnectException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Singleton
public class ApiManager {
  /**
   * Endpoint interface. Each callXxx method here returns the Observable that one of its methods
   * produces, so the request runs only when that Observable is subscribed.
   */
  private final API mApi;
  /**
   * Read by call() at subscription time to decide whether a request may go out.
   */
  private final NetworkUtils mNetworkUtils;
  /**
   * Built once and reused for every response type. The raw type lets applySchedulers cast it to
   * any Transformer<T, T>, which holds because it changes only threads and never items.
   */
  private final Observable.Transformer mSchedulersTransformer;

  @Inject
  ApiManager(API api) {
    mApi = api;
    // Fetched from General's app component rather than taken as a constructor argument, so that
    // component must already be reachable whenever this constructor runs.
    mNetworkUtils = General.getInstance().getAppComponent().provideNetworkUtils();
    // subscribeOn(io) moves the subscription upstream onto the IO pool, including the connectivity
    // check and the request. observeOn(mainThread) hands every emission and error to the Android
    // main thread.
    mSchedulersTransformer = (Observable.Transformer<Object, Object>) observable -> observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());

  }

  /**
   * Prepends a connectivity gate to a request. startWith subscribes the deferred check first and
   * subscribes the request only after the check completes. Items therefore come only from the
   * request, and a failed check stops it from starting.
   */
  private <T> Observable<T> call(Observable<T> observable) {
    return observable
        .startWith(
            Observable.defer(
                () -> {
                  // defer evaluates this on each subscription. An Observable built while offline
                  // still succeeds if it is subscribed after the connection returns, and every
                  // resubscription checks again.
                  if (!mNetworkUtils.isConnected()) {
                    // On this path the request Observable is never subscribed, so nothing reaches
                    // the network and the subscriber's onError receives this ConnectException.
                    Exception exception =
                        new ConnectException("Device is not connected to network");
                    return Observable.error(exception);
                  }

                  // Completes at once without items, letting startWith move straight on to the
                  // real request.
                  return Observable.empty();
                }))
        .doOnNext(
            response -> {
              // Do nothing here.
            })
        .doOnError(
            error -> {
              // Do nothing here.
            });
  }

  /**
   * Hands out the shared scheduler transformer, typed for the caller's stream. It is meant for
   * compose() after call(), as every endpoint method here uses it.
   */
  public <T> Observable.Transformer<T, T> applySchedulers() {
    return (Observable.Transformer<T, T>) mSchedulersTransformer;
  }

  /**
   * The endpoint methods below share one shape. Arguments go to the matching API method unchanged,
   * call() adds the network check, and compose(applySchedulers()) sets the threads. A failed check
   * arrives through onError on the main thread.
   */
  public Observable<CheckUserAvaibilityResponse> callCheckUserAvailable(
      CheckUserAvaibilityRequest request) {
    return call(mApi.checkUserAvaibility(request)).compose(applySchedulers());
  }

  public Observable<LoginResponse> callLoginApi(LoginRequest request) {
    return call(mApi.login(request)).compose(applySchedulers());
  }

  public Observable<LoginResponse> callLoginVisitorApi(LoginRequest request) {
    return call(mApi.loginVisitor(request)).compose(applySchedulers());
  }

  public Observable<EventListResponse> callEventListApi(int memberId) {
    return call(mApi.eventList(memberId)).compose(applySchedulers());
  }

  public Observable<EventListResponse> callEventVisitorListApi(int visitorId) {
    return call(mApi.eventVisitorList(visitorId)).compose(applySchedulers());
  }

  public Observable<AttendingNotAttendingResponse> callAttendanceApi(
      AttendingNotAttendingRequest request) {
    return call(mApi.attendance(request)).compose(applySchedulers());
  }

  public Observable<CommonResponse> callCheckInApi(String eventId, String memberId, String status) {
    return call(mApi.checkIn(eventId, memberId, status)).compose(applySchedulers());
  }

  public Observable<AttendingNotAttendingResponse> callConclaveAttendanceApi(
      ConclaveAttendingNotAttendingRequest request) {
    return call(mApi.conclaveAttendance(request)).compose(applySchedulers());
  }

  public Observable<CommonResponse> callConclaveCheckInApi(String conclaveId, String memberId,
      String status) {
    return call(mApi.conclaveCheckIn(conclaveId, memberId, status)).compose(applySchedulers());
  }

  //Check in visitor
  public Observable<CommonResponse> callCheckInVisitorApi(String eventId, String visitorId,
      String status) {
    return call(mApi.checkInVisitor(eventId, visitorId, status)).compose(applySchedulers());
  }

  public Observable<ScheduleResponse> callScheduleListApi(String eventId, String memberId) {
    return call(mApi.scheduleList(eventId, memberId)).compose(applySchedulers());
  }

  /**
   * isAddedInCalender is a boxed Boolean and is forwarded exactly as given, null included.
   */
  public Observable<CommonResponse> callScheduleMeetingApi(String memberId, String visitorId,
      String slotDate, Boolean isAddedInCalender, String note) {
    return call(mApi.scheduleMeeting(memberId, visitorId, slotDate, isAddedInCalender, note))
        .compose(applySchedulers());
  }

  //Schedule visitor
  public Observable<ScheduleVisitorResponse> callScheduleVisitorListApi(String eventId, String visitorId) {
    return call(mApi.scheduleVisitorList(eventId, visitorId)).compose(applySchedulers());
  }

  public Observable<UserProfileResponse> callUserProfileApi(int memberId) {
    return call(mApi.userProfile(memberId)).compose(applySchedulers());
  }

  public Observable<UserProfileResponse> callUserVisitorProfileApi(int visitorId) {
    return call(mApi.userVisitorProfile(visitorId)).compose(applySchedulers());
  }

  public Observable<UserProfileResponse> callVisitorsProfileApi(int visitorId) {
    return call(mApi.visitorProfile(visitorId)).compose(applySchedulers());
  }
  /**
   * Builds a multipart profile update. The three file parts go through untouched, and each text
   * field is turned into a text/plain part by String.valueOf and getRequestBody before the call.
   */
  public Observable<UserProfileResponse> callUpdateProfileApi(int memberId,
      MultipartBody.Part profileImage, MultipartBody.Part companyLogo, MultipartBody.Part pdfFile,
      String firstName, String lastName, String displayName, String companyName, String email,
      String productDescription, String chapter, String keywords, String websiteUrl, String goals,
      String accomplishments, String socialMediaLink, String businessCategory, String interests,
      String networks, String skills) {

    // API.updateProfile receives these parts by position. When adding or moving a field, the order
    // here must follow that method's declaration rather than this method's parameter list.
    return call(mApi.updateProfile(memberId, profileImage, companyLogo, pdfFile,
        getRequestBody(String.valueOf(firstName)), getRequestBody(String.valueOf(lastName)),
        getRequestBody(String.valueOf(displayName)), getRequestBody(String.valueOf(companyName)),
        getRequestBody(String.valueOf(email)), getRequestBody(String.valueOf(productDescription)),
        getRequestBody(String.valueOf(chapter)), getRequestBody(String.valueOf(keywords)),
        getRequestBody(String.valueOf(websiteUrl)), getRequestBody(String.valueOf(goals)),
        getRequestBody(String.valueOf(accomplishments)), getRequestBody(String.valueOf(socialMediaLink)),
        getRequestBody(String.valueOf(businessCategory)),
        getRequestBody(String.valueOf(skills)), getRequestBody(String.valueOf(interests)),
        getRequestBody(String.valueOf(networks)))).compose(applySchedulers());
  }

  //Update visitor profile
  public Observable<UserProfileResponse> callUpdateProfileVisitorApi(int visitorId,
      MultipartBody.Part profileImage, MultipartBody.Part companyLogo,
      String firstName, String lastName, String companyName, String designation,
      String industryType, String websiteUrl) {

    // The visitor update sends two file parts and six text parts, built the same way as the member
    // update; it has no pdf part.
    return call(mApi.updateVisitorProfile(visitorId, profileImage, companyLogo,
        getRequestBody(String.valueOf(firstName)), getRequestBody(String.valueOf(lastName)),
        getRequestBody(String.valueOf(companyName)), getRequestBody(String.valueOf(designation)),
        getRequestBody(String.valueOf(industryType)), getRequestBody(String.valueOf(websiteUrl))
        )).compose(applySchedulers());
  }

  /**
   * This method does not touch stored preferences, so HeaderInterceptor keeps sending the saved
   * auth_token until something else clears it.
   */
  public Observable<CommonResponse> callLogoutApi(String memberId) {
    return call(mApi.logout(memberId)).compose(applySchedulers());
  }

  //Visitor list visitors
  public Observable<VisitorListResponse> callVisitorsListApi(int eventId) {
    return call(mApi.visitorsList(eventId)).compose(applySchedulers());
  }

  /**
   * The slot, available-slot and request lookups each take a conclave id and a member id as
   * strings and pass them unchanged.
   */
  public Observable<MemberSlotsResponse> callMemberSlotsApiCall(String conclaveId, String memberId) {
    return call(mApi.getMemberSlots(conclaveId, memberId)).compose(applySchedulers());
  }

  public Observable<AvailableMemberSlotsResponse> callAvailableMemberSlotsApiCall(String conclaveId,
      String memberId) {
    return call(mApi.getAvailableMemberSlots(conclaveId, memberId)).compose(applySchedulers());
  }

  public Observable<MemberRequestResponse> callMemberReqApiCall(String conclaveId, String memberId) {
    return call(mApi.getMemberRequests(conclaveId, memberId)).compose(applySchedulers());
  }

  //Member list
  public Observable<MemberListResponse> callMemberListApi(boolean isConclave, String chapterId,
      String eventId) {
    return call(mApi.memberStatusList(isConclave, chapterId, eventId)).compose(applySchedulers());
  }

  public Observable<MemberListResponse> callMemberListApi(boolean isConclave, String chapterId) {
    // This overload is the three-argument form with a null event id.
    return call(mApi.memberStatusList(isConclave, chapterId, null)).compose(applySchedulers());
  }

  /**
   * Uses the one-argument memberStatusList, unlike the two- and three-argument overloads above,
   * which also send the conclave flag and the chapter id.
   */
  public Observable<MemberListResponse> callMemberListApi(String eventId) {
    return call(mApi.memberStatusList(eventId)).compose(applySchedulers());
  }

  /**
   * A null event id goes to the one-argument memberStatusList.
   */
  public Observable<MemberListResponse> callMemberListApi() {
    return call(mApi.memberStatusList(null)).compose(applySchedulers());
  }

  public Observable<MemberRequestUpdateResponse> callMemberRequestUpdateApi(String requestId,
      String status) {
    return call(mApi.updateMemberRequest(requestId, status)).compose(applySchedulers());
  }
  /**
   * Takes the same arguments and returns the same response type as callMemberRequestUpdateApi, but
   * is routed to updateImmediateMemberRequest.
   */
  public Observable<MemberRequestUpdateResponse> callUpdateImmediateMemberApi(String requestId,
      String status) {
    return call(mApi.updateImmediateMemberRequest(requestId, status)).compose(applySchedulers());
  }

  public Observable<OpponentMemberListResponse> callOpponentMemberListApi(String chapterId,
      String eventId) {
    return call(mApi.opponentMemberList(chapterId, eventId)).compose(applySchedulers());
  }

  //Send meeting request to a member.
  public Observable<SendMeetingRequestResponse> callSendMeetingRequestApi(String slotId,
      String reqFromId,
      String reqToId, String conclaveId) {
    return call(mApi.sendMeetingRequest(slotId, reqFromId, reqToId, conclaveId))
        .compose(applySchedulers());
  }

  //Call feature APi.
  public Observable<CallFeatureResponse> callCallFeatureApi(String status, String meetingUrl,
      String callFromMember, String meetingConductId) {
    return call(mApi.callFeature(status, meetingUrl, callFromMember, meetingConductId)).compose(applySchedulers());
  }

  //member call
  public Observable<CallFeatureResponse> callCallFeatureApi(String status, String meetingUrl,
      String callFromMember) {
    // A member call carries no meeting conduct id, so null is passed for it.
    return call(mApi.callFeature(status, meetingUrl, callFromMember, null)).compose(applySchedulers());
  }

  //Submit feedback API.
  public Observable<SubmitFeedbackResponse> callSubmitFeedbackApi(
      SubmitFeedbackRequest submitFeedbackRequest) {
    return call(mApi.submitFeedback(submitFeedbackRequest)).compose(applySchedulers());
  }

  //RequestBody
  private RequestBody getRequestBody(String value) {
    // Wraps a non-null value as a text/plain body; for example, "abc" becomes a 3-byte body with
    // that media type. A null value gives null rather than an empty body.
    if (value != null) {
      return RequestBody.create(MediaType.parse("text/plain"), value);
    }
    return null;
  }
}
