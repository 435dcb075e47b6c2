/*
 * Stores, cancels, revives and moves certificates, and records the matching certificate logs for
 * one PAYE reference and period, with all storage done through OSGi services. Updates through
 * createOrUpdate, edit, cancel and cancelRange save a status in originalStatus before the record
 * is written, and reviveRange later reads that field to choose the restored status. The range
 * methods walk certificate numbers from fromCert to toCert with incrementCertificateNumber,
 * looking each number up by certificateNumber3010, so a range is only as long as that increment
 * allows. Numbers and counts come from a separate SpecifiedQueryInt service.
 */
package za.co.dorvilor.sars.easyfile.certificate;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateLog;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CancellationTrigger;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateAction;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class CertificateImpl implements CertificateInt {

    /**
     * The three LocalStorageInt providers are all built with the same raw LocalStorageInt.class
     * key; their type arguments are not passed to the lookup.
     */
    private final ServiceProvider<LocalStorageInt<Employee>> employeeStorageSP;

    private final ServiceProvider<LocalStorageInt<Certificate>> localStorageSP;
    private final ServiceProvider<LocalStorageInt<CertificateLog>> certLogSP;
    private final ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;

    public CertificateImpl() {

        // The context is taken from the activator's bundle, so this constructor only works once
        // that bundle has a context, as it does inside CertificationBundleActivator.start.
        BundleContext bundleContext = FrameworkUtil.getBundle(CertificationBundleActivator.class).getBundleContext();

        localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
        certLogSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
        employeeStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
        specifiedQuerySP = new ServiceProvider(bundleContext, SpecifiedQueryInt.class);
    }

    @Override
    public List<Certificate> createOrUpdate(String payeRef, String period, List<Certificate> certificates) {

        for (Certificate cert : certificates) {

            // A null id and an id of 0 both count as having no id.
            if ((cert.getId() != null) && (cert.getId() != 0L)) {
                // If no stored record has this id, the update below still runs, but originalStatus
                // is left as it was.
                Certificate certificate = getCertificateById(payeRef, period, cert.getId());
                
                if (certificate != null) {
                    cert.setOriginalStatus(certificate.getStatus());
                }
                localStorageSP.getService().update(payeRef, period, cert);
                continue;
            }
            Certificate certificate = findByCertificateNumber(payeRef, period, cert.getCertificateNumber3010());
            if (certificate != null) {
                // Copying the stored id makes the update overwrite the existing record rather than
                // add a second one with the same number.
                cert.setId(certificate.getId());
                cert.setOriginalStatus(certificate.getStatus());
                localStorageSP.getService().update(payeRef, period, cert);
                continue;
            }
            localStorageSP.getService().create(payeRef, period, cert);
        }
        return certificates;
    }

    @Transactional
    @Override
    public List<Certificate> read(String payeRef, String period, String[] strings) {
        final Map<String, Object> map = new HashMap<>();
        if (strings.length > 0) {
            map.put("employee.id", Long.valueOf(strings[0]));
        }
        return localStorageSP.getService().read(payeRef, period, Certificate.class, map);
    }

    @Transactional
    @Override
    public List<Certificate> read(String payeRef, String period, String[] strings, int pageSize, int pageNumber) {
        // The strings argument plays no part here; the page is taken over all certificates.
        return localStorageSP.getService().read(payeRef, period, pageSize, pageNumber, Certificate.class, new HashMap<>());
    }

    @Override
    public List<Certificate> readNotCancelled(String payeRef, String period, int pageSize, int pageNumber) {
        List<Certificate> certificates = read(payeRef, period, new String[]{}, pageSize, pageNumber);
        
        // Filtering happens after paging, so a page can hold fewer than pageSize items; only
        // CANCELLED is dropped, and CANCELLED_SUBMITTED certificates stay.
        return certificates.stream().filter(certificate -> certificate.getStatus() != CertificateStatusEnum.CANCELLED).toList();
    }
    @Override
    public String edit(String payeRef, String period, List<Certificate> list) {
        for (Certificate cert : list) {
            Certificate certificate = getCertificateById(payeRef, period, cert.getId());
            if (certificate != null) {
                cert.setOriginalStatus(certificate.getStatus());
            }
            localStorageSP.getService().update(payeRef, period, cert);
        }
        return "updated";
    }

    @Override
    public void moveToEmployee(String payeRef, String period, List<Certificate> list, Employee from, Employee to, boolean isMerged) {
        LocalStorageInt<Employee> empserv = employeeStorageSP.getService();

        final Map<String, Object> map = new HashMap<>();

        map.put("id", from.getId());

        Employee fromEmployee = empserv.read(payeRef, period, Employee.class, map).get(0);

        // Reusing the map replaces the "id" value, so the second read filters on the target id
        // alone.
        map.put("id", to.getId());
        Employee toEmployee = empserv.read(payeRef, period, Employee.class, map).get(0);

        List<Long> ids = list.stream().map(Certificate::getId).toList();

        List<Certificate> certs = fromEmployee.getCertificates().stream().filter(t -> ids.contains(t.getId())).toList();

        fromEmployee.getCertificates().removeAll(certs);

        certs.forEach(cert -> {
            System.out.println("Status: " + cert.getStatus());

            // A moved SUBMITTED certificate goes back to CREATED; other statuses carry over
            // unchanged.
            if (CertificateStatusEnum.SUBMITTED.equals(cert.getStatus())) {
                cert.setStatus(CertificateStatusEnum.CREATED);
            }

        });
        toEmployee.getCertificates().addAll(certs);
        empserv.update(payeRef, period, fromEmployee);
        certs.forEach(cert -> {
            cert.setEmployee(toEmployee);

            // The log holds the certificate number, the current time from getDateTime, both stored
            // employee ids, each name as first names plus a space plus surname taken from the
            // passed-in employees, and isMerged; getCertificateTransferLog only lists logs with
            // isMerged false.
            CertificateLog log = new CertificateLog(cert.getCertificateNumber3010(), getDateTime(),
                    fromEmployee.getId(), toEmployee.getId(), 
                    from.getFirstTwoNames3040() + " "+from.getSurnameOrTradingName3030(),
                    to.getFirstTwoNames3040() + " " +to.getSurnameOrTradingName3030(),
                    isMerged);
            certLogSP.getService().create(payeRef, period, log);
        });
        empserv.update(payeRef, period, toEmployee);
    }

    @Override
    public String cancel(String payeRef, String period, List<Certificate> certificates) {

        if ((certificates == null) || (certificates.isEmpty())) {
            return "failed";
        }

        String startRange = certificates.get(0).getCertificateNumber3010();
        String endRange = startRange;

        for (Certificate certificate : certificates) {

            if (certificate.getCertificateNumber3010().compareTo(startRange) < 0) {
                startRange = certificate.getCertificateNumber3010();
            }
            if (certificate.getCertificateNumber3010().compareTo(endRange) > 0) {
                endRange = certificate.getCertificateNumber3010();
            }
            certificate.setCancellationTrigger(CancellationTrigger.RANGE);
            // The single cancel marks the stored copy INDIVIDUAL, so the stored copy has to be set
            // back to RANGE and saved a second time.
            Certificate cancelled = this.cancel(payeRef, period, certificate);
            // The single cancel hands back its own argument only when no stored record has that
            // id, so this identity test skips the second save in that case.
            if (cancelled != certificate) {
                cancelled.setCancellationTrigger(CancellationTrigger.RANGE);
                localStorageSP.getService().update(payeRef, period, cancelled);
            }
        }

        CertificateLog certificateLog = new CertificateLog();
        certificateLog.setAction(CertificateAction.CANCELLED);
        certificateLog.setDateCancelled(getDate());
        certificateLog.setFromCert(startRange);
        certificateLog.setToCert(endRange);

        certLogSP.getService().create(payeRef, period, certificateLog);
        return "canceled";

    }

    @Override
    public List<CertificateLog> cancelRange(String payeRef, String period, List<CertificateLog> certificateLogs) {
        for (CertificateLog certificateLog : certificateLogs) {

            int count = 0;
            String certificateNumber = certificateLog.getFromCert();

            // Walks every number from fromCert to toCert inclusive, using
            // incrementCertificateNumber. A number with no stored certificate is skipped.
            while (certificateNumber != null && certificateNumber.compareTo(certificateLog.getToCert()) <= 0) {
                // There is one storage read per number in the span, including numbers with no
                // stored certificate.
                Certificate certificate = getByCertificateNumber(payeRef, period, certificateNumber);
                if (certificate == null) {
                    certificateNumber = incrementCertificateNumber(certificateNumber);
                    continue;
                }
                certificate.setOriginalStatus(certificate.getStatus());
                if (certificate.getStatus() == CertificateStatusEnum.SUBMITTED) {
                    certificate.setStatus(CertificateStatusEnum.CANCELLED_SUBMITTED);
                } else {
                    certificate.setStatus(CertificateStatusEnum.CANCELLED);
                }
                certificate.setCancellationTrigger(CancellationTrigger.RANGE);
                certificate.setDateCancelled(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));

                localStorageSP.getService().update(payeRef, period, certificate);
                certificateNumber = incrementCertificateNumber(certificateNumber);
                count++;
            }

            certificateLog.setAction(CertificateAction.CANCELLED);
            certificateLog.setDateCancelled(getDate());
            // count is the number of certificates cancelled in this log's span.
            certificateLog.setCapturedCount(count);

            certLogSP.getService().create(payeRef, period, certificateLog);
        }
        return certificateLogs;
    }

    @Override
    public List<CertificateLog> reviveRange(String payeRef, String period, List<CertificateLog> logs) {

        for (CertificateLog log : logs) {

            int incompleteCount = 0;
            int createdCount = 0;
            Certificate certificate = getByCertificateNumber(payeRef, period, log.getFromCert());
            if (certificate == null) {
                return logs;
            }

            CertificateStatusEnum initialStatus = certificate.getOriginalStatus();
            CertificateStatusEnum currentStatus = certificate.getStatus();
            String certificateNumber = log.getFromCert();

            while (certificateNumber != null && certificateNumber.compareTo(log.getToCert()) <= 0) {
                if (certificate == null) {
                    return logs;
                }

                // The status before cancellation is read before originalStatus takes the
                // cancelled one.
                CertificateStatusEnum statusBeforeCancel = certificate.getOriginalStatus();
                certificate.setOriginalStatus(certificate.getStatus());

                // For example, a certificate that went INCOMPLETE to CANCELLED comes back
                // INCOMPLETE, while one that went SUBMITTED to CANCELLED_SUBMITTED comes back
                // CREATED.
                if (CertificateStatusEnum.INCOMPLETE.equals(statusBeforeCancel)) {
                    certificate.setStatus(CertificateStatusEnum.INCOMPLETE);
                    incompleteCount++;
                } else {
                    certificate.setStatus(CertificateStatusEnum.CREATED);
                    createdCount++;
                }

                localStorageSP.getService().update(payeRef, period, certificate);

                certificateNumber = incrementCertificateNumber(certificateNumber);
                certificate = getByCertificateNumber(payeRef, period, certificateNumber);
            }
            log.setCreatedCount(createdCount);
            log.setIncompleteCount(incompleteCount);

            log.setDateRevived(getDate());
            log.setAction(CertificateAction.REVIVED);

            certLogSP.getService().update(payeRef, period, log);

        }
        return logs;

    }

    @Override
    public double calculateValueForRange(String payeRef, String period, CertificateLog log) {

        double value = 0.0;
        Certificate certificate = getByCertificateNumber(payeRef, period, log.getFromCert());
        String certificateNumber = log.getFromCert();

        while (certificateNumber != null && certificateNumber.compareTo(log.getToCert()) <= 0) {
            if (certificate == null) {
                return value;
            }

            value += certificate
                    .getSourceCodes()
                    .stream()
                    .filter(code -> code.getCode().equals("4149"))
                    .map(code -> {
                        // A non-numeric value throws NumberFormatException, and a null value
                        // throws NullPointerException.
                        return Double.parseDouble(code.getValue());
                    })
                    .reduce(Double::sum)
                    .orElse(0.0);
            certificateNumber = incrementCertificateNumber(certificateNumber);
            certificate = getByCertificateNumber(payeRef, period, certificateNumber);
        }
        return value;
    }

    @Override
    public String generateCertificateNumber(String payeRef, String period) {

        StringBuilder stringBuilder = new StringBuilder("000000S");

        // Look up the last generated certificate number
        String certificateNumber = specifiedQuerySP.getService().getLastGeneratedCertNumber(payeRef, period);

        // A null result from the query throws here; an empty one starts the sequence at 0000001.
        if (!certificateNumber.isEmpty()) {
            String last7digits = certificateNumber.substring(23, 30);

            String numericPart = last7digits.replaceAll("[^0-9]", "");

            // If the seven characters hold no digit, parseInt gets an empty string and throws
            // NumberFormatException.
            int incrementVal = Integer.parseInt(numericPart) + 1;

            // %07d pads to seven digits, but a value above 9999999 prints eight.
            stringBuilder.append(String.format("%07d", incrementVal));

        } else {
            stringBuilder.append("0000001");

        }
        return stringBuilder.toString();
    }

    @Override
    public List<String> getCertificateNumbers(String payeRef, String period) {
        return specifiedQuerySP.getService().getCertificateNumbers(payeRef, period);
    }

    /**
     * Only 30-character numbers are advanced. null or any other length has no next number, so
     * null comes back and a walk over a range ends there.
     */
    @Override
    public String incrementCertificateNumber(String certificateNumber) {
        // Check if the input is valid
        if (certificateNumber == null || certificateNumber.length() != 30) {
            return null;
        }

        // Start from the last character
        StringBuilder stringBuilder = new StringBuilder(certificateNumber);
        int startAlpha = 'A', endAlpha = 'Z', startNumeric = '0', endNumeric = '9';
        // Moves right to left and stops at index 1, so the first character never changes. A
        // through Y and 0 through 8 go up by one and end the loop; Z wraps to A and 9 wraps to 0,
        // carrying left; any other character is passed over, and the carry goes on past it. An
        // ending of "A9Z" becomes "B0A".
        for (int i = certificateNumber.length() - 1; i > 0; i--) {
            int value = certificateNumber.charAt(i);
            if ((value < endAlpha && value >= startAlpha) || (value < endNumeric && value >= startNumeric)) {
                // If it's within range, increment and break
                value++;
                stringBuilder.setCharAt(i, (char) value);
                break;
            } else if (value == endAlpha) {
                // If it's 'Z', reset to 'A' and move to the next character
                value = startAlpha;
                stringBuilder.setCharAt(i, (char) value);
            } else if (value == endNumeric) {
                // If it's '9', reset to '0' and move to the next character
                value = startNumeric;
                stringBuilder.setCharAt(i, (char) value);
            }
        }
        // The length stays 30 even if the carry runs out at index 1.
        return stringBuilder.toString();
    }

    @Override
    public void remove(String payRef, String period, Certificate certificate) {
        // Deletes the stored certificate through the storage service.
        localStorageSP.getService().delete(payRef, period, certificate);
    }

    private String getDate() {
        // Uses the same yyyy/MM/dd pattern as the SimpleDateFormat calls, so certificate and log
        // cancellation dates share one format.
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    private String getDateTime() {
        // HH is the 24-hour field, so 14:05:09 formats as 14:05:09.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
    }

    @Override
    public Certificate cancel(String payeRef, String period, Certificate certificate) {
        Certificate cert = getById(payeRef, period, certificate.getId());

        if (cert == null) {
            return certificate;
        }

        // originalStatus comes from the passed-in object, while the choice below reads the stored
        // status; the two differ when the caller's copy is out of date.
        cert.setOriginalStatus(certificate.getStatus());
        if (cert.getStatus() == CertificateStatusEnum.SUBMITTED) {
            cert.setStatus(CertificateStatusEnum.CANCELLED_SUBMITTED);
        } else {
            cert.setStatus(CertificateStatusEnum.CANCELLED);
        }
        cert.setCancellationTrigger(CancellationTrigger.INDIVIDUAL);
        cert.setDateCancelled(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        // The caller's income, deduction and total figures replace the stored ones, so the
        // cancelled record keeps the figures passed in.
        cert.setIncomeReceived(certificate.getIncomeReceived());
        cert.setDeductionsContributions(certificate.getDeductionsContributions());
        cert.setTotals(certificate.getTotals());

        localStorageSP.getService().update(payeRef, period, cert);
        return cert;
    }

    @Override
    public Certificate findByCertificateNumberAndStatus(String payeRef, String period, String certificateNumber, CertificateStatusEnum status) {
        final Map<String, Object> map = new HashMap<>();

        map.put("certificateNumber3010", certificateNumber);
        map.put("status", status);

        return localStorageSP.getService().read(payeRef, period, Certificate.class, map).stream().findFirst().orElse(null);
    }
    
    @Override
    public Certificate findByCertificateNumber(String payeRef, String period, String certificateNumber) {
        final Map<String, Object> map = new HashMap<>();

        map.put("certificateNumber3010", certificateNumber);

        return localStorageSP.getService().read(payeRef, period, Certificate.class, map).stream().findFirst().orElse(null);
    }

    @Override
    public List<CertificateLog> getCertificateLog(String payeRef, String period) {

        return certLogSP.getService().read(payeRef, period, CertificateLog.class, new HashMap<>());
    }

    private Certificate getById(String payeRef, String period, long id) {
        final Map<String, Object> map = new HashMap<>();

        map.put("id", id);

        return localStorageSP.getService().read(payeRef, period, Certificate.class, map).stream().findFirst().orElse(null);

    }

    private Certificate getByCertificateNumber(String payeRef, String period, String certificateNumber) {
        final Map<String, Object> map = new HashMap<>();

        map.put("certificateNumber3010", certificateNumber);

        return localStorageSP.getService().read(payeRef, period, Certificate.class, map).stream().findFirst().orElse(null);
    }

    @Override
    public List<Certificate> searchByCertificateNumber(String payeRef, String period, String certificateNumber) {
        final Map<String, Object> map = new HashMap<>();

        map.put("certificateNumber3010", certificateNumber + "%");

        return localStorageSP.getService().findEntity(payeRef, period, Certificate.class, map);

    }

    @Override
    public List<CertificateLog> getCertificateTransferLog(String payeRef, String period, int pageSize, int pageNumber) {

        final Map<String, Object> map = new HashMap<>();

        map.put("action", CertificateAction.TRANSFERRED);
        map.put("isMerged", false);
        // Only non-merged transfers are fetched, so moves made with isMerged true never show here.
        List<CertificateLog> logs = certLogSP.getService().paginate(payeRef, period, pageSize, pageNumber, CertificateLog.class, map, false);

        // The order is newest first by dateTransfered, and it is applied after paging, so it holds
        // only within the fetched page.
        logs.sort((log1, log2) -> log2.getDateTransfered().compareTo(log1.getDateTransfered()));

        return logs;
    }

    @Override
    public long countCertificateTransferLog(String payeRef, String period) {

        final Map<String, Object> map = new HashMap<>();

        map.put("action", CertificateAction.TRANSFERRED);
        map.put("isMerged", false);

        // Uses the same criteria as getCertificateTransferLog, so this count matches what its
        // pages cover.
        return certLogSP.getService().count(payeRef, period, CertificateLog.class, "id", map);
    }

    @Override
    public long countCertificates(String payeRef, String period) {
        final Map<String, Object> map = new HashMap<>();

        // An empty criteria map counts every certificate.
        return localStorageSP.getService().count(payeRef, period, Certificate.class, "id", map);
    }
    
    @Override
    public long countCertificates(String payeRef, String period, Map<String, Object> criteria) {

        return localStorageSP.getService().count(payeRef, period, Certificate.class, "id", criteria);
    }

    @Override
    public long countCreatedCertificates(String payeRef, String period) {
        final Map<String, Object> map = new HashMap<>();
        long certCount = 0L;

        map.put("status", CertificateStatusEnum.CREATED);

        certCount = localStorageSP.getService().count(payeRef, period, Certificate.class, "id", map);

        // Clearing the map means the second count filters on the amended status alone.
        map.clear();

        map.put("status", CertificateStatusEnum.CREATED_AMENDED);
        certCount += localStorageSP.getService().count(payeRef, period, Certificate.class, "id", map);

        return certCount;
    }

    @Override
    public List<Certificate> getCertificates(String payeRef, String period, int pageSize, int pageNumber) {
        final Map<String, Object> map = new HashMap<>();

        return localStorageSP.getService().paginate(payeRef, period, pageSize, pageNumber, Certificate.class, map, true);
    }
    
    @Override
    public List<Certificate> getCertificates(String payeRef, String period, int pageSize, int pageNumber, Map<String, Object> criteria) {

        return localStorageSP.getService().paginate(payeRef, period, pageSize, pageNumber, Certificate.class, criteria, true);
    }

    @Override
    public long countCancelledCertificates(String payeRef, String period) {
        final Map<String, Object> map = new HashMap<>();

        map.put("status", CertificateStatusEnum.CANCELLED);

        // Only CANCELLED is counted, so CANCELLED_SUBMITTED certificates are left out.
        return localStorageSP.getService().count(payeRef, period, Certificate.class, "id", map);
    }

    @Override
    public Certificate getCertificateById(String payeRef, String period, long id) {
        final Map<String, Object> map = new HashMap<>();

        map.put("id", id);

        // Returns the first certificate with this id, or null.
        return localStorageSP.getService().read(payeRef, period, Certificate.class, map).stream().findFirst().orElse(null);
    }

    @Override
    public List<Certificate> getCertificatesByStatus(String payeRef, String period, CertificateStatusEnum status) {
        final Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        
        return localStorageSP.getService().read(payeRef, period, Certificate.class, map);
    }

    @Override
    public void setCertificatesToStatus(String payeRef, String period, List<Certificate> certificates, CertificateStatusEnum status) {
        // A null or empty list returns without calling the query service.
        if(certificates == null || certificates.isEmpty()) {
            return;
        }
        specifiedQuerySP.getService().setCertificatesToStatus(payeRef, period, certificates, status);
    }
}
