/*
 * Static helpers over the thread's current ADF BindingContext. findIterator looks a named iterator
 * up in the current binding container, and getAttribute and setAttributeValue go through it to
 * read or write one attribute of that iterator's current row. getDefaultDBTransaction walks from
 * the default data control through its application module to the transaction. Every call needs a
 * BindingContext already set for the calling thread.
 */
package com.sd.util.adf;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.server.DBTransaction;

public class ADFUtils {
    public static DCIteratorBinding findIterator(String name) {
        DCBindingContainer bindings = (DCBindingContainer) BindingContext.getCurrent().getCurrentBindingsEntry();
        return bindings.findIteratorBinding(name);
    }

    public static Object getAttribute(String iteratorName, String attributeName) {
        return findIterator(iteratorName).getCurrentRow().getAttribute(attributeName);
    }

    public static void setAttributeValue(String iteratorName, String attributeName, Object value) {
        findIterator(iteratorName).getCurrentRow().setAttribute(attributeName, value);
    }

    public static DBTransaction getDefaultDBTransaction() {
        return (DBTransaction) BindingContext.getCurrent().getDefaultDataControl().getApplicationModule().getTransaction();
    }
}
