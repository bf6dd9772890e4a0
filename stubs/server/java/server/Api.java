// Part of the stand-in that replaces the app's backend server (which can't be had): the /v4/
// endpoints of the app's API interface, each computed from the in-memory State and the request.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.BackendServer.Fail;
import server.State.*;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {
  private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
  private static final List<String> PROFILE_TEXT = List.of("first_name", "last_name", "email",
      "phone_number", "company_name", "product_description", "website_url", "keywords",
      "designation", "industry_type", "goals", "accomplishments", "interests", "networks", "skills",
      "business_category", "social_media_link");
  private static final List<String> MEMBER_EDIT = List.of("first_name", "last_name", "display_name",
      "company_name", "email", "product_description", "keywords", "website_url", "goals",
      "accomplishments", "social_media_link", "business_category", "skills", "interests", "networks");
  private static final List<String> VISITOR_EDIT = List.of("first_name", "last_name",
      "company_name", "designation", "industry_type", "website_url");

  private final State s;
  private final BackendServer.Req r;

  Api(State s, BackendServer.Req r) {
    this.s = s;
    this.r = r;
  }

  Map<String, Object> route(String p) {
    String call = r.method + " " + p;
    switch (call) {
      case "POST check_member_avaibility": return check();
      case "POST login": return login(false);
      case "POST visitor/login": return login(true);
    }
    r.session = r.token == null ? null : s.tokens.get(r.token);
    // The token decides who calls; a `type: visitor` header that disagrees with it is refused.
    if (r.session == null || r.session.visitor != r.visitorHeader)
      throw new Fail(401, "Your session has ended, please log in again");
    switch (call) {
      case "POST logout": return logout();
      case "GET member/eventlist": return memberEvents();
      case "GET visitor/event": return visitorEvents();
      case "POST member_attendance/create": return attend("event");
      case "POST conclave_member_attendance/create": return attend("conclave");
      case "PUT update/event_attendance": return checkIn("event");
      case "PUT update/conclave_attendance": return checkIn("conclave");
      case "PUT visitor/check-in": return visitorCheckIn();
      case "GET app/member/all":
      case "POST app/member/all": return memberList();
      case "POST event/visitorlist": return memberSchedule();
      case "POST visitor/event_meeting_slot": return visitorSchedule();
      case "POST external_schedule/add": return addExternalSchedule();
      case "POST member_slot_status/get":
      case "POST available_member_slot/get": return slots();
      case "POST member_request/send": return sendRequest();
      case "POST member_request/get": return requests();
      case "POST calling_feature": return callFeature();
      case "POST submit_feedback": return submitFeedback();
    }
    int slash = call.lastIndexOf('/');
    String arg = call.substring(slash + 1);
    switch (call.substring(0, slash + 1)) {
      case "GET member/get/": return profile(member(number(arg)), false);
      case "GET visitor/get/": return profile(visitor(number(arg)), true);
      case "PUT member/update/": return updateProfile(member(number(arg)), false);
      case "PUT visitor/update/": return updateProfile(visitor(number(arg)), true);
      case "GET app/event_visitor/all/": return eventVisitors(number(arg));
      case "GET attending/chapter_member/all/": return opponents(number(arg));
      case "PUT member_request/update/": return updateRequest(number(arg), false);
      case "PUT member_immediate_request/update/": return updateRequest(number(arg), true);
    }
    throw new Fail(404, "Not found");
  }

  // Sign-in

  private Map<String, Object> check() {
    String phone = phone();
    Person m = State.find(s.members, x -> x.phone_number.equals(phone));
    Person v = m != null ? null : State.find(s.visitors, x -> x.phone_number.equals(phone));
    if (m == null && v == null) throw new Fail(404, "No member or visitor is registered with this number");
    return ok(200, "User found", m("is_verification_needed", !(m != null ? m : v).verified,
        "type", m != null ? "member" : "visitor", "member_id", m != null ? m.id : 0,
        "visitor_id", v != null ? v.id : 0));
  }

  private Map<String, Object> login(boolean visitor) {
    String phone = phone();
    Person p = State.find(visitor ? s.visitors : s.members, x -> x.phone_number.equals(phone));
    if (p == null) throw new Fail(404, "No " + (visitor ? "visitor" : "member") + " is registered with this number");
    p.device_id = r.fields.get("device_id");
    p.device_type = r.fields.get("device_type");
    p.push_token = r.fields.get("push_token");
    p.verified = true;
    Chapter c = State.byId(s.chapters, chapterOf(p, visitor));
    Map<String, Object> res = ok(200, "Login successful", m("auth_token", s.issueToken(visitor, p.id),
        "id", p.id, "first_name", p.first_name, "last_name", p.last_name, "display_name", name(p),
        "phone_number", p.phone_number, "company_name", p.company_name,
        "company_logo", url(p.company_logo), "product_description", p.product_description,
        "keywords", p.keywords, "profile_url", url(p.profile_url), "website_url", p.website_url,
        "chapter", c == null ? 0 : c.id, "chapter_logo", c == null ? null : url(c.logo_url)));
    res.put("messae", res.get("message"));
    return res;
  }

  private Map<String, Object> logout() {
    s.tokens.remove(r.token);
    me().push_token = null;
    return ok(200, "Logged out successfully", null);
  }

  // Events, attendance and check-in

  private Map<String, Object> memberEvents() {
    Person m = member(num("member_id"));
    return events(s.upcoming(e -> State.invited(e, m)), e -> s.attendanceOf(e.id, m.id));
  }

  private Map<String, Object> visitorEvents() {
    int v = visitor(num("visitor_id")).id;
    return events(s.upcoming(e -> s.registration(e.id, v) != null), e -> s.registration(e.id, v).status);
  }

  private Map<String, Object> events(List<Event> list, Function<Event, String> status) {
    List<Object> out = new ArrayList<>();
    for (Event e : list) {
      List<Object> sponsors = s.sponsors.stream().filter(x -> x.event_id == e.id)
          .sorted(Comparator.comparingInt(x -> x.position)).map(this::sponsor).collect(Collectors.toList());
      out.add(m("event_id", e.id, "name", e.name, "date", e.date, "start_time", e.start_time,
          "end_time", e.end_time, "key_note_url", e.key_note_url, "is_conclave_event", e.is_conclave_event,
          "chapter_one", e.chapter_one, "chapter_two", e.chapter_two,
          "chapter_one_name", chapterName(e.chapter_one), "chapter_two_name", chapterName(e.chapter_two),
          "status", status.apply(e), "sponsors", sponsors));
    }
    return ok(200, out.isEmpty() ? "No upcoming events" : "Events found", m("event_list", out));
  }

  private Object sponsor(Sponsor x) {
    return m("first_name", x.first_name, "text", x.text, "description", x.description,
        "banner_image_url", url(x.banner_image_url), "banner_url", x.banner_url, "is_image", x.is_image,
        "video_url", x.video_url, "position", x.position, "duration", x.duration);
  }

  /** A member's attend / not attend; with a visitor's token it is that visitor's registration. */
  private Map<String, Object> attend(String eventKey) {
    int eventId = num(eventKey), who = num("member");
    String status = need("status");
    if (!status.equals("attending") && !status.equals("not_attending")) {
      throw new Fail(400, "Status must be attending or not_attending");
    }
    if (r.session.visitor) {
      registered(eventId, who).status = status;
      return ok(201, "Attendance updated",
          m("id", 0, "event", eventId, "member", who, "status", status, "time", State.now()));
    }
    invitedEvent(eventKey, eventId, member(who));
    State.Attendance a = s.setAttendance(eventId, who, status);
    return ok(201, "Attendance updated",
        m("id", a.id, "event", eventId, "member", who, "status", status, "time", a.time));
  }

  private Map<String, Object> checkIn(String eventKey) {
    int eventId = num(eventKey), who = num("member");
    invitedEvent(eventKey, eventId, member(who));
    s.setAttendance(eventId, who, "check-in");
    return ok(200, "Checked in successfully", null);
  }

  private Map<String, Object> visitorCheckIn() {
    registered(num("event"), num("visitor")).status = "check-in";
    return ok(200, "Checked in successfully", null);
  }

  private void invitedEvent(String eventKey, int eventId, Person member) {
    Event e = event(eventId);
    if (e.is_conclave_event != eventKey.equals("conclave") || !State.invited(e, member)) {
      throw new Fail(400, "You are not invited to this " + eventKey);
    }
  }

  private Registration registered(int eventId, int visitorId) {
    Registration g = s.registration(event(eventId).id, visitor(visitorId).id);
    if (g == null) throw new Fail(400, "You are not registered for this event");
    return g;
  }

  // Profiles

  private Map<String, Object> profile(Person p, boolean visitor) {
    Chapter c = State.byId(s.chapters, chapterOf(p, visitor));
    Person ref = State.byId(s.members, p.refer_by);
    Map<String, Object> d = m("id", p.id, "display_name", name(p),
        "company_logo", url(p.company_logo), "profile_url", url(p.profile_url),
        "chapter", c == null ? "" : String.valueOf(c.id), "chapter_name", c == null ? "" : c.name,
        "pdf_file", p.pdf_file == null ? null : url(p.pdf_file), "refer_by", ref == null ? 0 : ref.id,
        "refer_by_first_name", ref == null ? "" : ref.first_name,
        "refer_by_last_name", ref == null ? "" : ref.last_name,
        "refer_by_display_name", ref == null ? "" : name(ref),
        "refer_by_profile_url", ref == null ? "" : url(ref.profile_url));
    for (String f : PROFILE_TEXT) d.put(f, get(p, f));
    return ok(200, "Profile found", d);
  }

  /** Text parts replace the fields they name; uploaded files are served under /media/. */
  private Map<String, Object> updateProfile(Person p, boolean visitor) {
    for (String f : visitor ? VISITOR_EDIT : MEMBER_EDIT) {
      if (r.fields.containsKey(f)) set(p, f, r.fields.get(f));
    }
    for (String f : visitor ? List.of("profile_url", "company_logo") : List.of("profile_url", "company_logo", "pdf_file")) {
      if (r.files.containsKey(f)) set(p, f, s.storeUpload(r.fileNames.get(f), r.files.get(f)));
    }
    Map<String, Object> res = profile(p, visitor);
    res.put("message", "Profile updated");
    return res;
  }

  // Lists

  /**
   * The members of the chapters of one event, with their status at it: the event named, else the
   * next chapter event (or, with is_conclave_flag, the next conclave) of the chapter named or the
   * caller's. With no such event, the chapter's members without a status.
   */
  private Map<String, Object> memberList() {
    boolean conclave = "true".equals(r.fields.get("is_conclave_flag"));
    int chapter = r.fields.get("chapter_id") != null ? num("chapter_id") : chapterOf(me(), r.session.visitor);
    Event e = r.fields.get("event_id") != null ? event(num("event_id")) : s.upcoming(x -> conclave
        ? x.is_conclave_event && (x.chapter_one == chapter || x.chapter_two == chapter)
        : !x.is_conclave_event && x.chapter_one == chapter).stream().findFirst().orElse(null);
    Set<Integer> chapters = e != null ? Set.of(e.chapter_one, e.chapter_two) : Set.of(chapter);
    List<Object> out = s.members.stream().filter(x -> chapters.contains(x.chapter_id))
        .sorted(Comparator.comparing(this::name))
        .map(x -> m("id", x.id, "display_name", name(x), "company_name", x.company_name,
            "profile_url", url(x.profile_url), "status", e == null ? "" : s.attendanceOf(e.id, x.id),
            "business_category", x.business_category, "phone_number", x.phone_number))
        .collect(Collectors.toList());
    return ok(200, "Members found", m("members", out));
  }

  private Map<String, Object> eventVisitors(int eventId) {
    event(eventId);
    List<Object> out = new ArrayList<>();
    for (Registration g : s.registrations) {
      if (g.event_id != eventId) continue;
      Person v = visitor(g.visitor_id);
      out.add(m("id", v.id, "event", eventId, "first_name", v.first_name, "last_name", v.last_name,
          "company_name", v.company_name, "company_logo", url(v.company_logo), "designation", v.designation,
          "email", v.email, "industry_type", v.industry_type, "phone_number", v.phone_number,
          "profile_url", url(v.profile_url), "website_url", v.website_url, "status", g.status));
    }
    return ok(200, "Visitors found", m("visitors", out));
  }

  /** The other chapter's members who attend the conclave, without the caller. */
  private Map<String, Object> opponents(int chapter) {
    Event e = event(num("event_id"));
    if (!e.is_conclave_event || e.chapter_one != chapter && e.chapter_two != chapter) {
      throw new Fail(400, "This chapter is not part of the conclave");
    }
    List<Object> out = s.members.stream()
        .filter(x -> x.chapter_id == chapter && (r.session.visitor || x.id != r.session.id))
        .filter(x -> List.of("attending", "check-in").contains(s.attendanceOf(e.id, x.id)))
        .sorted(Comparator.comparing(this::name))
        .map(x -> m("id", x.id, "display_name", name(x), "company_name", x.company_name,
            "business_category", x.business_category, "phone_number", x.phone_number,
            "profile_url", url(x.profile_url), "keywords", x.keywords, "skills", x.skills))
        .collect(Collectors.toList());
    return ok(200, "Members found", m("members", out));
  }

  // Chapter event schedules

  private Map<String, Object> memberSchedule() {
    int eventId = event(num("event_id")).id, memberId = member(num("member_id")).id;
    List<Object> out = new ArrayList<>();
    for (MeetingSlot x : byTime(eventId, y -> y.member_ids.contains(memberId))) {
      Person v = visitor(x.visitor_id);
      Registration g = s.registration(eventId, v.id);
      out.add(m("id", v.id, "first_name", v.first_name, "last_name", v.last_name,
          "profile_url", url(v.profile_url), "from_time", x.from_time, "to_time", x.to_time,
          "table_number", g == null ? null : g.table_number));
    }
    return ok(200, "Schedule found",
        m("event", String.valueOf(eventId), "member", String.valueOf(memberId), "visitors", out));
  }

  private Map<String, Object> visitorSchedule() {
    Event e = event(num("event"));
    Person v = visitor(num("visitor"));
    Registration g = s.registration(e.id, v.id);
    if (g == null) throw new Fail(404, "You are not registered for this event");
    List<Object> out = new ArrayList<>();
    for (MeetingSlot x : byTime(e.id, y -> y.visitor_id == v.id)) {
      List<Object> members = x.member_ids.stream().map(this::member)
          .map(p -> m("id", p.id, "first_name", p.first_name, "last_name", p.last_name,
              "display_name", name(p), "profile_url", url(p.profile_url)))
          .collect(Collectors.toList());
      out.add(m("id", x.id, "from_time", x.from_time, "to_time", x.to_time, "members", members));
    }
    return ok(200, "Schedule found", m("event_id", e.id, "event_name", e.name, "visitor_id", v.id,
        "visitor_first_name", v.first_name, "visitor_last_name", v.last_name,
        "visitor_profile_url", url(v.profile_url), "visitor_table_number", g.table_number,
        "event_meeting_slots", out));
  }

  private List<MeetingSlot> byTime(int eventId, Predicate<MeetingSlot> p) {
    return s.meeting_slots.stream().filter(x -> x.event_id == eventId && p.test(x))
        .sorted(Comparator.comparing(x -> x.from_time)).collect(Collectors.toList());
  }

  private Map<String, Object> addExternalSchedule() {
    ExternalSchedule x = new ExternalSchedule();
    x.member_id = member(num("member")).id;
    x.visitor_id = visitor(num("visitor")).id;
    x.slot_date = need("slot_date");
    try {
      LocalDateTime.parse(x.slot_date, State.STAMP);
    } catch (DateTimeParseException e) {
      throw new Fail(400, "slot_date must be yyyy-MM-dd HH:mm:ss");
    }
    x.is_added_in_calender = "true".equals(r.fields.get("is_added_in_calender"));
    x.note = r.fields.getOrDefault("note", "");
    x.created_at = State.now();
    x.id = State.nextId(s.external_schedules);
    s.external_schedules.add(x);
    return ok(201, "Meeting scheduled successfully", null);
  }

  // Conclave planner

  /** Every slot of the conclave, booked (1) where a confirmed request holds the member. */
  private Map<String, Object> slots() {
    Event e = event(num("conclave_id"));
    int memberId = member(num("member_id")).id;
    List<Object> out = new ArrayList<>();
    for (ConclaveSlot x : conclaveSlots(e.id)) {
      MeetingRequest q = s.booking(x.id, memberId);
      Person o = q == null ? null : member(q.req_from == memberId ? q.req_to : q.req_from);
      out.add(m("slot_id", x.id, "from", shown(x.from), "to", shown(x.to), "status", q == null ? 0 : 1,
          "planned_id", q == null ? 0 : q.id, "meeting_url", q == null ? null : q.meeting_url,
          "opp_member_name", o == null ? null : name(o), "opp_id", o == null ? null : String.valueOf(o.id),
          "opp_profile_url", o == null ? null : url(o.profile_url)));
    }
    return ok(200, "Slots found", m("time_slots", out));
  }

  private Map<String, Object> sendRequest() {
    int conclave = event(num("conclave")).id;
    int from = member(num("req_from")).id, to = member(num("req_to")).id;
    ConclaveSlot slot = State.byId(s.conclave_slots, num("slot"));
    if (slot == null || slot.event_id != conclave) throw new Fail(404, "Slot not found");
    if (State.find(s.meeting_requests, x -> x.conclave_id == conclave && x.status < 2
        && x.req_from == from && x.req_to == to) != null) {
      throw new Fail(400, "Request is already sent to member");
    }
    if (s.booking(slot.id, from) != null || s.booking(slot.id, to) != null) {
      throw new Fail(409, "Slot is no longer available");
    }
    MeetingRequest q = new MeetingRequest();
    q.id = State.nextId(s.meeting_requests);
    q.conclave_id = conclave;
    q.slot_id = slot.id;
    q.req_from = from;
    q.req_to = to;
    q.created_at = q.updated_at = State.now();
    s.meeting_requests.add(q);
    return ok(201, "Meeting request sent",
        m("id", q.id, "req_from", from, "req_to", to, "slot", slot.id, "status", "0"));
  }

  private Map<String, Object> requests() {
    Event e = event(num("conclave_id"));
    int me = member(num("member_id")).id;
    List<ConclaveSlot> order = conclaveSlots(e.id);
    List<Object> out = s.meeting_requests.stream()
        .filter(x -> x.conclave_id == e.id && (x.req_from == me || x.req_to == me))
        .sorted(Comparator.comparingInt((MeetingRequest x) -> order.indexOf(State.byId(order, x.slot_id)))
            .thenComparingInt(x -> x.id))
        .map(x -> {
          ConclaveSlot slot = State.byId(s.conclave_slots, x.slot_id);
          Person f = member(x.req_from), t = member(x.req_to);
          return m("req_id", x.id, "status", x.status, "is_allow_immediate", immediate(e, slot),
              "slot", m("slot_id", slot.id, "slot_from", shown(slot.from), "slot_to", shown(slot.to)),
              "req_from", m("from_member_id", f.id, "from_member_name", name(f),
                  "from_member_category", f.business_category, "from_member_profile_url", url(f.profile_url)),
              "req_to", m("to_member_id", t.id, "to_member_name", name(t),
                  "to_member_category", t.business_category, "to_member_profile_url", url(t.profile_url)));
        }).collect(Collectors.toList());
    return ok(200, "Requests found", m("meeting_request", out));
  }

  /**
   * A pending request is accepted (1: booked for both, with a room) or rejected/withdrawn (2), on
   * the immediate endpoint while its slot is under way, else on the plain one.
   */
  private Map<String, Object> updateRequest(int id, boolean immediate) {
    MeetingRequest q = State.byId(s.meeting_requests, id);
    if (q == null) throw new Fail(404, "Meeting request not found");
    if (immediate != immediate(event(q.conclave_id), State.byId(s.conclave_slots, q.slot_id))) {
      throw new Fail(400, immediate ? "This meeting's slot is not under way"
          : "This meeting's slot is under way");
    }
    String status = need("status");
    if (!status.equals("1") && !status.equals("2")) throw new Fail(400, "Status must be 1 or 2");
    if (q.status != 0) throw new Fail(400, "Request already processed");
    String message;
    if (status.equals("1")) {
      if (s.booking(q.slot_id, q.req_from) != null || s.booking(q.slot_id, q.req_to) != null) {
        throw new Fail(409, "Slot is already booked");
      }
      q.status = 1;
      q.meeting_url = "rtx-c" + q.conclave_id + "-r" + q.id + "-" + State.random(6, "abcdefghijklmnopqrstuvwxyz0123456789");
      for (MeetingRequest x : s.meeting_requests) {
        if (x.status == 0 && x.slot_id == q.slot_id && (x.req_from == q.req_from || x.req_to == q.req_from
            || x.req_from == q.req_to || x.req_to == q.req_to)) {
          x.status = 2;
          x.updated_at = State.now();
        }
      }
      message = "Meeting request accepted";
    } else {
      q.status = 2;
      message = r.session.id == q.req_from && !r.session.visitor ? "Meeting request withdrawn" : "Meeting request declined";
    }
    q.updated_at = State.now();
    return ok(200, message, m("id", q.id, "conclave", q.conclave_id, "req_from", q.req_from,
        "req_to", q.req_to, "slot", q.slot_id, "status", String.valueOf(q.status)));
  }

  private List<ConclaveSlot> conclaveSlots(int conclave) {
    return s.conclave_slots.stream().filter(x -> x.event_id == conclave)
        .sorted(Comparator.comparing(x -> x.from)).collect(Collectors.toList());
  }

  /** True while the slot is happening: by the server's clock the conclave is today and now is inside the slot. */
  private boolean immediate(Event e, ConclaveSlot slot) {
    LocalDateTime clock = s.clock();
    LocalTime now = clock.toLocalTime();
    return e.date.equals(clock.toLocalDate().toString())
        && !now.isBefore(LocalTime.parse(slot.from)) && now.isBefore(LocalTime.parse(slot.to));
  }

  // Calls and feedback

  /** 0 ringing opens a call of a confirmed meeting; 1–4 move it on. Answers the call record. */
  private Map<String, Object> callFeature() {
    String status = need("status"), room = need("meeting_url");
    Call c;
    if (status.equals("0")) {
      int from = num("call_from_member");
      MeetingRequest q = State.find(s.meeting_requests, x -> x.status == 1 && room.equals(x.meeting_url));
      if (q == null) throw new Fail(404, "Meeting not found");
      if (from != q.req_from && from != q.req_to) throw new Fail(400, "You are not part of this meeting");
      c = new Call();
      c.id = State.nextId(s.calls);
      c.request_id = q.id;
      c.meeting_url = room;
      c.call_from = from;
      c.call_to = from == q.req_from ? q.req_to : q.req_from;
      c.created_at = State.now();
      s.calls.add(c);
    } else {
      c = State.byId(s.calls, num("meeting_conduct_id"));
      if (c == null) throw new Fail(404, "Call not found");
      if (!c.meeting_url.equals(room)) throw new Fail(400, "The call is not of this meeting");
      switch (status) {
        case "1":
        case "2":
          if (c.status != 0) throw new Fail(400, "The call is no longer ringing");
          c.status = Integer.parseInt(status);
          if (c.status == 1) c.start_time = State.now();
          break;
        case "3":
          if (c.status == 0) c.status = 3;
          break;
        case "4":
          if (c.end_time == null) c.end_time = State.now();
          c.status = 4;
          break;
        default:
          throw new Fail(400, "Unknown call status");
      }
    }
    List<Object> questions = s.questions.stream()
        .map(x -> m("id", x.id, "question", x.question, "type", x.type, "options", x.options))
        .collect(Collectors.toList());
    return ok(200, "Call updated", m("meeting_conduct_id", c.id, "call_from_member", c.call_from,
        "call_to_member", c.call_to, "call_from_member_display_name", name(member(c.call_from)),
        "call_to_member_display_name", name(member(c.call_to)), "call_status", String.valueOf(c.status),
        "start_time", c.start_time, "end_time", c.end_time, "duration_flag", c.durationFlag(),
        "questions", questions));
  }

  /** Stores a participant's answers for the meeting's latest call; a resubmission replaces them. */
  private Map<String, Object> submitFeedback() {
    String room = need("meeting_url");
    int memberId = num("member_id");
    MeetingRequest q = State.find(s.meeting_requests, x -> room.equals(x.meeting_url));
    if (q == null) throw new Fail(404, "Meeting not found");
    if (memberId != q.req_from && memberId != q.req_to) throw new Fail(400, "You are not part of this meeting");
    Feedback f = new Feedback();
    s.calls.stream().filter(x -> x.meeting_url.equals(room)).reduce((a, b) -> b).ifPresent(x -> f.call_id = x.id);
    f.meeting_url = room;
    f.member_id = memberId;
    f.created_at = State.now();
    if (r.json != null && r.json.get("answers") != null && r.json.get("answers").isJsonArray()) {
      for (JsonElement el : r.json.getAsJsonArray("answers")) {
        if (!el.isJsonObject()) continue;
        JsonObject a = el.getAsJsonObject();
        f.answers.put(a.get("id").getAsInt(), a.has("ans") ? a.get("ans").getAsString() : null);
      }
    }
    s.feedback.removeIf(x -> x.meeting_url.equals(room) && x.member_id == memberId && x.call_id == f.call_id);
    f.id = State.nextId(s.feedback);
    s.feedback.add(f);
    return ok(201, "Thank you for your feedback", null);
  }

  /** The key-note page: a link to each upcoming event's key note. */
  static String keyNote(State s) {
    StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width\"><title>Key notes</title></head>"
        + "<body><h2>Key notes</h2>");
    List<Event> list = s.upcoming(e -> e.key_note_url != null && !e.key_note_url.isEmpty());
    if (list.isEmpty()) b.append("<p>No key notes yet.</p>");
    for (Event e : list) {
      b.append("<p><a href=\"").append(html(e.key_note_url)).append("\">").append(html(e.name))
          .append("</a><br>").append(e.date).append(", ").append(e.start_time, 0, 5).append("</p>");
    }
    return b.append("</body></html>").toString();
  }

  // Helpers

  static Map<String, Object> m(Object... keyValues) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
    return map;
  }

  private static Map<String, Object> ok(int status, String message, Object data) {
    Map<String, Object> res = m("status", status, "message", message);
    if (data != null) res.put("data", data);
    return res;
  }

  private String need(String key) {
    String v = r.fields.get(key);
    if (v == null || v.isEmpty()) throw new Fail(400, key + " is required");
    return v;
  }

  private int num(String key) { return number(need(key)); }

  private static int number(String text) {
    try {
      return Integer.parseInt(text.trim());
    } catch (NumberFormatException e) {
      throw new Fail(400, "Not a number: " + text);
    }
  }

  /** The last ten digits of phone_number. */
  private String phone() {
    String digits = need("phone_number").replaceAll("\\D", "");
    if (digits.length() < 10) throw new Fail(400, "Please enter a valid phone number");
    return digits.substring(digits.length() - 10);
  }

  private Person member(int id) {
    Person p = State.byId(s.members, id);
    if (p == null) throw new Fail(404, "Member not found");
    return p;
  }

  private Person visitor(int id) {
    Person p = State.byId(s.visitors, id);
    if (p == null) throw new Fail(404, "Visitor not found");
    return p;
  }

  private Event event(int id) {
    Event e = State.byId(s.events, id);
    if (e == null) throw new Fail(404, "Event not found");
    return e;
  }

  private Person me() { return r.session.visitor ? visitor(r.session.id) : member(r.session.id); }

  /** A member's chapter; a visitor's is their referrer's (0 for none). */
  private int chapterOf(Person p, boolean visitor) {
    if (!visitor) return p.chapter_id;
    Person ref = State.byId(s.members, p.refer_by);
    return ref == null ? 0 : ref.chapter_id;
  }

  private String chapterName(int id) {
    Chapter c = State.byId(s.chapters, id);
    return c == null ? "" : c.name;
  }

  private String name(Person p) {
    return p.display_name.isEmpty() ? (p.first_name + " " + p.last_name).trim() : p.display_name;
  }

  /** An absolute URL for a file under /media/, built from the request's Host; "" for none. */
  private String url(String file) {
    if (file == null || file.isEmpty() || file.contains("://")) return file == null ? "" : file;
    return "http://" + r.host + "/media/" + file;
  }

  private static String shown(String time) { return LocalTime.parse(time).format(SHOWN); }

  private static String html(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static Object get(Person p, String field) {
    try {
      return Person.class.getField(field).get(p);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void set(Person p, String field, String value) {
    try {
      Person.class.getField(field).set(p, value);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
