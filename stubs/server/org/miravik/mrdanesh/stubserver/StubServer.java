// Stand-in for the TLift backend (not to be had here): a small HTTP server on this machine that serves under
// /api/ the endpoints the app calls, with the JSON names of the app's models, working on the data of seed.json.
// Start: mvn test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=org.miravik.mrdanesh.stubserver.StubServer -Dstub.port=8080
package org.miravik.mrdanesh.stubserver;

import com.github.mfathi91.time.PersianDate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class StubServer {
    private static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer http;
    private final JsonObject seed;
    private final LocalDate today = LocalDate.now();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<Integer, String> codes = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> details = new HashMap<>();
    private final Map<Integer, JsonObject> contractOfDetail = new HashMap<>();
    private final List<JsonObject> services = new ArrayList<>();
    private final Random random = new Random();
    private String lastCode;
    public long clockSkewMinutes;

    public final List<JsonObject> payments = new ArrayList<>();
    public final List<JsonObject> locations = new ArrayList<>();
    public final List<JsonObject> agentStatuses = new ArrayList<>();
    public final Map<Integer, Boolean> gpsStatus = new ConcurrentHashMap<>();

    public StubServer(int port, Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement c : seed.getAsJsonArray("Contracts"))
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("ContractDetails")) {
                details.put(d.getAsJsonObject().get("ContractDetailId").getAsInt(), d.getAsJsonObject());
                contractOfDetail.put(d.getAsJsonObject().get("ContractDetailId").getAsInt(), c.getAsJsonObject());
            }
        for (JsonElement s : seed.getAsJsonArray("Services"))
            services.add(s.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", ex -> {
            try {
                handle(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                throw t;
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("stub.port", "8080"));
        StubServer server = new StubServer(port, Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + server.getPort() + "/api/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getLastCode() {
        return lastCode;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length()).toLowerCase();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0].toLowerCase(), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Object result;
        synchronized (this) {
            try {
                result = route(path, query, body, auth);
            } catch (RuntimeException e) {
                e.printStackTrace();
                result = null;
            }
        }
        if (result == Unauthorized.INSTANCE)
            send(ex, 500, "you are not authorized");
        else if (result == null)
            send(ex, 404, "not found");
        else
            send(ex, 200, new Gson().toJson(result));
    }

    private enum Unauthorized { INSTANCE }

    private void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String path, Map<String, String> query, String body, String auth) {
        switch (path) {
            case "login/agentlogin": {
                String mobile = JsonParser.parseString(body).getAsJsonObject().get("Mobile").getAsString();
                JsonObject agent = find(seed.getAsJsonArray("Agents"), a -> a.get("Mobile").getAsString().equals(mobile));
                if (agent == null)
                    return 0;
                int id = agent.get("AgentId").getAsInt();
                lastCode = String.valueOf(10000 + random.nextInt(90000));
                codes.put(id, lastCode);
                System.out.println("SMS to " + mobile + ": code " + lastCode);
                return id;
            }
            case "login/validactivitykey": {
                int id = Integer.parseInt(auth.replace("agent", "").trim());
                String code = JsonParser.parseString(body).getAsString();
                if (!code.equals(codes.get(id)))
                    return ZERO_GUID;
                codes.remove(id);
                String token = UUID.randomUUID().toString();
                tokens.put(token, id);
                return token;
            }
            case "company/isuser":
                return tokens.containsKey(JsonParser.parseString(body).getAsJsonObject().get("Token").getAsString());
            case "login/logout": // a token the server no longer knows is logged out all the same
                tokens.remove(auth.replace("agent", "").trim());
                return true;
            case "agent/gettime":
                return LocalDateTime.now().plusMinutes(clockSkewMinutes).format(ISO);
        }
        Integer agentId = auth == null ? null : tokens.get(auth.replace("agent", "").trim());
        if (agentId == null)
            return Unauthorized.INSTANCE;
        JsonObject agent = find(seed.getAsJsonArray("Agents"), a -> a.get("AgentId").getAsInt() == agentId);
        String[] parts = path.split("/");
        int pathId = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
        switch (parts.length > 2 ? parts[0] + "/" + parts[1] : path) {
            case "agent/insertplayerid":
            case "agent/insertagentstatus":
                agentStatuses.add(JsonParser.parseString(body).isJsonObject() ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject());
                return true;
            case "agent/setgpsstatus": {
                gpsStatus.put(agentId, Boolean.parseBoolean(query.get("isgpson")));
                JsonObject answer = new JsonObject();
                answer.addProperty("IsGpsOn", gpsStatus.get(agentId));
                return answer;
            }
            case "agent/insertlocation":
                locations.add(JsonParser.parseString(body).getAsJsonObject());
                return true;
            case "location/insertlist":
                for (JsonElement l : JsonParser.parseString(body).getAsJsonArray())
                    locations.add(l.getAsJsonObject());
                return true;
            case "agent/getserviceweek": {
                LocalDate saturday = today.minusDays((today.getDayOfWeek().getValue() + 1) % 7);
                return list(agentId, s -> !done(s) && type(s) == 1 && !date(s).isBefore(saturday) && date(s).isBefore(saturday.plusDays(7)));
            }
            case "agent/getservicetoday":
                return list(agentId, s -> !done(s) && date(s).equals(today));
            case "agent/getcalendarlist": {
                int year = Integer.parseInt(query.get("year")), month = Integer.parseInt(query.get("month"));
                int serviceType = Integer.parseInt(query.getOrDefault("servicetype", "0"));
                return list(agentId, s -> {
                    PersianDate p = PersianDate.fromGregorian(date(s));
                    return p.getYear() == year && p.getMonthValue() == month && (serviceType == 0 || type(s) == serviceType);
                });
            }
            case "agent/getfailures":
                return list(agentId, s -> !done(s) && type(s) == 2);
            case "agent/getservicehistory":
                return list(agentId, StubServer::done);
            case "agent/getlastfive": {
                JsonObject service = service(pathId);
                if (service == null)
                    return new JsonArray();
                JsonArray same = list(agentId, s -> done(s) && s.get("ContractDetailId").getAsInt() == service.get("ContractDetailId").getAsInt());
                JsonArray last = new JsonArray();
                for (int i = Math.max(0, same.size() - 5); i < same.size(); i++)
                    last.add(same.get(i));
                return last;
            }
            case "agent/getserviceinfo": {
                JsonObject service = service(pathId);
                return service == null ? null : compose(service);
            }
            case "agent/getserviceelevator": {
                JsonObject service = service(pathId);
                return service == null ? null : details.get(service.get("ContractDetailId").getAsInt()).get("Elevator");
            }
            case "agent/getagentcontracts": {
                JsonArray contracts = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("Contracts")) {
                    JsonObject contract = c.getAsJsonObject().deepCopy();
                    JsonArray flat = new JsonArray();
                    for (JsonElement d : contract.getAsJsonArray("ContractDetails")) {
                        JsonObject detail = d.getAsJsonObject(), elevator = detail.getAsJsonObject("Elevator");
                        if (detail.get("AgentId").getAsInt() != agentId)
                            continue;
                        JsonObject f = new JsonObject();
                        f.add("ContractDetailId", detail.get("ContractDetailId"));
                        f.add("AgentId", detail.get("AgentId"));
                        f.add("Description", detail.get("Description"));
                        for (String k : new String[]{"ElevatorNumber", "Direction", "Address", "ElevatorCode"})
                            f.add(k, elevator.get(k));
                        flat.add(f);
                    }
                    contract.add("ContractDetails", flat);
                    if (flat.size() > 0)
                        contracts.add(contract);
                }
                return contracts;
            }
            case "agent/getparts":
                return seed.getAsJsonArray("Parts");
            case "agent/getserviceservicepart": {
                JsonObject service = service(Integer.parseInt(query.get("serviceid")));
                return service == null || !service.has("ServiceParts") ? new JsonArray() : service.get("ServiceParts");
            }
            case "agent/getallchecklists":
                return seed.getAsJsonArray("QuestionTypes");
            case "agent/getfailurecauselist":
                return seed.getAsJsonArray("FailureCauses");
            case "agent/setserviceentertime": {
                JsonObject service = service(JsonParser.parseString(body).getAsJsonObject().get("ServiceId").getAsInt());
                if (service == null)
                    return false;
                service.addProperty("EnterTime", LocalDateTime.now().format(ISO));
                return true;
            }
            case "agent/changelocation": {
                JsonObject point = JsonParser.parseString(body).getAsJsonObject();
                boolean moved = false;
                for (JsonObject detail : details.values())
                    if (detail.get("ElevatorId").getAsInt() == point.get("ElevatorId").getAsInt()) {
                        detail.getAsJsonObject("Elevator").add("Latitude", point.get("Latitude"));
                        detail.getAsJsonObject("Elevator").add("Longitude", point.get("Longitude"));
                        moved = true;
                    }
                return moved;
            }
            case "agent/postfailurebyagent": {
                JsonObject failure = JsonParser.parseString(body).getAsJsonObject();
                int detailId = Integer.parseInt(failure.get("ContractDetailId").getAsString());
                if (!details.containsKey(detailId))
                    return false;
                JsonObject service = new JsonObject();
                service.addProperty("ServiceId", services.stream().mapToInt(s -> s.get("ServiceId").getAsInt()).max().orElse(0) + 1);
                service.addProperty("ContractDetailId", detailId);
                service.addProperty("AgentId", agentId);
                service.addProperty("Type", 2);
                service.addProperty("Day", 0);
                service.addProperty("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                service.add("FailureDescription", failure.get("FailureDescription"));
                services.add(service);
                return true;
            }
            case "agent/cashpayment":
            case "agent/cardtransferpayment": {
                JsonObject payment = JsonParser.parseString(body).getAsJsonObject();
                int serviceId = payment.has("ServiceId") ? payment.get("ServiceId").getAsInt() : 0;
                if ((serviceId != 0 && service(serviceId) == null) || !details.containsKey(payment.get("ContractDetailId").getAsInt()))
                    return false;
                payment.addProperty("Type", path.equals("agent/cashpayment") ? "cash" : "card");
                payments.add(payment);
                return true;
            }
            case "agent/postservice":
            case "agent/postserviceoffline": {
                JsonObject report = JsonParser.parseString(body).getAsJsonObject();
                JsonObject service = service(report.get("ServiceId").getAsInt());
                if (service == null || done(service))
                    return false;
                service.addProperty("Done", true);
                service.addProperty("DoneTime", LocalDateTime.now().format(ISO));
                for (String k : new String[]{"Description", "CheckListNumber", "FollowUp", "Reminder", "FailureCause", "ServiceParts", "Answers", "Answer", "Parts", "SignatureName"})
                    if (report.has(k))
                        service.add(k, report.get(k));
                return true;
            }
            default:
                return null;
        }
    }

    private JsonObject service(int id) {
        for (JsonObject s : services)
            if (s.get("ServiceId").getAsInt() == id)
                return s;
        return null;
    }

    private static boolean done(JsonObject s) {
        return s.has("Done") && s.get("Done").getAsBoolean();
    }

    private static int type(JsonObject s) {
        return s.get("Type").getAsInt();
    }

    private LocalDate date(JsonObject s) {
        return today.plusDays(s.get("Day").getAsInt());
    }

    private LocalDateTime time(JsonObject s) {
        return date(s).atTime(LocalTime.parse(s.get("Time").getAsString()));
    }

    private JsonArray list(int agentId, Predicate<JsonObject> filter) {
        JsonArray result = new JsonArray();
        for (JsonObject s : services)
            if (s.get("AgentId").getAsInt() == agentId && filter.test(s))
                result.add(compose(s));
        return result;
    }

    private static JsonObject find(JsonArray array, Predicate<JsonObject> filter) {
        for (JsonElement e : array)
            if (filter.test(e.getAsJsonObject()))
                return e.getAsJsonObject();
        return null;
    }

    // a service as the app reads it: the stored record joined with its contract, customer, elevator and agent
    private JsonObject compose(JsonObject s) {
        JsonObject detail = details.get(s.get("ContractDetailId").getAsInt());
        JsonObject contract = contractOfDetail.get(s.get("ContractDetailId").getAsInt()).deepCopy();
        contract.remove("ContractDetails");
        JsonObject customer = contract.getAsJsonObject("Customer");
        JsonObject elevator = detail.getAsJsonObject("Elevator");
        JsonObject agent = find(seed.getAsJsonArray("Agents"), a -> a.get("AgentId").getAsInt() == s.get("AgentId").getAsInt());
        JsonObject nested = detail.deepCopy();
        nested.add("Contract", contract);
        nested.addProperty("ContractId", contract.get("ContractId").getAsInt());
        JsonObject out = s.deepCopy();
        String date = time(s).format(ISO);
        out.addProperty("AnnouncementDate", date);
        out.addProperty("AnnouncementTime", s.get("Time").getAsString());
        out.addProperty("Date", out.has("DoneTime") ? out.get("DoneTime").getAsString() : date);
        out.add("Name", contract.get("Name"));
        out.add("SecondName", contract.get("SecondName"));
        out.add("ContractId", contract.get("ContractId"));
        out.add("ContractNumber", contract.get("ContractNumber"));
        out.add("ContractDescription", contract.get("Description"));
        out.add("ContractStartDate", detail.get("StartDate"));
        out.add("ContractEndDate", detail.get("EndDate"));
        out.add("ServicePrice", detail.get("ServicePrice"));
        out.add("Address", elevator.get("Address"));
        out.add("Latitude", elevator.get("Latitude"));
        out.add("Longitude", elevator.get("Longitude"));
        out.add("DeviceType", elevator.get("DeviceType"));
        for (String k : new String[]{"DisplayName", "Mobile", "Phone", "CustomerNumber"})
            out.add(k, customer.get(k));
        out.add("AgentName", agent.get("DisplayName"));
        out.add("IsShowFinancial", agent.get("IsShowFinancial"));
        out.add("IsShowCustomerInfo", agent.get("IsShowCustomerInfo"));
        out.add("Agent", agent);
        out.add("ContractDetail", nested);
        if (!out.has("Debt"))
            out.add("Debt", new JsonPrimitive(0));
        out.add("Done", JsonNull.INSTANCE);
        // the follow-up written in the report of the elevator's latest visit before this one
        JsonObject previous = null;
        for (JsonObject p : services)
            if (done(p) && p.get("ContractDetailId").getAsInt() == s.get("ContractDetailId").getAsInt() && time(p).isBefore(time(s))
                    && (previous == null || time(p).isAfter(time(previous))))
                previous = p;
        out.add("NextFollowUp", previous == null ? JsonNull.INSTANCE : previous.get("FollowUp"));
        return out;
    }
}
