// Stand-in for Oracle ADF's oracle.jbo.Row: a row's attribute values by name.
package oracle.jbo;

import java.util.HashMap;
import java.util.Map;

public class Row {
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Unknown names give null; ADF throws.
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
