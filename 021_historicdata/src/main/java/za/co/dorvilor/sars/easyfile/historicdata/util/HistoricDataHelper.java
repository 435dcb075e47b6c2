/*
 * Holds an immutable list of the twelve months, starting at March, each with its zero-padded
 * number.
 */
package za.co.dorvilor.sars.easyfile.historicdata.util;

import java.util.List;

import za.co.dorvilor.sars.easyfile.historicdata.model.MonthData;

public class HistoricDataHelper {

    /**
     * Index 0 is MARCH and index 11 is FEBRUARY, so list position differs from month number:
     * JANUARY at index 10 carries "01".
     */
    public static final List<MonthData> SARS_MONTH = List.of(
            new MonthData("MARCH", "03"),
            new MonthData("APRIL", "04"),
            new MonthData("MAY", "05"),
            new MonthData("JUNE", "06"),
            new MonthData("JULY", "07"),
            new MonthData("AUGUST", "08"),
            new MonthData("SEPTEMBER", "09"),
            new MonthData("OCTOBER", "10"),
            new MonthData("NOVEMBER", "11"),
            new MonthData("DECEMBER", "12"),
            new MonthData("JANUARY", "01"),
            new MonthData("FEBRUARY", "02")
    );
}
