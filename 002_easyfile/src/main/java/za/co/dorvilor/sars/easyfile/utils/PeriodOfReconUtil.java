/*
 * Lists the periods of recon, the February and August of each year, that come before a yyyyMM
 * period, newest first, back to 1999.
 */
package za.co.dorvilor.sars.easyfile.utils;

import java.util.ArrayList;
import java.util.List;

public class PeriodOfReconUtil {

    private static final int LOWEST_YEAR = 1999;

    public static List<String> periodsBefore(String periodOfRecon) {
        int currentYear = Integer.parseInt(periodOfRecon.substring(0,4));
        int currentMonth = Integer.parseInt(periodOfRecon.substring(4));
        int amountOfYears = currentYear - LOWEST_YEAR;
        List<String> periodsOfRecons = new ArrayList<>();
        // For 201908 the list starts 201902, then 201808, 201802 and on down to 199902. For 201902
        // it starts at 201808.
        if (currentMonth == 8) {
            periodsOfRecons.add(currentYear+"02");
        }
        for (int x=1; x<= amountOfYears; x++) {
            periodsOfRecons.add((currentYear-x)+"08");
            periodsOfRecons.add((currentYear-x)+"02");
        }

        return periodsOfRecons;
    }
}
