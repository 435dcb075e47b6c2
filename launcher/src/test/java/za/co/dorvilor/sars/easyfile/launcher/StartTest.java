/*
 * Starts the program through Program.start and checks its OSGi framework from the returned bundle
 * context. Every bundle whose symbolic name starts with Main.PROJECT_BUNDLES must be ACTIVE, and
 * the number of such bundles must match. Each listed service interface must have a registered
 * service. An HTTP GET to /localuser/hasusers must answer 200, which shows the REST side is
 * reachable too.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.interfaces.localuser.LocalUserInt;
import za.co.dorvilor.sars.easyfile.interfaces.payrollImport.PayrollImportInt;
import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.validation.ValidationInt;

/**
 * Under JUnit's order-annotation class orderer, the lowest value runs first.
 */
@Order(0)
class StartTest {

    @Test
    void everyBundleIsActiveAndItsServicesAreRegistered() throws Exception {
        BundleContext context = Program.start().getBundleContext();
        int projectBundles = 0;
        for (Bundle bundle : context.getBundles()) {
            // String.valueOf turns a bundle without a symbolic name into "null", so startsWith is
            // never called on null.
            if (String.valueOf(bundle.getSymbolicName()).startsWith(Main.PROJECT_BUNDLES)) {
                projectBundles++;
                // The symbolic name is the failure message, so a failing assert names the bundle
                // that did not reach ACTIVE.
                assertEquals(Bundle.ACTIVE, bundle.getState(), bundle.getSymbolicName());
            }
        }
        assertEquals(27, projectBundles); // 26 folders and the PDF stand-in
        for (Class<?> service : List.of(LocalStorageInt.class, SpecifiedQueryInt.class, EmployeeInt.class,
                CertificateInt.class, EmployerInt.class, LocalUserInt.class, PayrollImportInt.class,
                ValidationInt.class, EasyFilePDFGenerationInt.class)) {
            // getServiceReference gives null when nothing is registered under that interface's
            // name, and the message then names the interface.
            assertNotNull(context.getServiceReference(service), service.getName());
        }
        assertTrue(Program.call("GET", "/localuser/hasusers", null, null).statusCode() == 200);
    }
}
