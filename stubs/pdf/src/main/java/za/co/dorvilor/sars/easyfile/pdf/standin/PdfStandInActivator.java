// Stand-in for the product's PDF rendering engine: registers the plain PDFBox renderer as EasyFilePDFGenerationInt.
package za.co.dorvilor.sars.easyfile.pdf.standin;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;

/**
 * Registers a PdfGenerationStandIn as the EasyFilePDFGenerationInt service when the bundle starts,
 * and unregisters it when it stops.
 */
public class PdfStandInActivator implements BundleActivator {

    private ServiceRegistration<EasyFilePDFGenerationInt> pdfGenerationRegistration;

    @Override
    public void start(BundleContext context) {
        System.out.println("Starting bundle: " + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + context.getBundle().getVersion());
        pdfGenerationRegistration = context.registerService(EasyFilePDFGenerationInt.class, new PdfGenerationStandIn(context), new Hashtable<>());
    }

    @Override
    public void stop(BundleContext context) {
        System.out.println("Stopping bundle: " + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + context.getBundle().getVersion());
        pdfGenerationRegistration.unregister();
    }
}
