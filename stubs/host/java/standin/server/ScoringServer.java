/*
 * Stand-in for the scoring web service the app calls through PPService/HttpUtil (the real one runs
 * on a remote host). Plain JDK HTTP server; its data folder (tab-separated tables, one *.tsv file
 * per table, first line = column names, '#' lines = comments) is its database. It answers the
 * calls the app makes: login, events, classes, class sheets (zip two-step), score/status uploads,
 * live scoreboard, tokens, alerts, command results, class lock/signature, send-out and the
 * database upload. What the app sends is written back to the tables.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ScoringServer {

    private static final String S = "/scoreboardservice/services/";
    private static final String A = "/scoreboard/admin/ajax/";
    private static final String UPLOADS = "/scoreboardservice/uploads/";
    private static final Pattern TAG = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);
    private static final Pattern PARA = Pattern.compile("<Para(\\d+)>(.*?)</Para\\1>", Pattern.DOTALL);

    // Columns of the tables the server creates when the app first sends such data.
    private static final Map<String, String[]> KEPT = new HashMap<>();
    static {
        KEPT.put("scores", new String[]{"ClassID", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height", "Errors"});
        KEPT.put("penalties", new String[]{"ClassID", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height"});
        KEPT.put("signatures", new String[]{"ClassID", "CompID", "Pos", "Signature", "Points"});
        KEPT.put("jumpresults", new String[]{"ClassID", "CompID", "Pos", "Score"});
        KEPT.put("classsignatures", new String[]{"ClassID", "Pos", "Signature", "Points"});
        KEPT.put("tokens", new String[]{"ClassID", "Pos", "CompID", "UserID", "Device", "Token"});
        KEPT.put("live", new String[]{"ClassID", "CompID", "Pos", "DRMovementID", "Score", "OrderNo", "Collective", "UserID", "Device", "Note"});
        KEPT.put("alerts", new String[]{"ClassID", "ToJudge", "Command", "FromPos"});
        KEPT.put("commands", new String[]{"ClassID", "CompID", "Pos", "Result"});
        KEPT.put("sendouts", new String[]{"ClassID", "EventID", "Riders"});
        KEPT.put("pushes", new String[]{"ClassID", "CompID", "Pos", "Marks", "ToJudge"});
    }

    private final HttpServer http;
    private final File dir;
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    private ScoringServer(int port, File dataDir) throws IOException {
        dir = dataDir;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ScoringServer start(int port, File dataDir) throws IOException {
        return new ScoringServer(port, dataDir);
    }

    /** The folder that holds this server's tables. */
    public File getDataDir() {
        return dir;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ScoringServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println(server.getPort());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(UPLOADS)) {
                out = zips.get(path.substring(UPLOADS.length()));
                type = "application/zip";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                Map<String, Object> answer = path.equals(S + "uploaddatabasefromphone.aspx")
                        ? uploadDatabase(ex.getRequestHeaders().getFirst("Content-Type"), body)
                        : answer(path, new String(body, StandardCharsets.UTF_8));
                if (answer == null) {
                    status = 404;
                    answer = base(0, "Unknown service " + path);
                }
                out = json(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = json(base(0, e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> answer(String path, String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        Matcher m = PARA.matcher(body);
        while (m.find()) p.put(m.group(1), clean(m.group(2)));
        switch (path) {
            case S + "lorlerexscoringloginauthenticationnew.aspx": return login(p.get("1"), p.get("2"));
            case S + "gettingcurrenteventsnewzippinglorlerex.aspx": return events(p.get("1"), p.get("2"));
            case S + "gettingdressageclassofeventsuserzipping.aspx": return classes(p.get("1"), p.get("2"));
            case S + "gettingjudgesofclassofeventsdressagezipping.aspx": return classSheet(p.get("1"));
            case S + "gettingjudgesofclassofeventsdressagezippingonerider.aspx": return riderSheet(p.get("1"), p.get("2"));
            case A + "default_dressagescoring_new_with_penalty.aspx":
            case A + "default_dressagescoring_new_freestyle.aspx": return scores(p, body, false);
            case A + "default_dressagescoring_statusscratched.aspx": return scores(p, body, true);
            case A + "default_dressagescoring_new_with_penalty_push_scores.aspx": return push(p);
            case S + "updatelivescoreboardmovements.aspx":
            case S + "updatelivescoreboardcollective.aspx": return live(p);
            case A + "default_dressagescoring_insert_token.aspx": return token(p.get("1"), p.get("3"), p.get("2"), null, p.get("4"), p.get("5"));
            case A + "default_dressagescoring_checking_token.aspx": return token(p.get("1"), p.get("3"), null, p.get("2"), p.get("4"), p.get("5"));
            case A + "default_dressagescoring_insert_command_result.aspx": return command(p);
            case A + "default_class_lock_update.aspx": return lock(p.get("1"));
            case A + "default_class_judge_update_clock.aspx": return classSignature(p);
            case A + "default_class_sendout_riders.aspx": return sendOut(p.get("1"), p.get("2"));
            case S + "sendinformationtootherjudgedressage.aspx": return alert(p);
            default: return null;
        }
    }

    // ---- calls -----------------------------------------------------------------------------

    private Map<String, Object> login(String name, String hash) throws IOException {
        for (Map<String, String> u : load("users").rows) {
            if (!u.get("UserName").equalsIgnoreCase(name)) continue;
            if (!sha256(u.get("Password")).equalsIgnoreCase(hash)) return base(0, "Wrong password for " + name);
            Map<String, Object> r = base(1, "Welcome " + u.get("FirstName"));
            r.put("UserId", num(u.get("UserID")));
            r.put("FullName", u.get("FirstName") + " " + u.get("LastName"));
            r.put("LastName", u.get("LastName"));
            r.put("FirstName", u.get("FirstName"));
            r.put("ParentUserID", num(u.get("ParentUserID")));
            r.put("SystemType", num(u.get("SystemType")));
            r.put("UserRole", num(u.get("UserRole")));
            return r;
        }
        return base(0, "Unknown user " + name);
    }

    private Map<String, Object> events(String userId, String systemType) throws IOException {
        if (find(load("users"), "UserID", userId) == null) return base(0, "Unknown user " + userId);
        List<Object> list = new ArrayList<>();
        for (Map<String, String> e : all(load("events"), "SystemType", systemType)) {
            list.add(eventItem(e.get("EventID"), e.get("EventID"), e.get("EventName"), e, e.get("Venuename"),
                    e.get("EventTypeLink"), 0, "1", "0", 0, "0"));
        }
        return zip("events-" + userId, eventList(list, "No events found"));
    }

    private Map<String, Object> classes(String eventId, String userId) throws IOException {
        Map<String, String> e = find(load("events"), "EventID", eventId);
        if (e == null) return base(0, "Unknown event " + eventId);
        Table judges = load("judges");
        List<Object> list = new ArrayList<>();
        for (Map<String, String> c : all(load("classes"), "EventID", eventId)) {
            Map<String, String> own = find(judges, "ClassID", c.get("ClassID"), "UserID", userId);
            list.add(eventItem(c.get("ClassID"), c.get("ClassID"), c.get("ClassNumber"), e, c.get("ClassTitle"), c.get("EventType"),
                    num(eventId), c.get("Paid"), c.get("IsActive"), num(c.get("IsYoungHorse")), own == null ? "0" : own.get("Id")));
        }
        return zip("classes-" + eventId, eventList(list, "No dressage classes / tests found for " + e.get("EventName")));
    }

    private Map<String, Object> classSheet(String classId) throws IOException {
        Map<String, String> c = find(load("classes"), "ClassID", classId);
        if (c == null) return base(0, "Unknown class " + classId);
        return zip("class-" + classId, sheet(c, null));
    }

    // Always ErrorCode 1 with a file: the app cannot take a failed first step here.
    private Map<String, Object> riderSheet(String classId, String compId) throws IOException {
        Map<String, String> c = find(load("classes"), "ClassID", classId);
        if (c == null) return zip("rider-" + classId, base(0, "Unknown class " + classId));
        if (find(load("riders"), "ClassID", classId, "CompID", compId) == null) {
            return zip("rider-" + classId, base(0, "Unknown competitor " + compId));
        }
        return zip("rider-" + classId + "-" + compId, sheet(c, compId));
    }

    private Map<String, Object> scores(Map<String, String> p, String body, boolean statusOnly) throws IOException {
        String classId = p.get("2"), compId = p.get("4"), pos = p.get("12");
        Map<String, String> c = find(load("classes"), "ClassID", classId);
        if (c == null) return base(0, "Unknown class " + classId);
        Table riders = load("riders");
        Map<String, String> r = find(riders, "ClassID", classId, "CompID", compId);
        if (r == null) return base(0, "Unknown competitor " + compId);
        if (find(load("judges"), "ClassID", classId, "Id", pos) == null) return base(0, "Unknown judge " + pos);
        r.put("DRStatus", none(p.get("6")));
        r.put("Status", none(p.get("6")));
        r.put("DRError", none(p.get("7")));
        r.put("DRExtraPenalty", none(p.get("8")));
        if (statusOnly) r.put("Scratched", "true".equals(p.get("9")) ? "1" : "0");
        else if (p.containsKey("17")) r.put("PenaltyTimeArtistic", p.get("17"));
        save(riders);
        Table scores = load("scores");
        for (Map<String, String> s : elements(body, "ScoreElement")) {
            s.put("ClassID", classId);
            upsert(scores, s, "ClassID", "CompID", "DRMovementID", "Pos");
        }
        save(scores);
        if (body.contains("<Penalties>")) {
            Table penalties = load("penalties");
            penalties.rows.removeAll(all(penalties, "ClassID", classId, "CompID", compId, "Pos", pos));
            for (Map<String, String> s : elements(body, "PenaltyElement")) {
                s.put("ClassID", classId);
                penalties.rows.add(s);
            }
            save(penalties);
        }
        Table signatures = load("signatures");
        for (Map<String, String> s : elements(body, "SignaturesElement")) {
            upsert(signatures, row("ClassID", classId, "CompID", s.get("CompID"), "Pos", s.get("Pos"),
                    "Signature", s.get("Note"), "Points", s.get("Points")), "ClassID", "CompID", "Pos");
        }
        save(signatures);
        String jumps = p.containsKey("18") ? none(p.get("18")) : "";
        if (jumps.length() > 0) {
            Table t = load("jumpresults");
            upsert(t, row("ClassID", classId, "CompID", compId, "Pos", pos, "Score", jumps), "ClassID", "CompID", "Pos");
            save(t);
        }
        if (statusOnly) {
            String st = none(p.get("6"));
            return base(1, "true".equals(p.get("9")) ? "Competitor scratched" : st.length() > 0 ? "Status " + st + " saved" : "Status cleared");
        }
        return base(1, String.format(Locale.US, "Test saved (%.2f%%)", percent(c, compId, pos)));
    }

    private Map<String, Object> push(Map<String, String> p) throws IOException {
        String classId = p.get("2");
        if (find(load("classes"), "ClassID", classId) == null) return base(0, "Unknown class " + classId);
        Map<String, String> chief = chief(classId);
        if (chief == null) return base(0, "No judge to send the scores to");
        append("pushes", "ClassID", classId, "CompID", p.get("4"), "Pos", p.get("12"), "Marks", p.get("13"), "ToJudge", chief.get("Id"));
        return base(1, "Scores sent to judge " + chief.get("DrJudgePos") + " (" + chief.get("DrJudgeName") + ")");
    }

    private Map<String, Object> live(Map<String, String> p) throws IOException {
        if (find(load("classes"), "ClassID", p.get("2")) == null) return base(0, "Unknown class " + p.get("2"));
        append("live", "CompID", p.get("1"), "ClassID", p.get("2"), "Pos", p.get("3"), "Score", p.get("4"), "OrderNo", p.get("5"),
                "DRMovementID", p.get("6"), "Collective", p.get("7"), "UserID", p.get("8"), "Device", p.get("9"), "Note", none(p.get("10")));
        return base(1, "Live scoreboard updated");
    }

    // A class position is held by one device; another device asking for it is refused.
    private Map<String, Object> token(String classId, String pos, String compId, String userId, String device, String fcm) throws IOException {
        if (find(load("classes"), "ClassID", classId) == null) return base(0, "Unknown class " + classId);
        Table t = load("tokens");
        Map<String, String> held = find(t, "ClassID", classId, "Pos", pos);
        if (held != null && !held.get("Device").equals(device)) {
            return base(0, "Judge " + pos + " of this class is already being scored on another device");
        }
        Map<String, String> v = row("ClassID", classId, "Pos", pos, "Device", device, "Token", fcm);
        if (compId != null) v.put("CompID", compId);
        if (userId != null) v.put("UserID", userId);
        upsert(t, v, "ClassID", "Pos");
        save(t);
        return base(1, "Device registered for judge " + pos);
    }

    private Map<String, Object> command(Map<String, String> p) throws IOException {
        if (find(load("classes"), "ClassID", p.get("1")) == null) return base(0, "Unknown class " + p.get("1"));
        append("commands", "ClassID", p.get("1"), "CompID", p.get("2"), "Pos", p.get("3"), "Result", p.get("4"));
        return base(1, "Command result saved");
    }

    private Map<String, Object> lock(String classId) throws IOException {
        Table t = load("classes");
        Map<String, String> c = find(t, "ClassID", classId);
        if (c == null) return base(0, "Unknown class " + classId);
        c.put("IsActive", "1");
        save(t);
        return base(1, "Class No " + c.get("ClassNumber") + " is locked");
    }

    private Map<String, Object> classSignature(Map<String, String> p) throws IOException {
        Map<String, String> c = find(load("classes"), "ClassID", p.get("1"));
        if (c == null) return base(0, "Unknown class " + p.get("1"));
        Map<String, String> j = find(load("judges"), "ClassID", p.get("1"), "Id", p.get("2"));
        if (j == null) return base(0, "Unknown judge " + p.get("2"));
        Table t = load("classsignatures");
        upsert(t, row("ClassID", p.get("1"), "Pos", p.get("2"), "Signature", none(p.get("3")), "Points", none(p.get("4"))), "ClassID", "Pos");
        save(t);
        return base(1, "Class No " + c.get("ClassNumber") + " signed by judge " + j.get("DrJudgePos"));
    }

    private Map<String, Object> sendOut(String classId, String eventId) throws IOException {
        if (find(load("classes"), "ClassID", classId) == null) return base(0, "Unknown class " + classId);
        int n = all(load("riders"), "ClassID", classId).size();
        append("sendouts", "ClassID", classId, "EventID", eventId, "Riders", String.valueOf(n));
        return base(1, "Tests sent out to " + n + " competitors");
    }

    private Map<String, Object> alert(Map<String, String> p) throws IOException {
        if (find(load("classes"), "ClassID", p.get("1")) == null) return base(0, "Unknown class " + p.get("1"));
        Map<String, String> j = find(load("judges"), "ClassID", p.get("1"), "Id", p.get("2"));
        if (j == null) return base(0, "Unknown judge " + p.get("2"));
        append("alerts", "ClassID", p.get("1"), "ToJudge", p.get("2"), "Command", p.get("3"), "FromPos", p.get("4"));
        String what = "1".equals(p.get("3")) ? "Blood seen" : "2".equals(p.get("3")) ? "Lameness seen" : "Alert";
        return base(1, what + " sent from judge " + p.get("4") + " to judge " + j.get("DrJudgePos"));
    }

    private Map<String, Object> uploadDatabase(String contentType, byte[] body) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return base(0, "Not a multipart form");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!f.find()) continue;
            String name = new File(f.group(1)).getName();
            if (name.length() == 0) return base(0, "No file name");
            String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Files.write(new File(dir, name).toPath(), data.getBytes(StandardCharsets.ISO_8859_1));
            return base(1, "Database uploaded as " + name);
        }
        return base(0, "No file in the upload");
    }

    // ---- answers built from the tables -------------------------------------------------------

    private Map<String, Object> eventItem(String header, String link, String name, Map<String, String> event, String venue,
                                          String type, int nominate, String paid, String active, int young, String pos) {
        return obj("Entryheaderid", num(header), "Eventlink", num(link), "EventName", name,
                "EventStartDate", event.get("EventStartDate"), "EventEndDate", event.get("EventEndDate"), "Venuename", venue,
                "sponsorlogo", "", "eventtypelink", type, "NominateEventID", nominate, "Paid", num(paid), "IsActive", num(active),
                "IsYoungHorse", young, "Pos", pos, "IsShowingJudgeSend", num(event.get("IsShowingJudgeSend")));
    }

    private static Map<String, Object> eventList(List<Object> list, String empty) {
        Map<String, Object> r = base(list.isEmpty() ? -1 : 1, list.isEmpty() ? empty : "");
        r.put("events", list);
        r.put("watches", new ArrayList<>());
        return r;
    }

    private Map<String, Object> sheet(Map<String, String> c, String onlyComp) throws IOException {
        String classId = c.get("ClassID"), testId = c.get("DRTestID");
        List<Map<String, String>> moves = all(load("movements"), "DRTestID", testId);
        List<Map<String, String>> judges = all(load("judges"), "ClassID", classId);
        List<Map<String, String>> jumps = all(load("jumps"), "ClassID", classId);
        List<Map<String, String>> scores = all(load("scores"), "ClassID", classId);
        StringBuilder coeffs = new StringBuilder();
        int max = 0;
        for (Map<String, String> m : moves) {
            if (!flag(m.get("IsHasScore"))) continue;
            coeffs.append((int) dbl(m.get("Coefficient")));
            max += (int) dbl(m.get("Coefficient")) * 10;
        }
        Map<String, Object> r = base(1, judges.isEmpty() ? "No judges for class " + c.get("ClassNumber") : "");
        r.putAll(obj("DRCoeffs", coeffs.toString(), "DRTest", c.get("DRTest"), "ClassTitle", c.get("ClassTitle"),
                "DRMaxPoints", String.valueOf(max), "EventType", c.get("EventType"), "DRTestID", testId,
                "ClassNumber", c.get("ClassNumber"), "CourseErrors", num(c.get("CourseErrors")), "IsWESTERN", flag(c.get("IsWESTERN")),
                "IsUndersaddle", flag(c.get("IsUndersaddle")), "JumpingEquitation", flag(c.get("JumpingEquitation")),
                "HasJumps", !jumps.isEmpty(), "BaseScoreCard", num(c.get("BaseScoreCard")), "LorleRex", flag(c.get("LorleRex")),
                "TestOfChoice", false));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> j : judges) list.add(obj("Id", num(j.get("Id")), "DrJudgePos", j.get("DrJudgePos"), "DrJudgeName", j.get("DrJudgeName")));
        r.put("data", list);
        list = new ArrayList<>();
        for (Map<String, String> m : moves) {
            list.add(obj("DRMovementID", num(m.get("DRMovementID")), "DRTestID", num(testId), "MovementHTML", m.get("MovementHTML"),
                    "Coefficient", dbl(m.get("Coefficient")), "Collective", flag(m.get("Collective")), "ShortMovementContent",
                    m.get("ShortMovementContent"), "IsArtisticTest", flag(m.get("IsArtisticTest")), "IsHasScore", flag(m.get("IsHasScore"))));
        }
        r.put("datamovements", list);
        list = new ArrayList<>();
        for (Map<String, String> j : jumps) {
            list.add(obj("ID", num(j.get("ID")), "ClassID", num(classId), "CCDF", num(j.get("CCDF")), "Section", j.get("Section"),
                    "GroupJump", num(j.get("GroupJump")), "CCOption", flag(j.get("CCOption")), "FenceScore", j.get("FenceScore"),
                    "Description", j.get("Description")));
        }
        r.put("ccdf", list);
        list = new ArrayList<>();
        for (Map<String, String> j : all(load("jumpresults"), "ClassID", classId)) {
            if (onlyComp != null && !onlyComp.equals(j.get("CompID"))) continue;
            list.add(obj("CompID", num(j.get("CompID")), "ClassID", num(classId), "Score", j.get("Score"), "Pos", num(j.get("Pos"))));
        }
        r.put("jumpscores", list);
        r.put("datamovementstestofchoice", new ArrayList<>());
        list = new ArrayList<>();
        for (Map<String, String> x : all(load("riders"), "ClassID", classId)) {
            if (onlyComp != null && !onlyComp.equals(x.get("CompID"))) continue;
            Map<String, Object> o = obj("CompID", num(x.get("CompID")), "DRTestID", num(testId), "BodyNo", x.get("BodyNo"),
                    "DRError", x.get("DRError"), "DRStatus", x.get("DRStatus"), "Status", x.get("Status"), "Scratched", flag(x.get("Scratched")),
                    "DRExtraPenalty", x.get("DRExtraPenalty"), "Horse", x.get("Horse"), "Rider", x.get("Rider"));
            for (int n = 1; n <= 5; n++) o.put("DRMovements" + n, marks(moves, scores, x.get("CompID"), String.valueOf(n)));
            o.put("PenaltyTimeArtistic", x.get("PenaltyTimeArtistic"));
            o.put("ExemptionMsg", x.get("ExemptionMsg"));
            list.add(o);
        }
        r.put("datariders", list);
        list = new ArrayList<>();
        for (Map<String, String> s : scores) {
            if (onlyComp != null && !onlyComp.equals(s.get("CompID"))) continue;
            Map<String, Object> o = result(s);
            o.put("Errors", num(s.get("Errors")));
            list.add(o);
        }
        r.put("datascores", list);
        list = new ArrayList<>();
        for (Map<String, String> s : all(load("penalties"), "ClassID", classId)) {
            if (onlyComp == null || onlyComp.equals(s.get("CompID"))) list.add(result(s));
        }
        r.put("datapenalties", list);
        list = new ArrayList<>();
        for (Map<String, String> s : all(load("signatures"), "ClassID", classId)) {
            if (onlyComp != null && !onlyComp.equals(s.get("CompID"))) continue;
            list.add(obj("CompID", num(s.get("CompID")), "Pos", num(s.get("Pos")), "Signature", s.get("Signature"), "Points", s.get("Points")));
        }
        r.put("datasignatures", list);
        r.put("metaclassdataTestOfChoice", new ArrayList<>());
        return r;
    }

    private static Map<String, Object> result(Map<String, String> s) {
        return obj("CompID", s.get("CompID"), "DRMovementID", s.get("DRMovementID"), "Pos", s.get("Pos"), "Score", s.get("Score"),
                "Note", s.get("Note"), "Points", s.get("Points"), "Width", s.get("Width"), "Height", s.get("Height"));
    }

    // A judge's marks in the app's compact form: digit, "+" for .5, "*" for 10, in test order.
    private static String marks(List<Map<String, String>> moves, List<Map<String, String>> scores, String compId, String pos) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> m : moves) {
            if (!flag(m.get("IsHasScore"))) continue;
            for (Map<String, String> s : scores) {
                if (!s.get("CompID").equals(compId) || !s.get("Pos").equals(pos) || !s.get("DRMovementID").equals(m.get("DRMovementID"))) continue;
                double v = dbl(s.get("Score"));
                if (v < 0) break;
                sb.append(v == 10 ? "*" : v == Math.floor(v) ? String.valueOf((int) v) : v * 2 == Math.floor(v * 2) ? (int) v + "+" : String.valueOf(v));
                break;
            }
        }
        return sb.toString();
    }

    private double percent(Map<String, String> c, String compId, String pos) throws IOException {
        double got = 0, max = 0;
        List<Map<String, String>> scores = all(load("scores"), "ClassID", c.get("ClassID"), "CompID", compId, "Pos", pos);
        for (Map<String, String> m : all(load("movements"), "DRTestID", c.get("DRTestID"))) {
            if (!flag(m.get("IsHasScore"))) continue;
            double k = dbl(m.get("Coefficient"));
            max += k * 10;
            for (Map<String, String> s : scores) {
                if (s.get("DRMovementID").equals(m.get("DRMovementID")) && dbl(s.get("Score")) > 0) got += k * dbl(s.get("Score"));
            }
        }
        return max == 0 ? 0 : got * 100 / max;
    }

    private Map<String, String> chief(String classId) throws IOException {
        List<Map<String, String>> judges = all(load("judges"), "ClassID", classId);
        for (Map<String, String> j : judges) if ("C".equals(j.get("DrJudgePos"))) return j;
        return judges.isEmpty() ? null : judges.get(0);
    }

    // Stores the zip with the single entry "dressage" and answers with its file name.
    private Map<String, Object> zip(String name, Map<String, Object> content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry("dressage"));
            z.write(json(content).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        String file = name + "-" + serial.incrementAndGet() + ".zip";
        zips.put(file.toLowerCase(Locale.ROOT), bytes.toByteArray());
        return base(1, file);
    }

    // ---- request parsing ---------------------------------------------------------------------

    private static String clean(String v) {
        String t = v.trim();
        if (t.startsWith("<![CDATA[") && t.endsWith("]]>")) t = t.substring(9, t.length() - 3).trim();
        return t;
    }

    private static String none(String v) {
        return v == null || v.equals("none") ? "" : v;
    }

    // Repeated blocks (<ScoreElement>…); tags lose their digit suffix (Score3 -> Score).
    private static List<Map<String, String>> elements(String body, String name) {
        List<Map<String, String>> list = new ArrayList<>();
        Matcher e = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        while (e.find()) {
            Map<String, String> row = new HashMap<>();
            Matcher m = TAG.matcher(e.group(1));
            while (m.find()) row.put(m.group(1).replaceAll("\\d+$", ""), clean(m.group(2)));
            list.add(row);
        }
        return list;
    }

    // ---- tables ------------------------------------------------------------------------------

    private static class Table {
        File file;
        List<String> comments = new ArrayList<>();
        List<String> cols = new ArrayList<>();
        List<Map<String, String>> rows = new ArrayList<>();
    }

    private Table load(String name) throws IOException {
        Table t = new Table();
        t.file = new File(dir, name + ".tsv");
        if (t.file.exists()) {
            for (String line : Files.readAllLines(t.file.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("#")) {
                    t.comments.add(line);
                } else if (line.length() > 0) {
                    String[] f = line.split("\t", -1);
                    if (t.cols.isEmpty()) {
                        t.cols.addAll(Arrays.asList(f));
                        continue;
                    }
                    Map<String, String> r = new HashMap<>();
                    for (int i = 0; i < t.cols.size(); i++) r.put(t.cols.get(i), i < f.length ? unescape(f[i]) : "");
                    t.rows.add(r);
                }
            }
        }
        if (t.cols.isEmpty() && KEPT.containsKey(name)) t.cols.addAll(Arrays.asList(KEPT.get(name)));
        return t;
    }

    private void save(Table t) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String c : t.comments) sb.append(c).append('\n');
        sb.append(String.join("\t", t.cols)).append('\n');
        for (Map<String, String> r : t.rows) {
            for (int i = 0; i < t.cols.size(); i++) {
                String v = r.get(t.cols.get(i));
                sb.append(i > 0 ? "\t" : "").append(v == null ? "" : v.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"));
            }
            sb.append('\n');
        }
        Files.write(t.file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String unescape(String v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char ch = v.charAt(i);
            if (ch == '\\' && i + 1 < v.length()) {
                char n = v.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static List<Map<String, String>> all(Table t, String... kv) {
        List<Map<String, String>> list = new ArrayList<>();
        outer:
        for (Map<String, String> r : t.rows) {
            for (int i = 0; i < kv.length; i += 2) if (!String.valueOf(r.get(kv[i])).equals(kv[i + 1])) continue outer;
            list.add(r);
        }
        return list;
    }

    private static Map<String, String> find(Table t, String... kv) {
        List<Map<String, String>> list = all(t, kv);
        return list.isEmpty() ? null : list.get(0);
    }

    private static void upsert(Table t, Map<String, String> values, String... keys) {
        String[] kv = new String[keys.length * 2];
        for (int i = 0; i < keys.length; i++) {
            kv[2 * i] = keys[i];
            kv[2 * i + 1] = values.get(keys[i]);
        }
        Map<String, String> r = find(t, kv);
        if (r == null) t.rows.add(values);
        else r.putAll(values);
    }

    private void append(String table, String... kv) throws IOException {
        Table t = load(table);
        t.rows.add(row(kv));
        save(t);
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    // ---- values and JSON ---------------------------------------------------------------------

    private static boolean flag(String v) {
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String sha256(String plain) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> base(int code, String message) {
        return obj("ErrorCode", code, "ErrorMessage", message);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // Objects, lists, strings, numbers and booleans; never null (written as ""); non-ASCII as \\u.
    private static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) sb.append(sb.length() > 1 ? "," : "").append(json(o));
            return sb.append(']').toString();
        }
        if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        String s = v == null ? "" : v.toString();
        sb.append('"');
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20 || ch > 0x7e) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
