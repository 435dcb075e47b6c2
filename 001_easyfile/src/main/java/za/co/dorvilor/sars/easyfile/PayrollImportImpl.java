/*
 * Imports a comma-separated payroll file of tag,value pairs into local storage for one payeref and
 * period. convertAndStoreLocally runs importFile on a single daemon thread and blocks until it
 * ends. importFile reads the header into an Employer via processEmployerLine, groups every
 * 3010/3015 line by getUniqueId, and hands each group to processLine on ThreadPoolUtil's executor
 * in batches of 500. processLine builds one Employee with a Certificate per line, and
 * persistEmployee saves it inside a manual-commit transaction for that group. employeeMap and
 * certificateMap are preloaded from storage so groups can match stored employees and certificates,
 * and they are extended as new ids appear. init must run first, and cleanup clears the shared
 * state after each run.
 */
package za.co.dorvilor.sars.easyfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.utils.StringToArray;
import za.co.dorvilor.sars.easyfile.localStorage.util.ImportUtil;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeSingleTransactionInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.PayrollImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.RecordImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.TransactionManagerInt;
import za.co.dorvilor.sars.easyfile.interfaces.payrollImport.PayrollImportInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateDetails;
import za.co.dorvilor.sars.easyfile.sars2021.entities.DirectiveNumber;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.EmploymentTaxIncentive;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.threadUtil.ThreadPoolUtil;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.util.SourceCodeClassifier;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

public class PayrollImportImpl implements PayrollImportInt {

	/**
	 * Passed into every income and deduction accumulation on a certificate. When true, it also
	 * stops processLine from logging re-import warnings.
	 */
	private boolean ignore147 = false;

	/**
	 * Taken from init. When init got null, importFile fills it at its start from header field
	 * 2020, or from 2031 or 2030 for the period.
	 */
	private String payeref;
	private String period;

	private ServiceProvider<EmployerInt> employerSP;
	private ServiceProvider<EmployeeSingleTransactionInt> employeeSP;
	private ServiceProvider<PayrollImportStatusInt> payrollImportStatusSP;
	/**
	 * Status row of the file being imported. importFile loads or creates it, worker threads stamp
	 * its id on each employee and certificate, and cleanup sets it to null.
	 */
	private PayrollImportStatus payrollImportStatus;
	private ServiceProvider<RecordImportStatusInt> recordImportStatusSP;
	private ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;

	/**
	 * Counts readLine calls in importFile, including the final one that returns null, so with one
	 * header line it equals the file's total line count.
	 */
	private long fileLines;
	private String csvFilename;
	/**
	 * Shared by all worker threads, so every increment in processLine is done under a lock on this
	 * object.
	 */
	private int lineNumber;
	/**
	 * Number of re-import warnings written during the current run. convertAndStoreLocally reports
	 * it and then resets it to zero.
	 */
	private int certificateWarrnings = 0;

	/**
	 * Natures of person grouped by letter; the same letters are checked case by case in
	 * addNotExist.
	 */
	private static final Set<String> NATURAL_PERSON_SET = Set.of("A", "B", "C", "M", "N", "R");
	private static final Set<String> NON_NATURAL_PERSON_SET = Set.of("D", "E", "F", "G", "H");

	/**
	 * Kept as a field so cleanup can close it even when importFile stops early with an exception.
	 */
	private BufferedReader fileIn;

	/**
	 * Compared without regard to case against the 3015 value to tell registration certificates
	 * from other types.
	 */
	private static final String IT_REG = "ITREG";

	/**
	 * Service lookup failures are only logged. ignore147 and the file path are set either way. A
	 * null payeRef or period is later read from the file header.
	 */
	public void init(String payeRef, String period, String filePath, boolean ignore147) {
		try {
			// Each provider is bound to the bundle context of the bundle that holds
			// PayrollImportActivator. Services are fetched through getService each time they are
			// used below.
			BundleContext bundleContext = FrameworkUtil.getBundle(PayrollImportActivator.class).getBundleContext();
			this.employerSP = new ServiceProvider(bundleContext, EmployerInt.class);
			this.employeeSP = new ServiceProvider(bundleContext, EmployeeSingleTransactionInt.class);
			this.payrollImportStatusSP = new ServiceProvider(bundleContext, PayrollImportStatusInt.class);
			this.recordImportStatusSP = new ServiceProvider(bundleContext, RecordImportStatusInt.class);
			this.specifiedQuerySP = new ServiceProvider(bundleContext, SpecifiedQueryInt.class);
			this.payeref = payeRef;
			this.period = period;
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).warning(e.getLocalizedMessage());
			e.printStackTrace();
		}

		this.ignore147 = ignore147;
		this.csvFilename = filePath;
	}

	/**
	 * Runs a full import and turns doWork's code into a message. For example, "IMPORT PASS - 2"
	 * means success with two re-import warnings. If a Throwable escapes doWork, the empty string
	 * is returned instead.
	 */
	public String convertAndStoreLocally() {
		String output = "";
		try {

			if (!doWork().equalsIgnoreCase("-1")) {
				output = "IMPORT PASS - " + certificateWarrnings;

			} else {
				output = "IMPORT FAIL";
			}
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			return output;

		} finally {
			// Reset after the message has been built, so the next run starts counting from zero.
			certificateWarrnings = 0;
		}
		return output;
	}

	/**
	 * True while any import started through importFileAsync has not yet reached cleanup, which
	 * decrements the same counter.
	 */
	public boolean isImporting() {
		return ImportCounter.getCount() != 0;
	}

	/**
	 * One daemon thread, so imports submitted together run one after another and do not keep the
	 * JVM alive on exit.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1, r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	/**
	 * The counter is raised before the task is queued, so isImporting turns true at once; cleanup
	 * in doWork lowers it again. Checked exceptions from importFile are wrapped so that the future
	 * completes exceptionally.
	 */
	public CompletableFuture<Void> importFileAsync() {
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
	 * Blocks the caller until the async import finishes, then returns "0" on success or "-1" on
	 * any failure. cleanup runs on both paths, so the counter and shared maps are reset whether or
	 * not importFile threw.
	 */
	private String doWork() {
		CompletableFuture<String> future = new CompletableFuture<>();

		importFileAsync()
				.thenRun(() -> {
					cleanup();
					future.complete("0");
				})
				.exceptionally(ex -> {
					System.out.println("An error occurred: " + ex.getMessage());
					cleanup();
					future.complete("-1");
					return null;
				});

		// Both callbacks complete this future with a code, so the catch is reached when the wait
		// is interrupted.
		try {
			return future.get();
		} catch (Exception e) {
			System.out.println("An error occurred waiting for the result: " + e.getMessage());
			return "-1";
		}
	}


		/**
		 * Maps the unique employee key from getUniqueId to the stored employee id. It is preloaded
		 * for this payeref and period, extended by persistEmployee, and read and written by the
		 * worker threads.
		 */
		Map<String, Long> employeeMap = new HashMap<>();
		/**
		 * Maps certificate number to stored certificate details. processLine uses it to reuse
		 * certificate ids and keep CANCELLED statuses.
		 */
		Map<String, CertificateDetails> certificateMap = new HashMap<>();

		/**
		 * The order of steps matters. The header must be read before grouping, both maps must be
		 * loaded before any processLine task starts, and the status row must exist so its id can
		 * be stamped on records. Any exception ends the import and makes doWork return -1,
		 * including a worker's failed commit surfacing through join.
		 */
		private void importFile() throws Exception {

			long start = System.currentTimeMillis();
			fileLines = 0;
			FileReader reader = new FileReader(csvFilename);
			fileIn = new BufferedReader(reader);


			// getPayeRef and getPeriod open the file again and read only its first line, apart
			// from fileIn.
			if (payeref == null) {
				payeref = getPayeRef(new File(csvFilename));
			}
			if (period == null) {
				period = getPeriod(new File(csvFilename));
			}
			// The latest status row for this payeref is reused if present; otherwise a new open
			// row is created. fileLines is still zero at this point, so a new row starts with a
			// line count of zero.
			payrollImportStatus = payrollImportStatusSP.getService().getLatestFile(payeref);
			if (payrollImportStatus == null) {
				payrollImportStatus = new PayrollImportStatus();
				payrollImportStatus.setDateProcessed(new Date(System.currentTimeMillis()));
				payrollImportStatus.setLineCount(fileLines);
				payrollImportStatus.setPath(csvFilename);
				payrollImportStatus.setOpen(true);
				payrollImportStatus.setProcessedLines(0L);
				payrollImportStatus.setPeriod(period);
				payrollImportStatusSP.getService().create(payeref, payrollImportStatus);
			}
			// Certificate numbers are refilled from the file once all lines are processed.
			payrollImportStatus.setCertificateNumbers(new ArrayList<>());

			lineNumber = 0;

			// The first line is the employer header. It is consumed here so the loop below sees
			// only data lines.
			String employerLine = fileIn.readLine();
			processEmployerLine(employerLine);

			List<CompletableFuture<Boolean>> stuffToComplete = new ArrayList<>();

			Long empDets = System.currentTimeMillis();
			employeeMap = specifiedQuerySP.getService().findEmployeeDetails(payeref, period);
			certificateMap = specifiedQuerySP.getService().findCertificateDetails(payeref, period);
			System.out.println("EMP DETAILS END  E:" + employeeMap.size() + " C:" + certificateMap.size() + "  " + (System.currentTimeMillis() - empDets));

			HashMap<String, List<String>> lineMap = new HashMap<>();
			String dataLine = "";
			int itRegCount = 0;
			// Reads at most ten million lines. For a header plus three data lines, the loop reads
			// three lines and then a null on the fourth pass, leaving fileLines at 4.
			while (fileLines < 10000000) {
				dataLine = fileIn.readLine();
				fileLines += 1;
				if (dataLine == null) break;

				// Lines starting with 3015 are counted here and reported as IT Registrations once
				// all groups are done.
				if(dataLine.startsWith("3015")) itRegCount++;
				// Only lines starting with 3010 or 3015 get a key; all other lines give null and
				// are dropped. Lines with the same identity fields land in one list, so each
				// employee's certificates are processed together on one thread.
				String uniqueId = getUniqueId(dataLine);
				if(uniqueId != null) {
					if (!lineMap.containsKey(uniqueId)) {
						ArrayList<String> lines = new ArrayList<>();
						lines.add(dataLine);
						lineMap.put(uniqueId, lines);
					} else {
						lineMap.get(uniqueId).add(dataLine);
					}
				}
			}

			System.out.println("SIZE --> " + lineMap.size());
			int count = 0;
			Iterator<Map.Entry<String, List<String>>> iterator = lineMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> entry = null;
				try {
					// On this exception the loop goes back to hasNext.
					entry = iterator.next();
				} catch(NoSuchElementException exa) {
					continue;
				}

				count++;
				final List<String> lines = entry.getValue();
				// lines is captured as final, so each task keeps its own list even after the map
				// entry is removed.
				CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(() -> {
					return processLine(lines);
				}, ThreadPoolUtil.getExecutor());
				stuffToComplete.add(future);

				// Once 500 tasks are queued, waits for all of them, which caps the work in flight.
				// A failed task makes join throw and ends the import.
				if (stuffToComplete.size() >= 500) {
					System.out.println("Processing 500 at " + count);
					CompletableFuture.allOf(stuffToComplete.toArray(new CompletableFuture[stuffToComplete.size()])).join();
					stuffToComplete.clear();
				}
				// Removes the dispatched group so the map shrinks as work is handed out; the size
				// printed after the loop is zero when every group was taken.
				iterator.remove();
			}

			System.out.println("--->" + lineMap.size());

			// Waits for the final partial batch of fewer than 500 tasks.
			if (!stuffToComplete.isEmpty()) {
				System.out.println("Processing last bits " + stuffToComplete.size());
				CompletableFuture.allOf(stuffToComplete.toArray(new CompletableFuture[stuffToComplete.size()])).join();
			}
			if (itRegCount > 0)
				recordImportStatusSP.getService().create(payeref, new RecordImportStatus("Total number of IT Registrations = " + itRegCount, 0, payrollImportStatus));
			// Closed here on success. cleanup closes fileIn again, which has no effect on a
			// BufferedReader that is already closed.
			if (fileIn != null) {
				fileIn.close();
			}
			if (reader != null) {
				reader.close();
			}

			// Reached only when every task succeeded. The row is closed, and both line counts get
			// the fileLines total.
			payrollImportStatus.setStatus("PASSED - IMPORTED");
			payrollImportStatus.setProcessedLines(fileLines);
			payrollImportStatus.setLineCount(fileLines);
			payrollImportStatus.setPeriod(period);
			payrollImportStatus.setOpen(false);
			payrollImportStatus.setDateProcessed(new Date(System.currentTimeMillis()));
			// getCertNumbers rescans the whole file for every 3010 value, independent of which
			// certificates were stored.
			payrollImportStatus.setCertificateNumbers(getCertNumbers(new File(csvFilename)));
			payrollImportStatusSP.getService().edit(payeref, payrollImportStatus);

			employeeSP.getService().addEmployeesToCatalog(payeref, period);

			System.out.println("DETAILS END  E:" + employeeMap.size() + " C:" + certificateMap.size() );
			System.out.println("END " + (System.currentTimeMillis() - start));
		}
		/**
		 * Builds payeref plus period, followed by the name and value of each non-blank identity
		 * field from getEmployeeSearchCriteria. The field order follows HashMap iteration, not the
		 * order in the line. Lines not starting with 3010 or 3015 give the fixed string NOT_EMP.
		 */
		private String getEmp(String line) {
			if(!line.startsWith("3010") && !line.startsWith("3015"))
				return "NOT_EMP";

			StringBuilder emp = new StringBuilder(payeref + period);
			Optional<Map<String, Object>> employeeSearchCriteria = getEmployeeSearchCriteria(line);
			Map<String, Object> stringObjectMap = employeeSearchCriteria.orElseGet(HashMap::new);
			for (Map.Entry<String, Object> entry : stringObjectMap.entrySet()) {
				emp.append(entry.getKey()).append(entry.getValue());
			}
			return emp.toString();
		}

    private String getPayeRef(File file){
        return getCode(file, "2020");
    }
	/**
	 * Prefers header field 2031. Failing that, it appends "02" to field 2030, so 2030 "2024" gives
	 * "202402". With neither field present it returns UNKNOWN_PERIOD.
	 */
	public String getPeriod(File file) {
		String codeInCSV = getCode(file, "2031");

		if (codeInCSV == null) {
			codeInCSV = getCode(file, "2030");
			if (codeInCSV != null) {
				codeInCSV = codeInCSV + "02";
			} else {
				codeInCSV = "UNKNOWN_PERIOD";
			}
		}
		return codeInCSV;
	}

	/**
	 * Scans the first line's comma-separated fields, untrimmed, for one equal to code, and returns
	 * the next field with quotes removed. For the header 2020,"X1" and code 2020 it returns X1. An
	 * empty header, a code in the last field or an IOException gives null.
	 */
	private String getCode(File file, String code) {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String headerLine = reader.readLine();
			if (headerLine != null && !headerLine.trim().isEmpty()) {
				String[] array = headerLine.split(",");
				for (int x = 0; x < array.length; x++) {
					if (array[x].equals(code) && array.length > x + 1) {
						return array[x + 1].replaceAll("\"", "");
					}
				}
			}
		} catch (IOException e) {

		}
		return null;
	}

	/**
	 * Skips the header, then on each later line takes the field after every field that trims to
	 * 3010, so duplicates are kept. The loop stops one short of the end so that x + 1 is always in
	 * range. An IOException ends the scan and returns what was collected so far.
	 */
	private List<String> getCertNumbers(File file) {
		List<String> certNumbers = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			reader.readLine();
			String lineRead;
			while ((lineRead = reader.readLine()) != null) {
				String[] array = lineRead.split(",");
				for (int x = 0; x < array.length - 1; x++) {
					if (array[x].trim().equals("3010")) {
						certNumbers.add(array[x + 1].trim().replaceAll("\"", ""));
					}
				}

			}
		} catch (IOException e) {
		}
		return certNumbers;
	}

		/**
		 * Returns the trimmed element at elementCount without quotes, or "" if the index is past
		 * the end or the element is empty. An element that opens a quote without closing it is
		 * joined with the following elements until one ends in a quote or the last is reached. For
		 * elements "a and b" (the first opening a quote, the second closing it), the result is ab,
		 * with the comma between them lost.
		 */
		private String getObjFromElements(int elementCount, String[] elements) {
			String returnVal = "";
			if (elementCount < elements.length) {
				if (elements[elementCount].isEmpty()) return returnVal;

				if (elements[elementCount].startsWith("\"") && !elements[elementCount].endsWith("\"") && elementCount < elements.length - 1) {
					returnVal += elements[elementCount].trim();
					elementCount++;
					while (!elements[elementCount].endsWith("\"") && elementCount != elements.length - 1) {
						returnVal += elements[elementCount].trim();
						elementCount++;
					}
				}
				returnVal += elements[elementCount].trim();
			}
			returnVal = returnVal.replaceAll("\"", "");
			return returnVal;
		}

		/**
		 * Fills the Employer stored for payeref from the header line, then saves it with edit. If
		 * no employer is stored, an empty one is started. Fields are read as tag,value pairs; a
		 * non-numeric tag makes parseInt throw and ends the import.
		 */
		private void processEmployerLine(String line) {

			Employer employer = employerSP.getService().getByPayeRef(payeref);
			if (employer == null) {
				employer = new Employer();
			}
			if (line != null) {
				System.out.println("Processing employer");
				line = line.trim();
				lineNumber++;
				int itag = 0;
				String tag = "";
				String value = "";
				// An empty quoted field is turned into a plain empty field before splitting. For
				// example, 2010,"",2015 becomes 2010,,2015.
				if (line.contains(",\"\",")) {
					line = line.replaceAll(",\"\",", ",,");
				}
				String[] elements = StringToArray.convert(line, ",", "\"");

				int elementCount = 0;
				while (elementCount < elements.length) {

					tag = getObjFromElements(elementCount, elements);
					elementCount++;

					value = getObjFromElements(elementCount, elements);
					// A non-empty tag consumes its value slot as well. An empty tag advances by
					// one element only, so the next slot is read as a tag.
					if (ImportUtil.isNotNullAndNotEmpty(tag)) {
						itag = Integer.parseInt(tag);

						switch (itag) {
							case 2010:
								employer.setTradingOrOtherName2010(value.replace("\"", ""));
								break;
							case 2015:
								employer.setTestOrLive2015(value.replace("\"", ""));
								break;
							case 2020:
								employer.setPayeReferenceNumber2020(value.replace("\"", ""));
								break;
							case 2022:
								employer.setSdlReferenceNumber2022(value.replace("\"", ""));
								break;
							case 2024:
								employer.setUifReferenceNumber2024(value.replace("\"", ""));
								break;
							case 2025:
								employer.setContactPersonFirstName2025(value.replace("\"", ""));
								break;
							case 2026:
								employer.setContactPersonBusTelNo2026(value.replace("\"", ""));
								break;
							case 2027:
								employer.setContactPersonEmail2027(value.replace("\"", ""));
								break;
							case 2028:
								employer.setPayrollSoftwareProvider2028(value.replace("\"", ""));
								break;
							case 2029:
								employer.setPayrollSoftwarePackage2029(value.replace("\"", ""));
								break;
							case 2030:
								employer.setTransactionYear2030(value.replace("\"", ""));
								break;
							case 2031:
								employer.setPeriodOfReconciliation2031(value.replace("\"", ""));
								break;
							case 2035:
								employer.setTradeClassification2035(value.replace("\"", ""));
								break;
							case 2036:
								employer.setContactPersonSurname2036(value.replace("\"", ""));
								break;
							case 2037:
								employer.setDiplomaticIndemnityInd2037(value.replace("\"", ""));
								break;
							case 2038:
								employer.setContactPersonPositionAtBusiness2038(value.replace("\"", ""));
								break;
							case 2040:
								employer.setContactPersonCellNo2040(value.replace("\"", ""));
								break;
							case 2061:
								employer.setPhysicalAddressUnitNumber2061(value.replace("\"", ""));
								break;
							case 2062:
								employer.setPhysicalAddressComplex2062(value.replace("\"", ""));
								break;
							case 2063:
								employer.setPhysicalAddressStreetNumber2063(value.replace("\"", ""));
								break;
							case 2064:
								employer.setPhysicalAddressStreetOrNameOfFarm2064(value.replace("\"", ""));
								break;
							case 2065:
								employer.setPhysicalAddressSuburbDistrict2065(value.replace("\"", ""));
								break;
							case 2066:
								employer.setPhysicalAddressCityTown2066(value.replace("\"", ""));
								break;
							case 2080:
								employer.setPhysicalAddressPostalCode2080(value.replace("\"", ""));
								break;
							case 2081:
								employer.setPhysicalAddressCountryCode2081(value.replace("\"", ""));
								break;
							case 2082:
								employer.setSic7Code2082(value.replace("\"", ""));
								break;
							case 2083:
								employer.setSezCode2083(value.replace("\"", ""));
								break;
							default:
								break;
						}
						elementCount++;
					}
					itag = 0;
					tag = "";
					value = "";
				}
			}

			// An empty 2031 falls back to 2030 plus "02", or to period when 2030 is null. With
			// 2030 "2024", the period becomes "202402".
			if (employer.getPeriodOfReconciliation2031().isEmpty()) {
				employer.setPeriodOfReconciliation2031(employer.getTransactionYear2030() != null ? employer.getTransactionYear2030() + "02" : period);
			}

			// From transaction year 2021 on, 2035 is cleared to null. A non-numeric year makes
			// parseInt throw.
			if (!employer.getTransactionYear2030().isEmpty() && Integer.parseInt(employer.getTransactionYear2030()) >= 2021) {
				employer.setTradeClassification2035(null);
			}
			employerSP.getService().edit(payeref, period, employer);

		}

	/**
	 * Builds one Employee from all lines of a group, with one Certificate per 3010/3015 line, and
	 * saves it through a manual-commit transaction created for this payeref and period. It runs on
	 * pool threads, so shared counters are updated under a lock on this object. Returns true only
	 * when a 6010 line is met while the employee has no certificates.
	 */
	private Boolean processLine(List<String> lines) {

		long start = System.currentTimeMillis();
		boolean processed = false;


		Employee employee = new Employee();
		Long foundEmployee = null;
		boolean triedToFindEmployee = false;
		boolean isITReg = false;
		TransactionManagerInt transactionManager = employeeSP.getService().createManager(payeref, period).enableManualCommit();
		// Numbers of this group's certificates that are already present in certificateMap; used
		// below to decide on re-import warnings.
		List<String> existingCertificateNumbers = new ArrayList<>();
		for(String lineItem : lines) {

			if(lineItem == null)
				continue;

				Certificate certificate = new Certificate();
				certificate.setStatus(CertificateStatusEnum.CREATED);

				EmploymentTaxIncentive eti = new EmploymentTaxIncentive();
				List<Integer> etiCodes = new LinkedList<>();

				DirectiveNumber employeeDirectiveNumber = new DirectiveNumber();
				int yOfAssessment = 0;
				String natureOfPerson = "";

				lineItem = lineItem.trim();
				// Shared counter; the lock keeps concurrent groups from losing increments.
				synchronized (this) {
					lineNumber++;
				}
				int itag = 0;
				String tag = "";
				String value = "";

				if (lineItem.contains(",\"\",")) {
					lineItem = lineItem.replaceAll(",\"\",", ",,");
				}
				String[] elements = StringToArray.convert(lineItem, ",", "\"");
				if (lineItem.startsWith("3010") || lineItem.startsWith("3015")) {
					int elementCount = 0;

					// The stored employee id is looked up once per group, from its first line,
					// because every line of the group has the same key.
					if(!triedToFindEmployee) {
						foundEmployee    = findEmployeeInDB(lineItem);
						employee.setUniqueId(getUniqueId(lineItem));
						triedToFindEmployee = true;
					}

					// Each pass reads one tag and the value after it, then steps two elements. A
					// blank tag leaves itag at 0, so no case matches.
					while (elementCount < elements.length) {
						tag = getObjFromElements(elementCount, elements);
						elementCount++;
						value = getObjFromElements(elementCount, elements);
						if (!tag.isEmpty()) {
							itag = Integer.parseInt(tag);
						}

						// A 3025 value below 1990, or a non-numeric one, first sets the year to
						// 1991. The 3025 case in the switch below then sets the year again.
						if (itag == 3025) {
							try {
								int ivalue = Integer.parseInt(value);
								if (ivalue < 1990) {
									certificate.setYearOfAssessment3025("1991");
								}
							} catch (NumberFormatException exception) {
								certificate.setYearOfAssessment3025("1991");
							}
						}

						switch (itag) {  // 3000-3999
							case 3010:
								// The number is upper-cased before lookup to match the keys in
								// certificateMap. A known number reuses the stored certificate id,
								// and a stored status whose name starts with CANCELLED replaces
								// CREATED.
								certificate.setCertificateNumber3010(value.replace("\"", "").toUpperCase());
								String certificateNumber3010 = certificate.getCertificateNumber3010();
								if(certificateMap.containsKey(certificateNumber3010)) {
									CertificateDetails details = certificateMap.get(certificateNumber3010);
									certificate.setId(details.getCertificateId());
									if(details.getCertificateStatus() != null && details.getCertificateStatus().name().startsWith("CANCELLED"))
										certificate.setStatus(details.getCertificateStatus());

									if(foundEmployee != null && foundEmployee.longValue() == details.getEmployeeId().longValue() || certificateMap.containsKey(certificateNumber3010)) {
										existingCertificateNumbers.add(certificateNumber3010);
									}
								}
								// The certificate joins the employee when 3010 is read, so fields
								// after it on the line still land on the same object. A line
								// without 3010 adds no certificate.
								employee.getCertificates().add(certificate);
								break;
							case 3015:
								certificate.setTypeOfCertificate3015(value);
								// isITReg is set by any 3015 tag, whatever its value, and it later
								// forces the employee to be saved.
								isITReg = true;
								employee.setItREG(IT_REG.equalsIgnoreCase(value));
								break;
							case 3020:
								natureOfPerson = value;
								employee.setNatureOfPerson3020(value);
								break;
							case 3025:
								String yearOfAssessment = value;

								// yOfAssessment is the year passed to the accumulators below.
								// Values under 1999, or non-numeric ones, become 1999: 1995 gives
								// 1999, while 2024 stays 2024.
								try {
									yOfAssessment = Integer.parseInt(value);
									if (yOfAssessment < 1999) {
										yearOfAssessment = "1999";
									}
								} catch (NumberFormatException exception) {
									yearOfAssessment = "1999";
								} finally {
									yOfAssessment = Integer.parseInt(yearOfAssessment);
								}

								certificate.setYearOfAssessment3025(yearOfAssessment);

								break;
							case 3030:
								employee.setSurnameOrTradingName3030(value);
								break;
							case 3040:
								employee.setFirstTwoNames3040(value);
								break;
							case 3050:
								employee.setInitials3050(value);
								break;
							case 3060:
								employee.setIdentityNumber3060(value);
								break;
							case 3065:
								employee.setAlternateIdentificationType3065("");
								try {
									employee.setAlternateIdentificationType3065(value);
								} catch (NumberFormatException e) {

								}
								break;
							case 3066:
								employee.setAlternateIdentificationNumber3066(value);
								break;
							case 3070:
								employee.setPassportNumber3070(value);
								break;
							case 3075:
								employee.setCountryOfIssue3075(value);
								break;
							case 3080:
								employee.setDateOfBirth3080(value);
								break;
							case 3100:
								// Ten zeros are treated as no reference and leave the field unset.
								if (!value.equals("0000000000")) {
									employee.setIncomeTaxReferenceNumber3100(value);
								}
								break;
							case 3125:
								employee.setEmail3125(value);
								break;
							case 3135:
								employee.setHomeTelNo3135(value);
								break;
							case 3136:
								employee.setBusTelNo3136(value);
								break;
							case 3137:
								employee.setFaxNo3137(value);
								break;
							case 3138:
								employee.setCellNo3138(value);
								break;
							case 3144:
								employee.setPhysWorkAddUnitNumber3144(value);
								break;
							case 3145:
								employee.setPhysWorkAddComplex3145(value);
								break;
							case 3146:
								employee.setPhysWorkAddStreetNumber3146(value);
								break;
							case 3147:
								employee.setPhysWorkAddStreetOrNameOfFarm3147(value);
								break;
							case 3148:
								employee.setPhysWorkAddSuburbDistrict3148(value);
								break;
							case 3149:
								employee.setPhysWorkAddCityTown3149(value);
								break;
							case 3150:
								employee.setPhysWorkAddPostalCode3150(value);
								break;
							case 3151:
								employee.setPhysWorkAddCountryCode3151(value);
								break;
							case 3160:
								employee.setEmployeeNumber3160(value);
								break;
							case 3170:
								certificate.setTaxPeriodStartDate3170(value);
								break;
							case 3180:
								certificate.setTaxPeriodEndDate3180(value);
								break;
							case 3190:
								certificate.setEtiEmploymentDate3190(value);
								break;
							case 3200:
								certificate.setPayPeriodsInYoA3200(value);
								break;
							case 3210:
								certificate.setPayPeriodsWorked3210(value);
								break;
							case 3211:
								employee.setResAddUnitNumber3211(value);
								break;
							case 3212:
								employee.setResAddComplex3212(value);
								break;
							case 3213:
								employee.setResAddStreetNumber3213(value);
								break;
							case 3214:
								employee.setResAddStreetOrNameOfFarm3214(value);
								break;
							case 3215:
								employee.setResAddSuburbDistrict3215(value);
								break;
							case 3216:
								employee.setResAddCityTown3216(value);
								break;
							case 3217:
								employee.setResAddPostalCode3217(value);
								break;
							case 3230:
								// A directive field that is already set first adds the current
								// DirectiveNumber and starts a new one. Repeated groups of 3230 to
								// 3234 therefore become separate directives.
								if (employeeDirectiveNumber.getDirectiveNumber3230() != null) {
									certificate.getDirectiveNumbers().add(employeeDirectiveNumber);
									employeeDirectiveNumber = new DirectiveNumber();
								}
								employeeDirectiveNumber.setDirectiveNumber3230(value);
								break;
							case 3231:
								if (employeeDirectiveNumber.getIssuedDate3231() != null) {
									certificate.getDirectiveNumbers().add(employeeDirectiveNumber);
									employeeDirectiveNumber = new DirectiveNumber();
								}
								employeeDirectiveNumber.setIssuedDate3231(value);
								break;
							case 3232:
								if (employeeDirectiveNumber.getIncomeSourcecode3232() != null) {
									certificate.getDirectiveNumbers().add(employeeDirectiveNumber);
									employeeDirectiveNumber = new DirectiveNumber();
								}
								employeeDirectiveNumber.setIncomeSourcecode3232(value);
								break;
							case 3233:
								if (employeeDirectiveNumber.getAmount3233() != null) {
									certificate.getDirectiveNumbers().add(employeeDirectiveNumber);
									employeeDirectiveNumber = new DirectiveNumber();
								}
								employeeDirectiveNumber.setAmount3233(value);
								break;
							case 3234:
								if (employeeDirectiveNumber.getDirectiveType3234() != null) {
									certificate.getDirectiveNumbers().add(employeeDirectiveNumber);
									employeeDirectiveNumber = new DirectiveNumber();
								}
								employeeDirectiveNumber.setDirectiveType3234(value);
								break;
							case 3240:
								employee.setBankAccountType3240(value);
								break;
							case 3241:
								employee.setBankAccountNumber3241(value);
								break;
							case 3242:
								employee.setBankBranchNumber3242(value);
								break;
							case 3243:
								employee.setBankName3243(value);
								break;
							case 3244:
								employee.setBankBranchName3244(value);
								break;
							case 3245:
								employee.setBankAccountHolderName3245(value);
								break;
							case 3246:
								employee.setBankAccountHolderRelationship3246(value);
								break;
							case 3258:
								employee.setPostAddStreetOrNameOfFarm3258(value.replace("\"", ""));
								if (employee.getPostAddStreetOrNameOfFarm3258().length() > 26) {
									employee.setPostAddStreetOrNameOfFarm3258(employee.getPostAddStreetOrNameOfFarm3258().substring(0, 26));
								}
								break;
							case 3259:
								employee.setPostAddSuburbDistrict3259(value.replace("\"", ""));
								if (employee.getPostAddSuburbDistrict3259().length() > 33) {
									employee.setPostAddSuburbDistrict3259(employee.getPostAddSuburbDistrict3259().substring(0, 33));
								}
								break;
							case 3260:
								employee.setPostAddCityTown3260(value.replace("\"", ""));
								if (employee.getPostAddCityTown3260().length() > 21) {
									employee.setPostAddCityTown3260(employee.getPostAddCityTown3260().substring(0, 21));
								}
								break;
							case 3261:
								employee.setPostAddPostalCode3261(value);
								break;
							case 3285:
								employee.setResAddCountryCode3285(value);
								break;
							case 3287:
								employee.setPostAddCountryCode3287(value);
								break;
							case 3289:
								employee.setPostAddLine1_3289(value);
								break;
							case 3290:
								employee.setPostAddLine2_3290(value);
								break;
							case 3291:
								employee.setPostAddLine3_3291(value);
								break;
							case 3292:
								employee.setPostAddLine4_3292(value);
								break;
							case 3293:
								employee.setPostAddPostalCode3293(value);
								break;
							case 3294:
								employee.setPostAddCountryCode3294(value);
								break;
							default:
								break;
						}
						// A directive with all five fields is added as soon as the last one
						// arrives. For example, 3230, 3231, 3232, 3233 and 3234 in order give one
						// directive after 3234.
						if (employeeDirectiveNumber.getDirectiveNumber3230() != null
								&& employeeDirectiveNumber.getAmount3233() != null
								&& employeeDirectiveNumber.getIncomeSourcecode3232() != null
								&& employeeDirectiveNumber.getIssuedDate3231() != null
								&& employeeDirectiveNumber.getDirectiveType3234() != null) {
							certificate.getDirectiveNumbers().add(employeeDirectiveNumber);
							employeeDirectiveNumber = new DirectiveNumber();
						}

						// A tag already seen in the current ETI entry starts a new entry. For
						// 7002, 7003, 7002, the first entry holds the first two values and is
						// added before the second 7002 is set. This check must run before the
						// switch below stores the value.
						if (etiCodes.contains(itag)) {
							certificate.getEmploymentTaxIncentives().add(eti);
							eti = new EmploymentTaxIncentive();
							etiCodes = new LinkedList<>();
						}

						switch (itag) {
							case 3026:
								certificate.setEmploymentTaxIncentiveInd3026(value);
								break;
							case 3249:
								employee.setPoBoxOrPrivateBagInd3249(value);
								break;
							case 3251:
								employee.setPostAddPostalAgencyOrSubUnit3251(value);
								break;
							case 3253:
								employee.setPostAddPostOffice3253(value);
								break;
							case 3254:
								employee.setPostAddPostalCode3254(value);
								break;
							case 3255:
								employee.setPostAddUnitNumber3255(value);
								break;
							case 3256:
								employee.setPostAddComplex3256(value);
								break;
							case 3257:
								employee.setPostAddStreetNumber3257(value);
								break;
							case 3258:
								employee.setPostAddStreetOrNameOfFarm3258(value);
								break;
							case 3259:
								employee.setPostAddSuburbDistrict3259(value);
								break;
							case 3260:
								employee.setPostAddCityTown3260(value);
								break;
							case 3261:
								employee.setPostAddPostalCode3261(value);
								break;
							case 3262:
								employee.setPostalAddNumber3262(value);
								break;
							case 3263:
								certificate.setSic7Code3263(value);
								break;
							case 3264:
								certificate.setSezCode3264(value);
								break;
							case 3279:
								employee.setCareOfAddressIND3279(value);
								break;
							case 3280:
								employee.setOtherPOSpecialService3280(value);
								break;
							case 3283:
								employee.setCareOfIntermediary3283(value);
								break;
							case 3286:
								employee.setPostAddCountryCode3286(value);
								break;
							case 3287:
								employee.setPostAddCountryCode3287(value);
								break;
							case 3288:
								employee.setPostalAddStructureInd3288(value);
								break;
							case 7002:
								// Empty amounts are stored as null rather than normalised. The
								// second argument to checkAndRemoveZeroPadding differs by field: 4
								// for 7007 and 2 for the other amounts.
								eti.setRemunerationPaid7002(value.isEmpty() ? null : ImportUtil.checkAndRemoveZeroPadding(value, 2));
								etiCodes.add(7002);
								break;
							case 7003:
								eti.setMinimumWage7003(value.isEmpty() ? null : ImportUtil.checkAndRemoveZeroPadding(value, 2));
								etiCodes.add(7003);
								break;
							case 7004:
								eti.setMonthlyCalculatedETI7004(value.isEmpty() ? null : ImportUtil.checkAndRemoveZeroPadding(value, 2));
								etiCodes.add(7004);
								break;
							case 7005:
								eti.setQualifying12MonthCycleInd7005(value);
								etiCodes.add(7005);
								break;
							case 7006:
								eti.setMonth7006(value);
								etiCodes.add(7006);
								break;
							case 7007:
								eti.setHours7007(value.isEmpty() ? null : ImportUtil.checkAndRemoveZeroPadding(value, 4));
								etiCodes.add(7007);
								break;
							case 7008:
								eti.setWagePaid7008(value.isEmpty() ? null : ImportUtil.checkAndRemoveZeroPadding(value, 2));
								etiCodes.add(7008);
								break;
							case 7009:
								eti.setSezCode7009(value);
								etiCodes.add(7009);
								break;
						}

						switch (itag) {
							case 3195:
								certificate.setVoluntaryOverDeduction3195(value);
								break;
							case 3220:
								certificate.setFixedRateTaxationInd3220(value);
								break;
						}
						// Empty values never become source codes. The classifier checks run in
						// order, so a tag is handled by the first group that claims it.
						if (!value.isEmpty()) {
							if (SourceCodeClassifier.isIncomeReceivedCode(itag)) {
								value = ImportUtil.checkAndRemoveZeroPadding(value, 0);
								// 3622, 3672, 3817, 3867,
								if (!"0".equals(value) || allowZeroValue(itag)) {
									certificate.addIncomeCodeAndAccumulate(tag, value, yOfAssessment, ignore147);
								}
								// Tag 3615 with value 0 is skipped by the check above but kept
								// here when nature 3020 is C. 3020 must appear earlier on the
								// line, since natureOfPerson starts empty.
								if(itag == 3615 && natureOfPerson.equalsIgnoreCase("C") && "0".equals(value)) {
									certificate.addIncomeCodeAndAccumulate(tag, value, yOfAssessment, ignore147);
								}
							} else if (SourceCodeClassifier.isTaxCredits(itag)) {
								// 4150 keeps its value as given; other tax credits go through
								// checkAndRemoveZeroPadding with 2.
								if (itag != 4150) {
									value = ImportUtil.checkAndRemoveZeroPadding(value, 2);
								}
								certificate.addSourceCode(new SourceCode(tag, value));
							} else if (SourceCodeClassifier.isDeductionsCode(itag)) {
								value = ImportUtil.checkAndRemoveZeroPadding(value, 0);
								certificate.addDeductionCodeAndAccumulate(tag, value, yOfAssessment, ignore147);
							} else if (SourceCodeClassifier.isGrossNonTaxableIncome(itag)) {
								value = ImportUtil.checkAndRemoveZeroPadding(value, 0);
								certificate.addSourceCode(new SourceCode(tag, value));
							} else if (SourceCodeClassifier.isRemainderCodes(itag)) {
								// 3699 goes through checkAndRemoveZeroPadding with 0, and other
								// remainder codes with 2.
								if (itag == 3699) {
									value = ImportUtil.checkAndRemoveZeroPadding(value, 0);
								} else {
									value = ImportUtil.checkAndRemoveZeroPadding(value, 2);
								}
								certificate.addSourceCode(new SourceCode(tag, value));
							}
						}
						elementCount++;
						itag = 0;
					}

					// Adds any ETI entry still open at the end of the line, so the line's last
					// entry is not lost.
					if (!etiCodes.isEmpty()) {
						certificate.getEmploymentTaxIncentives().add(eti);
						eti = new EmploymentTaxIncentive();
						etiCodes = new LinkedList<>();
					}

					// Any partly filled directive left at the end of the line is added as well,
					// unlike the check in the loop, which needs all five fields.
					if (employeeDirectiveNumber.getDirectiveNumber3230() != null
							|| employeeDirectiveNumber.getAmount3233() != null
							|| employeeDirectiveNumber.getIncomeSourcecode3232() != null
							|| employeeDirectiveNumber.getIssuedDate3231() != null
							|| employeeDirectiveNumber.getDirectiveType3234() != null) {
						certificate.getDirectiveNumbers().add(employeeDirectiveNumber);
						employeeDirectiveNumber = new DirectiveNumber();
					}

					employee.setStatus("NOT VERIFIED");

					// adding foreign check
					employee.setCountryOfIssue3075(employee.getCountryOfIssue3075() == null ? "" : employee.getCountryOfIssue3075());
					// Nature B with no country of issue gets the fixed code ZNC; the line above
					// first turns a null country into "". getNatureOfPerson3020 must be non-null
					// here.
					if (employee.getNatureOfPerson3020().equalsIgnoreCase("B") && employee.getCountryOfIssue3075().equalsIgnoreCase("")) {
						employee.setCountryOfIssue3075("ZNC");
					}

					// Links both records to the current file's status row when one is set.
					if (payrollImportStatus != null) {
						employee.setFileId(payrollImportStatus.getId());
						certificate.setFileId(payrollImportStatus.getId());
					}

					// A certificate number already stored for this paye reference and period
					// triggers a re-import warning, unless ignore147 is set or the type is ITREG.
					// getTypeOfCertificate3015 must not be null here.
					if(!ignore147 && !certificate.getTypeOfCertificate3015().equalsIgnoreCase(IT_REG) && certificate.getCertificateNumber3010() != null && existingCertificateNumbers.contains(certificate.getCertificateNumber3010())) {
						RecordImportStatus ris = new RecordImportStatus();
						ris.setData("WARNING: Previous certificate " + certificate.getCertificateNumber3010() + " has been removed due to re-import of payroll file for the same period.");
						ris.setLineNumber(0);
						ris.setPayrollImportStatus(payrollImportStatus);
						synchronized (this) {
							certificateWarrnings++;
						}
						recordImportStatusSP.getService().create(payeref, ris);
					}

					tag = "";
					value = "";
				}
				// A 6010 line writes one summary record about the employee's certificates. It
				// gives the IT Registration count when the certificate built for this line has
				// type ITREG, and otherwise the first certificate's number with the total. With no
				// certificates, it only marks the group as processed.
				if (lineItem.startsWith("6010")) { // trailer record
					System.out.println(">>>>>Trailer record");
					if (!employee.getCertificates().isEmpty()) {
						if(certificate.getTypeOfCertificate3015() != null && certificate.getTypeOfCertificate3015().equalsIgnoreCase(IT_REG))
							recordImportStatusSP.getService().create(payeref, new RecordImportStatus("Total number of IT Registrations = " + employee.getCertificates().size(), lineNumber, payrollImportStatus));
						else
							recordImportStatusSP.getService().create(payeref, new RecordImportStatus(employee.getCertificates().get(0).getCertificateNumber3010() + "\r\nTotal number of Certificates = " + employee.getCertificates().size(), lineNumber, payrollImportStatus));
					} else {
						processed = true;
					}
					tag = "";
					value = "";
				}

		}

		// && binds tighter than ||, so the employee is saved when it has certificates that all
		// carry a number, or when any 3015 tag was seen. A found id makes persistEmployee skip
		// create and go straight to edit.
		if(!employee.getCertificates().isEmpty() && employee.getCertificates().stream().allMatch(a -> a.getCertificateNumber3010() != null) || isITReg) {
			if(foundEmployee != null) {
				employee.setId(foundEmployee);
			}
			persistEmployee(employee, transactionManager);
		}

		try {
			// All creates and edits of the group are committed together. A failure is printed and
			// rethrown, which fails this task and, through join in importFile, the whole import.
			transactionManager.doManualCommit();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;

		}
		return processed;
	}

	/**
	 * processLine keeps these four codes even when their value is zero. The set is rebuilt on
	 * every call.
	 */
	private boolean allowZeroValue(int code) {
		Set<Integer> allowedCodes = new HashSet<>(Arrays.asList(3622, 3672, 3817, 3867));

		// Check if the provided code is in the set
		return allowedCodes.contains(code);
	}

	/**
	 * Maps field names to the non-blank values of the identity tags, read with getLineItem. The
	 * Optional is never empty; a line with none of these tags gives an empty map.
	 */
	private Optional<Map<String, Object>> getEmployeeSearchCriteria(String lineItem) {
		Map<String, Object> map = new HashMap<>();

		if (StringUtils.isNotBlank(getLineItem("3020", lineItem))) {
			map.put("natureOfPerson3020", getLineItem("3020", lineItem));
		}
		if (StringUtils.isNotBlank(getLineItem("3030", lineItem))) {
			map.put("surnameOrTradingName3030", getLineItem("3030", lineItem));
		}
		if (StringUtils.isNotBlank(getLineItem("3040", lineItem))) {
			map.put("firstTwoNames3040", getLineItem("3040", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3050", lineItem))) {
			map.put("initials3050", getLineItem("3050", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3060", lineItem))) {
			map.put("identityNumber3060", getLineItem("3060", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3065", lineItem))) {
			map.put("alternateIdentificationType3065", getLineItem("3065", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3066", lineItem))) {
			map.put("alternateIdentificationNumber3066", getLineItem("3066", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3070", lineItem))) {
			map.put("passportNumber3070", getLineItem("3070", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3075", lineItem))) {
			map.put("countryOfIssue3075", getLineItem("3075", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3080", lineItem))) {
			map.put("dateOfBirth3080", getLineItem("3080", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3100", lineItem))) {
			map.put("incomeTaxReferenceNumber3100", getLineItem("3100", lineItem));

		}
		if (StringUtils.isNotBlank(getLineItem("3160", lineItem))) {
			map.put("employeeNumber3160", getLineItem("3160", lineItem));
		}
		return Optional.of(map);
	}

	/**
	 * Builds the key that groups lines into one employee and looks up known employee ids. It joins
	 * the non-blank identity fields in a fixed order, each followed by ":", in upper case as the
	 * stored employees' keys are. For example, 3020 "A" and 3030 "x" with every other field blank
	 * give ":A:X:". With no fields at all the key is ":", which is not blank.
	 */
	private String getUniqueId(String lineItem) {
		if(!lineItem.startsWith("3010") && !lineItem.startsWith("3015"))  return null;

		StringBuilder uniqueId = new StringBuilder(":");
		if (StringUtils.isNotBlank(getLineItem("3020", lineItem))) {
			uniqueId.append(getLineItem("3020", lineItem)).append(":");
		}
		if (StringUtils.isNotBlank(getLineItem("3030", lineItem))) {
			uniqueId.append(getLineItem("3030", lineItem)).append(":");
		}
		if (StringUtils.isNotBlank(getLineItem("3040", lineItem))) {
			uniqueId.append(getLineItem("3040", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3050", lineItem))) {
			uniqueId.append(getLineItem("3050", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3060", lineItem))) {
			uniqueId.append(getLineItem("3060", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3065", lineItem))) {
			uniqueId.append(getLineItem("3065", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3066", lineItem))) {
			uniqueId.append(getLineItem("3066", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3070", lineItem))) {
			uniqueId.append(getLineItem("3070", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3075", lineItem))) {
			uniqueId.append(getLineItem("3075", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3080", lineItem))) {
			uniqueId.append(getLineItem("3080", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3100", lineItem))) {
			uniqueId.append(getLineItem("3100", lineItem)).append(":");

		}
		if (StringUtils.isNotBlank(getLineItem("3160", lineItem))) {
			uniqueId.append(getLineItem("3160", lineItem)).append(":");
		}
		return uniqueId.toString().toUpperCase();
	}

		/**
		 * Returns the id that is preloaded or cached under the line's key, or null for an unknown
		 * employee. It reads only employeeMap and never storage.
		 */
		private Long findEmployeeInDB(String lineItem) {
			String uniqueId = getUniqueId(lineItem);
			if(StringUtils.isBlank(uniqueId)) return null;

			if(employeeMap.containsKey(uniqueId)) {
				return employeeMap.get(uniqueId);
			}
			return null;
		}

		/**
		 * Returns the value after the first ",code," in the line with quotes removed, or "" when
		 * there is no match. Because the match needs a leading comma, a code at the very start of
		 * the line is not found.
		 */
		private String getLineItem(String code, String line) {
			int startIndex = line.indexOf("," + code + ",");
			if (startIndex == -1)
				return "";
			startIndex += 6;
			int endIndex = line.indexOf(",", startIndex);
			// the value may be the last field on the line
			if (endIndex == -1)
				endIndex = line.length();
			return line.substring(startIndex, endIndex).replaceAll("\"", "");
		}

		/**
		 * Checks the fields required for the employee's nature of person, saves the employee only
		 * when all of them are non-null, and returns whether it did. A null or unlisted nature
		 * returns false. For A and C, either 3060 or 3066 is enough, alongside the other listed
		 * fields.
		 */
		private boolean addNotExist(Employee employee, List<String> foundCertificates, TransactionManagerInt transactionManager) {
			if (employee.getNatureOfPerson3020() != null) {
				switch (employee.getNatureOfPerson3020()) {
					case "A":
					case "C":
						// Validation for Nature A and C
						if (!(employee.getIdentityNumber3060() != null
								|| employee.getAlternateIdentificationNumber3066() != null)
								|| employee.getSurnameOrTradingName3030() == null
								|| employee.getInitials3050() == null
								|| employee.getDateOfBirth3080() == null
								|| employee.getIncomeTaxReferenceNumber3100() == null
								|| employee.getFirstTwoNames3040() == null) {
							return false;
						}
						persistEmployee(employee, transactionManager);
						return true;
					case "B":
						// Validation for Nature B
						if (employee.getDateOfBirth3080() == null || employee.getInitials3050() == null
								|| employee.getSurnameOrTradingName3030() == null
								|| employee.getFirstTwoNames3040() == null
								|| employee.getEmployeeNumber3160() == null) {
							return false;
						}
						persistEmployee(employee, transactionManager);
						return true;
					case "D":
					case "E":
					case "F":
					case "G":
					case "H":
						// Validation for Nature D, E, F, G, and H
						if (employee.getSurnameOrTradingName3030() == null) {
							return false;
						}
						persistEmployee(employee, transactionManager);
						return true;
					case "M":
						// Validation for Nature M
						if (employee.getSurnameOrTradingName3030() == null
								|| employee.getFirstTwoNames3040() == null
								|| employee.getInitials3050() == null
								|| employee.getAlternateIdentificationType3065() == null
								|| employee.getAlternateIdentificationNumber3066() == null
								|| employee.getDateOfBirth3080() == null) {
							return false;
						}
						persistEmployee(employee, transactionManager);
						return true;
					case "N":
						// Validation for Nature N
						if ((employee.getIdentityNumber3060() == null && employee.getAlternateIdentificationNumber3066() == null)
								|| employee.getSurnameOrTradingName3030() == null
								|| employee.getInitials3050() == null
								|| employee.getDateOfBirth3080() == null
								|| employee.getIncomeTaxReferenceNumber3100() == null
								|| employee.getFirstTwoNames3040() == null
								|| employee.getEmployeeNumber3160() == null) {
							return false;
						}
						persistEmployee(employee, transactionManager);
						return true;
					case "R":
						// Validation for Nature R
						if ((employee.getIdentityNumber3060() == null && employee.getAlternateIdentificationNumber3066() == null)
								|| employee.getSurnameOrTradingName3030() == null
								|| employee.getDateOfBirth3080() == null
								|| employee.getFirstTwoNames3040() == null
								|| employee.getInitials3050() == null) {
							return false;
						}
						persistEmployee(employee, transactionManager);
						return true;
					default:
						return false;
				}
			}
			return false;
		}

		/**
		 * For certificates whose 3015 type equals IT3(a) exactly, including case, 3195 and 3220
		 * are blanked before saving. Every certificate must have a non-null type.
		 */
		private void remove_3195_3220_populatedForIT3A(Employee employee) {
			for (Certificate cert : employee.getCertificates()) {
				if (cert.getTypeOfCertificate3015().equals("IT3(a)")) {
					cert.setVoluntaryOverDeduction3195("");
					cert.setFixedRateTaxationInd3220("");
				}
			}
		}

		/**
		 * A new employee with id 0 is first created with an empty certificate list. The
		 * certificates are then put back, each one is pointed at the returned employee, and edit
		 * saves them all in the same transaction.
		 */
		private void persistEmployee(Employee employee, TransactionManagerInt transactionManager) {
			remove_3195_3220_populatedForIT3A(employee);
			final List<Certificate> certificates = employee.getCertificates();
			if(employee.getId() == 0) {
				employee.setCertificates(new ArrayList<>());
				employee = employeeSP.getService().create(payeref, period, employee, transactionManager);
			}
			employee.setCertificates(certificates);
			for(Certificate certificate : certificates) {
				certificate.setEmployee(employee);
			}
			employeeSP.getService().edit(payeref, period, employee, transactionManager);

			// Caches the saved ids so that later groups in the same run match this employee and
			// its certificate numbers. Certificates that have no id yet are left out.
			if(employee.getId() != 0) {
				employeeMap.put(employee.getUniqueId(), employee.getId());
				for (Certificate certificate : employee.getCertificates()) {
					if (certificate.getId() != null && certificate.getId() != 0)
						certificateMap.put(certificate.getCertificateNumber3010(), new CertificateDetails(certificate.getCertificateNumber3010(), employee.getId(), certificate.getId(), certificate.getStatus()));
				}
			}
		}

		/**
		 * Runs after every import, whether it succeeded or failed. The counter is lowered first,
		 * so isImporting turns false even if closing the reader fails. The shared maps and status
		 * row are dropped, so the next run depends on importFile reloading them.
		 */
		private void cleanup() {
			ImportCounter.decrement();
			try {

				System.out.println("<<CLEANUP>>");
				employeeMap = null;
				certificateMap = null;
				payrollImportStatus = null;

				ThreadPoolUtil.cleanup();

				if (fileIn != null) {
					fileIn.close();
				}

				System.out.println("<<CLEANUP DONE>>");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
