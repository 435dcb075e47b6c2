/*
 * Builds a fixed, ordered list of 804 dotted element paths rooted at EMP501 and turns each one
 * into an XPath whose steps all carry the sars: prefix. The constructor writes the paths as one
 * continuous sequence, one per newline-terminated entry, into four StringBuilder fields. It moves
 * from the first builder to the second, third and fourth at points that fall inside path groups.
 * The four getters return each builder as a String. getXpathPSV tokenizes those strings in order,
 * passes every entry through convertFlattenedToXPath and joins the results with newlines. Nothing
 * in the class appends after construction, so every call returns the same content.
 */
package za.co.dorvilor.sars.easyfile.employer.utils;

import java.util.StringTokenizer;

/**
 * Instances take no inputs: every path is a string literal in the constructor, so any two
 * instances hold identical content and differ only in identity. Callers choose between two views.
 * The four getters keep the dotted form and the four-way split. getXpathPSV hides the split and
 * returns one newline-separated XPath sequence. The class keeps no index or lookup structure, so
 * finding a particular path means scanning or tokenizing the returned text.
 */
public class FlattenedEMP501PSVBBDv0_30 {
    /**
     * First segment: 226 entries, from the FORM_INFORMATION paths through the August block of
     * SDL_LIABILITIES. Each entry ends with a newline, including the last one. If this segment's
     * text were joined directly in front of the second segment's, the two boundary paths would
     * therefore still sit on separate lines. The first entry here is entry 1 of the whole list,
     * and the last is entry 226.
     */
    private StringBuilder flattenedPSV_1 = new StringBuilder();
    /**
     * Second segment: 240 entries, covering overall positions 227 to 466. It resumes at the
     * September block of SDL_LIABILITIES and stops after the May ReasonDetails.Description path of
     * BroughtForwardDetails. The May AuditedAmt path that completes that month is therefore the
     * first entry of the third segment, not the last entry here.
     */
    private StringBuilder flattenedPSV_2 = new StringBuilder();
    /**
     * Third segment: 169 entries, covering overall positions 467 to 635. It runs from the
     * BroughtForwardDetails May AuditedAmt path through the January AuditedAmt path of
     * ETIUtilisedDetails. Like the first two segments it ends with a newline, which
     * StringTokenizer treats as a separator rather than as the start of an empty entry.
     */
    private StringBuilder flattenedPSV_3 = new StringBuilder();
    /**
     * Fourth and final segment: 169 entries, covering overall positions 636 to 804. It starts with
     * the February block of ETIUtilisedDetails and ends with EMP501.Control.AssessmentTypeInd.
     * Unlike the other three segments, its last entry has no trailing newline, so its text ends on
     * the last letter of that path.
     */
    private StringBuilder flattenedPSV_4 = new StringBuilder();
    
    /**
     * Appends all 804 paths in a fixed order, and that order becomes the output order of
     * getXpathPSV: the n-th append overall becomes the n-th output line. Inserting, removing or
     * moving one append shifts the position of every later path. Moving an append across a segment
     * boundary changes the entry counts of two getters but leaves the combined sequence the same.
     * Every dot in a literal becomes a step boundary in the XPath, so a dot can never be part of a
     * single element name.
     */
    public FlattenedEMP501PSVBBDv0_30() {
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.FORM_ID\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.TIMESTAMP\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.VERSION_NO\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.HAS_SUPPORT_DOCS\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.SIGNED\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.INCOMPLETE\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.TAX_YEAR\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.FORM_YEAR\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.TAX_REF_NO\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.LANGUAGE\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.AREA_CODE\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.SOURCE_ID\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.SUBMIT_URL\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.SAVE_URL\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.SAVE_URL_WS\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.FORM_TYPE\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.REVISION_NO\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.IT_ID\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.WIZARD_ID\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.USER_RIGHTS\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.IS_ONLINE\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.UNIQUEREF\n");
        flattenedPSV_1.append("EMP501.FORM_INFORMATION.READ_ONLY\n");
        // Four SECURITY_INFO paths follow at positions 24 to 27. The conversion changes only the
        // dots and the start of the string, so each name keeps its exact case and underscores. For
        // example, EMP501.SECURITY_INFO.SESSIONID becomes
        // /sars:EMP501/sars:SECURITY_INFO/sars:SESSIONID.
        flattenedPSV_1.append("EMP501.SECURITY_INFO.SESSIONID\n");
        flattenedPSV_1.append("EMP501.SECURITY_INFO.TAXUSERID\n");
        flattenedPSV_1.append("EMP501.SECURITY_INFO.TAXPAYERID\n");
        flattenedPSV_1.append("EMP501.SECURITY_INFO.RETURNGROUPID\n");
        // Two indicator paths at positions 28 and 29 sit directly under EMP501 with no
        // intermediate group, so each gives a two-step XPath such as
        // /sars:EMP501/sars:ETIReconInd. More direct children of EMP501 appear at the end of the
        // fourth segment, so top-level entries are not gathered in one place and their position
        // depends on where they were appended.
        flattenedPSV_1.append("EMP501.ETIReconInd\n");
        flattenedPSV_1.append("EMP501.OutstandingReturnDebtInd\n");
        // EMPL_MASTER_DATA contributes six paths at overall positions 30 to 35. These positions
        // are counted from the first FORM_INFORMATION entry, so adding any path above this block
        // moves all six down by one and moves every later entry as well.
        flattenedPSV_1.append("EMP501.EMPL_MASTER_DATA.TRADING_NAME\n");
        flattenedPSV_1.append("EMP501.EMPL_MASTER_DATA.TRANSACTION_YEAR\n");
        flattenedPSV_1.append("EMP501.EMPL_MASTER_DATA.PAYE_REF_NO\n");
        flattenedPSV_1.append("EMP501.EMPL_MASTER_DATA.SDL_REF_NO\n");
        flattenedPSV_1.append("EMP501.EMPL_MASTER_DATA.UIF_REF_NO\n");
        flattenedPSV_1.append("EMP501.EMPL_MASTER_DATA.PERIOD_OF_REC\n");
        // EMPLOYER_DETAILS sits under BUSINESS_INFO and gives four-step XPaths for its 17 paths,
        // at positions 36 to 52. The names mix upper-case underscored forms with camel-case forms
        // such as StandardIndustrialClassification. The case is carried into the XPath exactly as
        // written, because the conversion never changes letters.
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.StandardIndustrialClassification\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.SpecialEconomicZone\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.NATURE_OF_PERSON\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.SURNAME_REG_NAME\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.INITIALS\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.BUS_TEL_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.FAX_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.CELL_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.DOB\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.ID_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.PASSPORT_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.COUNTRY_OF_ISSUE\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.CK_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.BUS_TAX_REF_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.VAT_REF_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.ACT_MAJ_DIV\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_DETAILS.CONTACT_EMAIL\n");
        // The physical address fields under EMPLOYER_PHY_ADDR start at position 53. POSTAL_CODE
        // and CountryCode here share leaf names with entries under EMPLOYER_POST_ADDR and its
        // nested groups, but their parent steps differ. The full path, not the last segment, is
        // what tells them apart in the output.
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_PHY_ADDR.UNIT_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_PHY_ADDR.COMPLEX_NAME\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_PHY_ADDR.STREET_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_PHY_ADDR.STREET_NAME\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_PHY_ADDR.SUBURB\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_PHY_ADDR.CITY\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_PHY_ADDR.POSTAL_CODE\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_PHY_ADDR.CountryCode\n");
        // EMPLOYER_POST_ADDR starts at position 61 with six direct children, which give four-step
        // XPaths. It then holds two nested groups, PostalAddress and PhysicalAddress. Their
        // entries are one level deeper and so give five-step XPaths.
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.IND_SAME_AS_ABOVE\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.ADDRESS1\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.ADDRESS2\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.ADDRESS3\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.POSTAL_CODE\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddressInd\n");
        // The PostalAddress group has seven entries and the PhysicalAddress group after it has
        // eight. Here the step count rises to five, for example
        // /sars:EMP501/sars:BUSINESS_INFO/sars:EMPLOYER_POST_ADDR/sars:PostalAddress/sars:PostalAgency.
        // The mixed case of PostalAddress and its leaves is kept in the output.
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PostalAddress.PostalAgency\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PostalAddress.PostalType\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PostalAddress.OtherPostOfficeAddressType\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PostalAddress.PostOfficeNo\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PostalAddress.PostOffice\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PostalAddress.PostalCode\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PostalAddress.CountryCode\n");
        // These eight PhysicalAddress paths hang under EMPLOYER_POST_ADDR, not EMPLOYER_PHY_ADDR,
        // even though their leaf names resemble the physical-address fields above. Changing the
        // parent segment in any of these literals would point its XPath at a different branch.
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddress.UnitNo\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddress.Complex\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddress.StreetNo\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddress.StreetName\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddress.Suburb\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddress.City\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddress.PostalCode\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMPLOYER_POST_ADDR.PhysicalAddress.CountryCode\n");
        // Seven EMP_BANK_ACC_DET paths start at position 82. The last two switch to camel case
        // (BankName, BranchName) and are emitted exactly as written, so
        // /sars:EMP501/sars:BUSINESS_INFO/sars:EMP_BANK_ACC_DET/sars:BankName keeps that
        // capitalisation.
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMP_BANK_ACC_DET.ACC_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMP_BANK_ACC_DET.BRANCH_NO\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMP_BANK_ACC_DET.HOLDER_NAME\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMP_BANK_ACC_DET.HOLDER_RELATION\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMP_BANK_ACC_DET.ACC_TYPE\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMP_BANK_ACC_DET.BankName\n");
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.EMP_BANK_ACC_DET.BranchName\n");
        // This is the DECLARATION.DATE leaf under BUSINESS_INFO. A second DECLARATION.DATE path
        // appears directly under EMP501 in the fourth segment. The two remain separate output
        // entries and are distinguished only by their parent steps.
        flattenedPSV_1.append("EMP501.BUSINESS_INFO.DECLARATION.DATE\n");
        // CONTACT_DETAILS starts at position 90 with three person groups in a row: REPRESENTATIVE
        // with ten paths, CONTACT_PERSON with eleven and TAX_PRACTITIONER with seven. One flat
        // DECLARATION_REASON path follows. The groups share leaf names such as SURNAME and
        // CONTACT_EMAIL, so any search over the output has to match the whole path.
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.SURNAME\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.INITIALS\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.BUS_TEL_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.FAX_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.CELL_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.ID_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.PASSPORT_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.COUNTRY_OF_ISSUE\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.CAPACITY\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.REPRESENTATIVE.CONTACT_EMAIL\n");
        // CONTACT_PERSON repeats the REPRESENTATIVE leaves in the same order except CAPACITY, and
        // adds FullNames and PositionHeld at its end, giving eleven entries.
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.SURNAME\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.INITIALS\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.BUS_TEL_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.FAX_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.CELL_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.ID_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.PASSPORT_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.COUNTRY_OF_ISSUE\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.CONTACT_EMAIL\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.FullNames\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.CONTACT_PERSON.PositionHeld\n");
        // TAX_PRACTITIONER has no ID_NO, PASSPORT_NO or COUNTRY_OF_ISSUE paths; its seven entries
        // end with REG_NO.
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.TAX_PRACTITIONER.SURNAME\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.TAX_PRACTITIONER.INITIALS\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.TAX_PRACTITIONER.BUS_TEL_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.TAX_PRACTITIONER.FAX_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.TAX_PRACTITIONER.CELL_NO\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.TAX_PRACTITIONER.CONTACT_EMAIL\n");
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.TAX_PRACTITIONER.REG_NO\n");
        // DECLARATION_REASON is a direct child of CONTACT_DETAILS, so its XPath has three steps.
        // It is the last entry before the financial paths begin at position 119.
        flattenedPSV_1.append("EMP501.CONTACT_DETAILS.DECLARATION_REASON\n");
        // PAYMENTS lists twelve monthly amounts from AMT_MAR to AMT_FEB, then TOTAL_AMT and
        // BiannualTotal, giving 14 paths at positions 119 to 132. Unlike the liability groups that
        // follow, these months have no ActionDetails sub-paths, so the stride between months here
        // is one entry, not five.
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_MAR\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_APR\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_MAY\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_JUN\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_JUL\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_AUG\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_SEP\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_OCT\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_NOV\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_DEC\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_JAN\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.AMT_FEB\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.TOTAL_AMT\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.PAYMENTS.BiannualTotal\n");
        // PAYE_LIABILITIES opens ten liability groups that share one 64-entry layout. For each
        // month from March to February there is AMT_<MON> followed by four ActionDetails paths,
        // and four totals close the group. Counting groups g from 0 (PAYE) and months m from 0
        // (March), the k-th entry of a month is at overall position 133 + 64g + 5m + k. For
        // example, UIF is g = 2 and June is m = 3, so with k = 0 its AMT_JUN is at 133 + 128 + 15
        // = 276.
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_MAR\n");
        // The ActionDetails names spell the month in full (MarchActionDetails), while the amount
        // names abbreviate it (AMT_MAR). Generating or matching these paths from a month table
        // therefore needs both spellings. AllowedInd and AuditedAmt give six-step XPaths, and the
        // ReasonDetails pair adds a level, giving seven steps.
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.MarchActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.MarchActionDetails.AuditedAmt\n");
        // April is m = 1, so AMT_APR is at offset 5 within the group, overall position 138. Its
        // four ActionDetails entries follow at 139 to 142, keeping the stride of five per month.
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_APR\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AprilActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_MAY\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.MayActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.MayActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_JUN\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JuneActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_JUL\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JulyActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_AUG\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AugustActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AugustActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_SEP\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_OCT\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_NOV\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_DEC\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_JAN\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.JanuaryActionDetails.AuditedAmt\n");
        // February is the last month, m = 11, so AMT_FEB sits at offset 55 of the group. Its
        // AuditedAmt is at offset 59, the last monthly entry before the totals.
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AMT_FEB\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.FebruaryActionDetails.AuditedAmt\n");
        // Four totals close the group after February, at offsets 60 to 63: TOTAL_AMT,
        // BiannualTotal, TotalPAYELiabilityAmt and AnnualTotalAmt. Each of the ten liability
        // groups in this list ends with these same four names in this order, including the ones
        // whose group name differs from PAYE_LIABILITIES.
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.TOTAL_AMT\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.BiannualTotal\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.TotalPAYELiabilityAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYE_LIABILITIES.AnnualTotalAmt\n");
        // SDL_LIABILITIES repeats the 64-entry layout starting at overall position 197. Its first
        // 30 entries, March through August, are the last entries of the first segment. The
        // remaining 34 open the second segment.
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_MAR\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.MarchActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_APR\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AprilActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_MAY\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.MayActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.MayActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_JUN\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JuneActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_JUL\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JulyActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_AUG\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AugustActionDetails.AllowedInd\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AugustActionDetails.ReasonDetails.Description\n");
        // This is the last entry of the first segment, position 226. The group continues with
        // AMT_SEP as the first append to flattenedPSV_2. Because the break falls between months,
        // getFlattenedPSV_1 read alone gives an SDL group that stops after August.
        flattenedPSV_1.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AugustActionDetails.AuditedAmt\n");

        // Start of the second segment and position 227 overall (226 entries in the first segment,
        // plus one). It continues SDL_LIABILITIES at September, m = 6, so the offset rule still
        // holds: 5 × 6 = 30, matching the 30 SDL entries already written.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_SEP\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_OCT\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_NOV\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_DEC\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_JAN\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.JanuaryActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AMT_FEB\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.FebruaryActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.TOTAL_AMT\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.BiannualTotal\n");
        // TotalPAYELiabilityAmt appears under SDL_LIABILITIES just as under PAYE_LIABILITIES. The
        // XPath simply follows the parent step, giving
        // /sars:EMP501/sars:EMPL_FINANCIAL_DETAILS/sars:LIABILITIES/sars:SDL_LIABILITIES/sars:TotalPAYELiabilityAmt.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.TotalPAYELiabilityAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.SDL_LIABILITIES.AnnualTotalAmt\n");
        // UIF_LIABILITIES, g = 2, spans positions 261 to 324 and lies wholly inside the second
        // segment. It starts 34 entries into that segment, after the 34 remaining SDL entries.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_MAR\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.MarchActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_APR\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AprilActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_MAY\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.MayActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.MayActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_JUN\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JuneActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_JUL\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JulyActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_AUG\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AugustActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AugustActionDetails.AuditedAmt\n");
        // UIF September, m = 6, lands at overall position 133 + 128 + 30 = 291. This is the first
        // entry of the second half of the UIF year.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_SEP\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_OCT\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_NOV\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_DEC\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_JAN\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.JanuaryActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AMT_FEB\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.FebruaryActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.TOTAL_AMT\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.BiannualTotal\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.TotalPAYELiabilityAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.UIF_LIABILITIES.AnnualTotalAmt\n");
        // TOTAL_LIABILITIES, g = 3, spans positions 325 to 388. Like every other entry, these are
        // only path strings: nothing in this class sums or computes a value.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_MAR\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.MarchActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_APR\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AprilActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_MAY\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.MayActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.MayActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_JUN\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JuneActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_JUL\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JulyActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_AUG\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AugustActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AugustActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_SEP\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_OCT\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_NOV\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_DEC\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_JAN\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.JanuaryActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AMT_FEB\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.FebruaryActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.TOTAL_AMT\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.BiannualTotal\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.TotalPAYELiabilityAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.TOTAL_LIABILITIES.AnnualTotalAmt\n");
        // EmploymentTaxIncentiveDetails, g = 4, spans positions 389 to 452. The group name is
        // camel case, but the leaf layout is the same as in the upper-case groups. Step counts
        // therefore match: five for AMT_<MON> and totals, six for AllowedInd and AuditedAmt, seven
        // for the ReasonDetails pair.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_MAR\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.MarchActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_APR\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AprilActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_MAY\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.MayActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.MayActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_JUN\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JuneActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_JUL\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JulyActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_AUG\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AugustActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AugustActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_SEP\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_OCT\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_NOV\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_DEC\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_JAN\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.JanuaryActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AMT_FEB\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.FebruaryActionDetails.AuditedAmt\n");
        // The four totals of this group sit at positions 449 to 452, ending the last group that
        // lies wholly inside the second segment.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.TOTAL_AMT\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.BiannualTotal\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.TotalPAYELiabilityAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.EmploymentTaxIncentiveDetails.AnnualTotalAmt\n");
        // BroughtForwardDetails, g = 5, starts at position 453 and is split between the second and
        // third segments. March, April and four of the five May entries (14 in all) are here. The
        // remaining 50 start the third segment with the May AuditedAmt path.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_MAR\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.MarchActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_APR\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AprilActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_MAY\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.MayActionDetails.AllowedInd\n");
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.MayActionDetails.ReasonDetails.Code\n");
        // This is the last entry of the second segment, position 466. MayActionDetails is split
        // here: AllowedInd, Code and Description are in this segment, while AuditedAmt opens
        // flattenedPSV_3. Code that walks one segment and expects five entries per month will find
        // a short final month.
        flattenedPSV_2.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.MayActionDetails.ReasonDetails.Description\n");

        // This is the first entry of the third segment, position 467 overall (226 + 240 + 1). It
        // completes the May block of BroughtForwardDetails. getXpathPSV tokenizes the segments
        // back to back, so in the output it comes directly after the Description path that ended
        // the previous segment.
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.MayActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_JUN\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JuneActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_JUL\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JulyActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_AUG\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AugustActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AugustActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_SEP\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_OCT\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_NOV\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_DEC\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_JAN\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.JanuaryActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AMT_FEB\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.FebruaryActionDetails.AuditedAmt\n");
        // The totals of BroughtForwardDetails sit at positions 513 to 516. Like the other groups,
        // this group's last four offsets, 60 to 63, hold the same four names.
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.TOTAL_AMT\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.BiannualTotal\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.TotalPAYELiabilityAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.BroughtForwardDetails.AnnualTotalAmt\n");
        // CarriedForwardDetails, g = 6, occupies positions 517 to 580 as 64 consecutive entries
        // inside the third segment, with no segment break.
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_MAR\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.MarchActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_APR\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AprilActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_MAY\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.MayActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.MayActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_JUN\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JuneActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_JUL\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JulyActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_AUG\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AugustActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AugustActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_SEP\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_OCT\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_NOV\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_DEC\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_JAN\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.JanuaryActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AMT_FEB\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.FebruaryActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.TOTAL_AMT\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.BiannualTotal\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.TotalPAYELiabilityAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.CarriedForwardDetails.AnnualTotalAmt\n");
        // ETIUtilisedDetails, g = 7, starts at position 581. March through January, 55 entries,
        // are in the third segment. The February block and the totals, 9 entries, open the fourth
        // segment.
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_MAR\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.MarchActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_APR\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AprilActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_MAY\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.MayActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.MayActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_JUN\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JuneActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_JUL\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JulyActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_AUG\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AugustActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AugustActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_SEP\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_OCT\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_NOV\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_DEC\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_JAN\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JanuaryActionDetails.ReasonDetails.Description\n");
        // This is the last entry of the third segment, position 635. It still ends with a newline.
        // StringTokenizer skips that trailing separator, so no empty token reaches
        // convertFlattenedToXPath at the segment boundary.
        flattenedPSV_3.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.JanuaryActionDetails.AuditedAmt\n");

        // This is the first entry of the fourth segment, position 636 overall (226 + 240 + 169 +
        // 1). It resumes ETIUtilisedDetails at February, m = 11, offset 55 of the group, which
        // matches the 55 entries already written.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AMT_FEB\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.FebruaryActionDetails.AuditedAmt\n");
        // The totals of ETIUtilisedDetails fill positions 641 to 644. These complete the only
        // group whose totals fall in a different segment from its first month.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.TOTAL_AMT\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.BiannualTotal\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.TotalPAYELiabilityAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.ETIUtilisedDetails.AnnualTotalAmt\n");
        // NetPAYEDetails, g = 8, spans positions 645 to 708. With PAYEPayableDetails after it, it
        // closes the ten repeated groups: 10 × 64 = 640 of the 804 paths follow this layout, from
        // position 133 to 772.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_MAR\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.MarchActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_APR\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AprilActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_MAY\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.MayActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.MayActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_JUN\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JuneActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_JUL\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JulyActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_AUG\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AugustActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AugustActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_SEP\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_OCT\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_NOV\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_DEC\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_JAN\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.JanuaryActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AMT_FEB\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.FebruaryActionDetails.AuditedAmt\n");
        // The four totals of NetPAYEDetails sit at positions 705 to 708, directly before the first
        // PAYEPayableDetails entry.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.TOTAL_AMT\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.BiannualTotal\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.TotalPAYELiabilityAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.NetPAYEDetails.AnnualTotalAmt\n");
        // PAYEPayableDetails, g = 9, spans positions 709 to 772. It is the last group under
        // LIABILITIES. After its totals the list returns to children of EMPL_FINANCIAL_DETAILS
        // outside LIABILITIES.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_MAR\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.MarchActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.MarchActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.MarchActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.MarchActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_APR\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AprilActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AprilActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AprilActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AprilActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_MAY\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.MayActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.MayActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.MayActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.MayActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_JUN\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JuneActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JuneActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JuneActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JuneActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_JUL\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JulyActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JulyActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JulyActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JulyActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_AUG\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AugustActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AugustActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AugustActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AugustActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_SEP\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.SeptemberActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.SeptemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.SeptemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.SeptemberActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_OCT\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.OctoberActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.OctoberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.OctoberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.OctoberActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_NOV\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.NovemberActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.NovemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.NovemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.NovemberActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_DEC\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.DecemberActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.DecemberActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.DecemberActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.DecemberActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_JAN\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JanuaryActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JanuaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JanuaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.JanuaryActionDetails.AuditedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AMT_FEB\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.FebruaryActionDetails.AllowedInd\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.FebruaryActionDetails.ReasonDetails.Code\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.FebruaryActionDetails.ReasonDetails.Description\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.FebruaryActionDetails.AuditedAmt\n");
        // The closing totals of PAYEPayableDetails at positions 769 to 772 are the last entries
        // that follow the 64-entry layout.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.TOTAL_AMT\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.BiannualTotal\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.TotalPAYELiabilityAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.LIABILITIES.PAYEPayableDetails.AnnualTotalAmt\n");
        // DIFF_ANNUAL_CERT_VALUES (four paths, from position 773) and TOTAL_VALUE_TAX_CERT (three
        // paths) are small fixed groups. Each has a single leaf level, so their XPaths have four
        // steps, for example
        // /sars:EMP501/sars:EMPL_FINANCIAL_DETAILS/sars:DIFF_ANNUAL_CERT_VALUES/sars:DIFF_PAYE.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.DIFF_ANNUAL_CERT_VALUES.DIFF_PAYE\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.DIFF_ANNUAL_CERT_VALUES.DIFF_SDL\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.DIFF_ANNUAL_CERT_VALUES.DIFF_UIF\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.DIFF_ANNUAL_CERT_VALUES.DIFF_TOTAL\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.TOTAL_VALUE_TAX_CERT.TOTAL_PAYE\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.TOTAL_VALUE_TAX_CERT.TOTAL_SDL\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.TOTAL_VALUE_TAX_CERT.TOTAL_UIF\n");
        // Eight direct children of EMPL_FINANCIAL_DETAILS follow, each a three-step XPath, before
        // the AuditResultExcludingCertificates group. Their names mix upper-case and camel-case
        // forms, and both pass through unchanged.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.TOTAL_ELEC_TAX_CERT\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.TOTAL_MANUAL_TAX_CERT\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.DECLARED_LIABILITY\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.AMT_DUE\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.BiannualETINotUtilisedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.AnnualETINotUtilisedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.AnnualETIUtilisedAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.PaidOnBehalfAmt\n");
        // AuditResultExcludingCertificates lists PAYEAmt, UIFAmt and SDLAmt in that order, which
        // differs from the PAYE, SDL, UIF order of the liability groups. Output position follows
        // append order, so reordering these three literals reorders their output lines.
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.AuditResultExcludingCertificates.PAYEAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.AuditResultExcludingCertificates.UIFAmt\n");
        flattenedPSV_4.append("EMP501.EMPL_FINANCIAL_DETAILS.AuditResultExcludingCertificates.SDLAmt\n");
        // EMP501.DECLARATION holds four paths. Its DATE leaf shares a name with
        // BUSINESS_INFO.DECLARATION.DATE in the first segment, and the two stay separate entries
        // in the output, distinguished by their parent steps.
        flattenedPSV_4.append("EMP501.DECLARATION.DATE\n");
        flattenedPSV_4.append("EMP501.DECLARATION.EMPLOYER_TOTAL_NUMBER_OF_RECORDS\n");
        flattenedPSV_4.append("EMP501.DECLARATION.EMPLOYER_TOTAL_CODE_VALUE\n");
        flattenedPSV_4.append("EMP501.DECLARATION.EMPLOYER_TOTAL_AMOUNT\n");
        // From here to the end, the paths are direct children of EMP501 or one level below it
        // (PayrollSystemDetails, Control). Their XPaths therefore have two or three steps, the
        // shortest in the list apart from the indicators near the top.
        flattenedPSV_4.append("EMP501.ComplianceInd\n");
        flattenedPSV_4.append("EMP501.PayrollSystem\n");
        flattenedPSV_4.append("EMP501.PayrollSystemDetails.Provider\n");
        flattenedPSV_4.append("EMP501.PayrollSystemDetails.Package\n");
        flattenedPSV_4.append("EMP501.DiplomaticIndemnityInd\n");
        // The Control entries close the list. They are four newline-terminated paths, then one
        // final path with no newline.
        flattenedPSV_4.append("EMP501.Control.FutureReason\n");
        flattenedPSV_4.append("EMP501.Control.EmployerCeaseDate\n");
        flattenedPSV_4.append("EMP501.Control.ETIReinstateReturnInd\n");
        flattenedPSV_4.append("EMP501.Control.AdditionalInfo\n");
        // This is the only append without a trailing newline. getXpathPSV still ends its output
        // with a newline, because it adds one after every converted token. The missing newline
        // therefore affects only getFlattenedPSV_4. A path appended after this one would need a
        // newline between them, or the two names would fuse into one token.
        flattenedPSV_4.append("EMP501.Control.AssessmentTypeInd");

    }

    /**
     * Builds a new String from the first builder on each call. No method appends after the
     * constructor, so repeated calls return equal strings of 226 newline-terminated dotted paths,
     * not XPath.
     */
    public String getFlattenedPSV_1() {
        return flattenedPSV_1.toString();
    }

    /**
     * Returns the second segment's 240 entries. Its first entry continues a group begun in the
     * first segment, so parsing this text alone gives an SDL_LIABILITIES group that starts at
     * September.
     */
    public String getFlattenedPSV_2() {
        return flattenedPSV_2.toString();
    }

    /**
     * Returns the third segment's 169 entries. The first of them is the fifth entry of a May block
     * whose other four entries are in the second segment.
     */
    public String getFlattenedPSV_3() {
        return flattenedPSV_3.toString();
    }

    /**
     * Returns the fourth segment's 169 entries. Because the final entry has no newline, the text
     * contains 168 newline characters even though tokenizing it yields 169 paths.
     */
    public String getFlattenedPSV_4() {
        return flattenedPSV_4.toString();
    }

    
    /**
     * Rebuilds the full XPath list on every call. Each segment is tokenized on newlines, in the
     * order 1 to 4. Each token is converted, and each result is followed by one newline, giving
     * 804 lines with a newline after the last. Tokens are split on the delimiter and empty tokens
     * are never returned, so the trailing newlines of segments 1 to 3 and the missing one in
     * segment 4 produce the same result. Nothing is cached.
     */
    public String getXpathPSV() {
        // A single builder collects the output of all four loops. Because it grows across them,
        // the order in which the loops run fixes the order of the output lines.
        StringBuilder sb = new StringBuilder();
        // Newline is the only delimiter, so a token is everything between two newlines. Spaces
        // inside a path would stay part of its token and pass into the XPath unchanged.
        StringTokenizer st = new StringTokenizer(getFlattenedPSV_1(), "\n");
        while (st.hasMoreTokens()) {
            sb.append(convertFlattenedToXPath(st.nextToken())).append("\n");
        }
        st = new StringTokenizer(getFlattenedPSV_2(), "\n");
        while (st.hasMoreTokens()) {
            sb.append(convertFlattenedToXPath(st.nextToken())).append("\n");
        }
        st = new StringTokenizer(getFlattenedPSV_3(), "\n");
        while (st.hasMoreTokens()) {
            sb.append(convertFlattenedToXPath(st.nextToken())).append("\n");
        }
        st = new StringTokenizer(getFlattenedPSV_4(), "\n");
        while (st.hasMoreTokens()) {
            sb.append(convertFlattenedToXPath(st.nextToken())).append("\n");
        }
        // The result holds 804 newline-terminated lines in the order of the constructor's appends,
        // so a path's output line number equals its overall append position.
        return sb.toString();
    }
    
    // Turns a dotted path into an XPath whose every step carries the "sars:" prefix
    public String convertFlattenedToXPath(String flattened){
        // replaceAll takes a regular expression, so the dot is escaped to match only a literal
        // dot; an unescaped dot would match every character. The replacement text has no dollar
        // sign or backslash, so it is inserted literally. The leading prefix covers the first
        // step, which has no dot before it: EMP501.ComplianceInd becomes
        // /sars:EMP501/sars:ComplianceInd. A string with no dots gains only the prefix, an empty
        // string becomes /sars: on its own, two dots in a row give an empty step, and a null
        // argument throws NullPointerException.
        return "/sars:" + flattened.replaceAll("\\.", "/sars:");
    }
}
