/*
 * Looks up employees through services taken from the AA88 module's OSGi bundle context. A single
 * lookup tries the given period first, then scans the pay reference's other period directories and
 * records the period of any match found there. getPeriod hands that recorded period back once and
 * clears it. A batch lookup splits "ID_TaxRef" keys into two parallel criteria lists for one local
 * storage query.
 */
package za.co.dorvilor.sars.easyfile.aa88.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.util.FileUtil;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class DBUtil {
	private static HashMap<String, String> periodByPayRef = new HashMap<String, String>();

	public static Employee findEmployee(String payRefNum, String period, String employeeIDNum, String taxRefNum) {
		SpecifiedQueryInt specifiedQuerySP = (SpecifiedQueryInt) new ServiceProvider(
				FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext(), SpecifiedQueryInt.class).getService();
		// Directory names have the form payRef_period, so the period is read from the second
		// underscore-separated part.
		Set<String> directories = FileUtil.getPeriodDBDirectories(payRefNum, "20");
		Employee emp = null;
		if (period != null) {
			// The requested period is taken out of the set so the fallback loop does not query it
			// again.
			directories.remove(payRefNum + "_" + period);
			emp = specifiedQuerySP.findEmployeeByIDNumberTaxRefNum(payRefNum, period, employeeIDNum, taxRefNum);
		}
		// Fall back to searching the remaining period directories and remember where the employee was found
		if (emp == null) {
			for (String directory : directories) {
				String[] parts = directory.split("_");
				String currentPeriod = parts[1];
				Employee employee = specifiedQuerySP.findEmployeeByIDNumberTaxRefNum(payRefNum, currentPeriod, employeeIDNum, taxRefNum);
				if (employee != null) {
					period = currentPeriod;
					// Only fallback matches are recorded, so a hit in the requested period leaves
					// any earlier entry in place.
					periodByPayRef.put(payRefNum, period);
					return employee;
				}
			}
		}
		return emp;
	}

	public static List<Employee> findEmployeesBatch(String payeRef, String period, Set<String> employeeKeys) {
		if (employeeKeys == null || employeeKeys.isEmpty()) {
			return Collections.emptyList();
		}

		List<String> idNumbers = new ArrayList<>();
		List<String> taxRefNumbers = new ArrayList<>();
		// Split "IDNumber_TaxRefNumber" into two separate lists for the query
		for (String key : employeeKeys) {
			String[] parts = key.split("_", 2); // Split only on the first underscore
			// Keys without an underscore are skipped. For example, "12_34" puts 12 and 34 at the
			// same index of each list.
			if (parts.length == 2) {
				idNumbers.add(parts[0]);
				taxRefNumbers.add(parts[1]);
			}
		}

		if (idNumbers.isEmpty()) {
			return Collections.emptyList();
		}

		Map<String, Object> selectionCriteria = new HashMap<String, Object>();
		selectionCriteria.put("identityNumber3060", idNumbers);
		selectionCriteria.put("incomeTaxReferenceNumber3100", taxRefNumbers);

		LocalStorageInt localStorageInt = (LocalStorageInt) new ServiceProvider(
				FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext(), LocalStorageInt.class).getService();

		return localStorageInt.findEntity(payeRef, period, Employee.class, selectionCriteria);
	}

	public static String getPeriod(String payRefNum) {
		String period = periodByPayRef.get(payRefNum);
		// Removing the entry means a second call returns null until another fallback match is
		// recorded.
		periodByPayRef.remove(payRefNum);
		return period;
	}
}
