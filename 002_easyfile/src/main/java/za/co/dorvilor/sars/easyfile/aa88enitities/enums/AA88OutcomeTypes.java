/*
 * Maps outcome codes to descriptions and back. Each constant pairs a string code with a
 * description, types() exposes them as code/description maps, and getOutcome and getOutcomeCode
 * scan the constants in declaration order. Codes are compared as exact strings, so "02" and "-02"
 * are different outcomes.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AA88OutcomeTypes {

  /**
   * Its description is a single space, the same value both lookups return when nothing matches, so
   * getOutcomeCode(" ") returns "00".
   */
  EMPTY("00", " "),
  EMPLOYED("01", "Taxpayer employment confirmed"),
  NOT_EMPLOYED("02", "Taxpayer not employed"),
  DECEASED("05", "Taxpayer Deceased"),
  INSOLVENT("06", "Taxpayer Insolvent"),
  REQUEST_AFF("08", "Affordability Request"),
  SUBMITTED("-1", "Submitted"),
  PAID("-2", "Payment Allocation Submitted"),
  ALREADY_ACTIONED("-3", "Already Actioned"),
  SUB_NOT_EMPLOYED("-02", "Submitted - Not employed"),
  SUB_DECEASED("-05", "Submitted - Deceased"),
  SUB_INSOLVENT("-06", "Submitted - Insolvent"),
  SUB_LONG_TERM_AFF_GREATER("-08", "Submitted - Affordability requested");

  private String code;
  private String description;

  /**
   * Built on the first call to types() and then reused. It holds the code and description each
   * constant had at that moment, so later setter calls do not change it.
   */
  private static List<Map<String, String>> types;

  AA88OutcomeTypes(String code, String description) {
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

  public static List<Map<String, String>> types() {
    if (types == null) {
      types = new ArrayList<>();
      Arrays.stream(AA88OutcomeTypes.values()).toList().forEach(t -> {
        Map<String, String> map = new HashMap<>();
        map.put("code", t.getCode());
        map.put("description", t.getDescription());
        types.add(map);
      });
    }
    return types;
  }

  public static String getOutcome(String codeToSearch) {
    for (AA88OutcomeTypes aaType : AA88OutcomeTypes.values()) {
      if (aaType.getCode().equals(codeToSearch)) {
        return aaType.getDescription();
      }
    }
    return " ";
  }

  /**
   * Accepts either a description or a code, and the first match wins: "Submitted" gives "-1", "02"
   * gives "02", and unknown text gives " ".
   */
  public static String getOutcomeCode(String valueToSearch) {
    for (AA88OutcomeTypes aaType : AA88OutcomeTypes.values()) {
      if (aaType.getDescription().equals(valueToSearch) || aaType.getCode().equals(valueToSearch)) {
        return aaType.getCode();
      }
    }
    return " ";
  }


}
