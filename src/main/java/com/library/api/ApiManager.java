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

/**
 * Application-wide single instance. Every public call checks connectivity, does its work on the io
 * scheduler and delivers results on the Android main thread.
 */
@Singleton
public class ApiManager {
  private final API mApi;
  private final NetworkUtils mNetworkUtils;
  private final Observable.Transformer mSchedulersTransformer;

  @Inject
  ApiManager(API api) {
    mApi = api;
    // NetworkUtils is looked up through General instead of being injected. General must already
    // hold its component when this constructor runs, on the first provideApiManager call.
    mNetworkUtils = General.getInstance().getAppComponent().provideNetworkUtils();
    // One raw transformer is shared by every response type. subscribeOn(io) keeps network work off
    // the main thread, and observeOn(mainThread) lets subscribers update views directly.
    mSchedulersTransformer = (Observable.Transformer<Object, Object>) observable -> observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());

  }

  /**
   * The deferred check runs at subscription time, not when call() is invoked, so each
   * resubscription checks again. startWith concatenates, so when offline the ConnectException ends
   * the stream before the request is subscribed and nothing is sent. When online, empty()
   * completes at once and the request proceeds.
   */
  private <T> Observable<T> call(Observable<T> observable) {
    return observable
        .startWith(
            Observable.defer(
                () -> {
                  // Because call() is composed before applySchedulers(), this check also runs on
                  // the io thread. Its error reaches subscribers on the main thread.
                  if (!mNetworkUtils.isConnected()) {
                    Exception exception =
                        new ConnectException("Device is not connected to network");
                    return Observable.error(exception);
                  }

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
   * The unchecked cast holds because the transformer only switches threads and never changes the
   * item type.
   */
  public <T> Observable.Transformer<T, T> applySchedulers() {
    return (Observable.Transformer<T, T>) mSchedulersTransformer;
  }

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

  public Observable<EventListResponse> callEventListApi(int year) {
    return call(mApi.eventList(year)).compose(applySchedulers());
  }

  public Observable<EventListResponse> callEventVisitorListApi(int year) {
    return call(mApi.eventVisitorList(year)).compose(applySchedulers());
  }

  public Observable<AttendingNotAttendingResponse> callAttendanceApi(
      AttendingNotAttendingRequest request) {
    return call(mApi.attendance(request)).compose(applySchedulers());
  }

  public Observable<CommonResponse> callcheckInApi(String eventId, String qrCode, String location) {
    return call(mApi.checkIn(eventId, qrCode, location)).compose(applySchedulers());
  }

  public Observable<AttendingNotAttendingResponse> callConclaveAttendanceApi(
      ConclaveAttendingNotAttendingRequest request) {
    return call(mApi.conclaveAttendance(request)).compose(applySchedulers());
  }

  public Observable<CommonResponse> callConclaveCheckInApi(String eventId, String qrCode,
      String location) {
    return call(mApi.conclaveCheckIn(eventId, qrCode, location)).compose(applySchedulers());
  }

  //Check in visitor
  public Observable<CommonResponse> callCheckInVisitorApi(String eventId, String qrCode,
      String location) {
    return call(mApi.checkInVisitor(eventId, qrCode, location)).compose(applySchedulers());
  }

  public Observable<ScheduleResponse> callScheduleListApi(String date, String filter) {
    return call(mApi.scheduleList(date, filter)).compose(applySchedulers());
  }

  public Observable<CommonResponse> callScheduleMeetingApi(String member_id, String start_time,
      String end_time, Boolean all_day_event, String notes) {
    return call(mApi.scheduleMeeting(member_id, start_time, end_time, all_day_event, notes))
        .compose(applySchedulers());
  }

  //Schedule visitor
  public Observable<ScheduleVisitorResponse> callScheduleVisitorListApi(String date, String filter) {
    return call(mApi.scheduleVisitorList(date, filter)).compose(applySchedulers());
  }

  public Observable<UserProfileResponse> callUserProfileApi(int Memberid) {
    return call(mApi.userProfile(Memberid)).compose(applySchedulers());
  }

  public Observable<UserProfileResponse> callUserVisitorProfileApi(int visitorId) {
    return call(mApi.userVisitorProfile(visitorId)).compose(applySchedulers());
  }

  public Observable<UserProfileResponse> callVisitorsProfileApi(int member_id) {
    return call(mApi.visitorProfile(member_id)).compose(applySchedulers());
  }
  public Observable<UserProfileResponse> callUpdateProfileApi(int member_id,
      MultipartBody.Part Image, MultipartBody.Part backgroungImage, MultipartBody.Part film,
      String firstName, String lastName, String email, String phone, String dob, String company,
      String address, String city, String state, String zipcode, String website, String facebook,
      String twitter, String anniversary, String spouseName,
      String childrenDetail) {

    // String.valueOf turns a null argument into the text "null", so every text part is always
    // built and sent. The arguments are passed by position, so their order must follow
    // API.updateProfile rather than this method's parameter list.
    return call(mApi.updateProfile(member_id, Image, backgroungImage, film,
        getRequestBody(String.valueOf(firstName)), getRequestBody(String.valueOf(lastName)),
        getRequestBody(String.valueOf(email)), getRequestBody(String.valueOf(phone)),
        getRequestBody(String.valueOf(dob)), getRequestBody(String.valueOf(company)),
        getRequestBody(String.valueOf(address)), getRequestBody(String.valueOf(city)),
        getRequestBody(String.valueOf(state)), getRequestBody(String.valueOf(zipcode)),
        getRequestBody(String.valueOf(website)), getRequestBody(String.valueOf(facebook)),
        getRequestBody(String.valueOf(twitter)),
        getRequestBody(String.valueOf(childrenDetail)), getRequestBody(String.valueOf(anniversary)),
        getRequestBody(String.valueOf(spouseName)))).compose(applySchedulers());
  }

  //Update visitor profile
  public Observable<UserProfileResponse> callUpdateProfileVisitorApi(int visitor,
      MultipartBody.Part Image, MultipartBody.Part header,
      String first_name, String last_name, String email, String company, String mobile,
      String title) {

    // As above, a null argument is sent as the text "null", never left out.
    return call(mApi.updateVisitorProfile(visitor, Image, header,
        getRequestBody(String.valueOf(first_name)), getRequestBody(String.valueOf(last_name)),
        getRequestBody(String.valueOf(email)), getRequestBody(String.valueOf(company)),
        getRequestBody(String.valueOf(mobile)), getRequestBody(String.valueOf(title))
        )).compose(applySchedulers());
  }

  public Observable<CommonResponse> callLogoutApi(String id) {
    return call(mApi.logout(id)).compose(applySchedulers());
  }

  //Visitor list visitors
  public Observable<VisitorListResponse> callVisitorsListApi(int id) {
    return call(mApi.visitorsList(id)).compose(applySchedulers());
  }

  public Observable<MemberSlotsResponse> callMemberSlotsApiCall(String date, String status) {
    return call(mApi.getMemberSlots(date, status)).compose(applySchedulers());
  }

  public Observable<AvailableMemberSlotsResponse> callAvailableMemberSlotsApiCall(String date,
      String status) {
    return call(mApi.getAvailableMemberSlots(date, status)).compose(applySchedulers());
  }

  public Observable<MemberRequestResponse> callMemberReqApiCall(String date, String status) {
    return call(mApi.getMemberRequests(date, status)).compose(applySchedulers());
  }

  //Member list
  public Observable<MemberListResponse> callMemberListApi(boolean page, String pageSize,
      String filter) {
    // The boolean page and String pageSize are passed through unchanged to the API.
    return call(mApi.memberStatusList(page, pageSize, filter)).compose(applySchedulers());
  }

  public Observable<MemberListResponse> callMemberListApi(boolean page, String pageSize) {
    // This overload is the three-argument form with a null filter.
    return call(mApi.memberStatusList(page, pageSize, null)).compose(applySchedulers());
  }

  public Observable<MemberListResponse> callMemberListApi(String filter) {
    return call(mApi.memberStatusList(filter)).compose(applySchedulers());
  }

  /**
   * A null filter goes to the one-argument memberStatusList, like the overload above with no
   * filter given.
   */
  public Observable<MemberListResponse> callMemberListApi() {
    return call(mApi.memberStatusList(null)).compose(applySchedulers());
  }

  public Observable<MemberRequestUpdateResponse> callMemberRequestUpdateApi(String schedule_id,
      String status) {
    return call(mApi.updateMemberRequest(schedule_id, status)).compose(applySchedulers());
  }
  public Observable<MemberRequestUpdateResponse> callUpdateImmediateMemberApi(String schedule_id,
      String status) {
    return call(mApi.updateImmediateMemberRequest(schedule_id, status)).compose(applySchedulers());
  }

  public Observable<OpponentMemberListResponse> callOpponentMemberListApi(String date,
      String filter) {
    return call(mApi.opponentMemberList(date, filter)).compose(applySchedulers());
  }

  //Send meeting request to a member.
  public Observable<SendMeetingRequestResponse> callSendMeetingRequestApi(String member_id,
      String start_time,
      String end_time, String notes) {
    return call(mApi.sendMeetingRequest(member_id, start_time, end_time, notes))
        .compose(applySchedulers());
  }

  //Call feature APi.
  public Observable<CallFeatureResponse> callCallFeatureApi(String schedule_id, String status,
      String note, String reason) {
    return call(mApi.callFeature(schedule_id, status, note, reason)).compose(applySchedulers());
  }

  //member call
  public Observable<CallFeatureResponse> callCallFeatureApi(String schedule_id, String status,
      String note) {
    // A member call carries no reason, so null is passed for it.
    return call(mApi.callFeature(schedule_id, status, note, null)).compose(applySchedulers());
  }

  //Submit feedback API.
  public Observable<SubmitFeedbackResponse> callSubmitFeedbackApi(
      SubmitFeedbackRequest submitFeedbackRequest) {
    return call(mApi.submitFeedback(submitFeedbackRequest)).compose(applySchedulers());
  }

  //RequestBody
  private RequestBody getRequestBody(String value) {
    // A null value yields a null part. The String.valueOf callers never pass null.
    if (value != null) {
      return RequestBody.create(MediaType.parse("text/plain"), value);
    }
    return null;
  }
}
