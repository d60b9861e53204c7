// Stand-in for Oracle ADF's oracle.adf.model.BindingContext: the current request's bindings,
// which the host sets with setCurrent.
package oracle.adf.model;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;

public class BindingContext {
    private static final ThreadLocal<BindingContext> current = new ThreadLocal<BindingContext>();

    private final DCBindingContainer bindings;
    private final DCDataControl dataControl;

    public BindingContext(DCBindingContainer bindings, DCDataControl dataControl) {
        this.bindings = bindings;
        this.dataControl = dataControl;
    }

    public static void setCurrent(BindingContext context) {
        current.set(context);
    }

    public static BindingContext getCurrent() {
        return current.get();
    }

    public DCBindingContainer getCurrentBindingsEntry() {
        return bindings;
    }

    public DCDataControl getDefaultDataControl() {
        return dataControl;
    }
}
