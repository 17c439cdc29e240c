/*
 * A stand-in for the app's server, which can't be had: answers /mobile/listcar.php and /mobile/reglog.php (form fields,
 * dispatched on "mode") and GET /uploads/<uploader>/<file> on 127.0.0.1, from a fresh in-memory H2 database (MySQL mode)
 * that backend/seed.sql fills at each start. Written from the app's callers.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final AtomicInteger STARTS = new AtomicInteger();
    private static final String CAR_ROW = "car_id, status, ead, name, amount, image_1, uploader";
    private static final String CAR_DETAILS = "car_id, make, model, others, vin, amount, damage, odometer, run, car_keys, airbags,"
            + " body, fuel, transmission, cylinder, images, status, car_status, year, country, erc, ctv, ead, ecc, name, featured,"
            + " image_1, image_2, image_3, image_4, image_5, image_6, image_7, image_8, uploader";
    private static final String USER = "user_id, email, fullname AS fname, phone, stat, company";
    // Writes the JSON answers; Gson is on the classpath through Paystack.
    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> UPDATE_COLUMNS = Map.of("fullname", "fullname", "phone", "phone", "email", "email");

    private final String url;
    private final Connection db;
    private final HttpServer http;

    interface Modes {
        Object answer(String mode, Map<String, String> f) throws SQLException;
    }

    private BackendServer(int port) throws Exception {
        url = "jdbc:h2:mem:tokunbocars_" + STARTS.incrementAndGet() + "_" + System.nanoTime()
                + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;IGNORECASE=TRUE;NON_KEYWORDS=YEAR,MONTH,VALUE";
        db = connection();
        try (Reader seed = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.sql"), UTF_8)) {
            org.h2.tools.RunScript.execute(db, seed);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/mobile/listcar.php", ex -> answer(ex, this::listcar));
        http.createContext("/mobile/reglog.php", ex -> answer(ex, this::reglog));
        http.createContext("/uploads/", this::image);
        http.start();
    }

    public static BackendServer start(int port) throws Exception {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            db.close();
        } catch (SQLException ignored) {
        }
    }

    /** A new connection to this start's database; the caller closes it. */
    public Connection connection() throws SQLException {
        return new org.h2.Driver().connect(url, new Properties());
    }

    private Object listcar(String mode, Map<String, String> f) throws SQLException {
        switch (mode) {
            case "recent":
                return listOrEmpty(rows("SELECT " + CAR_ROW + " FROM cars ORDER BY car_id DESC LIMIT 10"));
            case "list": {
                long type = num(f.get("type"));
                String where = f.getOrDefault("where", "");
                List<Map<String, Object>> cars = type == 0 ? rows("SELECT " + CAR_ROW + " FROM cars WHERE 1 = 1 " + where)
                        : type == 5 ? rows("SELECT " + CAR_ROW + " FROM cars WHERE featured = 1 " + where)
                        : rows("SELECT " + CAR_ROW + " FROM cars WHERE status = ? " + where, type);
                Map<String, Object> answer = status(cars.isEmpty() ? "empty" : "success");
                answer.put("count", cars.size());
                if (!cars.isEmpty()) answer.put("data", cars);
                return answer;
            }
            case "getCar":
                return orEmpty(one("SELECT " + CAR_DETAILS + " FROM cars WHERE car_id = ?", num(f.get("stock_id"))));
            case "getModels": {
                List<String> models = new ArrayList<>();
                for (Map<String, Object> r : rows("SELECT model FROM models WHERE make = ? ORDER BY model", f.get("make")))
                    models.add((String) r.get("model"));
                return models.isEmpty() ? status("empty") : with(status("success"), "data", models);
            }
            case "special":
                return status(one("SELECT car_id FROM cars WHERE featured = 1 LIMIT 1") != null ? "available" : "empty");
            case "order":
                return order(f);
            case "getOrders":
                return listOrEmpty(rows("SELECT order_id, price, order_date, status, car_name FROM orders WHERE user_id = ?"
                        + " ORDER BY order_id DESC", num(f.get("user_id"))));
            case "getOrderInfo":
                return orEmpty(one("SELECT order_id, stock_id, price, order_date, status, car_status, pay_plan, month, car_name"
                        + " FROM orders WHERE order_id = ?", num(f.get("order_id"))));
            case "getInvoices": {
                String sql = "SELECT invoice_id, order_id, stock_id, car_name, pay_amount, date, pay_status, due_date"
                        + " FROM invoices WHERE user_id = ?";
                String orderId = f.getOrDefault("order_id", "");
                return listOrEmpty(orderId.isEmpty() ? rows(sql + " ORDER BY invoice_id DESC", num(f.get("user_id")))
                        : rows(sql + " AND order_id = ? ORDER BY invoice_id DESC", num(f.get("user_id")), num(orderId)));
            }
            case "getInvoiceInfo":
                return orEmpty(one("SELECT invoice_id, order_id, stock_id, car_name, pay_amount, pay_details, date, pay_meth,"
                        + " pay_status, pay_ref, due_date FROM invoices WHERE invoice_id = ?", num(f.get("invoice_id"))));
            case "verify_transaction":
                return verify(f);
            default:
                return null;
        }
    }

    private Object order(Map<String, String> f) throws SQLException {
        long userId = num(f.get("user_id")), stockId = num(f.get("stock_id"));
        Map<String, Object> car = one("SELECT name, amount FROM cars WHERE car_id = ?", stockId);
        if (car == null) return fail("This car is no longer available");
        if (one("SELECT user_id FROM users WHERE user_id = ?", userId) == null) return fail("Please log in again");
        BigDecimal firstPay = new BigDecimal(f.get("first_pay"));
        // a one-time payment is the whole (discounted) price; every other plan owes the car's amount
        BigDecimal price = "one".equals(f.get("pay_plan")) ? firstPay : new BigDecimal((String) car.get("amount"));
        LocalDate today = LocalDate.now(), deadline = today.plusDays(7);
        long orderId = insert("INSERT INTO orders (user_id, stock_id, price, first_pay, order_note, order_date, status, car_status,"
                        + " pay_plan, month, car_name) VALUES (?, ?, ?, ?, ?, ?, 'Awaiting payment', ?, ?, ?, ?)", userId, stockId,
                price, firstPay, f.getOrDefault("order_note", ""), today, f.getOrDefault("car_status", ""),
                f.getOrDefault("pay_plan", ""), f.getOrDefault("month", "0"), car.get("name"));
        long invoiceId = insert("INSERT INTO invoices (order_id, user_id, stock_id, car_name, pay_amount, pay_details, date, due_date)"
                + " VALUES (?, ?, ?, ?, ?, 'First payment', ?, ?)", orderId, userId, stockId, car.get("name"), firstPay, today, deadline);
        Map<String, Object> answer = status("success");
        answer.put("order_id", Long.toString(orderId));
        answer.put("invoice_id", Long.toString(invoiceId));
        answer.put("stock_id", Long.toString(stockId));
        answer.put("car_name", car.get("name"));
        answer.put("purchase", today.toString());
        answer.put("deadline", deadline.toString());
        return answer;
    }

    private Object verify(Map<String, String> f) throws SQLException {
        String reference = f.getOrDefault("reference", "");
        long invoiceId = num(f.get("invoice_id")), orderId = num(f.get("order_id"));
        if (reference.isEmpty()) return "no transaction reference";
        Map<String, Object> invoice = one("SELECT pay_status FROM invoices WHERE invoice_id = ? AND order_id = ? AND stock_id = ?",
                invoiceId, orderId, num(f.get("stock_id")));
        if (invoice == null) return "invoice not found";
        if ("paid".equals(invoice.get("pay_status"))) return "invoice already paid";
        update("UPDATE invoices SET pay_status = 'paid', pay_meth = 'Online', pay_ref = ? WHERE invoice_id = ?", reference, invoiceId);
        update("UPDATE orders SET status = CASE WHEN (SELECT SUM(pay_amount) FROM invoices WHERE order_id = ? AND pay_status = 'paid')"
                + " >= price THEN 'Transaction completed' ELSE 'Part payment made' END WHERE order_id = ?", orderId, orderId);
        return "success";
    }

    private Object reglog(String mode, Map<String, String> f) throws SQLException {
        long userId = num(f.get("user_id"));
        switch (mode) {
            case "login": {
                Map<String, Object> user = one("SELECT pass, " + USER + " FROM users WHERE email = ?", f.get("email"));
                if (user == null || !user.remove("pass").equals(f.get("pass"))) return fail("Incorrect email or password");
                return success(user);
            }
            case "register":
            case "DealerReg": {
                if (one("SELECT user_id FROM users WHERE email = ?", f.get("email")) != null) return fail("Email already exists");
                long id = insert("INSERT INTO users (fullname, email, phone, pass, stat) VALUES (?, ?, ?, ?, ?)", f.get("fname"),
                        f.get("email"), f.get("phone"), f.get("pass"), mode.equals("DealerReg") ? "dealer" : "user");
                return success(one("SELECT " + USER + " FROM users WHERE user_id = ?", id));
            }
            case "forgotPassword":
                return one("SELECT user_id FROM users WHERE email = ?", f.get("email")) == null ? fail("No account uses this email")
                        : with(status("success"), "message", "A password reset link has been sent to " + f.get("email"));
            case "update": {
                String column = UPDATE_COLUMNS.get(f.getOrDefault("col", ""));
                if (column == null) return "unknown column";
                if (column.equals("email") && one("SELECT user_id FROM users WHERE email = ? AND user_id <> ?",
                        f.get("data"), userId) != null) return "exist";
                return update("UPDATE users SET " + column + " = ? WHERE user_id = ?", f.get("data"), userId) > 0 ? "updated" : "no such user";
            }
            case "updatePassword": {
                Map<String, Object> user = one("SELECT pass FROM users WHERE user_id = ?", userId);
                if (user == null || !user.get("pass").equals(f.get("pass"))) return "wrong";
                update("UPDATE users SET pass = ? WHERE user_id = ?", f.get("new_pass"), userId);
                return "success";
            }
            case "getTickets":
                return listOrEmpty(rows("SELECT id, sub, dept, date FROM tickets WHERE user_id = ? ORDER BY id DESC", userId));
            case "getTickContent":
                return listOrEmpty(thread(num(f.get("ticket_id"))));
            case "updateTicket": {
                long ticketId = num(f.get("ticket_id"));
                Map<String, Object> user = one("SELECT fullname FROM users WHERE user_id = ?", userId);
                if (user == null || one("SELECT id FROM tickets WHERE id = ? AND user_id = ?", ticketId, userId) == null)
                    return fail("No such ticket");
                insert("INSERT INTO ticket_messages (ticket_id, name, message, date) VALUES (?, ?, ?, LOCALTIMESTAMP(0))",
                        ticketId, user.get("fullname"), f.get("msg"));
                return listOrEmpty(thread(ticketId));
            }
            case "openTicket": {
                Map<String, Object> user = one("SELECT fullname FROM users WHERE user_id = ?", userId);
                if (user == null) return fail("Please log in again");
                long id = insert("INSERT INTO tickets (user_id, dept, sub, email, date) VALUES (?, ?, ?, ?, CURRENT_DATE)", userId,
                        f.get("dept"), f.get("sub"), f.get("email"));
                insert("INSERT INTO ticket_messages (ticket_id, name, message, date) VALUES (?, ?, ?, LOCALTIMESTAMP(0))", id,
                        user.get("fullname"), f.get("msg"));
                return with(status("success"), "ticket_id", Long.toString(id));
            }
            case "updateToken":
                return update("UPDATE users SET token = ? WHERE user_id = ?", f.get("token"), userId) > 0 ? "success" : "no such user";
            default:
                return null;
        }
    }

    private List<Map<String, Object>> thread(long ticketId) throws SQLException {
        return rows("SELECT name, date, message FROM ticket_messages WHERE ticket_id = ? ORDER BY id", ticketId);
    }

    // --- HTTP ---

    private void answer(HttpExchange ex, Modes modes) throws IOException {
        int code = 200;
        Object answer;
        try {
            Map<String, String> f = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
            synchronized (this) {
                answer = modes.answer(f.getOrDefault("mode", ""), f);
            }
            if (answer == null) {
                code = 400;
                answer = "unknown mode";
            }
        } catch (Exception e) {
            code = 500;
            answer = String.valueOf(e.getMessage());
        }
        boolean text = answer instanceof String;
        send(ex, code, text ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8",
                (text ? (String) answer : JSON.toJson(answer)).getBytes(UTF_8));
    }

    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        InputStream in = path.contains("..") ? null : BackendServer.class.getResourceAsStream(path);
        if (in == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
        } else {
            try (in) {
                send(ex, 200, "image/png", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // --- SQL: values always bound as parameters ---

    private List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    String v = rs.getString(c);
                    row.put(md.getColumnLabel(c), v == null ? "" : v);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private Map<String, Object> one(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            return st.executeUpdate();
        }
    }

    private long insert(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                keys.next();
                return keys.getLong(1);
            }
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
        return st;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // --- JSON answers: every value a string, as the callers read them ---

    private static Map<String, Object> status(String status) {
        return with(new LinkedHashMap<>(), "status", status);
    }

    private static Map<String, Object> with(Map<String, Object> map, String key, Object value) {
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> fail(String message) {
        return with(status("fail"), "message", message);
    }

    private static Map<String, Object> success(Map<String, Object> fields) {
        Map<String, Object> answer = status("success");
        answer.putAll(fields);
        return answer;
    }

    private static Map<String, Object> orEmpty(Map<String, Object> row) {
        return row == null ? status("empty") : row;
    }

    private static Map<String, Object> listOrEmpty(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? status("empty") : with(status("success"), "data", rows);
    }
}
