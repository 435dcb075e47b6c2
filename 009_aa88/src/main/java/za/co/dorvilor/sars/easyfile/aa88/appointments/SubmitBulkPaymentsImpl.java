/*
 * Produces a comma-separated bulk-payment file for one employer, keyed by PAYE reference, from a
 * list of AA88 main beans, or returns the accumulated error text when validation fails.
 * getBulkPayments builds an H header through buildHeader, which also fixes the transmission
 * number. It adds one R line per detail of each bean whose outcome passes validateDetail, then a T
 * trailer with the count and the rounded sum, and checks both against the caller's expected
 * totals. The transmission number passes between these steps through an instance field and is read
 * from, then written back to, the BulkPaymentInt service, so the public method is synchronized to
 * keep one build at a time per instance.
 */
package za.co.dorvilor.sars.easyfile.aa88.appointments;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.BulkPaymentSeq;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88DetailsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.BulkPaymentInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.SubmitBulkPaymentsInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class SubmitBulkPaymentsImpl implements SubmitBulkPaymentsInt {
    private static final Logger LOG = Logger.getLogger(SubmitBulkPaymentsImpl.class.getName());

    /**
     * Employer data supplies the header's trading name, and bulk-payment data holds the
     * transmission sequence for each reference.
     */
    private final ServiceProvider<EmployerInt> employerSP;
    private final ServiceProvider<BulkPaymentInt> bulkPaymentSP;

    /**
     * Set by buildHeader for the current build and passed to updateTransmissionNumber on success;
     * the next buildHeader call reassigns it from the service.
     */
    int transmissionNum = 0;

    public SubmitBulkPaymentsImpl() {
        // FrameworkUtil finds the bundle that loaded the activator class, whose context is
        // non-null only while that bundle is starting, active or stopping, as it is when the
        // activator constructs this class.
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();
        employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
        bulkPaymentSP = new ServiceProvider<>(bundleContext, BulkPaymentInt.class);
    }

    @Override
    public synchronized String getBulkPayments(String payRefNum, List<AA88MainBean> mainBeanList, Map<String, String> totals, char testData) {
        StringBuilder sb = new StringBuilder();
        // The header must be built first because buildHeader sets transmissionNum, which the
        // success path stores later.
        sb.append(buildHeader(payRefNum, "ABSA", testData));

        int totalCount = 0;
        BigDecimal totalValue = BigDecimal.ZERO;
        StringBuilder error = new StringBuilder();
        boolean isError = false;

        for (AA88MainBean bean : mainBeanList) {
            /* Validations */
            error.append(validateDetail(bean));
            // error accumulates across beans, so after any bean fails, the details of all later
            // beans are skipped, although their validation messages are still appended.
            if (error.isEmpty()) {
                for (AA88DetailsBean detailsBean : bean.getDetails()) {
                    sb.append(buildDetail(bean, detailsBean));

                    // The float is widened to double before BigDecimal.valueOf, so it can carry
                    // extra digits (0.1f becomes 0.10000000149011612); rounding to two places
                    // happens once, on the total.
                    totalValue = totalValue.add(BigDecimal.valueOf(detailsBean.getMonthlyDeduction()));
                    totalCount++;
                }
            } else {
                isError = true;
            }
        }

        /* Build Trailer Record */
        if (!isError) {
            // HALF_UP at scale 2 turns, for example, 1234.565 into 1234.57.
            totalValue = totalValue.setScale(2, RoundingMode.HALF_UP);
            sb.append(buildTrailer(totalCount, totalValue));
        }

        /* Validate Totals */
        error.append(validateTotals(totalCount, totalValue, totals));

        // Totals are checked even after a bean error so the caller sees every mismatch; success
        // needs both no bean error and no totals error.
        if (!isError && error.isEmpty()) {
            // The post-increment passes the value already written in the header, so the service
            // records the number just sent.
            updateTransmissionNumber(payRefNum, transmissionNum++);
            LOG.info(sb.toString());
            return sb.toString();
        } else {
            // On failure the caller receives the error text instead of the file, with one line per
            // problem.
            return error.toString();
        }
    }

    private String buildHeader(String payRefNum, String bankName, char testData) {
        final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        Employer employer = employerSP.getService().getByPayeRef(payRefNum);
        // Header layout is H,BULKPAY,test flag,trading name,transmission number,local timestamp to
        // the second with no separators,bank name.
        StringBuilder header = new StringBuilder("H,");

        transmissionNum = getTransmissionNumber(payRefNum);
        header.append("BULKPAY")
                .append(",")
                .append(testData)
                .append(",")
                .append(employer.getTradingOrOtherName2010())
                .append(",")
                .append(transmissionNum)
                .append(",")
                .append(dtf.format(LocalDateTime.now()))
                .append(",")
                .append(bankName)
                .append("\n");
        return header.toString();
    }

    private String buildDetail(AA88MainBean bean, AA88DetailsBean detailsBean) {
        StringBuilder details = new StringBuilder("R,");

        // A or a maps to ITA, and any other tax type maps to ITPEN; a null tax type throws.
        if (detailsBean.getTaxType().equalsIgnoreCase("A")) {
            details.append("ITA").append(",");
        } else {
            details.append("ITPEN").append(",");
        }
        // Commas are stripped from the payer name so it cannot split into extra fields, and the
        // empty field after the ID number keeps the tax amount in its position.
        details.append(bean.getTaxRefNum())  //Tax Ref Number
                .append(",")
                .append(bean.getTaxPayerName().replace(",", "")) //Tax Payer Name
                .append(",")
                .append("01,")  //Transaction Type
                .append(bean.getTaxPayerIdentificationNumber())  //ID Number
                .append(",")
                .append(",")
                .append(getTaxAmount(detailsBean)) //Tax Amount
                .append(",")
                .append("CP,") // Cheque or Postal Order Number, not used
                .append("000000,") // Bank Account Number
                .append("000000,") // Payment Code Number
                .append("01,")    // From Tax Period (MM)
                .append("1,")
                .append(detailsBean.getPayRefNum())
                .append("\n");

        return details.toString();
    }

    private String buildTrailer(int totalCount, BigDecimal totalValue) {
        // For example, three details summing to 1500.5 give T,3,1500.50, because the total already
        // has scale 2.
        return "T," + totalCount + "," + totalValue + "\n";
    }

    private int getTransmissionNumber(String payRefNum) {
        List<BulkPaymentSeq> seq = bulkPaymentSP.getService().read(payRefNum);

        // With no stored sequence for the reference, the number returned by create is used as is;
        // otherwise the first record's number plus one is the next transmission.
        if (seq == null || seq.isEmpty()) {
            return bulkPaymentSP.getService().create(payRefNum);
        } else {
            return seq.get(0).getTransmissionNum()+1;
        }
    }

    private String updateTransmissionNumber(String payRefNum, int transmissionNum) {
        return bulkPaymentSP.getService().edit(payRefNum, transmissionNum);
    }

    private String getTaxAmount(AA88DetailsBean detail) {
        float total = detail.getMonthlyDeduction();

        // Traced: 1234.5f gives "1234.5", then "1234,5", then parts 1234 and 5, then 1234.50;
        // 100.0f gives 100.00.
        String taxAmount = String.valueOf(total).replace(".", ",");
        String[] sAmount = taxAmount.split(",");
        return sAmount[0] + "." + StringUtils.rightPad(sAmount[1], 2, '0');
    }

    private String validateDetail(AA88MainBean bean) {
        String error = "";
        // The outcome must be exactly 01 or 10; a null outcome throws.
        if (!bean.getOutcome().equals("01") && !bean.getOutcome().equals("10")) {
            error = "ERROR: Incorrect Outcome Code used for Tax Payer: " + bean.getTaxPayerName() + ". The Expected OutCome Code: 01 or 10 but received: " + bean.getOutcome() + "\n";
        }
        return error;
    }

    private String validateTotals(int count, BigDecimal value, Map<String, String> totals) {
        ObjectMapper mapper = new ObjectMapper();
        String error = "";
        int expectedCount = 0;
        float expectedValue = 0f;

        // Missing keys leave the expectation at 0, so a missing count passes only when no details
        // were written; Jackson converts the string values, for example "12" to 12.
        if (totals.get("totalCount") != null) {
            expectedCount = mapper.convertValue(totals.get("totalCount"), Integer.class);
        }
        if (totals.get("totalValue") != null) {
            expectedValue = mapper.convertValue(totals.get("totalValue"), Float.class);
        }

        if (!validateRecordCount(expectedCount, count)) {
            error += "ERROR: Record count mismatch. Expected " + expectedCount + " but received " + count + "\n";
        }

        // Going through Float.toString keeps the short decimal form, so 1500.1f becomes 1500.10
        // rather than the float's longer binary expansion.
        BigDecimal expected = new BigDecimal(Float.toString(expectedValue)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal difference;
        if (value.compareTo(expected) > 0) {
            difference = value.subtract(expected);
        } else {
            difference = expected.subtract(value);
        }

        // Values may differ by up to 1.00 without error: with 1500.00 expected, 1500.75 and
        // 1501.00 pass but 1501.50 fails.
        if (!(expected.equals(value)) && difference.compareTo(new BigDecimal("1.00")) > 0) {
            error += "ERROR: Record value mismatch. Expected " + expectedValue + " but received " + value + "\n";
        }

        return error;
    }

    private boolean validateRecordCount(int expected, int actual) {
        return expected == actual;
    }
}
