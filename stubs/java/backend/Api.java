// Stand-in for the company's web API (shared/API.md): form-encoded POSTs in, JSON arrays out, every
// reply computed with SQL from the stand-in databases (GWL, HO) that backend.Backend serves.
// Values go out as JSON strings (whole numbers without decimals) or null.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalQuery;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Api implements HttpHandler {
    private interface Endpoint {
        List<?> answer(Map<String, String> form) throws SQLException;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MM/yyyy", Locale.US);
    private static final DateTimeFormatter ATTN_DAY = DateTimeFormatter.ofPattern("dd-MMM-yy  EE", Locale.US);

    private final Connection gwl;
    private final Connection ho;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    Api(Connection gwl, Connection ho) {
        this.gwl = gwl;
        this.ho = ho;
        endpoints.put("login", this::login);
        endpoints.put("attendance/monthly", this::attendance);
        endpoints.put("leave/elements", f -> rows(ho, "SELECT ELEMENT_ID, ELEMENT_NAME, ALIAS_VALUE_NAME FROM HR_LEAVE_ELEMENT"
                + " WHERE GROUP_ID = ? ORDER BY ELEMENT_ID", num(f.get("group_id"))));
        endpoints.put("leave/apply", this::applyLeave);
        endpoints.put("payroll", f -> rows(ho, "SELECT SAL_MONTH, SALARY, ADJ_BASIC, HOUSE_RENT, MEDICAL_ALLOWANCE,"
                + " CONVENCE_ALLOWANCE, FOOD_ALLOWANCE, LFA_ALLOWANCE, OTHER_ALLOWANCE, OTHER_PAYMENT, TAX_DEDUCTION,"
                + " LOAN_ADVANCE, STAMP_DEDUCTION, OTHER_DEDUCTION, GROCERY_DEDUCTION FROM HR_PAY_SLIP"
                + " WHERE EMP_NO = ? AND PAYROLL_ID = ? AND PERIOD_NAME = UPPER(?)",
                f.get("emp_no"), f.get("payroll_id"), f.get("period_name")));
        endpoints.put("notice/data", f -> rows(gwl, "SELECT NM.NOTICE_ID, NM.TITLE, NM.MESSAGE,"
                + " TO_CHAR(NM.ENTRY_DATE, 'DD-MON-YYYY') NOTICE_DATE, TO_CHAR(NM.ENTRY_DATE, 'HH:MI:SS AM') NOTICE_TIME, ND.STATUS"
                + " FROM NOTICE_MASTER NM LEFT JOIN NOTICE_DETAIL ND ON ND.NOTICE_ID = NM.NOTICE_ID AND ND.EMPLOYEE_NUMBER = ?"
                + " WHERE TO_CHAR(NM.ENTRY_DATE, 'MM/YYYY') = ? ORDER BY NM.ENTRY_DATE DESC, NM.NOTICE_ID DESC",
                f.get("emp_no"), f.get("month_year")));
        endpoints.put("notice/update", this::noticeSeen);
        endpoints.put("service/data", f -> rows(ho, "SELECT REQ_ID, REQUESTOR_ID, REQUESTOR_NAME, LINE_NO, MACHINE_NO,"
                + " TO_CHAR(REQUEST_TIME, 'DD-MON-YYYY HH:MI AM') REQUEST_TIME, STATUS, RESPONSE_MIN FROM SERVICE_REQUEST"
                + " WHERE MECHANIC_NO = ? AND STATUS <> '2' ORDER BY REQUEST_TIME", f.get("emp_no")));
        endpoints.put("service/update", this::serviceUpdate);
        endpoints.put("shop/categories", f -> rows(ho, "SELECT C.CAT_ID, C.CAT_NAME, C.CAT_IMAGE, C.STORE_ID, S.STORE_TITLE"
                + " FROM SHOP_CATEGORY C JOIN SHOP_STORE S ON S.STORE_ID = C.STORE_ID WHERE S.ORG_ID = ? ORDER BY C.CAT_ID",
                f.get("org_id")));
        endpoints.put("shop/items", f -> rows(ho, "SELECT I.ITEM_ID, I.ITEM_IMAGE, I.ITEM_NAME, I.ITEM_DETAILS, I.ITEM_PRICE,"
                + " I.STOCK_QTY, I.UOM, I.MRP, I.DISCOUNT, I.MRP - I.ITEM_PRICE SAVINGS, C.CAT_IMAGE FROM SHOP_ITEM I"
                + " JOIN SHOP_CATEGORY C ON C.CAT_ID = I.CAT_ID WHERE I.CAT_ID = ? AND C.STORE_ID = ? ORDER BY I.ITEM_ID",
                num(f.get("cat_id")), num(f.get("store_id"))));
        endpoints.put("shop/cart", this::order);
        endpoints.put("shop/orders", this::orders);
        endpoints.put("weather", this::weather);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            Endpoint endpoint = endpoints.get(path);
            if (path.startsWith("images/")) {
                image(ex, path);
            } else if (endpoint == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("No such endpoint: " + path).getBytes(UTF_8));
            } else {
                String query = ex.getRequestURI().getRawQuery();
                Map<String, String> form = form((query == null ? "" : query) + "&"
                        + new String(ex.getRequestBody().readAllBytes(), UTF_8));
                String reply;
                synchronized (this) {
                    reply = GSON.toJson(endpoint.answer(form));
                }
                System.out.println(ex.getRequestMethod() + " /" + path + " " + form.keySet() + " -> " + reply.length() + " chars");
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- endpoints -------------------------------------------------------------------------

    private List<?> login(Map<String, String> f) throws SQLException {
        List<Map<String, Object>> found = rows(ho, "SELECT E.FULL_NAME NAME, E.EMP_NO ID, E.BLOOD_GRP, E.PHONE,"
                + " TO_CHAR(E.DOB, 'DD-MON-YYYY') DOB, E.NID, E.EMAIL, E.UNIT_CODE ORG, E.DEPT, E.DESIGNATION,"
                + " S.FULL_NAME SUPERVISOR, S.EMAIL SUP_EMAIL, E.SALARY, TO_CHAR(E.JOIN_DATE, 'DD-MON-YYYY') JOIN_DATE,"
                + " E.SEC_ID, E.STATUS, E.PAYROLL_ID, TO_CHAR(A.IN_TIME, 'HH:MI AM') IN_TIME, TO_CHAR(A.OUT_TIME, 'HH:MI AM') OUT_TIME,"
                + " TO_CHAR(A.IN_TIME, 'HH24:MI') IN_TIME24, TO_CHAR(A.OUT_TIME, 'HH24:MI') OUT_TIME24, E.AM_EMP_NO,"
                + " E.MECHANIC_STATUS, E.MAX_LATE, E.EARNED_BAL, E.CASUAL_BAL, E.MEDICAL_BAL, E.EARNED_PLAN, E.EARNED_MAX,"
                + " E.CASUAL_PLAN, E.CASUAL_MAX, E.MEDICAL_PLAN, E.MEDICAL_MAX"
                + " FROM HR_EMPLOYEE E LEFT JOIN HR_EMPLOYEE S ON S.EMP_NO = E.SUPERVISOR_NO"
                + " LEFT JOIN HR_ATTENDANCE A ON A.EMP_NO = E.EMP_NO AND A.ATTN_DATE = TRUNC(SYSDATE)"
                + " WHERE E.EMP_NO = ? AND E.PASSWORD = ? AND UPPER(E.UNIT_CODE) = UPPER(?)",
                f.get("emp_no"), f.get("password"), f.get("org"));
        if (found.isEmpty()) {
            return found;
        }
        Map<String, Object> e = found.get(0);
        String id = (String) e.get("ID");
        for (String key : List.of("IN_TIME", "OUT_TIME", "IN_TIME24", "OUT_TIME24")) {
            e.putIfAbsent(key, ""); // null: no punch yet
        }
        e.put("LEAVE_LIST", rows(ho, "SELECT TO_CHAR(A.LEAVE_DATE, 'DD-MON-YYYY') LEAVE_DATE, L.ALIAS_VALUE_NAME LEAVE_NAME,"
                + " L.LEAVE_DAYS FROM HR_LEAVE_APPLICATION A JOIN HR_LEAVE_ELEMENT L ON L.ELEMENT_ID IN (A.ELEMENT1_ID, A.ELEMENT2_ID)"
                + " WHERE A.EMP_NO = ? AND A.STATUS <> 'REJECTED' AND A.LEAVE_DATE >= ? ORDER BY A.LEAVE_DATE DESC, L.ELEMENT_ID",
                id, LocalDate.now().withDayOfYear(1)));

        List<Map<String, Object>> notes = new ArrayList<>();
        int notices = count(gwl, "SELECT COUNT(*) FROM NOTICE_MASTER NM WHERE NM.ENTRY_DATE >= ? AND NOT EXISTS"
                + " (SELECT 1 FROM NOTICE_DETAIL ND WHERE ND.NOTICE_ID = NM.NOTICE_ID AND ND.EMPLOYEE_NUMBER = ? AND ND.STATUS = '2')",
                LocalDate.now().withDayOfMonth(1), id);
        if (notices > 0) {
            notes.add(note("Notice", "You have " + notices + " new notice(s)", "-11"));
        }
        String status = (String) e.get("STATUS");
        if (status.equals("9") || status.equals("10")) {
            int passes = count(gwl, "SELECT COUNT(*) FROM ISSUED_PASS IP, EMPLOYEE_MASTER EM"
                    + " WHERE IP.EMPLOYEE_NUMBER = EM.EMPLOYEE_NUMBER AND IP.DATE_TIME = TRUNC(SYSDATE) AND IP.STATUS = ?"
                    + " AND EM.SEC_ID IN (SELECT EG.SEC_ID FROM EMP_GROUP EG WHERE EG.EMPLOYEE_NUMBER = ? AND EG.STATUS = 1)",
                    status.equals("9") ? 0 : 1, id);
            if (passes > 0) {
                notes.add(note("Gate Pass", passes + " gate pass(es) await your approval", "-10"));
            }
        }
        if ("1".equals(e.get("MECHANIC_STATUS"))) {
            int open = count(ho, "SELECT COUNT(*) FROM SERVICE_REQUEST WHERE MECHANIC_NO = ? AND STATUS <> '2'", id);
            if (open > 0) {
                notes.add(note("Service Request", "You have " + open + " open service request(s)", "-14"));
            }
        }
        e.put("NOTIFICATIONS", notes);
        return found;
    }

    /** One row per day of the month up to today (see API.md's paragraph on attendance rows). */
    private List<?> attendance(Map<String, String> f) throws SQLException {
        String id = f.get("emp_no");
        List<Map<String, Object>> emp = rows(ho, "SELECT E.LEAVE_GROUP_ID, S.IN_TIME, S.OUT_TIME FROM HR_EMPLOYEE E"
                + " JOIN HR_SCHEDULE S ON S.SCHEDULE_ID = E.SCHEDULE_ID WHERE E.EMP_NO = ? AND E.PAYROLL_ID = ?", id, f.get("payroll_id"));
        YearMonth month = parse(f.get("p_month_year"), MONTH, YearMonth::from);
        LocalDate today = LocalDate.now();
        if (emp.isEmpty() || month == null || month.isAfter(YearMonth.from(today))) {
            return List.of();
        }
        String group = (String) emp.get(0).get("LEAVE_GROUP_ID");
        LocalTime stdIn = LocalTime.parse((String) emp.get(0).get("IN_TIME"));
        LocalTime stdOut = LocalTime.parse((String) emp.get(0).get("OUT_TIME"));
        LocalDate first = month.atDay(1);
        LocalDate last = month.equals(YearMonth.from(today)) ? today : month.atEndOfMonth();

        Map<String, Map<String, Object>> punches = byKey(rows(ho, "SELECT TO_CHAR(ATTN_DATE, 'DD/MM/YYYY') K,"
                + " TO_CHAR(IN_TIME, 'HH24:MI') IN_TIME, TO_CHAR(OUT_TIME, 'HH24:MI') OUT_TIME, OT_HOURS,"
                + " TO_CHAR(IN_TIME, 'DD/MM/YYYY HH24:MI') IN_TIME_F, TO_CHAR(OUT_TIME, 'DD/MM/YYYY HH24:MI') OUT_TIME_F"
                + " FROM HR_ATTENDANCE WHERE EMP_NO = ? AND ATTN_DATE BETWEEN ? AND ?", id, first, last));
        Map<String, Map<String, Object>> applied = byKey(rows(ho, "SELECT TO_CHAR(LEAVE_DATE, 'DD/MM/YYYY') K, STATUS"
                + " FROM HR_LEAVE_APPLICATION WHERE EMP_NO = ? AND LEAVE_DATE BETWEEN ? AND ?", id, first, last));
        Map<String, Map<String, Object>> taken = byKey(rows(ho, "SELECT L.LEAVE_KIND K, SUM(L.LEAVE_DAYS) DAYS"
                + " FROM HR_LEAVE_APPLICATION A JOIN HR_LEAVE_ELEMENT L ON L.ELEMENT_ID IN (A.ELEMENT1_ID, A.ELEMENT2_ID)"
                + " WHERE A.EMP_NO = ? AND A.STATUS <> 'REJECTED' AND A.LEAVE_DATE >= ? GROUP BY L.LEAVE_KIND",
                id, today.withDayOfYear(1)));

        List<Map<String, Object>> days = new ArrayList<>();
        int late = 0;
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            String key = d.format(DAY);
            Map<String, Object> p = punches.getOrDefault(key, Map.of());
            String in = (String) p.get("IN_TIME");
            String out = (String) p.get("OUT_TIME");
            Long diffIn = in == null ? null : Math.max(0, stdIn.until(LocalTime.parse(in), ChronoUnit.MINUTES));
            Long diffOut = out == null ? null : Math.max(0, LocalTime.parse(out).until(stdOut, ChronoUnit.MINUTES));
            String cat = in == null ? "1" : diffIn > 10 ? "2" : "0";
            late += cat.equals("2") ? 1 : 0;
            Map<String, Object> application = applied.get(key);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ATTN_DATE1", d.format(ATTN_DAY).toUpperCase(Locale.US));
            row.put("IN_TIME", in == null ? "" : in);
            row.put("OUT_TIME", out == null ? "" : out);
            row.put("OT_HOUR", p.isEmpty() ? "" : p.get("OT_HOURS"));
            row.put("GRP", cat.equals("0") || group == null ? "0" : group);
            row.put("CAT", cat);
            row.put("STATUS", application == null ? "" : application.get("STATUS"));
            row.put("ATTN_DATE2", key);
            row.put("SCHEDULED_IN", stdIn.toString());
            row.put("SCHEDULED_OUT", stdOut.toString());
            row.put("IN_TIME_F", in == null ? "" : p.get("IN_TIME_F"));
            row.put("OUT_TIME_F", out == null ? "" : p.get("OUT_TIME_F"));
            row.put("DIFF_IN", diffIn == null ? "" : "" + diffIn);
            row.put("DIFF_OUT", diffOut == null ? "" : "" + diffOut);
            row.put("APPLIED", application == null ? "0" : "1");
            for (String kind : List.of("CASUAL", "MEDICAL", "EARNED")) {
                row.put(kind + "_LEAVE", taken.getOrDefault(kind, Map.of("DAYS", "0")).get("DAYS"));
            }
            days.add(row);
        }
        for (Map<String, Object> row : days) {
            row.put("LATE", "" + late);
        }
        return days;
    }

    private List<?> applyLeave(Map<String, String> f) throws SQLException {
        String id = f.get("emp_no");
        LocalDate day = parse(f.get("attnDate"), DAY, LocalDate::from);
        String name2 = f.getOrDefault("element2", "");
        boolean single = name2.isBlank() || name2.equalsIgnoreCase("Choose one"); // the app's "none"
        String element = "SELECT L.ELEMENT_ID FROM HR_LEAVE_ELEMENT L JOIN HR_EMPLOYEE E ON E.LEAVE_GROUP_ID = L.GROUP_ID"
                + " WHERE E.EMP_NO = ? AND L.GROUP_ID = ? AND L.ELEMENT_NAME = ?";
        String element1 = value(ho, element, id, num(f.get("group_id")), f.get("element1"));
        String element2 = single ? null : value(ho, element, id, num(f.get("group_id")), name2);
        if (day == null) {
            return reply("Invalid date: " + f.get("attnDate"));
        } else if (element1 == null || (!single && element2 == null)) {
            return reply("Leave element not found in your leave group");
        } else if (count(ho, "SELECT COUNT(*) FROM HR_LEAVE_APPLICATION WHERE EMP_NO = ? AND LEAVE_DATE = ?", id, day) > 0) {
            return reply("Leave already applied for " + f.get("attnDate"));
        }
        update(ho, "INSERT INTO HR_LEAVE_APPLICATION (EMP_NO, LEAVE_DATE, ELEMENT1_ID, ELEMENT2_ID, STD_IN, STD_OUT, IN_TIME, OUT_TIME)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, day, num(element1), num(element2),
                f.get("stdIn"), f.get("stdOut"), f.get("inTime"), f.get("outTime"));
        return reply("Leave Application Successful");
    }

    private List<?> noticeSeen(Map<String, String> f) throws SQLException {
        BigDecimal notice = num(f.get("notice_id"));
        String id = f.getOrDefault("emp_no", "");
        if (id.isBlank() || count(gwl, "SELECT COUNT(*) FROM NOTICE_MASTER WHERE NOTICE_ID = ?", notice) == 0) {
            return List.of();
        }
        update(gwl, "INSERT INTO NOTICE_DETAIL (NOTICE_ID, EMPLOYEE_NUMBER, STATUS) SELECT ?, ?, '2' FROM DUAL"
                + " WHERE NOT EXISTS (SELECT 1 FROM NOTICE_DETAIL WHERE NOTICE_ID = ? AND EMPLOYEE_NUMBER = ?)", notice, id, notice, id);
        return reply("Notice " + notice + " seen");
    }

    private List<?> serviceUpdate(Map<String, String> f) throws SQLException {
        String status = f.getOrDefault("status", "");
        int changed = !status.matches("[012]") ? 0 : update(ho, "UPDATE SERVICE_REQUEST SET STATUS = ?,"
                + " RESPONSE_MIN = NVL(?, RESPONSE_MIN), REMARKS = NVL(?, REMARKS), UPDATED_DATE = SYSDATE"
                + " WHERE REQ_ID = ? AND MECHANIC_NO = ?", status, num(f.get("min")), f.get("remarks"), num(f.get("req_id")), f.get("emp_no"));
        return changed == 0 ? List.of() : reply("Request " + f.get("req_id") + " updated");
    }

    /** shop/cart: stock first, then the monthly credit, then the order is stored and the stock taken. */
    private List<?> order(Map<String, String> f) throws SQLException {
        JsonObject entry;
        try {
            entry = JsonParser.parseString(f.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return List.of();
        }
        String id = text(entry, "ENTRY_BY");
        BigDecimal store = num(text(entry, "STORE_ID"));
        BigDecimal total = num(text(entry, "TTL_AMOUNT"));
        if (id == null || store == null || total == null || !entry.has("CART_LIST") || entry.getAsJsonArray("CART_LIST").isEmpty()) {
            return List.of();
        }
        List<Map<String, Object>> stockOut = new ArrayList<>();
        for (JsonElement line : entry.getAsJsonArray("CART_LIST")) {
            String item = text(line.getAsJsonObject(), "ITEM_ID");
            String stock = value(ho, "SELECT I.STOCK_QTY FROM SHOP_ITEM I JOIN SHOP_CATEGORY C ON C.CAT_ID = I.CAT_ID"
                    + " WHERE I.ITEM_ID = ? AND C.STORE_ID = ?", num(item), store);
            if (stock == null || line.getAsJsonObject().get("ITEM_QUANTITY").getAsInt() > Integer.parseInt(stock)) {
                stockOut.add(Map.of("ITEM_ID", item));
            }
        }
        if (!stockOut.isEmpty()) {
            return List.of(Map.of("response", "StockOut: " + stockOut.size(), "stockOut", stockOut));
        }
        BigDecimal limit = num(value(ho, "SELECT MONTHLY_LIMIT FROM SHOP_CREDIT WHERE EMP_NO = ?", id));
        BigDecimal used = num(value(ho, "SELECT NVL(SUM(NET_PAYABLE), 0) FROM SHOP_ORDER WHERE EMP_NO = ? AND ENTRY_DATE >= ?",
                id, LocalDate.now().withDayOfMonth(1)));
        BigDecimal left = (limit == null ? BigDecimal.ZERO : limit).subtract(used).max(BigDecimal.ZERO);
        if (total.compareTo(left) > 0) {
            return reply("Balance: " + left.stripTrailingZeros().toPlainString());
        }
        BigDecimal percent = num(text(entry, "DISCOUNT"));
        BigDecimal discount = total.multiply(percent == null ? BigDecimal.ZERO : percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        ho.setAutoCommit(false);
        try (PreparedStatement ps = ho.prepareStatement("INSERT INTO SHOP_ORDER (EMP_NO, STORE_ID, TTL_AMOUNT, DISCOUNT, NET_PAYABLE)"
                + " VALUES (?, ?, ?, ?, ?)", new String[] {"ORDER_ID"})) {
            set(ps, id, store, total, discount, total.subtract(discount));
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            long orderId = keys.getLong(1);
            for (JsonElement element : entry.getAsJsonArray("CART_LIST")) {
                JsonObject line = element.getAsJsonObject();
                BigDecimal item = num(text(line, "ITEM_ID"));
                int qty = line.get("ITEM_QUANTITY").getAsInt();
                update(ho, "INSERT INTO SHOP_ORDER_LINE (ORDER_ID, ITEM_ID, QTY, UNIT_PRICE)"
                        + " SELECT ?, ITEM_ID, ?, ITEM_PRICE FROM SHOP_ITEM WHERE ITEM_ID = ?", orderId, qty, item);
                update(ho, "UPDATE SHOP_ITEM SET STOCK_QTY = STOCK_QTY - ? WHERE ITEM_ID = ?", qty, item);
            }
            ho.commit();
        } catch (SQLException e) {
            ho.rollback();
            throw e;
        } finally {
            ho.setAutoCommit(true);
        }
        return reply("Order submitted successfully");
    }

    private List<?> orders(Map<String, String> f) throws SQLException {
        String from = " FROM SHOP_ORDER O JOIN SHOP_STORE S ON S.STORE_ID = O.STORE_ID";
        String where = " WHERE O.EMP_NO = ? AND S.ORG_ID = ?";
        List<Map<String, Object>> orders = rows(ho, "SELECT O.ORDER_ID A_MID, '0' S_MID, 'APP-' || O.ORDER_ID MEMO_NO,"
                + " TO_CHAR(O.ENTRY_DATE, 'DD-MON-YYYY HH:MI AM') ENTRY_DATE, O.STATUS, 'A' FLAG, O.VAT_AMOUNT, O.DISCOUNT,"
                + " O.NET_PAYABLE" + from + where + " ORDER BY O.ORDER_ID DESC", f.get("emp_no"), f.get("org_id"));
        if (orders.isEmpty()) {
            return orders;
        }
        List<Map<String, Object>> lines = rows(ho, "SELECT L.ORDER_ID M_ID, L.ITEM_ID, I.ITEM_NAME, L.QTY, L.UNIT_PRICE, 'A' FLAG"
                + from + " JOIN SHOP_ORDER_LINE L ON L.ORDER_ID = O.ORDER_ID JOIN SHOP_ITEM I ON I.ITEM_ID = L.ITEM_ID"
                + where + " ORDER BY L.ORDER_ID DESC, L.ITEM_ID", f.get("emp_no"), f.get("org_id"));
        return List.of(Map.of("ORDER_LIST", orders, "DETAIL_LIST", lines));
    }

    /** Row 0 the current hour, then the hours ahead; times as "hh:mm am". */
    private List<?> weather(Map<String, String> f) throws SQLException {
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        List<Map<String, Object>> hours = new ArrayList<>();
        for (Map<String, Object> w : rows(ho, "SELECT HOUR_NO, TEMP \"temp\", FEELS_LIKE \"feels_like\", PRESSURE \"pressure\","
                + " HUMIDITY \"humidity\", WIND_SPEED \"wind_speed\", WEATHER \"weather\", DESCRIPTION \"description\","
                + " SUNRISE \"sunrise\", SUNSET \"sunset\" FROM WEATHER WHERE UPPER(UNIT_NAME) = UPPER(?) ORDER BY HOUR_NO", f.get("org"))) {
            LocalDateTime at = now.plusHours(Long.parseLong((String) w.remove("HOUR_NO")));
            Map<String, Object> hour = new LinkedHashMap<>();
            hour.put("hour", "" + at.getHour());
            hour.put("date", at.format(DateTimeFormatter.ofPattern("EEEE, dd MMMM yyyy", Locale.US)));
            hour.put("time", at.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)).toLowerCase(Locale.US));
            hour.putAll(w);
            hours.add(hour);
        }
        return hours;
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The rows of a query keyed by column label; values as text (whole numbers without ".0") or null. */
    private static List<Map<String, Object>> rows(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            set(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                List<Map<String, Object>> rows = new ArrayList<>();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        Object v = rs.getObject(i);
                        row.put(meta.getColumnLabel(i), v instanceof BigDecimal
                                ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : v == null ? null : v.toString());
                    }
                    rows.add(row);
                }
                return rows;
            }
        }
    }

    /** The first column of the first row, or null. */
    private static String value(Connection c, String sql, Object... params) throws SQLException {
        List<Map<String, Object>> rows = rows(c, sql, params);
        return rows.isEmpty() ? null : (String) rows.get(0).values().iterator().next();
    }

    private static int count(Connection c, String sql, Object... params) throws SQLException {
        return Integer.parseInt(value(c, sql, params));
    }

    private static int update(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            set(ps, params);
            return ps.executeUpdate();
        }
    }

    private static void set(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
    }

    /** Rows by their column K. */
    private static Map<String, Map<String, Object>> byKey(List<Map<String, Object>> rows) {
        Map<String, Map<String, Object>> map = new HashMap<>();
        rows.forEach(row -> map.put((String) row.get("K"), row));
        return map;
    }

    private static List<?> reply(String text) {
        return List.of(Map.of("response", text));
    }

    private static Map<String, Object> note(String title, String msg, String id) {
        return Map.of("TITLE", title, "MSG", msg, "ID", id);
    }

    /** The number in s, or null. */
    private static BigDecimal num(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static <T> T parse(String s, DateTimeFormatter format, TemporalQuery<T> type) {
        try {
            return s == null ? null : format.parse(s.trim(), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    /** images/<gwl|ho|shop>/<file>: the file under stubs/images/, else 404. */
    private static void image(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Path file = parts.length == 3 && parts[1].matches("gwl|ho|shop") && parts[2].matches("\\w[\\w.-]*")
                ? Path.of("stubs", "images", parts[1], parts[2]) : null;
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "No such image".getBytes(UTF_8));
        } else {
            String type = Files.probeContentType(file);
            send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
