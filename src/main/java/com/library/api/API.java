/*
 * Declares the server's HTTP calls as a Retrofit interface, each method returning an RxJava
 * Observable of a typed response. Paths and field names come from ApiConfig.EndPoints and
 * ApiConfig.Params, with {placeholders} filled by @Path arguments, so every URL is relative and is
 * resolved against the base URL that Retrofit is built with. Data is sent in three ways: @Body
 * request objects passed through the configured converter, @FormUrlEncoded @Field pairs, and
 * @Multipart parts for the profile updates. Retrofit's Rx adapter sends the request when the
 * Observable is subscribed, not when the method is called.
 */
package com.library.api;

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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API {
    /**
     * The LoginRequest is posted as the whole body; loginVisitor sends the same request type to a
     * separate path and also expects a LoginResponse.
     */
    @POST(ApiConfig.EndPoints.LOGIN)
    Observable<LoginResponse> login(
            @Body LoginRequest loginRequest);

    @POST(ApiConfig.EndPoints.LOGIN_VISITOR)
    Observable<LoginResponse> loginVisitor(
            @Body LoginRequest loginRequest);

    /**
     * The int id replaces {member}, so member 42 requests member/get/42 under the base URL.
     */
    @GET(ApiConfig.EndPoints.USER_PROFILE + "{member}")
    Observable<UserProfileResponse> userProfile(@Path("member") int member);

    /**
     * userVisitorProfile and visitorProfile both build visitor/get/{member}, because
     * USER_VISITOR_PROFILE and VISITOR_PROFILE hold the same string.
     */
    @GET(ApiConfig.EndPoints.USER_VISITOR_PROFILE + "{member}")
    Observable<UserProfileResponse> userVisitorProfile(@Path("member") int member);

    @GET(ApiConfig.EndPoints.VISITOR_PROFILE + "{member}")
    Observable<UserProfileResponse> visitorProfile(@Path("member") int member);

    @GET(ApiConfig.EndPoints.VISITOR_LIST + "{event}")
    Observable<VisitorListResponse> visitorsList(@Path("event") int event);

    @GET(ApiConfig.EndPoints.EVENTLIST)
    Observable<EventListResponse> eventList(
            @Query(ApiConfig.Params.MEMBER_ID) int memberId);

    @GET(ApiConfig.EndPoints.EVENT_VISITOR_LIST)
    Observable<EventListResponse> eventVisitorList(
            @Query(ApiConfig.Params.VISITOR_ID) int visitorId);

    @POST(ApiConfig.EndPoints.CHECK_MEMBER_AVAIBILITY)
    Observable<CheckUserAvaibilityResponse> checkUserAvaibility(
            @Body CheckUserAvaibilityRequest request);

    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.GET_MEMBER_SLOTS)
    Observable<MemberSlotsResponse> getMemberSlots(
            @Field(ApiConfig.Params.CONCLAVE_ID) String conclaveId,
            @Field(ApiConfig.Params.MEMBER_ID) String memberId);

    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.GET_AVAILABLE_MEMBER_SLOTS)
    Observable<AvailableMemberSlotsResponse> getAvailableMemberSlots(
            @Field(ApiConfig.Params.CONCLAVE_ID) String conclaveId,
            @Field(ApiConfig.Params.MEMBER_ID) String memberId);

    /**
     * All four ids are sent as strings under slot, req_from, req_to and conclave, so callers turn
     * numeric ids into text before the call.
     */
    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.SEND_MEETING_REQUEST)
    Observable<SendMeetingRequestResponse> sendMeetingRequest(
            @Field(ApiConfig.Params.SLOT) String slotId,
            @Field(ApiConfig.Params.REQ_FROM) String reqFromId,
            @Field(ApiConfig.Params.REQ_TO) String reqToId,
            @Field(ApiConfig.Params.CONCLAVE) String conclaveId);

    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.GET_MEMBER_REQUEST)
    Observable<MemberRequestResponse> getMemberRequests(
            @Field(ApiConfig.Params.CONCLAVE_ID) String conclaveId,
            @Field(ApiConfig.Params.MEMBER_ID) String memberId);

    /**
     * This is a PUT with the request id in the path and only status in the form body;
     * updateImmediateMemberRequest has the same shape on the member_immediate_request path.
     */
    @FormUrlEncoded
    @PUT(ApiConfig.EndPoints.MEMBER_REQUEST_UPDATE + "{requestId}")
    Observable<MemberRequestUpdateResponse> updateMemberRequest(
            @Path("requestId") String requestId,
            @Field(ApiConfig.Params.STATUS) String status
    );

    @FormUrlEncoded
    @PUT(ApiConfig.EndPoints.MEMBER_REQUEST_IMMEDIATE_UPDATE + "{requestId}")
    Observable<MemberRequestUpdateResponse> updateImmediateMemberRequest(
            @Path("requestId") String requestId,
            @Field(ApiConfig.Params.STATUS) String status
    );

    /**
     * scheduleList sends its fields as event_id and member_id, while scheduleVisitorList uses
     * event and visitor, so the two calls are not interchangeable even when given the same ids.
     */
    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.SCHEDULE_LIST)
    Observable<ScheduleResponse> scheduleList(
            @Field(ApiConfig.Params.EVENT_ID) String eventId,
            @Field(ApiConfig.Params.MEMBER_ID) String memberId
    );

    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.SCHEDULE_VISITOR_LIST)
    Observable<ScheduleVisitorResponse> scheduleVisitorList(
            @Field(ApiConfig.Params.EVENT) String eventId,
            @Field(ApiConfig.Params.VISITOR) String visitorId
    );

    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.SCHEDULE_MEETING)
    Observable<CommonResponse> scheduleMeeting(
            @Field(ApiConfig.Params.MEMBER) String memberId,
            @Field(ApiConfig.Params.VISITOR) String visitorId,
            @Field(ApiConfig.Params.SLOT_DATE) String slotDate,
            @Field(ApiConfig.Params.IS_ADDED_IN_CALENDER) Boolean isAddedInCalender,
            @Field(ApiConfig.Params.NOTE) String note
    );

    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.LOGOUT)
    Observable<CommonResponse> logout(
            @Field(ApiConfig.Params.MEMBER_ID) String memberId
    );

    @Multipart
    @PUT(ApiConfig.EndPoints.UPDATE_PROFILE + "{member}")
    Observable<UserProfileResponse> updateProfile(
            @Path(ApiConfig.Params.MEMBER) int userId,
            @Part MultipartBody.Part profile_image,
            @Part MultipartBody.Part companyLogo,
            @Part MultipartBody.Part pdfFile,
            @Part(ApiConfig.Params.FIRST_NAME) RequestBody firstName,
            @Part(ApiConfig.Params.LAST_NAME) RequestBody lastName,
            @Part(ApiConfig.Params.DISPLAY_NAME) RequestBody displayName,
            @Part(ApiConfig.Params.COMPANY_NAME) RequestBody companyName,
            @Part(ApiConfig.Params.EMAIL) RequestBody emailAddress,
            @Part(ApiConfig.Params.PRODUCT_DESCRIPTION) RequestBody productDescription,
            @Part(ApiConfig.Params.CHAPTER) RequestBody chapter,
            @Part(ApiConfig.Params.KEYWORDS) RequestBody keywords,
            @Part(ApiConfig.Params.WEBSITE_URL) RequestBody websiteUrl,
            @Part(ApiConfig.Params.GOALS) RequestBody goals,
            @Part(ApiConfig.Params.ACCOMPLISHMENTS) RequestBody accomplishments,
            @Part(ApiConfig.Params.SOCIAL_MEDIA_LINK) RequestBody socialMediaLink,
            @Part(ApiConfig.Params.BUSINESS_CATEGORY) RequestBody businessCategory,
            @Part(ApiConfig.Params.SKILLS) RequestBody skills,
            @Part(ApiConfig.Params.INTERESTS) RequestBody interest,
            @Part(ApiConfig.Params.NETWORKS) RequestBody networks);

    /**
     * Uses the same multipart scheme as updateProfile, but with two file parts and no PDF, plus
     * the visitor fields designation and industry_type.
     */
    @Multipart
    @PUT(ApiConfig.EndPoints.UPDATE_VISITOR_PROFILE + "{member}")
    Observable<UserProfileResponse> updateVisitorProfile(
            @Path(ApiConfig.Params.MEMBER) int userId,
            @Part MultipartBody.Part profile_image,
            @Part MultipartBody.Part companyLogo,
            @Part(ApiConfig.Params.FIRST_NAME) RequestBody firstName,
            @Part(ApiConfig.Params.LAST_NAME) RequestBody lastName,
            @Part(ApiConfig.Params.COMPANY_NAME) RequestBody companyName,
            @Part(ApiConfig.Params.DESIGNATION) RequestBody designation,
            @Part(ApiConfig.Params.INDUSTRY_TYPE) RequestBody industryType,
            @Part(ApiConfig.Params.WEBSITE_URL) RequestBody websiteUrl);

    /**
     * memberList and both memberStatusList overloads target app/member/all; the GET sends no
     * parameters and the POSTs send form fields.
     */
    @GET(ApiConfig.EndPoints.MEMBER_LIST)
    Observable<MemberListResponse> memberList();

    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.MEMBER_LIST)
    Observable<MemberListResponse> memberStatusList(
            @Field(ApiConfig.Params.EVENT_ID) String eventId);

    /**
     * This overload adds is_conclave_flag, sent as true or false, and chapter_id before event_id;
     * Java picks the overload from the argument types.
     */
    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.MEMBER_LIST)
    Observable<MemberListResponse> memberStatusList(
            @Field(ApiConfig.Params.IS_CONCLAVE_FLAG) boolean isConclave,
            @Field(ApiConfig.Params.CHAPTER_ID) String id,
            @Field(ApiConfig.Params.EVENT_ID) String eventId);

    @FormUrlEncoded
    @PUT(ApiConfig.EndPoints.CHECKIN)
    Observable<CommonResponse> checkIn(
            @Field(ApiConfig.Params.EVENT) String eventId,
            @Field(ApiConfig.Params.MEMBER) String memberId,
            @Field(ApiConfig.Params.STATUS) String status);

    /**
     * The memberId argument is sent under the visitor key.
     */
    @FormUrlEncoded
    @PUT(ApiConfig.EndPoints.CHECK_IN_VISITOR)
    Observable<CommonResponse> checkInVisitor(
            @Field(ApiConfig.Params.EVENT) String eventId,
            @Field(ApiConfig.Params.VISITOR) String memberId,
            @Field(ApiConfig.Params.STATUS) String status);

    /**
     * Attendance calls post a request object as the body and share AttendingNotAttendingResponse;
     * conclaveAttendance takes the conclave request type.
     */
    @POST(ApiConfig.EndPoints.ATTENDANCE)
    Observable<AttendingNotAttendingResponse> attendance(
            @Body AttendingNotAttendingRequest attendingNotAttendingRequest);

    @POST(ApiConfig.EndPoints.CONCLAVE_ATTENDANCE)
    Observable<AttendingNotAttendingResponse> conclaveAttendance(
            @Body ConclaveAttendingNotAttendingRequest request);

    @FormUrlEncoded
    @PUT(ApiConfig.EndPoints.CONCLAVE_CHECKIN)
    Observable<CommonResponse> conclaveCheckIn(
            @Field(ApiConfig.Params.CONCLAVE) String conclaveId,
            @Field(ApiConfig.Params.MEMBER) String memberId,
            @Field(ApiConfig.Params.STATUS) String status);

    /**
     * Combines a path segment with a query, so chapterId "7" and eventId "12" give
     * attending/chapter_member/all/7?event_id=12.
     */
    @GET(ApiConfig.EndPoints.OPPONENT_MEMBER_LIST + "{chapterId}")
    Observable<OpponentMemberListResponse> opponentMemberList(
            @Path("chapterId") String chapterId,
            @Query(ApiConfig.Params.EVENT_ID) String eventId
    );

    @FormUrlEncoded
    @POST(ApiConfig.EndPoints.CALL_FEATURE)
    Observable<CallFeatureResponse> callFeature(
            @Field(ApiConfig.Params.STATUS) String status,
            @Field(ApiConfig.Params.MEETING_URL) String meetingUrl,
            @Field(ApiConfig.Params.CALL_FROM_MEMBER) String callFromMember,
            @Field(ApiConfig.Params.MEETING_CONDUCT_ID) String meetingConductId
    );

    /**
     * Feedback is sent as a converted request object, not as form fields.
     */
    @POST(ApiConfig.EndPoints.SUBMIT_FEEDBACK)
    Observable<SubmitFeedbackResponse> submitFeedback(
            @Body SubmitFeedbackRequest request
    );
}
