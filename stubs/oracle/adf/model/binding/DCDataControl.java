// Stand-in for Oracle ADF's oracle.adf.model.binding.DCDataControl: hands on its application module.
package oracle.adf.model.binding;

import oracle.jbo.ApplicationModule;

public class DCDataControl {
    private final ApplicationModule applicationModule;

    public DCDataControl(ApplicationModule applicationModule) {
        this.applicationModule = applicationModule;
    }

    public ApplicationModule getApplicationModule() {
        return applicationModule;
    }
}
