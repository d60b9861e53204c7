// Stand-in for Oracle ADF's oracle.adf.view.rich.model.AttributeCriterion: an attribute and its own values.
package oracle.adf.view.rich.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttributeCriterion {
    private final AttributeDescriptor attribute;
    private final List<Object> values;

    public AttributeCriterion(AttributeDescriptor attribute, Object... values) {
        this.attribute = attribute;
        this.values = new ArrayList<Object>(Arrays.asList(values));
    }

    public AttributeDescriptor getAttribute() {
        return attribute;
    }

    public List<Object> getValues() {
        return values;
    }
}
