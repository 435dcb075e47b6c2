/*
 * Imports an AA88 CSV file: the first line is an employer header and each later line beginning
 * with 3320 is a run of tag/value pairs for one ITA88 transaction. init resolves the OSGi services
 * and builds a private thread pool, and convertAndImport then runs importFile on that pool.
 * importFile updates the employer from the header, groups the data lines by transaction number,
 * and hands each group to processLine on the executor from ThreadPoolUtil. processLine edits
 * stored ITA88List records and appends the matching appointments to the shared appointments list,
 * which convertAndImport returns. The import status is created or reused before parsing and marked
 * as passed at the end.
 */
package za.co.dorvilor.sars.easyfile.aa88.imports;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88.threadUtil.ThreadPoolUtil;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88AppointmentInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ImportInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ListInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.PayrollImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.StringToArray;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

/**
 * Code used to Import AA88 from CSV files.
 *
 */
public class AA88ImportImpl implements AA88ImportInt {

    /**
     * May be null after init, in which case importFile reads it from tag 2020 of the file's first
     * line.
     */
    private String payeref;
    private String period;
    private ServiceProvider<EmployerInt> employerSP;
    private ServiceProvider<AA88ListInt> aa88ListSP;
    private ServiceProvider<AA88AppointmentInt> aa88AppointmentSP;
    private ServiceProvider<PayrollImportStatusInt> payrollImportStatusSP;
    private PayrollImportStatus payrollImportStatus;
    private ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;
    /**
     * Counts only the data lines after the header and is reset at the start of each import; it
     * feeds progress output and processedLines.
     */
    private long fileLines; // used for the number of lines in the file.
    private String csvFilename;
    /**
     * Counts the header and data lines for progress output; processLine tasks running on several
     * threads increment it.
     */
    private int lineNumber;
    private int warrnings = 0;
    private BufferedReader fileIn;
    /**
     * Reloaded from storage on each import; processLine appends transaction numbers it has not
     * seen before.
     */
    List<String> existingTansIds = new ArrayList<>();
    /**
     * A CopyOnWriteArrayList because several processLine tasks call addAll on it at the same time.
     */
    List<AA88MainBean> appointments = new CopyOnWriteArrayList<>();
    /**
     * volatile so that callers on other threads see the flag change made by the import task.
     */
    private volatile boolean isImporting = false;

    public boolean isImporting() {
        return isImporting;
    }

    /**
     * Created in init and shut down by cleanup, so it serves a single convertAndImport run.
     */
    private ExecutorService executor;

    /**
     * Method used to initialize all the variables prepare to process the file.
     *
     * @param payeRef
     * @param period
     * @param fileName
     */
    public void init(String payeRef, String period, String fileName) {

        try {
            // If any lookup fails, the exception is only logged, and the service fields set after
            // that point stay unset.
            BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();
            specifiedQuerySP = new ServiceProvider<>(bundleContext, SpecifiedQueryInt.class);
            aa88ListSP = new ServiceProvider<>(bundleContext, AA88ListInt.class);
            employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
            aa88AppointmentSP = new ServiceProvider<>(bundleContext, AA88AppointmentInt.class);
            payrollImportStatusSP = new ServiceProvider<>(bundleContext, PayrollImportStatusInt.class);
            this.payeref = payeRef;
            this.period = period;
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            int optimalThreads = calculateOptimalThreads(availableProcessors);
            this.executor = Executors.newFixedThreadPool(optimalThreads);
        } catch (Exception e) {

            Logger.getLogger(this.getClass().getName()).warning(e.getLocalizedMessage());
            e.printStackTrace();

        }
        // Set outside the try so the file name is kept even when the service lookup fails.
        csvFilename = fileName;

    }

    /**
     * Worked values: 1 core gives max(2, 3) = 3, 4 gives 6, 8 gives 12, 16 gives 24, and 32 gives
     * min(40, 32) = 32.
     */
    private int calculateOptimalThreads(int availableProcessors) {
        if (availableProcessors <= 4) {
            return Math.max(2, availableProcessors + 2);
        } else if (availableProcessors <= 8) {
            return availableProcessors + 4;
        } else {
            return Math.min(availableProcessors + 8, 32); // Cap at 32 for large systems
        }
    }

    /**
     * The main part of the import method it first creates the ITA88List entity
     * then it loops through the CSV lines reading each line and parsing it into
     * the correct field.
     *
     */
    public CompletableFuture<List<AA88MainBean>> convertAndImport() {
        // Cleared before the task starts so the result only holds appointments from this run.
        this.appointments.clear();
        isImporting = true;
        // Runs on the executor from init; because cleanup shuts that executor down, init must be
        // called again before another convertAndImport, or submission is rejected.
        return CompletableFuture.supplyAsync(() -> {
            // Balanced by the decrement in cleanup, which is reached on both the success and the
            // failure path.
            ImportCounter.increment();
            try {
                importFile();
                cleanup();
                System.out.println("appointments size: " + appointments.size());
                // Returns a copy so the caller does not hold the live shared list.
                return new ArrayList<>(appointments);
            } catch (Exception e) {
                isImporting = false;
                cleanup();
                Logger.getLogger(AA88ImportImpl.class.getName()).log(Level.SEVERE, "Import failed", e);
                // Makes the returned future complete exceptionally, so a join on it throws a
                // CompletionException that wraps this one.
                throw new RuntimeException("Import failed", e);
            } finally {
                // Clears the flag whatever the outcome.
                isImporting = false;
            }
        }, executor);
    }

    private String doWork() {

        try {
            importFileAsync().get();
            cleanup();
        } catch (Exception e) {
            Logger.getLogger(AA88ImportImpl.class.getName()).log(Level.SEVERE, e.getMessage(), e);
            cleanup();
            return "-1";

        }

        return "0";
    }

    /**
     * Increments the import counter but never calls cleanup, so the caller must call it to
     * decrement the counter again.
     */
    public CompletableFuture<Void>  importFileAsync() {
        ImportCounter.increment();
        return CompletableFuture.runAsync(() -> {
            try {
                importFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    /**
     * Reads the file as ISO-8859-1; the reader is local to this method.
     */
    private void importFile() throws Exception {
        fileLines = 0;

        // Use try-with-resources to ensure the reader is closed properly
        try (BufferedReader fileIn = Files.newBufferedReader(Path.of(csvFilename), StandardCharsets.ISO_8859_1)) {
            // getCode opens the file a second time to read tag 2020 from the header.
            if (payeref == null) {
                payeref = getPayeRef(new File(csvFilename));
            }

            existingTansIds = specifiedQuerySP.getService().getTransactioneNumbers(payeref);

            // The latest stored status is reused; a new one is created only when none exists, and
            // its line count is 0 because no lines have been counted yet.
            payrollImportStatus = payrollImportStatusSP.getService().getLatestFile(payeref);

            if (payrollImportStatus == null) {
                payrollImportStatus = new PayrollImportStatus();
                payrollImportStatus.setDateProcessed(new Date(System.currentTimeMillis()));
                payrollImportStatus.setLineCount(fileLines);
                payrollImportStatus.setPath(csvFilename);
                payrollImportStatus.setOpen(true);
                payrollImportStatus.setProcessedLines(0L);
                payrollImportStatusSP.getService().create(payeref, payrollImportStatus);
            }

            lineNumber = 0;
            // The first line is always treated as the employer header; for an empty file it is
            // null and processEmployerLine still saves the employer.
            String employerLine = fileIn.readLine();
            processEmployerLine(employerLine);
            String dataLine;
            Map<String, List<String>> lineMap = new HashMap<>();
            // Grouping by transaction number sends all lines of one transaction to the same task,
            // for example "3320,T1,3324,150" goes under key T1; lines without a number all share
            // the key "".
            while ((dataLine = fileIn.readLine()) != null) {

                fileLines++;
                String uniqueId = getUniqueId(dataLine);
                lineMap.computeIfAbsent(uniqueId, k -> new ArrayList<>()).add(dataLine);

            }
            System.out.println("fileLines: " + fileLines + " lineMap size: " + lineMap.size());
            List<CompletableFuture<Boolean>> stuffToComplete;
            // Example: 8 cores give 6 threads and 4 give 2, while 3 stay 3; the sizes are set on
            // the executor that ThreadPoolUtil returns.
            int cores = Runtime.getRuntime().availableProcessors();
            if (cores >= 4) {
                cores = cores - 2;
            }
            ThreadPoolExecutor threadPoolExecutor = ThreadPoolUtil.getExecutor();
            threadPoolExecutor.setCorePoolSize(cores);
            threadPoolExecutor.setMaximumPoolSize(cores);
            stuffToComplete = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : lineMap.entrySet()) {
                List<String> lines = entry.getValue();
                CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(() -> processLine(lines), threadPoolExecutor);
                stuffToComplete.add(future);

                // Wait for the batch to complete before submitting the next batch
                if (stuffToComplete.size() >= 500) {
                    CompletableFuture.allOf(stuffToComplete.toArray(new CompletableFuture[0])).join();
                    stuffToComplete.clear(); // Clear after joining
                }

                if (!stuffToComplete.isEmpty()) {
                    CompletableFuture.allOf(stuffToComplete.toArray(new CompletableFuture[0])).join();
                    stuffToComplete.clear(); // Clear after joining
                }
            }

            // Reached only when every group finished without an exception; processedLines is set
            // to the data line count, not counting the header.
            payrollImportStatus.setStatus("PASSED - IMPORTED");
            payrollImportStatus.setProcessedLines(fileLines);
            payrollImportStatus.setOpen(false);
            payrollImportStatus.setDateProcessed(new Date(System.currentTimeMillis()));
            payrollImportStatusSP.getService().edit(payeref, payrollImportStatus);
        }

    }

    /**
     * Handles one group of lines for one transaction number and returns true if at least one of
     * its lines was not null.
     */
    private Boolean processLine(List<String> lines) {
        boolean processed = false;
        ITA88List ita88List = new ITA88List();
        ITA88List updateIta88List = new ITA88List();

        ita88List.setPayeRef(payeref);
        Optional<ITA88List> foundIta88 = Optional.empty();
        List<String> TRANS_IDs = new ArrayList<>();

        List<String> linesToProcess = new ArrayList<>(lines); // Copy to avoid concurrent modification

        for (String lineItem : linesToProcess) {
            if (lineItem != null) {
                lineItem = lineItem.trim();
                lineNumber++;
                System.out.println("Processing line " + lineNumber + " of " + fileLines);
                int itag = 0;
                String tag = "";
                String value = "";
                // Turns empty quoted fields into plain empty fields before the line is split.
                if (lineItem.contains(",\"\",")) {
                    lineItem = lineItem.replaceAll(",\"\",", ",,");
                }
                String[] elements = StringToArray.convert(lineItem, ",", "\"");
                // Only lines that start with 3320 are parsed; any other non-null line is just
                // counted and marked as processed.
                if (lineItem.startsWith("3320")) {
                    boolean lineComplete = false;
                    String transactionNumber = "";
                    // The loop steps by two: the tag is at an even index and its value follows it.
                    // For example "3320,T1,3324,150,9999" gives (3320,T1), (3324,150) and
                    // (9999,""). An empty tag leaves itag unchanged, so the previous case runs
                    // again with the new value.
                    for (int elementCount = 0; elementCount < elements.length; elementCount++) {
                        tag = getObjFromElements(elementCount, elements);
                        elementCount++;
                        value = getObjFromElements(elementCount, elements);
                        if (!tag.equals("")) {
                            itag = Integer.parseInt(tag);
                        }
                        switch (itag) {
                            case 3320: {
                                transactionNumber = value.replace("\"", "");
                                // For a known transaction the stored record is loaded, and both
                                // ita88List and updateIta88List then refer to that one object, so
                                // setters on either change the record that is later edited.
                                boolean isTransExisting = existingTansIds.contains(transactionNumber);
                                if (isTransExisting) {
                                    foundIta88 = Optional.ofNullable(aa88ListSP.getService().getByTransId(payeref, transactionNumber));
                                    if (foundIta88.isPresent()) {
                                        ita88List = foundIta88.get();
                                        updateIta88List = foundIta88.get();
                                    }

                                } else {
                                    // The shared list records the new number so later checks treat
                                    // it as existing.
                                    existingTansIds.add(transactionNumber);
                                }
                                ita88List.setTransID(transactionNumber);

                                break;
                            }
                            case 3324: {

                                float monthlyDeduction;
                                try {
                                    // A value that cannot be parsed is stored as 0; the same rule
                                    // holds for tags 3325 and 3331.
                                    monthlyDeduction = Float.parseFloat(value);
                                } catch (Exception e) {
                                    monthlyDeduction = 0f;
                                }
                                ita88List.setIssueMonthly(monthlyDeduction);
                                break;
                            }
                            case 3325: {
                                float amountDue;
                                try {
                                    amountDue = Float.parseFloat(value);
                                } catch (Exception e) {
                                    amountDue = 0f;
                                }
                                ita88List.setAmountDue(amountDue);

                                break;
                            }
                            case 3326: {

                                ita88List.setPayeRef(value);
                                break;
                            }
                            case 3330: {

                                ita88List.setCancelDate(value);
                                break;
                            }

                            case 3331: {

                                float cancelValue;
                                try {
                                    cancelValue = Float.parseFloat(value);
                                } catch (Exception e) {
                                    cancelValue = 0f;
                                }
                                ita88List.setCancelValue(cancelValue);
                                break;
                            }

                            case 3340: {

                                float defaultAmount;
                                try {
                                    defaultAmount = Float.parseFloat(value);
                                    // The default amount goes on the update record only when the
                                    // value parses.
                                    updateIta88List.setDefaultAmount(defaultAmount);
                                } catch (Exception e) {
                                    defaultAmount = 0f;
                                }
                                ita88List.setDefaultPaidAmount(defaultAmount);
                                break;
                            }

                            case 3350: {

                                ita88List.setStatusCode(value);
                                updateIta88List.setStatusCode(value);
                                break;
                            }

                            case 3351: {

                                // parseInteger turns a value that cannot be read as a number into
                                // 0.
                                ita88List.setIt88Status(parseInteger(value));

                                break;
                            }
                            case 9999: {
                                // Only a line that reaches tag 9999 can trigger the edit below.
                                lineComplete = true;
                                break;
                            }
                            default: {

                                break;
                            }
                        }
                    }
                    if (lineComplete) {

                        // Only records already found in storage are edited here.
                        if (foundIta88.isPresent()) {

                            aa88ListSP.getService().edit(payeref, updateIta88List);

                        }
                    }
                    // Adds one entry for each 3320 line, which may be "" if no 3320 value was
                    // read.
                    TRANS_IDs.add(transactionNumber);
                    System.out.println(TRANS_IDs.size());

                }

                processed = true;
            }

        }
        if (!TRANS_IDs.isEmpty()) {
            // One lookup is made for all the transaction numbers in the group, and the results are
            // appended to the shared list.
            appointments.addAll(aa88AppointmentSP.getService().getAA88AppointmentsByTransIDList(payeref, TRANS_IDs));
        }

        return processed;
    }

    /**
     * Loads the stored employer for payeref, or starts a new one, and copies tags 2010, 2020 and
     * 2028 from the header into it.
     */
    private void processEmployerLine(String line) {

        Employer employer = employerSP.getService().getByPayeRef(payeref);
        if (employer == null) {
            employer = new Employer();

        }

        if (line != null) {
            line = line.trim();
            lineNumber++;
            int itag = 0;
            String tag = "";
            String value = "";
            // Empty quoted fields become empty fields before splitting, as in processLine.
            if (line.contains(",\"\",")) {
                line = line.replaceAll(",\"\",", ",,");
            }

            String[] elements = StringToArray.convert(line, ",", "\"");
            int elementCount = 0;
            // the value is only skipped when a tag was found
            while (elementCount < elements.length) {
                // Example: elements ["", "2020", "7000"] skip index 0 as an empty tag, then read
                // tag 2020 with value 7000 and move to index 3.
                tag = getObjFromElements(elementCount, elements);
                elementCount++;
                value = getObjFromElements(elementCount, elements);
                if (isNotNullAndNotEmpty(tag)) {
                    itag = Integer.parseInt(tag);
                    switch (itag) {
                        case 2010: {

                            employer.setTradingOrOtherName2010(value.replace("\"", ""));
                            break;
                        }
                        case 2020: {

                            employer.setPayeReferenceNumber2020(value.replace("\"", ""));
                            break;
                        }
                        case 2028:
                            employer.setPayrollSoftwareProvider2028(value.replace("\"", ""));

                            break;
                        default:

                            break;
                    }
                    elementCount++;
                }
                // Reset so that a tag from one pair cannot carry over into the next.
                itag = 0;
                tag = "";
                value = "";
            }
        }

        // Always saved with the period given to init, even when the header line was null.
        employerSP.getService().edit(payeref, period, employer);

    }

    /**
     * Returns the element at the index with every quote removed. When the element opens a quote it
     * does not close, the following elements are appended, trimmed and without the commas, until
     * one ends with a quote or the last element is reached. For example ["\"A", "B\""] gives "AB".
     */
    private String getObjFromElements(int elementCount, String[] elements) {

        StringBuilder returnVal = new StringBuilder();
        if ((elementCount < elements.length) && (!elements[elementCount].isEmpty())) {
            if ((elements[elementCount].startsWith("\"")) && (!elements[elementCount].endsWith("\""))) {
                returnVal.append(elements[elementCount].trim());
                elementCount++;
                while ((!elements[elementCount].endsWith("\"")) && (elementCount != elements.length - 1)) {
                    returnVal.append(elements[elementCount].trim());
                    elementCount++;
                }
            }
            returnVal.append(elements[elementCount].trim());
        }

        if (returnVal.toString().contains("\"")) {
            returnVal = new StringBuilder(returnVal.toString().replaceAll("\"", ""));
        }
        return returnVal.toString();
    }

    /**
     * Retrieve the PAYEREF.
     *
     * @param file
     */
    private String getPayeRef(File file) {

        // Returns null when the header has no 2020 field followed by a value.
        return getCode(file, "2020");
    }

    /**
     * Reads the transaction id from the dataLine
     * @param lineItem
     */
    private String getUniqueId(String lineItem) {
            
        // Uses a plain comma split, so the number is taken from the second comma-separated field
        // with quotes and spaces removed. For example "3320,\"T1\",..." gives "T1"; any other line
        // gives "".
        if (lineItem.startsWith("3320")) {
            String[] parts = lineItem.split(",");
            if (parts.length >= 2) {
                String transactionNumber = parts[1].replaceAll("\"", "").trim();
                if (StringUtils.isNotBlank(transactionNumber)) {
                    return transactionNumber;
                }
            }
        }
        return ""; 
    }

    private String getLineItem(String code, String line) {
        String returnString;

        String line2 = line;
        int startIndex = line2.indexOf(code + ",");
        if (startIndex == -1) {
            returnString = "";
        } else {
            startIndex = startIndex + 6;
            int endIndex = line2.indexOf(",", startIndex);
            if (endIndex == -1) {
                returnString = "";
            } else {
                returnString = line2.substring(startIndex, endIndex).replaceAll("\"", "");
            }
        }
        return returnString;
    }

    /**
     * Searches the first line of the csv file for the given code and returns
     * the value after the first match.
     * 
     */
    private String getCode(File file, String code) {
        // Reads the first line with the platform default charset and compares each comma-separated
        // field exactly, so a quoted "\"2020\"" does not match. Returns the next field without
        // quotes, or null when there is no match or an IOException occurs.
        try {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                if ((line != null) && (!line.trim().isEmpty())) {
                    String array[] = line.split(",");
                    for (int i = 0; i < array.length; i++) {
                        if (array[i].equals(code)) {
                            if ((array[i] != null) && (array.length > i + 1)) {
                                return array[i + 1].replaceAll("\"", "");
                            }
                        }
                    }
                }
            }
        } catch (IOException exception) {
        }
        return null;
    }

    /**
     * Count the number of lines in the file for stats
     * 
     */
    public long getFileLines() throws IOException {
        // Counts every line including the header, and stops after at most 10,000,000 lines.
        try (FileReader reader = new FileReader(csvFilename);
                BufferedReader fileIn2 = new BufferedReader(reader)) {
            long fileLineCounter = 0;
            for (int i = 0; i < 10000000; i++) {
                String temp = fileIn2.readLine();
                if (temp == null) {
                    break;
                }
                fileLineCounter++;
            }
            return fileLineCounter;
        }
    }

    private void cleanup() {
        // Decrements the counter, and then shutdown lets tasks already running on the executor
        // finish while refusing new ones.
        ImportCounter.decrement();
        try {
            if (fileIn != null) {
                fileIn.close();
            }
            if (!executor.isShutdown()) {
                executor.shutdown();
            }

        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Returns 0 for null or for text that is not a number.
     */
    public static int parseInteger(String value) {

        try {
            return Integer.parseInt(value);
        } catch (Exception exception) {
            return 0;
        }
    }

    public static boolean isNotNullAndNotEmpty(String toCheck) {

        // Treats whitespace-only text and the literal text "null" in any case as empty.
        return ((toCheck != null) && (!toCheck.trim().isEmpty()) && (!toCheck.equalsIgnoreCase("null")));
    }

}
