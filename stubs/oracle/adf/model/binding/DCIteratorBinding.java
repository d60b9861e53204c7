// Stand-in for Oracle ADF's oracle.adf.model.binding.DCIteratorBinding: a named iterator over rows,
// the first row current, a range of 25 rows unless set (-1: all rows).
package oracle.adf.model.binding;

import java.util.List;

import oracle.jbo.Row;

public class DCIteratorBinding {
    private final String name;
    private final List<Row> rows;
    private int rangeSize = 25;

    public DCIteratorBinding(String name, List<Row> rows) {
        this.name = name;
        this.rows = rows;
    }

    public String getName() {
        return name;
    }

    /**
     * This stub always gives the first row; ADF keeps a current row that can move.
     */
    public Row getCurrentRow() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void setRangeSize(int rangeSize) {
        this.rangeSize = rangeSize;
    }

    public Row[] getAllRowsInRange() {
        int size = rangeSize < 0 ? rows.size() : Math.min(rangeSize, rows.size());
        return rows.subList(0, size).toArray(new Row[size]);
    }
}
