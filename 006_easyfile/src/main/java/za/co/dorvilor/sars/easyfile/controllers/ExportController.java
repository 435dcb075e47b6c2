/*
 * Serves AA88 exports over REST. Three CSV endpoints hand the request DTO to the AA88 export
 * service and name the download from its destination and PAYE reference. Two PDF endpoints have
 * the export service build penalty-letter data for each employee, then turn that data into PDFs
 * through the PDF generation service. The batch endpoint first clears the reference's temp folder,
 * then zips one PDF per employee in memory, with entry names from getFileName made unique. The
 * single endpoint returns one PDF's bytes. Both services are resolved from the OSGi bundle context
 * in the constructor and reused on every call.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.io.FileUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88RequestDto;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ExportInt;
import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * Restful Controller for exporting AA88
 *
 */
@Path("/exportcontroller")
@Secured
public class ExportController {
    
    /**
     * Windows base folder for AA88 temp files, ending in a separator so a reference can be
     * appended directly; exportAA88Pdf builds the same path with Paths.get.
     */
    private static final String AA88_FOLDER = "C:\\EasyFileEmployer\\tempFiles\\aa88\\";
    
    private final ServiceProvider<AA88ExportInt> aa88ExportSP;
    private final ServiceProvider<EasyFilePDFGenerationInt> easyFilePDFGenerationIntServiceProvider;
    
    /**
     * Requires this class to be loaded by an OSGi bundle, because the bundle context is read
     * without a null check.
     */
    public ExportController() {
        BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
        aa88ExportSP = new ServiceProvider<>(bundleContext, AA88ExportInt.class); 
        easyFilePDFGenerationIntServiceProvider = new ServiceProvider<>(bundleContext, EasyFilePDFGenerationInt.class); 
    }
    
    /**
     * Export AA88 for the given pay ref number
     * @param aa88RequestDto - DTO contaning data for exporting AA88
     * @return - created AA88 file
     */
    @POST
    @Path("/exportAA88")
    @Produces("text/csv")
    @Consumes("application/json")
    public Response export(AA88RequestDto aa88RequestDto) {

        String fileName = aa88RequestDto.getDestination();
        // A destination ending in ".csv" is used as the file name as is; anything else is treated
        // as a folder. For example, destination "exports" with reference "R1" becomes "exports" +
        // separator + "R1.csv". The name only goes into the Content-Disposition header, while the
        // body is the export list from the service.
        if (!fileName.endsWith(".csv")) {
            if(!fileName.endsWith(File.separator))
                fileName += File.separator;
            fileName += aa88RequestDto.getPayeRef() + ".csv"; 
        }
        
        // The same naming rule as export is applied here, but the rows come from the
        // transaction-id lookup.
        return Response.ok(aa88ExportSP.getService().getExportList(aa88RequestDto)).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"").build();
    }
    
    /**
     * Export AA88 for the given pay ref number
     * @param aa88RequestDto - DTO contaning data for exporting AA88
     * @return - created AA88 file
     */
    @POST
    @Path("/exportAA88TransID")
    @Produces("text/csv")
    @Consumes("application/json")
    public Response exportByTransID(AA88RequestDto aa88RequestDto) {

        String fileName = aa88RequestDto.getDestination();
        if (!fileName.endsWith(".csv")) {
            if(!fileName.endsWith(File.separator))
                fileName += File.separator;
            fileName += aa88RequestDto.getPayeRef() + ".csv"; 
        }
        
        return Response.ok(aa88ExportSP.getService().getExportListByTransID(aa88RequestDto)).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"").build();
    }
    
    /**
     * Export AA88 Recon for the pay ref number
     * @param aa88RequestDto - DTO contaning data for exporting AA88 Recon
     * @return - created AA88 Recon file
     */
    @POST
    @Path("/exportAA88Recon")
    @Produces("text/csv")
    @Consumes("application/json")
    public Response exportRecon(AA88RequestDto aa88RequestDto) {

        String fileName = aa88RequestDto.getDestination();
        if (!fileName.endsWith(".csv")) {
            if(!fileName.endsWith(File.separator))
                fileName += File.separator;
            fileName += aa88RequestDto.getPayeRef() + ".csv"; 
        }
        
        // The same naming rule is applied, with the rows coming from the recon export list.
        return Response.ok(aa88ExportSP.getService().getExportReconList(aa88RequestDto)).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"").build();
    }
    
    @POST
    @Path("/exportAA88Pdf")
    @Produces("application/octet-stream")
    @Consumes("application/json")
    public Response exportAA88Pdf(Map<String, ? super Object> map) {
        // Both keys must be present, because they are read before any try block and a missing one
        // fails the request outright.
        final String payRefNum = map.get("payRefNum").toString();
        final String ita88Type = map.get("ita88Type").toString();
        ObjectMapper mapper = new ObjectMapper();
                
        java.nio.file.Path sourceFolder = Paths.get("C:", "EasyFileEmployer", "tempFiles", "aa88", payRefNum);

        // The reference must not lead outside the AA88 temp folder
        if (!sourceFolder.normalize().startsWith(Paths.get("C:", "EasyFileEmployer", "tempFiles", "aa88"))) {
            return Response.serverError().entity("Invalid pay reference number.").build();
        }
        
        try {
            File cleanFiles = new File(sourceFolder.toString());

            // Files left in the reference's folder are removed only when it already exists as a
            // directory; a failure here ends the request before any PDF is built.
            if (FileUtils.isDirectory(cleanFiles)) {
                FileUtils.cleanDirectory(cleanFiles);
            }
        } catch(Exception ex) {
            Logger.getLogger(getClass().getName()).severe("Error exporting recon to pdf. Error: " + ex.getMessage());
            return Response.serverError().entity(ex.getMessage()).build();
        }
                // The start time is measured here so the log line after the loop can report how
                // long PDF building took.
                long startTime = System.nanoTime();

        // The whole archive is built in memory, so its size grows with the number of employees.
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()){
            List<Map<String, String>> employeeList = mapper.convertValue(map.get("employeeList"), List.class);
            

            // The zip stream is closed at the end of this block, which writes the archive's
            // directory; that must happen before bos.toByteArray is read, or the archive would be
            // incomplete.
            try (ZipOutputStream zos = new ZipOutputStream(bos)) {
                List<String> fileNameList = new ArrayList<>();
                for(Map<String, String> employee : employeeList) {
                    String employeeTaxRef = employee.get("employeeTaxRef");
                    String employeeIDNum = employee.get("employeeIDNum");
                    String employeeName = employee.get("employeeName");
                    
                    String fileName = getFileName(employeeName, ita88Type.equalsIgnoreCase("Appointments"));
                    // Another employee of the same name gets the tax reference in front of the name
                    if (fileNameList.contains(fileName)) {
                        // For example, a second "Smith_John__AA88_Reconciliation.pdf" becomes
                        // "T2_Smith_John__AA88_Reconciliation.pdf" when that employee's tax
                        // reference is "T2".
                        fileName = employeeTaxRef + "_" + fileName;
                    }
                    // If the prefixed name is also taken, as with the same name and the same tax
                    // reference, that employee gets no entry.
                    if(!fileNameList.contains(fileName)) {
                        fileNameList.add(fileName);

                    
                        String formData = aa88ExportSP.getService().buildPenaltiesLetter(payRefNum, employeeIDNum, employeeTaxRef, ita88Type);
                        if(formData == null || formData.isEmpty()) {
                            // An employee with no letter data is skipped, yet the name stays
                            // reserved in fileNameList.
                            continue;
                        }

                        byte[] bytes = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("AA88_LETTER", formData);
                        if(bytes == null) {
                            continue;
                        }

                        ZipEntry zipEntry = new ZipEntry(fileName);

                        zos.putNextEntry(zipEntry);
                        zos.write(bytes);
                        zos.closeEntry();
                    }
                }
                long stopTime = System.nanoTime() - startTime;
                // Nanoseconds are converted to seconds; for example, 2_500_000_000 gives 2.5.
                Double elapsedTimeInSecond = stopTime / 1_000_000_000.0;
                Logger.getLogger(getClass().getName()).info(String.format("Build PDF documents took %s seconds", elapsedTimeInSecond));
            } catch(Exception e) {
                // Any failure inside the loop, including an employee map without employeeName,
                // discards the partial archive and returns the error message.
                return Response.serverError().entity(e.getMessage()).build();
            }

            // The archive is named after the PAYE reference, for example "R1.zip".
            return Response.ok(bos.toByteArray(), MediaType.APPLICATION_OCTET_STREAM)
                                .header("Content-Disposition", "attachment; filename=\"" + payRefNum + ".zip\"" )
                                .build();
        } catch(Exception e) {
            return Response.serverError().entity(e.getMessage()).build();
        }
    }
    
    @POST
    @Path("/exportAA88PdfSingle")
    @Produces("text/plain")
    @Consumes("application/json")
    public Response exportAA88PdfSingle(Map<String, ? super Object> map) {
        // Returns the PDF bytes for one employee. When there is no letter data or no PDF, the
        // reply is the plain text "Nothing to export"; any exception is logged and returned as a
        // server error.
        try {
            final String payRefNum = map.get("payRefNum").toString();
        final String ita88Type = map.get("ita88Type").toString();
        ObjectMapper mapper = new ObjectMapper();
        
            Map<String, String> employee = mapper.convertValue(map.get("employee"), Map.class);
            String employeeTaxRef = employee.get("employeeTaxRef");
            String employeeIDNum = employee.get("employeeIDNum");

            String formData = aa88ExportSP.getService().buildPenaltiesLetter(payRefNum, employeeIDNum, employeeTaxRef, ita88Type);
            if(formData == null || formData.isEmpty())
                return Response.ok("Nothing to export").build();

            byte[] bytes = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("AA88_LETTER", formData);
             // Null bytes fall through to the "Nothing to export" reply after the try block.
             if(bytes != null)
               return Response.ok(bytes).build();

            
        } catch(Exception ex) {
            Logger.getLogger(getClass().getName()).severe("Error exporting pdf. Error: " + ex.getMessage());
            return Response.serverError().entity("Error exporting pdf. Error: " + ex.getMessage()).build();
        }
        return Response.ok("Nothing to export").build();
    }
    
    private String getFileName(String empName, boolean isAppointment) {
        String delim = "|";
        
        // A pipe is preferred as the separator between name parts; without one, two consecutive
        // spaces are used instead.
        if(!empName.contains("|"))
            delim = "  ";

        // Removes characters that Windows forbids in file names, but keeps the pipe, since it may
        // be the separator.
        empName = empName.replaceAll("[\\\\/:\"*?<>]+", "");
        
        String fileName = "";
        if(empName.contains(delim)) {
            // Pattern.quote is needed because "|" means alternation in a regex; the -1 limit keeps
            // empty trailing parts.
            String[] fullName = empName.split(java.util.regex.Pattern.quote(delim), -1);
            fileName += fullName[0].trim() + "_";
            // Only the first two words of the second part are used. For example, "Smith|John
            // Peter|X" gives "Smith_John_Peter_X", and then "_AA88_Appointment.pdf" is added.
            String[] name = fullName[1].trim().split(" ");
            if(name.length == 1)
                fileName += name[0].trim() + "_";
            else
                fileName += name[0].trim() + "_" + name[1].trim() + "_";

            if(fullName.length > 2)
                fileName += fullName[2];
        } else {
            // Without a separator, single spaces become underscores, so "Jane Doe" gives
            // "Jane_Doe_AA88_Reconciliation.pdf".
            fileName += empName.replace(" ", "_");
        }
        
        fileName += "_AA88_";
        if(isAppointment)
            fileName += "Appointment.pdf";
        else
            fileName += "Reconciliation.pdf";
        
        // Spaces left inside parts are dropped, so a surname "van Wyk" becomes "vanWyk".
        return fileName.replaceAll(" ", "");
    }
    
    /**
     * Builds the reference's folder under AA88_FOLDER, creates it along with any missing parents,
     * and returns the path ending in a separator.
     */
    private String getFolderName(String payRefNum) throws IOException {
        String folder = AA88_FOLDER + payRefNum + File.separator;
        java.nio.file.Path path = Paths.get(folder);
        Files.createDirectories(path);
        
        return folder;
    }
}
