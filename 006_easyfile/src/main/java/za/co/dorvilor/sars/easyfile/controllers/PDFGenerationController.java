/*
 * Exposes secured JAX-RS endpoints under /pdf that turn stored form XML and certificate data into
 * PDF bytes through an OSGi-provided PDF generation service. Single-document endpoints render one
 * template and return it directly. The IRP5/IT3a endpoint writes several files into a scratch
 * folder named by a random UUID: the EMP501, one certificate PDF per selected employee entry, and
 * batched EMP601 cancellation PDFs. It then zips that folder into memory and deletes it. All
 * service providers come from the constructor and share one bundle context, so each endpoint
 * depends on that lookup having succeeded.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501BulkSubmissionPacketsInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.XMLGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.FormDataInt;
import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;
import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.FormData;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateSource;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.CertificateUtil;
import za.co.dorvilor.sars.easyfile.utils.StringFormatterUtil;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;
import za.co.dorvilor.sars.easyfile.utils.UtilityService;

/*
 * Purpose of this controller is to do all PDF generation for the various
 * correspondences
 */
@Path("/pdf")
@Secured
public class PDFGenerationController {

    /**
     * Stays null, as do the other six providers, when the constructor finds no OSGi bundle; every
     * endpoint calls getService on these without checking.
     */
    private ServiceProvider<EasyFilePDFGenerationInt> easyFilePDFGenerationIntServiceProvider;
    private ServiceProvider<FormDataInt> formDataSP;
    private ServiceProvider<EmployerInt> employerSP;
    private ServiceProvider<CertificateInt> certificateSP;
    private ServiceProvider<Emp501BulkSubmissionPacketsInt> cpbV2SP;
    private ServiceProvider<XMLGenerationInt> xmlGenSP;
    private ServiceProvider<EmployeeInt> employeeSP;

    public PDFGenerationController() {
        // FrameworkUtil.getBundle returns null when the activator class was not loaded by an OSGi
        // bundle, so the providers are only built inside a running framework.
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            easyFilePDFGenerationIntServiceProvider = new ServiceProvider<>(bundleContext, EasyFilePDFGenerationInt.class);
            formDataSP = new ServiceProvider<>(bundleContext, FormDataInt.class);
            employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
            certificateSP = new ServiceProvider<>(bundleContext, CertificateInt.class);
            cpbV2SP = new ServiceProvider<>(bundleContext, Emp501BulkSubmissionPacketsInt.class);
            xmlGenSP = new ServiceProvider<>(bundleContext, XMLGenerationInt.class);
            employeeSP = new ServiceProvider<>(bundleContext, EmployeeInt.class);
        }
    }

    /**
     * Returns the raw bytes produced for the stored letter; a null or empty result becomes a plain
     * 500 with no body.
     */
    @GET
    @Path("/generic/{letterId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response generateGenericCorrespondence(@PathParam("letterId") Long letterId) {
        byte[] bytes = easyFilePDFGenerationIntServiceProvider.getService().generateGenericCorrespondence(letterId);

        if (bytes != null && bytes.length > 0) {
            return Response.ok().entity(bytes).build();
        }
        return Response.serverError().build();
    }

    /**
     * Renders the EMP501 template from the stored form XML and returns it inline. For example,
     * payeref 7001234567 and period 2021 give the file name 7001234567_2021.pdf.
     */
    @GET
    @Path("generate/emp501/{payeref}/{period}/{formId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response generateEMP501(@PathParam("payeref") String payeref, @PathParam("period") String period, @PathParam("formId") Long formId) {

        FormData formData = formDataSP.getService().getById(payeref, period, formId);
        byte[] emp501 = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("EMP501", formData.getFormXML());
        return Response.ok(emp501).type("application/pdf").header("Content-Disposition", "inline; filename=" + payeref + "_" + period + ".pdf").build();
    }

    @GET
    @Path("generate/irp5it3as/{payeref}/{period}/{formId}/{option}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response generateIrp5It3As(@PathParam("payeref") String payeref, @PathParam("period") String period, @PathParam("formId") Long formId, @PathParam("option") String option) {
        // The scratch folder is relative to the process working directory; the finally block
        // removes it however the method exits.
        UUID uuid = UUID.randomUUID();
        File file = new File(uuid.toString());
        try {
            file.mkdir();

            FormData formData = formDataSP.getService().getById(payeref, period, formId);
            Employer employer = employerSP.getService().getByPayeRef(payeref);
            // Falls back to "EMPLOYER" when the name is null or sanitising yields an empty
            // Optional; the result prefixes both the EMP501 and the EMP601 file names.
            String tradingOrOtherName2010 = Optional.ofNullable(employer.getTradingOrOtherName2010()).flatMap(StringFormatterUtil::replaceSpaceAndSpecialCharacters).orElse("EMPLOYER");
            byte[] emp501 = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("EMP501", formData.getFormXML());

            File emp501File = new File(uuid + File.separator + tradingOrOtherName2010 + "_EMP501_PRINT_ONLY.pdf");
            // Try-with-resources already closes the stream, so the explicit close only runs first.
            try (FileOutputStream out = new FileOutputStream(emp501File)) {
                out.write(emp501);
                out.flush();
                out.close();
            }

            // The "form" key limits the bulk packets read to those of this form's id.
            Map<String, Object> formMap = new HashMap<>();
            formMap.put("form", formData.getId());
            List<CompanyPayeBeanV2> companyPayeBeanV2s = cpbV2SP.getService().read(payeref,
                    period, formMap);

            List<Certificate> canceledCertificates = new LinkedList<>();

            // Each packet contributes its cancelled certificates to one shared list, and its
            // employee entries are filtered and rendered in the same pass.
            companyPayeBeanV2s.forEach(companyPayeBeanV2 -> {
                canceledCertificates.addAll(companyPayeBeanV2.grabCanceledCertificates());
                companyPayeBeanV2.getEmployeesPaye().forEach(employeePaye -> {
                    // "Amended" keeps only amended entries, "Manual Only" and "Import Only" filter
                    // on the certificate's capture source, and any other option value keeps every
                    // entry.
                    if (option.equals("Amended") && !employeePaye.isAmended()) {
                        return;
                    }

                    if (option.equals("Manual Only") || option.equals("Import Only")) {
                        // Only the first certificate matching the number is consulted for its
                        // source.
                        Certificate cert = certificateSP.getService().searchByCertificateNumber(payeref, period, employeePaye.getCertNumber()).get(0);
                        if (cert.getSource() != CertificateSource.MANUAL_CAPTURE && option.equals("Manual Only")) {
                            return;
                        }

                        if (cert.getSource() != CertificateSource.IMPORT_FILE && option.equals("Import Only")) {
                            return;
                        }
                    }

                    // Entries typed EMP501 or EMP601 are skipped, so only certificate entries get
                    // their own PDF.
                    if (!employeePaye.getFormType().equals("EMP501") && !employeePaye.getFormType().equals("EMP601")) {

                        String initials = "";
                        String surname = "";

                        // A failure reading either name is swallowed and leaves that part empty.
                        // For example, certificate 123 with no names gives
                        // 123___IRP5IT3a_PRINT_ONLY.pdf.
                        try {
                            initials = Optional.ofNullable(xmlGenSP.getService().getInitials(employeePaye.getXmlData())).flatMap(StringFormatterUtil::replaceSpaceAndSpecialCharacters).orElse("");
                            surname = Optional.ofNullable(xmlGenSP.getService().getSurname(employeePaye.getXmlData())).flatMap(StringFormatterUtil::replaceSpaceAndSpecialCharacters).orElse("");
                        } catch (Exception ignored) {
                        }

                        File cur = new File(uuid + File.separator + employeePaye.getCertNumber() + "_" + initials + "_" + surname + "_" + "IRP5IT3a_PRINT_ONLY.pdf");
                        byte[] data = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("IRP5IT3", employeePaye.getXmlData());
                        try (FileOutputStream outc = new FileOutputStream(cur)) {
                            outc.write(data);
                            outc.flush();
                            outc.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The forEach lambda cannot throw a checked IOException, so it is
                            // wrapped. It escapes the method's IOException catch, but the finally
                            // block still deletes the folder.
                            throw new RuntimeException(e);
                        }
                    }
                });
            });

            // Each group with one element is handled as a single cancelled certificate, and any
            // larger group as a range.
            List<LinkedList<String>> groupedCanceledCertificates = CertificateUtil.groupCanceledCertificates(canceledCertificates, certificateSP.getService());

            if (!groupedCanceledCertificates.isEmpty()) {
                // The last group is matched by reference so that whatever is still collected gets
                // flushed after the final group.
                LinkedList<String> last = groupedCanceledCertificates.get(groupedCanceledCertificates.size() - 1);

                // Holders are needed because the lambda can only capture effectively final
                // variables, while the lists are swapped out after each flush.
                AtomicReference<List<String>> singleCertificates = new AtomicReference<>(new LinkedList<>());
                AtomicReference<List<List<String>>> certificateRanges = new AtomicReference<>(new LinkedList<>());

                AtomicInteger seq = new AtomicInteger(1);
                groupedCanceledCertificates.forEach(cur -> {
                    if (cur.size() == 1) {
                        singleCertificates.get().add(cur.peekFirst());
                    } else {
                        certificateRanges.get().add(cur);
                    }

                    // write an EMP601 once 8 single certificates or 4 ranges are collected, or at the last group
                    if (singleCertificates.get().size() == 8 || certificateRanges.get().size() == 4 || cur == last) {
                        // Both lists go into the same EMP601 at each flush. For example, ten
                        // single groups flush once at eight (file _1_) and again with the
                        // remaining two at the last group (file _2_).
                        try {
                            String xml = "";

                            try {
                                // A null source defaults to 1, and a source that is not numeric is
                                // retried with 1 via the NumberFormatException handler.
                                xml = xmlGenSP.getService().generateEMP601XML(payeref, period, employer, singleCertificates.get(), certificateRanges.get(), formData.getSource() == null ? 1 : Integer.parseInt((formData.getSource())));
                            } catch (NumberFormatException e) {
                                xml = xmlGenSP.getService().generateEMP601XML(payeref, period, employer, singleCertificates.get(), certificateRanges.get(), 1);
                            }
                            File cur601 = new File(uuid.toString() + File.separator + tradingOrOtherName2010 + "_" + seq.get() + "_EMP601.pdf");
                            // The sequence number makes each EMP601 file name unique within the
                            // folder, counting 1, 2, 3 and so on.
                            seq.set(seq.get() + 1);

                            byte[] data = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("EMP601", xml);
                            try (FileOutputStream outc = new FileOutputStream(cur601)) {
                                outc.write(data);
                                outc.flush();
                                outc.close();
                            }
                            // Fresh lists after a write keep certificates from repeating in the
                            // next EMP601.
                            singleCertificates.set(new LinkedList<>());
                            certificateRanges.set(new LinkedList<>());
                        } catch (Exception e) {
                            // Any failure while generating or writing an EMP601 is rethrown
                            // unchecked, which aborts the remaining groups.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }

            // The whole scratch folder becomes one in-memory zip; a null result from a zip I/O
            // error falls through to the 500 below.
            byte[] bytes = zipFolderToByteArray(file.getAbsolutePath());

            if (bytes != null && bytes.length > 0) {
                return Response.ok().entity(bytes).build();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // deleteQuietly removes the folder recursively and suppresses its own errors, so
            // cleanup never masks the response or exception.
            org.apache.commons.io.FileUtils.deleteQuietly(file);
        }

        return Response.serverError().build();
    }


    @POST
    @Path("generate/certificate/{employeeId}/{certNumber}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response generateCertificatePdf(@PathParam("employeeId") long employeeId, @PathParam("certNumber") String certNumber, PPDto<Map<String, Object>> dto) {
        // A non-blank message means the DTO's reference or period failed validation, and it is
        // returned as the error body.
        String check = UtilityService.checkRefAndPeriod(dto);
        if (StringUtils.isNotBlank(check)) {
            return Response.serverError().entity(UtilityService.buildErrorMessage(check)).build();
        }

        try {
            String payeRef = dto.getPayeRef();
            String period = dto.getPeriod();

            Employer employer = employerSP.getService().getByPayeRef(payeRef);
            // The employer's transaction year is overwritten in memory with the tax year derived
            // from the request period, before the XML is built from it.
            employer.setTransactionYear2030(String.valueOf(UtilityService.getCurrentTaxYear(period)));
            Employee employee = employeeSP.getService().read(payeRef, period, employeeId);
            Certificate certificate = certificateSP.getService().findByCertificateNumber(payeRef, period, certNumber);

            // Certificates still marked incomplete are refused before any XML or PDF work is done.
            if (CertificateStatusEnum.INCOMPLETE == certificate.getStatus()) {
                return Response.serverError().entity(UtilityService.buildErrorMessage("Cannot generate pdf for 'Incomplete' certificate")).build();
            }

            String certXml = xmlGenSP.getService().generateIRP5IT3AXML(payeRef, period, employer, employee, certificate, 1);

            // The surname falls back to "EMPLOYEE" and the initials to empty, matching the
            // certificate file naming used in the zip endpoint.
            String surnameOrTradingName3030 = Optional.ofNullable(employee.getSurnameOrTradingName3030()).flatMap(StringFormatterUtil::replaceSpaceAndSpecialCharacters).orElse("EMPLOYEE");
            String initials3050 = Optional.ofNullable(employee.getInitials3050()).flatMap(StringFormatterUtil::replaceSpaceAndSpecialCharacters).orElse("");
            byte[] certByte = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("IRP5IT3", certXml);
            // For example, certificate 456 for initials AB and surname Smith gives
            // 456_AB_Smith_IRP5IT3a_PRINT_ONLY.pdf.
            String fileName = certNumber + "_" + initials3050 + "_" + surnameOrTradingName3030 + "_" + "IRP5IT3a_PRINT_ONLY.pdf";

            return Response.ok(certByte).type("application/pdf")
                    .header("Content-Disposition", "inline; filename=" + fileName)
                    .build();
        } catch (Exception ex) {
            // Every exception is logged with its stack trace, while the caller only gets a generic
            // retry message.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while generating the pdf, please try again later.")).build();
        }

    }

    /**
     * The zip stream must be closed before toByteArray so that the archive's trailing directory is
     * written into the buffer; on an IOException the method returns null.
     */
    public static byte[] zipFolderToByteArray(String sourceFolder) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
            zipDirectory(new File(sourceFolder), "", zipOutputStream);
            zipOutputStream.close();

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Recurses through subfolders. Each nested file's entry name is built from the folder names it
     * sits under, joined with "/", so a.pdf inside sub becomes "sub/a.pdf", while files in the
     * root folder have no prefix.
     */
    private static void zipDirectory(File folder, String parentPath, ZipOutputStream zipOutputStream) throws IOException {
        File[] files = folder.listFiles();
        byte[] buffer = new byte[1024];

        for (File file : files) {
            if (file.isDirectory()) {
                zipDirectory(file, parentPath + file.getName() + "/", zipOutputStream);
            } else {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    zipOutputStream.putNextEntry(new ZipEntry(parentPath + file.getName()));

                    int length;
                    // Copies the file in 1024-byte chunks; read returns -1 at end of file, which
                    // ends the loop.
                    while ((length = fileInputStream.read(buffer)) > 0) {
                        zipOutputStream.write(buffer, 0, length);
                    }

                    // Each entry must be closed before the next putNextEntry begins the following
                    // file.
                    zipOutputStream.closeEntry();
                    fileInputStream.close();
                }
            }
        }
    }
}
