// Stand-in for the platform's transactions: the statements inside one handle form one transaction.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

public final class TX {

    private TX() {
    }

    /** Opens a transaction, or joins the one already open. */
    public static TXHandle required() {
        Connection connection = DB.connection();
        try {
            if (!connection.getAutoCommit()) {
                return new TXHandle(null);
            }
            connection.setAutoCommit(false);
            return new TXHandle(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
