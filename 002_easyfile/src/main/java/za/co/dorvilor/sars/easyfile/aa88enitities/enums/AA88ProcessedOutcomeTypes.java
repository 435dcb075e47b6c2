/*
 * Lists the outcomes reported once an item has been processed, each a code with a description.
 * getOutcome resolves a code through the cached list that types() builds.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AA88ProcessedOutcomeTypes {

  SUCCESSFULLY_PROCESSED("01", "Successfully Processed \u2013 Deduction loaded"),
  SUB_NOT_EMPLOYED("02", "Processing Failed - Taxpayer not employed"),
  SUB_DECEASED("05", "Processing Failed - Estate Identified - Deceased"),
  SUB_INSOLVENT("06", "Processing Failed - Estate Identified \u2013 Insolvent"),
  SUB_REQUEST_AFF("-08", "Affordability Request");

  private String code;
  private String description;

  /**
   * Filled lazily by types() with one code/description map per constant, in declaration order, and
   * the same list is returned to every caller.
   */
  private static List<Map<String, Object>> types;

  AA88ProcessedOutcomeTypes(String code, String description) {
    this.code = code;
    this.description = description;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public static List<Map<String, Object>> types() {
    if (types == null) {
      types = new ArrayList<>();
      Arrays.stream(AA88ProcessedOutcomeTypes.values()).toList().forEach(t -> {
        Map<String, Object> map = new HashMap<>();
        map.put("code", t.getCode());
        map.put("description", t.getDescription());
        types.add(map);
      });
    }
    return types;
  }


  /**
   * Returns " " for a null or unknown code. The lookup is exact, so "-08" gives "Affordability
   * Request" while "08" gives " ".
   */
  public static String getOutcome(String codeToSearch) {
    String description = " ";
    if (codeToSearch == null) {
      return " ";
    }
    Map<String, Object> map =
        types().stream().filter(t -> codeToSearch.equals(t.get("code"))).findFirst().orElse(null);
    if (map != null) {
      description = map.get("description").toString();
    }
    return description;
  }

}
