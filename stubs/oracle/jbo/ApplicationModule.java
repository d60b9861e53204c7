// Stand-in for Oracle ADF's oracle.jbo.ApplicationModule: hands on its transaction.
package oracle.jbo;

import oracle.jbo.server.DBTransaction;

public class ApplicationModule {
    private final DBTransaction transaction;

    public ApplicationModule(DBTransaction transaction) {
        this.transaction = transaction;
    }

    public DBTransaction getTransaction() {
        return transaction;
    }
}
