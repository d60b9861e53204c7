// Stand-in for Oracle ADF's oracle.jbo.server.DBTransaction: keeps the database's sequences.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

public class DBTransaction {
    final Map<String, Long> sequences = new HashMap<String, Long>();
}
