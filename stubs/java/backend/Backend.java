// Stand-in for the company's backend, which can't be had here: one process that serves the two
// Oracle databases (GWL, HO) as in-memory H2 databases in Oracle mode on localhost:1521
// (jdbc:h2:tcp://localhost:1521/mem:GWL, .../mem:HO; users gwl/gwl and ho/ho), and the company's
// web API (Api) on http://localhost:18080/. At start it loads the DDL of db/ and the seed rows of
// stubs/ (paths relative to the project root, the working directory); reload() loads them afresh
// into a running backend's databases.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import org.h2.tools.Server;

public class Backend {
    static final int DB_PORT = 1521;
    static final int HTTP_PORT = 18080;

    public static void main(String[] args) throws Exception {
        Locale.setDefault(Locale.US); // English month and day names in TO_CHAR, as the app expects
        Connection[] db = load("jdbc:h2:mem:");

        Server tcp = null;
        try {
            tcp = Server.createTcpServer("-tcpPort", "" + DB_PORT).start();
            HttpServer http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 0);
            http.createContext("/", new Api(db[0], db[1]));
            http.start();
        } catch (SQLException | IOException e) {
            System.err.println("Stub backend: port " + (tcp == null ? DB_PORT : HTTP_PORT)
                    + " is already taken (is another stub backend running?): " + e.getMessage());
            System.exit(1);
        }
        System.out.println("Stub backend ready: databases jdbc:h2:tcp://localhost:" + DB_PORT
                + "/mem:GWL and /mem:HO, web API http://localhost:" + HTTP_PORT + "/");
    }

    /** Loads the running stub's databases afresh over TCP, as at its start (the tests do, once a run). */
    public static void reload() throws IOException, SQLException {
        for (Connection c : load("jdbc:h2:tcp://localhost:" + DB_PORT + "/mem:")) {
            c.close();
        }
    }

    /** GWL and HO (base + SID) emptied, then their schema, seed rows and punches loaded. */
    private static Connection[] load(String base) throws IOException, SQLException {
        Connection gwl = open(base + "GWL", "gwl", "db/gwl.sql", "stubs/seed-gwl.sql");
        Connection ho = open(base + "HO", "ho", "db/ho.sql", "stubs/api-tables.sql", "stubs/seed-ho.sql");
        addPunches(ho);
        return new Connection[] {gwl, ho};
    }

    /** An in-memory database in Oracle mode, its admin user = password = user, emptied and its scripts run. */
    private static Connection open(String url, String user, String... scripts) throws IOException, SQLException {
        Connection c = DriverManager.getConnection(url + ";MODE=Oracle;BUILTIN_ALIAS_OVERRIDE=TRUE;DB_CLOSE_DELAY=-1", user, user);
        try (Statement st = c.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            st.execute("CREATE ALIAS INSTR FOR 'oracle.jdbc.driver.OracleDriver.instr'");
            for (String script : scripts) {
                String text = Files.readString(Path.of(script)).replaceAll("(?m)^\\s*--.*$", "");
                for (String sql : text.split(";\\s*(\\n|$)")) {
                    try {
                        if (!sql.isBlank()) {
                            st.execute(sql);
                        }
                    } catch (SQLException e) {
                        throw new SQLException(script + ": " + e.getMessage(), e);
                    }
                }
            }
        }
        return c;
    }

    /**
     * Every employee's punches from the 1st of last month to today, by the days k before today:
     * none (absent) when k % 7 == 2; in 09:25 (late) when k % 15 == 1, else 08:55; out 17:30
     * (early) when k % 7 == 4, else 18:05, or 20:05 with 2 OT hours for workers (status not "0");
     * today an in punch only.
     */
    private static void addPunches(Connection ho) throws SQLException {
        LocalDate today = LocalDate.now();
        try (Statement st = ho.createStatement();
             ResultSet emp = st.executeQuery("SELECT EMP_NO, STATUS FROM HR_EMPLOYEE");
             PreparedStatement ins = ho.prepareStatement(
                     "INSERT INTO HR_ATTENDANCE (EMP_NO, ATTN_DATE, IN_TIME, OUT_TIME, OT_HOURS) VALUES (?, ?, ?, ?, ?)")) {
            while (emp.next()) {
                boolean worker = !emp.getString(2).equals("0");
                for (LocalDate d = today.minusMonths(1).withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
                    long k = ChronoUnit.DAYS.between(d, today);
                    if (k % 7 == 2) {
                        continue;
                    }
                    LocalTime in = k % 15 == 1 ? LocalTime.of(9, 25) : LocalTime.of(8, 55);
                    LocalTime out = k % 7 == 4 ? LocalTime.of(17, 30) : worker ? LocalTime.of(20, 5) : LocalTime.of(18, 5);
                    ins.setString(1, emp.getString(1));
                    ins.setObject(2, d.atStartOfDay());
                    ins.setObject(3, d.atTime(in));
                    ins.setObject(4, k == 0 ? null : d.atTime(out));
                    ins.setInt(5, k > 0 && out.getHour() == 20 ? 2 : 0);
                    ins.executeUpdate();
                }
            }
        }
    }
}
