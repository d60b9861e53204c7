// Stand-in for Oracle ADF's oracle.adf.view.rich.model.QueryDescriptor.
package oracle.adf.view.rich.model;

public class QueryDescriptor {
    private final ConjunctionCriterion conjunctionCriterion;

    public QueryDescriptor(ConjunctionCriterion conjunctionCriterion) {
        this.conjunctionCriterion = conjunctionCriterion;
    }

    public ConjunctionCriterion getConjunctionCriterion() {
        return conjunctionCriterion;
    }
}
