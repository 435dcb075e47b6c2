/*
 * Enumerates stop order types, each fixed to a two-digit string code from "01" to "04".
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.enums;

public enum AA88StopOrderType {

  SALARY("01"),
  AGENT("02"),
  BANK("03"),
  OTHER("04");

  private String code;

  AA88StopOrderType(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
