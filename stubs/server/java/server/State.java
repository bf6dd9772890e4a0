// Part of the stand-in that replaces the app's backend server (which can't be had): the data it
// keeps in memory, loaded at start from /server/seed.json and changed by the API calls.
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Every table of the server. Seeded lists keep their seed.json names. */
public final class State {
  static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
  private static final SecureRandom RANDOM = new SecureRandom();

  public static class Row { public int id; }

  public static class Chapter extends Row { public String name = "", logo_url = ""; }

  /** A member or a visitor. Picture fields hold a file name under /media/ (or an absolute URL). */
  public static class Person extends Row {
    public int chapter_id, refer_by;
    public boolean verified = true;
    public String phone_number = "", first_name = "", last_name = "", display_name = "", email = "",
        company_name = "", company_logo = "", profile_url = "", product_description = "",
        keywords = "", website_url = "", goals = "", accomplishments = "", interests = "",
        networks = "", skills = "", business_category = "", designation = "", industry_type = "";
    public String social_media_link, pdf_file, device_id, device_type, push_token;
  }

  /** {@code day} is the offset from the server's start day; {@code date} is computed from it. */
  public static class Event extends Row {
    public int day, chapter_one, chapter_two;
    public boolean is_conclave_event;
    public String name = "", date, start_time, end_time, key_note_url;
  }

  public static class Sponsor extends Row {
    public int event_id, position, duration;
    public boolean is_image;
    public String first_name = "", text = "", description = "", banner_image_url = "", banner_url,
        video_url = "";
  }

  /** A member's status at a chapter event or a conclave: pending, attending, not_attending, check-in. */
  public static class Attendance extends Row {
    public int event_id, member_id;
    public String status, time;
  }

  /** A visitor registered for an event. */
  public static class Registration {
    public int event_id, visitor_id;
    public String status = "pending", table_number;
  }

  public static class MeetingSlot extends Row {
    public int event_id, visitor_id;
    public String from_time, to_time;
    public List<Integer> member_ids = new ArrayList<>();
  }

  /** A conclave slot; {@code from}/{@code to} are HH:mm. */
  public static class ConclaveSlot extends Row {
    public int event_id;
    public String from, to;
  }

  /** status 0 pending, 1 confirmed, 2 rejected or withdrawn. */
  public static class MeetingRequest extends Row {
    public int conclave_id, slot_id, req_from, req_to, status;
    public String meeting_url, created_at, updated_at;
  }

  public static class Question extends Row {
    public int type;
    public String question;
    public List<String> options = new ArrayList<>();
  }

  /** A call of a confirmed meeting; status 0 ringing, 1 answered, 2 declined, 3 not reachable, 4 ended. */
  public static class Call extends Row {
    public int request_id, call_from, call_to, status;
    public String meeting_url, created_at, start_time, end_time;

    /** True when the call was answered before it ended. */
    public boolean durationFlag() { return status == 4 && start_time != null; }
  }

  public static class Feedback extends Row {
    public int call_id, member_id;
    public String meeting_url, created_at;
    public Map<Integer, String> answers = new LinkedHashMap<>();
  }

  public static class ExternalSchedule extends Row {
    public int member_id, visitor_id;
    public boolean is_added_in_calender;
    public String slot_date, note, created_at;
  }

  public static final class Session {
    public final boolean visitor;
    public final int id;

    Session(boolean visitor, int id) { this.visitor = visitor; this.id = id; }
  }

  public static final class Upload {
    public final String type;
    public final byte[] bytes;

    Upload(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
  }

  public List<Chapter> chapters = new ArrayList<>();
  public List<Person> members = new ArrayList<>(), visitors = new ArrayList<>();
  public List<Event> events = new ArrayList<>();
  public List<Sponsor> sponsors = new ArrayList<>();
  public List<Attendance> attendance = new ArrayList<>();
  public List<Registration> registrations = new ArrayList<>();
  public List<MeetingSlot> meeting_slots = new ArrayList<>();
  public List<ConclaveSlot> conclave_slots = new ArrayList<>();
  public List<MeetingRequest> meeting_requests = new ArrayList<>();
  public List<Question> questions = new ArrayList<>();
  /** The time of day (HH:mm) the server's clock shows when the seed is loaded; it runs on from there. */
  public String clock;
  private transient Duration skew;
  public transient List<Call> calls = new ArrayList<>();
  public transient List<Feedback> feedback = new ArrayList<>();
  public transient List<ExternalSchedule> external_schedules = new ArrayList<>();
  /** Login token → who holds it. */
  public transient Map<String, Session> tokens = new HashMap<>();
  /** Uploaded files by the name they are served under at /media/. */
  public transient Map<String, Upload> uploads = new HashMap<>();

  static State load() {
    try (Reader in = new InputStreamReader(
        State.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
      State s = new Gson().fromJson(in, State.class);
      LocalDate start = LocalDate.now();
      for (Event e : s.events) e.date = start.plusDays(e.day).toString();
      s.skew = Duration.between(LocalDateTime.now(), start.atTime(LocalTime.parse(s.clock)));
      return s;
    } catch (java.io.IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }

  /** The server's clock: the seed's time of day on the start day, running on since the load. */
  LocalDateTime clock() { return LocalDateTime.now().plus(skew); }

  static String now() { return LocalDateTime.now().format(STAMP); }

  static String random(int bytes, String alphabet) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < bytes; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
    return b.toString();
  }

  static <T> T find(List<T> list, Predicate<T> p) {
    for (T t : list) if (p.test(t)) return t;
    return null;
  }

  static <T extends Row> T byId(List<T> list, int id) { return find(list, x -> x.id == id); }

  static int nextId(List<? extends Row> list) {
    return list.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
  }

  String issueToken(boolean visitor, int id) {
    String token = random(40, "0123456789abcdef");
    tokens.put(token, new Session(visitor, id));
    return token;
  }

  String storeUpload(String fileName, Upload upload) {
    int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
    String ext = dot < 0 ? "" : fileName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
    String name = "upload-" + (uploads.size() + 1) + ext;
    uploads.put(name, upload);
    return name;
  }

  /** The events from today on that match, by date, start time and id. */
  List<Event> upcoming(Predicate<Event> p) {
    String today = LocalDate.now().toString();
    return events.stream().filter(e -> e.date.compareTo(today) >= 0 && p.test(e))
        .sorted(Comparator.comparing((Event e) -> e.date).thenComparing(e -> e.start_time)
            .thenComparingInt(e -> e.id))
        .collect(Collectors.toList());
  }

  /** A member is invited to the chapter events of their chapter and to its conclaves. */
  static boolean invited(Event e, Person member) {
    return e.chapter_one == member.chapter_id
        || e.is_conclave_event && e.chapter_two == member.chapter_id;
  }

  String attendanceOf(int event, int member) {
    Attendance a = find(attendance, x -> x.event_id == event && x.member_id == member);
    return a == null ? "pending" : a.status;
  }

  Attendance setAttendance(int event, int member, String status) {
    Attendance a = find(attendance, x -> x.event_id == event && x.member_id == member);
    if (a == null) {
      a = new Attendance();
      a.id = nextId(attendance);
      a.event_id = event;
      a.member_id = member;
      attendance.add(a);
    }
    a.status = status;
    a.time = now();
    return a;
  }

  Registration registration(int event, int visitor) {
    return find(registrations, x -> x.event_id == event && x.visitor_id == visitor);
  }

  /** The confirmed request that books {@code member} in {@code slot}, if any. */
  MeetingRequest booking(int slot, int member) {
    return find(meeting_requests,
        x -> x.slot_id == slot && x.status == 1 && (x.req_from == member || x.req_to == member));
  }
}
