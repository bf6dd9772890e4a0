/*
 * Holds the network settings used by the API interface and the HTTP setup: base URL, cache size,
 * timeouts, status codes, header names, endpoint paths and parameter keys. The nested interfaces
 * contain only string and int literals, which are compile-time constants and so can be used inside
 * Retrofit annotations. The base URL is built from a system property when the class loads, so it
 * is not a constant.
 */
package com.library.api;

import com.library.BuildConfig;

public class ApiConfig {
    /**
     * This version segment follows the server address, and its trailing slash lets relative
     * endpoints resolve beneath it.
     */
    public static final String VERSION = BuildConfig.API_VERSION;
    // The server's address is a setting: the system property "base_url" when it is set.
    public static final String SERVER_URL = System.getProperty("base_url", BuildConfig.DEVELOPMENT_BASE_URL);
    public static final String BASE_URL = SERVER_URL + ApiConfig.VERSION;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, computed in int and widened to long.
     */
    public static final long MAX_HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB;

    /**
     * Plain numbers with no unit attached here.
     */
    public interface Timeouts {
        int CONNECT = 15;
        int READ = 30;
        int WRITE = 30;
    }

    /**
     * Go by the numbers, not the names; for example, CONFLICT holds 400.
     */
    public interface ResponseCodes {
        int SUCCESS = 200;
        int NOT_FOUND = 404;
        int CONFLICT = 400;

        int AUTH_TOKEN_ERROR = 401;
        int INVALID_TOKEN_ERROR = 417;
    }

    /**
     * These paths are relative to BASE_URL; the ones ending in a slash are completed by a path
     * argument in API, such as member/get/ followed by a member id.
     */
    public interface EndPoints {
        String LOGIN = "login";
        String LOGIN_VISITOR = "visitor/login";
        String USER_PROFILE = "member/get/";
        String VISITOR_PROFILE = "visitor/get/";
        String USER_VISITOR_PROFILE = "visitor/get/";
        String VISITOR_LIST = "app/event_visitor/all/";
        String EVENTLIST = "member/eventlist";
        String EVENT_VISITOR_LIST = "visitor/event";
        String CHECK_MEMBER_AVAIBILITY = "check_member_avaibility";
        String GET_MEMBER_SLOTS = "member_slot_status/get";
        String GET_AVAILABLE_MEMBER_SLOTS = "available_member_slot/get";
        String SEND_MEETING_REQUEST = "member_request/send";
        String GET_MEMBER_REQUEST = "member_request/get";
        String MEMBER_REQUEST_UPDATE = "member_request/update/";
        String MEMBER_REQUEST_IMMEDIATE_UPDATE = "member_immediate_request/update/";
        String SCHEDULE_LIST = "event/visitorlist";
        String SCHEDULE_MEETING = "external_schedule/add";
        String LOGOUT = "logout";
        String UPDATE_PROFILE = "member/update/";
        String UPDATE_VISITOR_PROFILE = "visitor/update/";
        String MEMBER_LIST = "app/member/all";
        String MEMBER_STATUS_LIST = "app/member/all/";
        String CHECKIN = "update/event_attendance";
        String CHECK_IN_VISITOR = "visitor/check-in";
        String ATTENDANCE = "member_attendance/create";
        String CONCLAVE_ATTENDANCE = "conclave_member_attendance/create";
        String CONCLAVE_CHECKIN = "update/conclave_attendance";
        String OPPONENT_MEMBER_LIST = "attending/chapter_member/all/";
        String CALL_FEATURE = "calling_feature";
        String SUBMIT_FEEDBACK = "submit_feedback";
        String SCHEDULE_VISITOR_LIST = "visitor/event_meeting_slot";
    }

    /**
     * Header names only; no header values are defined here.
     */
    public interface Headers {
        String AUTHORIZATION = "Authorization";
        String TYPE = "type";
    }

    /**
     * Key names for form, query, path and multipart values. Changing a value changes what the
     * server receives, and MEMBER must still match the {member} placeholder in the profile
     * updates.
     */
    public interface Params {
        String CONCLAVE_ID = "conclave_id";
        String EVENT_ID = "event_id";
        String EVENT = "event";
        String VISITOR = "visitor";
        String VISITOR_ID = "visitor_id";
        String CHAPTER_ID = "chapter_id";
        String CONCLAVE = "conclave";
        String MEMBER_ID = "member_id";
        String MEMBER = "member";
        String REQ_FROM = "req_from";
        String REQ_TO = "req_to";
        String SLOT = "slot";
        String STATUS = "status";
        String SLOT_DATE = "slot_date";
        String IS_ADDED_IN_CALENDER = "is_added_in_calender";

        String FIRST_NAME = "first_name";
        String LAST_NAME = "last_name";
        String DISPLAY_NAME = "display_name";
        String COMPANY_NAME = "company_name";
        String COMPANY_LOGO = "company_logo";
        String EMAIL = "email";
        String PROFILE_URL = "profile_url";
        String PRODUCT_DESCRIPTION = "product_description";
        String WEBSITE_URL = "website_url";
        String CHAPTER = "chapter";
        String PDF_FILE = "pdf_file";

        String KEYWORDS = "keywords";
        String GOALS = "goals";
        String ACCOMPLISHMENTS = "accomplishments";
        String SOCIAL_MEDIA_LINK = "social_media_link";
        String BUSINESS_CATEGORY = "business_category";
        String SKILLS = "skills";
        String INTERESTS = "interests";
        String NETWORKS = "networks";
        String NOTE = "note";
        String IS_CONCLAVE_FLAG = "is_conclave_flag";
        String MEETING_URL = "meeting_url";
        String CALL_FROM_MEMBER = "call_from_member";
        String MEETING_CONDUCT_ID = "meeting_conduct_id";
        String DESIGNATION = "designation";
        String INDUSTRY_TYPE = "industry_type";
    }
}
