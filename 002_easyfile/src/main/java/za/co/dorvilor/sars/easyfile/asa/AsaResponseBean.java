/*
 * Pairs two flags, whether a call succeeded and whether it produced XML data, both set through the
 * constructor and changeable later.
 */
package za.co.dorvilor.sars.easyfile.asa;

public class AsaResponseBean {

  private boolean isSuccessful;

  private boolean isXmlData;

  public AsaResponseBean(boolean isSuccessful, boolean isXmlData) {
    this.isSuccessful = isSuccessful;
    this.isXmlData = isXmlData;
  }

  public boolean isSuccessful() {
    return isSuccessful;
  }

  public void setSuccessful(boolean successful) {
    isSuccessful = successful;
  }

  public boolean isXmlData() {
    return isXmlData;
  }

  public void setXmlData(boolean xmlData) {
    isXmlData = xmlData;
  }
}
