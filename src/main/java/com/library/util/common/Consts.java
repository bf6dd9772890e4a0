/*
 * Holds app-wide constant strings and numbers, grouped into nested interfaces by use: stored-value
 * keys, bundle extra keys, a click delay, and dotted flag names such as "invite.enabled". A member
 * of a nested interface is implicitly public static final, so callers read it as
 * Consts.SharedPrefs.AUTH_TOKEN with no instance.
 */
package com.library.util.common;

public class Consts {

    /**
     * This is a compile-time constant false, so any code guarded by if (IS_DEBUGGABLE) never runs.
     */
    public static final boolean IS_DEBUGGABLE = false;

    public static final String DEFAULT_DEVICE_TYPE = "Android";

    public interface SharedPrefs {
        String AUTH_TOKEN = "auth_token";
        String FIREBASE_TOKEN = "firebase_token";
        String LOGIN_DATA = "login_data";
        String TYPE = "type";
        String MEMBER_ID = "member_id";
        String PROFILE_DATA = "profile_data";
        String CURRENT_CALL_STATUS = "current_call_status";
        String SLOTS_DATA = "slots_data";
    }

    public interface DateTimeFormats {

    }

    public interface Delays {
        long MIN_TIME_BETWEEN_CLICKS = 200;
    }

    public interface AppConstant {

        String DEVELOPED_BY = "https://www.studio.example/";
    }

    public interface BundleExtras {
        String MEMBER_NAME = "member_name";
        String PROFILE_PICTURE = "profile_picture";
        String USER_TYPE = "user_type";
        String EVENT_ID = "event_id";
        /**
         * This has the same value as SharedPrefs.MEMBER_ID, but the two groups are separate
         * namespaces, so the values do not clash.
         */
        String MEMBER_ID = "member_id";
        /**
         * Unlike its neighbours, this value is upper case, so a reader that types the key by hand
         * must match "CONCLAVE_ID" exactly.
         */
        String CONCLAVE_ID = "CONCLAVE_ID";
        String OPPONENT_CHAPTER_NAME = "opponent_chapter_name";
        String OPPONENT_CHAPTER = "opponent_chapter";
        String SPONSOR_LIST = "sponsor_list";
        String YOUTUBE_VIDEO_ID = "youtube_video_id";
        String QR_RESULT = "qr_result";
        String MEETING_ID = "meeting_id";
        String QUESTIONS = "questions";
        String IS_CONCLAVE_FLAG = "is_conclave_flag";
        String COUNTRY_CODE = "country_code";
        String PHONE_NUMBER = "phone_number";
        String IS_INCOMING = "is_incoming";
        String MEETING_CONDUCT_ID = "meeting_conduct_id";
        String CHAPTER_ID = "chapter_id";
        String IS_FROM_OPPONENT_MEMBERS_SCREEN = "is_from_opponent_members_screen";
        String CURRENT_MEMBERS_SLOTS = "current_members_slots";
    }

    public interface JitsiMeetFlags {
        String INVITE_ENABLED = "invite.enabled";
        String CLOSE_CAPTIONS_ENABLED = "close-captions.enabled";
        String LIVE_STREAMING_ENABLED = "live-streaming.enabled";
    }
}
