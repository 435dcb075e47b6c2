/*
 * Declares PDF operations: rendering correspondence to bytes, converting document bytes to PDF,
 * and checking content types.
 */
package za.co.dorvilor.sars.easyfile.interfaces.pdf;

public interface EasyFilePDFGenerationInt {
    byte[] generateGenericCorrespondence(Long correspondenceId);
    byte[] generatePDFForCorrespondence(String docType, String docClassId);
    String  convertDocToPdf(byte[] source, String outputPdf);
    boolean  isSupportedDocType(String contentType);
}
