// Stand-in for Oracle's JDBC thin driver: the company's Oracle databases (GWL, HO) are H2
// databases in Oracle mode served by the stub backend (backend.Backend). This driver maps
// jdbc:oracle:thin:@host:port:SID to jdbc:h2:tcp://host:port/mem:SID and adds what the app's
// SQL needs from Oracle and H2 lacks: executeQuery of an INSERT / UPDATE / DELETE / MERGE runs
// it and returns an empty result set, and INSTR with 3 or 4 arguments (instr below, which the
// backend installs in both databases as the function INSTR).
package oracle.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

public class OracleDriver implements Driver {
    private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:@([^:/]+):(\\d+)[:/](\\w+)");
    private static final Set<String> CHANGES = Set.of("INSERT", "UPDATE", "DELETE", "MERGE");

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Matcher m = URL.matcher(url == null ? "" : url);
        if (!m.matches()) {
            return null;
        }
        // org.h2.Driver directly, not DriverManager: the app may run under another class loader
        String h2 = "jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2) + "/mem:" + m.group(3) + ";IFEXISTS=TRUE";
        Connection connection = new org.h2.Driver().connect(h2, info);
        return (Connection) wrap(connection, Connection.class, null);
    }

    /** A proxy of a Connection, Statement or PreparedStatement (sql: the prepared statement's). */
    private static Object wrap(Object target, Class<?> type, String sql) {
        return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            int count = args == null ? 0 : args.length;
            if (name.equals("executeQuery") && isChange(count == 0 ? sql : (String) args[0])) {
                if (count == 0) {
                    ((PreparedStatement) target).executeUpdate();
                } else {
                    ((Statement) target).executeUpdate((String) args[0]);
                }
                return new SimpleResultSet();
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (name.equals("prepareStatement")) {
                return wrap(result, PreparedStatement.class, (String) args[0]);
            }
            if (name.equals("createStatement")) {
                return wrap(result, Statement.class, null);
            }
            return result;
        });
    }

    private static boolean isChange(String sql) {
        return sql != null && CHANGES.contains(sql.trim().split("[\\s(]", 2)[0].toUpperCase());
    }

    /** Oracle's INSTR(s, sub): position of sub in s from 1, 0 when absent, NULL for a NULL. */
    public static Integer instr(String s, String sub) {
        return instr(s, sub, 1, 1);
    }

    public static Integer instr(String s, String sub, Integer start) {
        return instr(s, sub, start, 1);
    }

    /**
     * Oracle's INSTR(s, sub, start, nth): the nth occurrence searching forward from position
     * start, or backward from position length + 1 + start when start is negative. Start 0 gives 0.
     */
    public static Integer instr(String s, String sub, Integer start, Integer nth) {
        if (s == null || sub == null || start == null || nth == null) {
            return null;
        }
        if (nth < 1) {
            throw new IllegalArgumentException("INSTR: argument '" + nth + "' is out of range");
        }
        if (start == 0) {
            return 0;
        }
        int i = start > 0 ? start - 1 : s.length() + start;
        for (int n = 1; ; n++) {
            i = start > 0 ? s.indexOf(sub, i) : s.lastIndexOf(sub, i);
            if (i < 0) {
                return 0;
            }
            if (n == nth) {
                return i + 1;
            }
            i += start > 0 ? 1 : -1;
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && URL.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
