/*
 * Serializable data holder for one notice's identifiers, period, received and issue dates, raw XML
 * payload, message sequence and correlation IDs, and the return code, message, success flag and
 * batch flag. It only stores and returns values: no setter validates or converts its input.
 * Numeric fields stay 0 and booleans stay false until they are set.
 */
package za.co.dorvilor.sars.easyfile.asa;

import java.io.Serializable;
import java.util.Date;

 public class ASABean implements Serializable {

  /**
   * Kept fixed so that instances serialized earlier can still be deserialized; changing it makes
   * those streams fail with an InvalidClassException.
   */
  private static final long serialVersionUID = -4287660559350679314L;

  private long noticeGroupID;
  private long taxPayerID;
  private int periodYear;
  private String referenceNum;
  /**
   * The two Date fields hold the caller's object, not a copy, so changing that Date after calling
   * setRecievedDt or setItsIssueDt also changes this bean.
   */
  private Date recievedDt;
  /**
   * Holds the XML as text; no parsing or size check happens here.
   */
  private String xmlData;
  private String noticeFormVersionCode;
  private String sequenceNum;
  /**
   * This date, like toDt, startDate and endDate, is a plain string with no format enforced, so
   * callers must agree on the format.
   */
  private String fromDt;
  private String toDt;
  private Date itsIssueDt;
  private String noticeTypeCode;
  private String msgSeqID;
  private String correlationID;
  private String returnMessage;
  private String returnCode;
  /**
   * The accessors take the boolean JavaBeans form isSuccessful()/setSuccessful, so bean tools see
   * properties named successful and batch.
   */
  private boolean isSuccessful;
  private boolean isBatch;
  private String startDate;
  private String endDate;
  /**
   * Kept separately from periodYear, and nothing here keeps the two in step.
   */
  private int taxYear;

  public long getNoticeGroupID() {
    return noticeGroupID;
  }

  public void setNoticeGroupID(long noticeGroupID) {
    this.noticeGroupID = noticeGroupID;
  }

  public long getTaxPayerID() {
    return taxPayerID;
  }

  public void setTaxPayerID(long taxPayerID) {
    this.taxPayerID = taxPayerID;
  }

  public int getPeriodYear() {
    return periodYear;
  }

  public void setPeriodYear(int periodYear) {
    this.periodYear = periodYear;
  }

  public String getReferenceNum() {
    return referenceNum;
  }

  public void setReferenceNum(String referenceNum) {
    this.referenceNum = referenceNum;
  }

  public Date getRecievedDt() {
    return recievedDt;
  }

  public void setRecievedDt(Date recievedDt) {
    this.recievedDt = recievedDt;
  }

  public String getXmlData() {
    return xmlData;
  }

  public void setXmlData(String xmlData) {
    this.xmlData = xmlData;
  }

  public String getNoticeFormVersionCode() {
    return noticeFormVersionCode;
  }

  public void setNoticeFormVersionCode(String noticeFormVersionCode) {
    this.noticeFormVersionCode = noticeFormVersionCode;
  }

  public String getSequenceNum() {
    return sequenceNum;
  }

  public void setSequenceNum(String sequenceNum) {
    this.sequenceNum = sequenceNum;
  }

  public String getFromDt() {
    return fromDt;
  }

  public void setFromDt(String fromDt) {
    this.fromDt = fromDt;
  }

  public String getToDt() {
    return toDt;
  }

  public void setToDt(String toDt) {
    this.toDt = toDt;
  }

  public Date getItsIssueDt() {
    return itsIssueDt;
  }

  public void setItsIssueDt(Date itsIssueDt) {
    this.itsIssueDt = itsIssueDt;
  }

  public String getNoticeTypeCode() {
    return noticeTypeCode;
  }

  public void setNoticeTypeCode(String noticeTypeCode) {
    this.noticeTypeCode = noticeTypeCode;
  }

  public String getMsgSeqID() {
    return msgSeqID;
  }

  public void setMsgSeqID(String msgSeqID) {
    this.msgSeqID = msgSeqID;
  }

  public String getCorrelationID() {
    return correlationID;
  }

  public void setCorrelationID(String correlationID) {
    this.correlationID = correlationID;
  }

  public String getReturnMessage() {
    return returnMessage;
  }

  public void setReturnMessage(String returnMessage) {
    this.returnMessage = returnMessage;
  }

  public String getReturnCode() {
    return returnCode;
  }

  public void setReturnCode(String returnCode) {
    this.returnCode = returnCode;
  }

  public boolean isSuccessful() {
    return isSuccessful;
  }

  public void setSuccessful(boolean successful) {
    isSuccessful = successful;
  }

  public boolean isBatch() {
    return isBatch;
  }

  public void setBatch(boolean batch) {
    isBatch = batch;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public int getTaxYear() {
    return taxYear;
  }

  public void setTaxYear(int taxYear) {
    this.taxYear = taxYear;
  }
}
