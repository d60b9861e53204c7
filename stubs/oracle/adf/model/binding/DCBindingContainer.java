// Stand-in for Oracle ADF's oracle.adf.model.binding.DCBindingContainer: a page's iterator bindings.
package oracle.adf.model.binding;

import java.util.HashMap;
import java.util.Map;

public class DCBindingContainer {
    private final Map<String, DCIteratorBinding> iterators = new HashMap<String, DCIteratorBinding>();

    public DCBindingContainer(DCIteratorBinding... iterators) {
        for (DCIteratorBinding iterator : iterators) {
            this.iterators.put(iterator.getName(), iterator);
        }
    }

    public DCIteratorBinding findIteratorBinding(String name) {
        return iterators.get(name);
    }
}
