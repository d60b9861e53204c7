// Stand-in for Oracle ADF's oracle.adf.view.rich.component.rich.RichQuery: a query panel and its descriptor.
package oracle.adf.view.rich.component.rich;

import oracle.adf.view.rich.model.QueryDescriptor;

public class RichQuery {
    private final QueryDescriptor value;

    public RichQuery(QueryDescriptor value) {
        this.value = value;
    }

    public QueryDescriptor getValue() {
        return value;
    }
}
