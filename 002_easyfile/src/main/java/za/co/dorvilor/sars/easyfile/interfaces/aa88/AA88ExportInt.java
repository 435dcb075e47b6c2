package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88RequestDto;

/**
 * Each export takes a single request DTO and returns its result as a String.
 */
public interface AA88ExportInt {

    String getExportList(AA88RequestDto aa88RequestDto);

    String getExportListByTransID(AA88RequestDto aa88RequestDto);

    String getExportReconList(AA88RequestDto aa88RequestDto);

    String buildPenaltiesLetter(String token, String transID, String taxRef, String companyName);
}
