/*
 * Stand-in for the app's backend (the PHP scripts under http://fieldapp.example/app/staff/), which
 * cannot be had here. JDK only: run it as `java stubs/FieldAppServer.java PORT`, or start it
 * in-process with FieldAppServer.start(port). The app reaches it through the Java HTTP proxy
 * setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so Config stays as it is.
 *
 * Its data live in memory, seeded from the small tables below; every answer is computed from them
 * and from the request. Parameters arrive AES-encrypted as lowercase hex, as Functions.encrypt
 * writes them; every string value sent back is encrypted the same way, while "success" and the
 * regions' "total" are plain ints.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FieldAppServer {
    // The key and IV of the app's Config.
    private static final String KEY = "KEY_PLACEHOLDER_";
    private static final String IV = "IV_PLACEHOLDER__";
    private static final String[] DAYS = {"", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday"};

    // Staff accounts: pin, password, name, picture.
    private static final String[][] STAFF = {
            {"1001", "field123", "Ama Mensah", "ama.jpg"},
            {"2001", "super123", "Kofi Boateng", "kofi.jpg"},
    };
    // Regions (name, code) with their towns (name, code).
    private static final String[][][] REGIONS = {
            {{"Greater Accra", "GA"}, {"Accra", "ACC"}, {"Tema", "TEM"}},
            {{"Ashanti", "AS"}, {"Kumasi", "KSI"}, {"Obuasi", "OBU"}},
    };
    // Field workers: id, name.
    private static final String[][] WORKERS = {{"1", "Yaw Darko"}, {"2", "Esi Owusu"}};
    // One row per sign-up: worker id, days before today, amount, cash, to supervisor, company cash.
    private static final String[][] EARNINGS = {
            {"1", "0", "50.00", "30.00", "20.00", "10.00"},
            {"1", "0", "25.50", "25.50", "0.00", "5.00"},
            {"1", "2", "40.00", "40.00", "40.00", "8.00"},
            {"2", "0", "30.00", "10.00", "10.00", "6.00"},
            {"2", "5", "60.00", "60.00", "60.00", "12.00"},
    };
    private static final String[] OFFERS = {"Free delivery in Accra", "Two for one lunch", "10% off rooms"};
    private static final String[] NEWSFEEDS = {"New companies in Tema", "Kumasi team meeting"};
    private static final String[] CHATS = {"Welcome to the team", "Where is the landmark?", "Thanks"};

    private final Map<String, String[]> sessions = new HashMap<String, String[]>();
    private final Map<String, Company> companies = new LinkedHashMap<String, Company>();
    private int nextCompany = 1;
    private int nextService = 1;
    private HttpServer server;

    private static class Company {
        String name, town, phone;
        final Map<Integer, String> hours = new TreeMap<Integer, String>();
        final Map<String, String> services = new LinkedHashMap<String, String>();
    }

    public FieldAppServer() {
        Company company = addCompany("Kofi's Kitchen", "ACC", "0302123456");
        company.services.put(String.valueOf(nextService++), "Catering");
        company.services.put(String.valueOf(nextService++), "Delivery");
    }

    public static void main(String[] args) throws IOException {
        FieldAppServer server = start(Integer.parseInt(args[0]));
        System.out.println("FieldAppServer on 127.0.0.1:" + server.port());
    }

    /** Starts a new stand-in on the loopback port (0 takes a free one). */
    public static FieldAppServer start(int port) throws IOException {
        FieldAppServer app = new FieldAppServer();
        app.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        app.server.createContext("/app/staff/", exchange -> app.handle(exchange));
        app.server.start();
        return app;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/app/staff/".length());
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        String body;
        if (path.isEmpty()) {
            body = "OK";
        } else if (path.equals("login.php")) {
            body = login(p.get("pin"), p.get("password"));
        } else {
            body = sessions.containsKey(p.get("id")) ? answer(path, p) : noSession(path);
        }
        int status = body == null ? 404 : 200;
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String login(String pin, String password) {
        for (String[] staff : STAFF) {
            if (staff[0].equals(pin) && staff[1].equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, staff);
                return json("success", 1, "id", token, "name", staff[2], "picture", staff[3],
                        "date", LocalDate.now().toString());
            }
        }
        return json("success", 0, "message", "Wrong username or password");
    }

    private String noSession(String path) {
        String message = "Your session has ended. Please sign in again.";
        switch (path) {
            case "regions.php": return json("success", 0, "message", message, "total", 0, "regions", list());
            case "towns.php": return json("success", 0, "message", message, "towns", list());
            case "supervisor_cash.php":
            case "field_worker_cash.php":
                return json("success", 0, "message", message, "total", "0", "earnings", list());
            case "field_workers.php": return json("success", 0, "message", message, "total", "0", "workers", list());
            case "company_services.php": return json("success", 0, "message", message, "services", list());
            default: return json("success", 0, "message", message);
        }
    }

    private String answer(String path, Map<String, String> p) {
        Company company = companies.get(p.get("cid"));
        switch (path) {
            case "logout.php":
                sessions.remove(p.get("id"));
                return json("success", 1, "message", "You have been signed out");
            case "statistics.php": {
                BigDecimal earnings = BigDecimal.ZERO;
                for (String[] row : EARNINGS) {
                    earnings = earnings.add(new BigDecimal(row[2]));
                }
                return json("success", 1, "message", "", "signups", "" + EARNINGS.length,
                        "earnings", earnings.toPlainString(), "companies", "" + companies.size(),
                        "users", "" + STAFF.length, "offers", "" + OFFERS.length,
                        "newsfeeds", "" + NEWSFEEDS.length, "chats", "" + CHATS.length);
            }
            case "supervisor_cash.php": {
                List<String> rows = list();
                BigDecimal total = BigDecimal.ZERO;
                for (String[] worker : WORKERS) {
                    BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
                    for (String[] row : earnings(worker[0])) {
                        if (row[1].equals("0")) {
                            for (int i = 0; i < 3; i++) {
                                sums[i] = sums[i].add(new BigDecimal(row[2 + i]));
                            }
                        }
                    }
                    total = total.add(sums[0]);
                    rows.add(json("name", worker[1], "amount", sums[0].toPlainString(),
                            "cash", sums[1].toPlainString(), "to_supervisor", sums[2].toPlainString()));
                }
                return json("success", 1, "message", "", "total", total.toPlainString(), "earnings", rows);
            }
            case "field_workers.php": {
                List<String> rows = list();
                BigDecimal total = BigDecimal.ZERO;
                for (String[] worker : WORKERS) {
                    BigDecimal amount = BigDecimal.ZERO;
                    int last = Integer.MAX_VALUE;
                    List<String[]> signups = earnings(worker[0]);
                    for (String[] row : signups) {
                        amount = amount.add(new BigDecimal(row[2]));
                        last = Math.min(last, Integer.parseInt(row[1]));
                    }
                    total = total.add(amount);
                    rows.add(json("id", worker[0], "name", worker[1], "amount", amount.toPlainString(),
                            "signups", "" + signups.size(),
                            "last_signup", signups.isEmpty() ? "" : LocalDate.now().minusDays(last).toString()));
                }
                return json("success", 1, "message", "", "total", total.toPlainString(), "workers", rows);
            }
            case "field_worker_cash.php": {
                List<String> rows = list();
                BigDecimal total = BigDecimal.ZERO;
                for (String[] row : earnings(p.get("tid"))) {
                    total = total.add(new BigDecimal(row[2]));
                    rows.add(json("date", LocalDate.now().minusDays(Integer.parseInt(row[1])).toString(),
                            "amount", row[2], "cash", row[3], "to_supervisor", row[4], "company_cash", row[5]));
                }
                return json("success", 1, "message", "", "total", total.toPlainString(), "earnings", rows);
            }
            case "regions.php": {
                List<String> rows = list();
                for (String[][] region : REGIONS) {
                    rows.add(json("name", region[0][0], "code", region[0][1]));
                }
                return json("success", 1, "message", "", "total", rows.size(), "regions", rows);
            }
            case "towns.php": {
                List<String> rows = list();
                for (String[][] region : REGIONS) {
                    for (int i = 1; region[0][1].equals(p.get("region")) && i < region.length; i++) {
                        rows.add(json("name", region[i][0], "code", region[i][1]));
                    }
                }
                return json("success", 1, "message", "", "towns", rows);
            }
            case "add_company.php": {
                String name = p.get("name");
                if (name == null || name.trim().isEmpty()) {
                    return json("success", 0, "message", "Please enter the name of the company");
                }
                addCompany(name, p.get("town"), p.get("phone"));
                return json("success", 1, "message", "Company added", "id", "" + (nextCompany - 1));
            }
            case "company.php":
                if (company == null) {
                    return json("success", 0, "message", "No such company");
                }
                return json("success", 1, "message", "", "name", company.name, "town", townName(company.town),
                        "phone", company.phone, "opening_hrs", openingHours(company));
            case "company_services.php": {
                List<String> rows = list();
                if (company == null) {
                    return json("success", 0, "message", "No such company", "services", rows);
                }
                for (Map.Entry<String, String> service : company.services.entrySet()) {
                    rows.add(json("id", service.getKey(), "name", service.getValue()));
                }
                return json("success", 1, "message", "", "services", rows);
            }
            case "delete_service.php":
                if (company == null || company.services.remove(p.get("sid")) == null) {
                    return json("success", 0, "message", "The company has no such service");
                }
                return json("success", 1, "message", "Service deleted");
            case "record_opening_hrs.php": {
                int day;
                try {
                    day = Integer.parseInt(p.get("day"));
                } catch (NumberFormatException e) {
                    day = 0;
                }
                if (company == null || day < 1 || day > 7) {
                    return json("success", 0, "message", "Please select a company and a day");
                }
                company.hours.put(day, p.get("from") + " - " + p.get("to"));
                return json("success", 1, "message", "Opening hours recorded", "opening_hrs", openingHours(company));
            }
            default:
                return null;
        }
    }

    private Company addCompany(String name, String town, String phone) {
        Company company = new Company();
        company.name = name;
        company.town = town;
        company.phone = phone;
        companies.put(String.valueOf(nextCompany++), company);
        return company;
    }

    private static List<String[]> earnings(String worker) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : EARNINGS) {
            if (row[0].equals(worker)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String townName(String code) {
        for (String[][] region : REGIONS) {
            for (int i = 1; i < region.length; i++) {
                if (region[i][1].equals(code)) {
                    return region[i][0];
                }
            }
        }
        return code == null ? "" : code;
    }

    private static String openingHours(Company company) {
        StringBuilder html = new StringBuilder();
        for (Map.Entry<Integer, String> day : company.hours.entrySet()) {
            html.append(html.length() == 0 ? "" : "<br>").append(DAYS[day.getKey()]).append(": ").append(day.getValue());
        }
        return html.toString();
    }

    private static List<String> list() {
        return new ArrayList<String>();
    }

    /** A JSON object of key, value pairs: strings are encrypted, ints stay plain, lists are arrays. */
    @SuppressWarnings("unchecked")
    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":");
            Object value = pairs[i + 1];
            if (value instanceof Integer) {
                out.append(value);
            } else if (value instanceof List) {
                out.append('[').append(String.join(",", (List<String>) value)).append(']');
            } else {
                out.append('"').append(crypt(Cipher.ENCRYPT_MODE, (String) value)).append('"');
            }
        }
        return out.append('}').toString();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq),
                            crypt(Cipher.DECRYPT_MODE, URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
                }
            }
        }
        return params;
    }

    /** AES/CBC/PKCS5Padding; cipher text as lowercase hex. A value that does not decrypt is null. */
    private static String crypt(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            if (mode == Cipher.ENCRYPT_MODE) {
                StringBuilder hex = new StringBuilder();
                for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            }
            byte[] data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
