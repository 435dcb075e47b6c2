package za.co.dorvilor.sars.easyfile.employer.utils;

import java.util.StringTokenizer;

/**
 * Holds the field paths of the EMP601 (certificate cancellation) PSV record as dotted names, one
 * per line, and turns them into XPath expressions, in the same way FlattenedEMP501PSVBBDv0_30 does
 * for the EMP501 record. PSVGeneration.generateEMP601 reads these paths from the employer's EMP501
 * form XML, which is why every entry starts with the root EMP501; the cancelled certificate
 * numbers and ranges that follow the fields are appended by generateEMP601 itself.
 * <p>
 * Below the root the entries are the elements that XMLGeneration.generateEMP601XML writes under
 * its EMP601 root (FORM_INFORMATION, EMPL_MASTER_DATA, CONTACT_DETAILS.CONTACT_PERSON and
 * DECLARATION.DATE). FORM_ID, SOURCE_ID and DECLARATION.DATE are filled by PSVGeneration's
 * processTokens (form id, source and today's date), not read from the XML.
 */
public class FlattenedEMP601PSVBBDv0_22 {

    /**
     * The entries in PSV column order, each ending with "\n".
     */
    private StringBuilder flattenedPSV = new StringBuilder();

    public FlattenedEMP601PSVBBDv0_22() {
        flattenedPSV.append("EMP501.FORM_INFORMATION.FORM_ID\n");
        flattenedPSV.append("EMP501.FORM_INFORMATION.SOURCE_ID\n");
        flattenedPSV.append("EMP501.EMPL_MASTER_DATA.TRADING_NAME\n");
        flattenedPSV.append("EMP501.EMPL_MASTER_DATA.TRANSACTION_YEAR\n");
        flattenedPSV.append("EMP501.EMPL_MASTER_DATA.PAYE_REF_NO\n");
        flattenedPSV.append("EMP501.EMPL_MASTER_DATA.SDL_REF_NO\n");
        flattenedPSV.append("EMP501.EMPL_MASTER_DATA.UIF_REF_NO\n");
        flattenedPSV.append("EMP501.EMPL_MASTER_DATA.PERIOD_OF_REC\n");
        flattenedPSV.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.SURNAME\n");
        flattenedPSV.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.FullNames\n");
        flattenedPSV.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.BUS_TEL_NO\n");
        flattenedPSV.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.CELL_NO\n");
        flattenedPSV.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.CONTACT_EMAIL\n");
        flattenedPSV.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.PositionHeld\n");
        flattenedPSV.append("EMP501.DECLARATION.DATE\n");
    }

    public String getFlattenedPSV() {
        return flattenedPSV.toString();
    }

    /**
     * One XPath line per entry, each ending with "\n"; the first is
     * "/sars:EMP501/sars:FORM_INFORMATION/sars:FORM_ID".
     */
    public String getXpathPSV() {
        StringBuilder sb = new StringBuilder();
        StringTokenizer st = new StringTokenizer(getFlattenedPSV(), "\n");
        while (st.hasMoreTokens()) {
            sb.append(convertFlattenedToXPath(st.nextToken())).append("\n");
        }
        return sb.toString();
    }

    // Turns a dotted path into an XPath whose every step carries the "sars:" prefix
    public String convertFlattenedToXPath(String flattened) {
        return "/sars:" + flattened.replaceAll("\\.", "/sars:");
    }
}
