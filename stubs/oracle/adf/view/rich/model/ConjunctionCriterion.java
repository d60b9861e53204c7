// Stand-in for Oracle ADF's oracle.adf.view.rich.model.ConjunctionCriterion: a list of criteria.
package oracle.adf.view.rich.model;

import java.util.Arrays;
import java.util.List;

public class ConjunctionCriterion {
    private final List<AttributeCriterion> criterionList;

    public ConjunctionCriterion(AttributeCriterion... criteria) {
        this.criterionList = Arrays.asList(criteria);
    }

    public List<AttributeCriterion> getCriterionList() {
        return criterionList;
    }
}
