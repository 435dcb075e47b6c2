/*
 * Defines numeric status codes with labels. getAppointmentCodes returns a fixed subset of these
 * codes, built once and then reused.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.enums;

import java.util.ArrayList;
import java.util.List;

public enum AA88StatusCode {

  RECON(1, "RECON"),
  ISSUED(2, "ISSUED"),
  REFER_TO_SUPERVISOR(3, "REFER TO SUPERVISOR"),
  CANCELLED(4, "CANCELLED"),
  NOT_ADHERED_TO(7, "DEFAULTED"),
  FINALISED(9, "FINALISED");

  private int code;
  private String description;
  private static List<Integer> appointmentCodes;

  AA88StatusCode(int code, String description) {
    this.code = code;
    this.description = description;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Returns [2, 4, 7, 9], leaving out RECON and REFER_TO_SUPERVISOR. The same list instance is
   * handed to every caller.
   */
  public static List<Integer> getAppointmentCodes() {
    if (appointmentCodes == null) {
      appointmentCodes = new ArrayList<>();
      appointmentCodes.add(ISSUED.getCode());
      appointmentCodes.add(CANCELLED.getCode());
      appointmentCodes.add(NOT_ADHERED_TO.getCode());
      appointmentCodes.add(FINALISED.getCode());
    }
    return appointmentCodes;
  }
}
