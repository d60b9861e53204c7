// Stand-in for Oracle ADF's oracle.adf.view.rich.model.AttributeDescriptor: an attribute's name.
package oracle.adf.view.rich.model;

public class AttributeDescriptor {
    private final String name;

    public AttributeDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
