/*
 * For each certificate, sorts its source codes by classifier into income received, deductions and
 * totals. It then builds the derived totals 3696, 3699, 4497 and 4149 and writes each one through
 * addToTotals. Amounts are cut to whole numbers before they are summed, except the 4149 tax
 * credits, which keep two decimals. Codes 3622, 3672, 3835 and 3885 are left out of the loop and
 * judged as one sum against a 5000 limit. Values are read with getCodeValue, which uses the first
 * entry with a matching code and 0 when none exists.
 */
package za.co.dorvilor.sars.easyfile.utils;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;
import za.co.dorvilor.sars.easyfile.util.SourceCodeClassifier;

public class SourceCodeUtil {

    public static void splitSourceCodes(List<Certificate> certificates) {
        // These codes are still added to income received, but their amounts are held back from
        // both gross totals until the combined check after the loop.
        List<Integer> skipCodes = Arrays.asList(3622, 3672, 3835, 3885);
        for (Certificate certificate: certificates) {
            BigInteger grossNonTaxable3696 = BigInteger.ZERO;
            // -1 marks that nothing has been added to the taxable total yet
            BigInteger grossTaxable3699 = BigInteger.ONE.negate();
            boolean taxable3699Added = false;
            BigInteger totalDeductions4497 = BigInteger.ZERO;
            for (SourceCode sourceCode: certificate.getSourceCodes()) {
                int code = Integer.parseInt(sourceCode.getCode());

                Double valueDbl = Double.valueOf(sourceCode.getValue());
                // intValue truncates toward zero, so "1234.99" counts as 1234.
                BigInteger value = BigInteger.valueOf(valueDbl.intValue());

                if (SourceCodeClassifier.isIncomeReceivedCode(code)) {
                    certificate.addIncomeReceived(sourceCode);
                    if (skipCodes.contains(code) )
                        continue;
                    if (SourceCodeClassifier.isGrossNonTaxableIncome(code)) {
                        grossNonTaxable3696 = grossNonTaxable3696.add(value);
                    } else {
                        // -100 stands for a missing year of assessment, which keeps every taxable
                        // amount out of the loop. Years 2010 to 2016 are left out as well, so 2015
                        // adds nothing and 2017 adds the value.
                        int year = certificate.getYearOfAssessment3025() != null ? Integer.parseInt(certificate.getYearOfAssessment3025()) : -100;
                        if (year != -100 && (year < 2010 || year > 2016)) {
                            grossTaxable3699 = grossTaxable3699.add(value);
                            taxable3699Added = true;
                        }
                    }
                } else if (SourceCodeClassifier.isDeductionsCode(code)) {
                    certificate.getDeductionsContributions().add(sourceCode);
                    totalDeductions4497 = totalDeductions4497.add(value);
                } else if (SourceCodeClassifier.isTotal(code)) {
                    certificate.getTotals().add(sourceCode);
                }
            }

            Double sum3622_3672_3835_3885 = sumOfCodes(new String[] {"3622", "3672", "3835", "3885"}, certificate.getSourceCodes());
            BigInteger sum = BigInteger.valueOf(sum3622_3672_3835_3885.intValue());

            // For example, 3622 = 3000 and 3885 = 2500 give 5500, which is over the limit, so 5500
            // goes to 3699 and sets the flag. A sum of 4000 would go to 3696 instead.
            if (sum3622_3672_3835_3885.compareTo(5000.0) <= 0) {
                grossNonTaxable3696 = grossNonTaxable3696.add(sum);
            } else {
                grossTaxable3699 = grossTaxable3699.add(sum);
                taxable3699Added = true;
            }

            // 3696 is written for every certificate, as 0 when nothing was added.
            addToTotals(certificate, "3696", grossNonTaxable3696.toString());

            // The flag records whether anything was added. Adding 1 cancels the
            // marker, so a real sum of 700 is stored as 699 + 1.
            if (taxable3699Added) {
                addToTotals(certificate, "3699", grossTaxable3699.add(BigInteger.ONE).toString());
            }

            // 4497 is written only when at least one deduction code was found.
            if (!certificate.getDeductionsContributions().isEmpty()) {
                addToTotals(certificate, "4497", totalDeductions4497.toString());
            }

            // Locale.US keeps a point as the decimal mark, so 123.4 is written as "123.40".
            double sumTaxCredits = calculateTaxCredits(certificate.getSourceCodes());
            addToTotals(certificate, "4149", String.format(Locale.US, "%.2f", sumTaxCredits));
        }

    }

    /**
     * Any entry with the same code is removed from the totals first, so the totals hold one entry
     * per code. The source code list is only appended to, never cleared.
     */
    private static void addToTotals(Certificate certificate, String code, String value) {
        certificate.getTotals().removeIf(cert->cert.getCode().equals(code));
        certificate.getTotals().add(new SourceCode(code, value));
        certificate.addSourceCode(new SourceCode(code, value));
    }

    private static Double calculateTaxCredits(List<SourceCode> sourceCodes) {
        return sumOfCodes(new String[] {"4101", "4102", "4115", "4141", "4142"}, sourceCodes);
    }

    private static Double sumOfCodes(String[] codes, List<SourceCode> sourceCodes) {
        double sum = 0;
        for (String code : codes) {
            sum += getCodeValue(Integer.parseInt(code), sourceCodes);
        }
        return sum;
    }

    /**
     * The first entry whose code matches wins, and any later duplicates are ignored.
     */
    private static Double getCodeValue(int code, List<SourceCode> codes) {
        double value = 0d;
        for(SourceCode sc: codes) {
            if(sc.getCode().equals(Integer.toString(code))){
                return Double.parseDouble(sc.getValue());
            }
        }
        return value;
    }
}
