// Stand-in for Oracle ADF's oracle.jbo.server.SequenceImpl: the next value of a named sequence.
package oracle.jbo.server;

import oracle.jbo.domain.Number;

public class SequenceImpl {
    private final String name;
    private final DBTransaction transaction;

    public SequenceImpl(String name, DBTransaction transaction) {
        this.name = name;
        this.transaction = transaction;
    }

    /**
     * Counts from 1 in memory; ADF asks the database.
     */
    public Number getSequenceNumber() {
        Long next = transaction.sequences.get(name);
        next = next == null ? 1L : next + 1;
        transaction.sequences.put(name, next);
        return new Number(next.longValue());
    }
}
