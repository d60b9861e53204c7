/*
 * Loads the named bundle for the current view root's locale and returns one message from it, so it
 * needs a FacesContext with a view root.
 */
package com.sd.util.adf;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

public class JSFUtils {
    public static FacesContext getFacesContext() {
        return FacesContext.getCurrentInstance();
    }

    public static String getMessage(String bundleName, String key) {
        Locale locale = getFacesContext().getViewRoot().getLocale();
        // A missing key throws MissingResourceException instead of returning null.
        return ResourceBundle.getBundle(bundleName, locale).getString(key);
    }
}
