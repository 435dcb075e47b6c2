/*
 * Keeps EMP501 form records for one employer PAYE reference and period, reading and writing them
 * through a local-storage service and filling their XML from the employer record and from
 * aggregate totals. The constructor looks up three services from the OSGi bundle context, and the
 * other methods reach them through those providers. Saving a single form fills it first and then
 * updates the latest unsubmitted form (status SAVED or READY_TO_FILE), or creates a new record
 * when there is none. Every read helper reruns populateTotals, which sets formatted PAYE, SDL and
 * UIF totals and writes certificate totals into the XML. compareXML feeds each monthly amount pair
 * to checkData, and compareUpdateXML can write the accepted values back by each result's field
 * path.
 */
package za.co.dorvilor.sars.easyfile.employer;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.xml.sax.SAXException;

import za.co.dorvilor.sars.easyfile.employer.utils.XMLUtil;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.FormDataInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.FormData;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.EMP501Status;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ErrorWarning;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * Shares one currency formatter and two lazily built label maps across calls; formatCurrency
 * mutates the formatter, which is why that method is synchronized.
 */
public class FormDataImpl implements FormDataInt {

    /**
     * Default EMP501 skeleton in the forms namespace with every monthly amount at zero and
     * AllowedInd "A" for each PAYE month. populateDefaultXml parses it unchanged and then writes
     * employer values into its fields by path, so the %s markers are not filled through
     * String.format anywhere in this class.
     */
    private final String stub_data = "<sars:EMP501 xmlns:sars=\"http://www.sars.gov.za/forms/\"><sars:DiplomaticIndemnityInd>%s</sars:DiplomaticIndemnityInd><sars:FORM_INFORMATION><sars:FORM_ID>EMP501</sars:FORM_ID><sars:HAS_SUPPORT_DOCS>N</sars:HAS_SUPPORT_DOCS><sars:SIGNED>N</sars:SIGNED><sars:FORM_YEAR>2016</sars:FORM_YEAR><sars:SOURCE_ID>EASYFILE_EMPLOYER</sars:SOURCE_ID></sars:FORM_INFORMATION><sars:EMPL_MASTER_DATA><sars:TRADING_NAME>%s</sars:TRADING_NAME><sars:TRANSACTION_YEAR>%s</sars:TRANSACTION_YEAR><sars:PAYE_REF_NO>%s</sars:PAYE_REF_NO><sars:SDL_REF_NO/><sars:UIF_REF_NO/><sars:PERIOD_OF_REC>%s</sars:PERIOD_OF_REC></sars:EMPL_MASTER_DATA><sars:EMPL_FINANCIAL_DETAILS><sars:LIABILITIES><sars:PAYE_LIABILITIES><sars:AMT_MAR>0</sars:AMT_MAR><sars:MarchActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:MarchActionDetails><sars:AMT_APR>0</sars:AMT_APR><sars:AprilActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:AprilActionDetails><sars:AMT_MAY>0</sars:AMT_MAY><sars:MayActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:MayActionDetails><sars:AMT_JUN>0</sars:AMT_JUN><sars:JuneActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:JuneActionDetails><sars:AMT_JUL>0</sars:AMT_JUL><sars:JulyActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:JulyActionDetails><sars:AMT_AUG>0</sars:AMT_AUG><sars:AugustActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:AugustActionDetails><sars:AMT_SEP>0</sars:AMT_SEP><sars:SeptemberActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:SeptemberActionDetails><sars:AMT_OCT>0</sars:AMT_OCT><sars:OctoberActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:OctoberActionDetails><sars:AMT_NOV>0</sars:AMT_NOV><sars:NovemberActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:NovemberActionDetails><sars:AMT_DEC>0</sars:AMT_DEC><sars:DecemberActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:DecemberActionDetails><sars:AMT_JAN>0</sars:AMT_JAN><sars:JanuaryActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:JanuaryActionDetails><sars:AMT_FEB>0</sars:AMT_FEB><sars:FebruaryActionDetails><sars:AllowedInd>A</sars:AllowedInd></sars:FebruaryActionDetails></sars:PAYE_LIABILITIES><sars:SDL_LIABILITIES><sars:AMT_MAR>0</sars:AMT_MAR><sars:MarchActionDetails/><sars:AMT_APR>0</sars:AMT_APR><sars:AprilActionDetails/><sars:AMT_MAY>0</sars:AMT_MAY><sars:MayActionDetails/><sars:AMT_JUN>0</sars:AMT_JUN><sars:JuneActionDetails/><sars:AMT_JUL>0</sars:AMT_JUL><sars:JulyActionDetails/><sars:AMT_AUG>0</sars:AMT_AUG><sars:AugustActionDetails/><sars:AMT_SEP>0</sars:AMT_SEP><sars:SeptemberActionDetails/><sars:AMT_OCT>0</sars:AMT_OCT><sars:OctoberActionDetails/><sars:AMT_NOV>0</sars:AMT_NOV><sars:NovemberActionDetails/><sars:AMT_DEC>0</sars:AMT_DEC><sars:DecemberActionDetails/><sars:AMT_JAN>0</sars:AMT_JAN><sars:JanuaryActionDetails/><sars:AMT_FEB>0</sars:AMT_FEB><sars:FebruaryActionDetails/></sars:SDL_LIABILITIES><sars:UIF_LIABILITIES><sars:AMT_MAR>0</sars:AMT_MAR><sars:MarchActionDetails/><sars:AMT_APR>0</sars:AMT_APR><sars:AprilActionDetails/><sars:AMT_MAY>0</sars:AMT_MAY><sars:MayActionDetails/><sars:AMT_JUN>0</sars:AMT_JUN><sars:JuneActionDetails/><sars:AMT_JUL>0</sars:AMT_JUL><sars:JulyActionDetails/><sars:AMT_AUG>0</sars:AMT_AUG><sars:AugustActionDetails/><sars:AMT_SEP>0</sars:AMT_SEP><sars:SeptemberActionDetails/><sars:AMT_OCT>0</sars:AMT_OCT><sars:OctoberActionDetails/><sars:AMT_NOV>0</sars:AMT_NOV><sars:NovemberActionDetails/><sars:AMT_DEC>0</sars:AMT_DEC><sars:DecemberActionDetails/><sars:AMT_JAN>0</sars:AMT_JAN><sars:JanuaryActionDetails/><sars:AMT_FEB>0</sars:AMT_FEB><sars:FebruaryActionDetails/></sars:UIF_LIABILITIES><sars:TOTAL_LIABILITIES><sars:MarchActionDetails/><sars:AprilActionDetails/><sars:MayActionDetails/><sars:JuneActionDetails/><sars:JulyActionDetails/><sars:AugustActionDetails/><sars:SeptemberActionDetails/><sars:OctoberActionDetails/><sars:NovemberActionDetails/><sars:DecemberActionDetails/><sars:JanuaryActionDetails/><sars:FebruaryActionDetails/></sars:TOTAL_LIABILITIES><sars:EmploymentTaxIncentiveDetails><sars:AMT_MAR>0</sars:AMT_MAR><sars:AMT_APR>0</sars:AMT_APR><sars:AMT_MAY>0</sars:AMT_MAY><sars:AMT_JUN>0</sars:AMT_JUN><sars:AMT_JUL>0</sars:AMT_JUL><sars:AMT_AUG>0</sars:AMT_AUG><sars:AMT_SEP>0</sars:AMT_SEP><sars:AMT_OCT>0</sars:AMT_OCT><sars:AMT_NOV>0</sars:AMT_NOV><sars:AMT_DEC>0</sars:AMT_DEC><sars:AMT_JAN>0</sars:AMT_JAN><sars:AMT_FEB>0</sars:AMT_FEB><BiannualTotal>0</BiannualTotal><sars:TotalPAYELiabilityAmt>0.00</sars:TotalPAYELiabilityAmt></sars:EmploymentTaxIncentiveDetails><sars:BroughtForwardDetails><sars:AMT_MAR>0</sars:AMT_MAR><sars:AMT_APR>0</sars:AMT_APR><sars:AMT_MAY>0</sars:AMT_MAY><sars:AMT_JUN>0</sars:AMT_JUN><sars:AMT_JUL>0</sars:AMT_JUL><sars:AMT_AUG>0</sars:AMT_AUG><sars:AMT_SEP>0</sars:AMT_SEP><sars:AMT_OCT>0</sars:AMT_OCT><sars:AMT_NOV>0</sars:AMT_NOV><sars:AMT_DEC>0</sars:AMT_DEC><sars:AMT_JAN>0</sars:AMT_JAN><sars:AMT_FEB>0</sars:AMT_FEB></sars:BroughtForwardDetails><sars:ETIUtilisedDetails><sars:AMT_MAR>0</sars:AMT_MAR><sars:AMT_APR>0</sars:AMT_APR><sars:AMT_MAY>0</sars:AMT_MAY><sars:AMT_JUN>0</sars:AMT_JUN><sars:AMT_JUL>0</sars:AMT_JUL><sars:AMT_AUG>0</sars:AMT_AUG><sars:AMT_SEP>0</sars:AMT_SEP><sars:AMT_OCT>0</sars:AMT_OCT><sars:AMT_NOV>0</sars:AMT_NOV><sars:AMT_DEC>0</sars:AMT_DEC><sars:AMT_JAN>0</sars:AMT_JAN><sars:AMT_FEB>0</sars:AMT_FEB></sars:ETIUtilisedDetails><sars:CarriedForwardDetails><sars:AMT_MAR>0</sars:AMT_MAR><sars:AMT_APR>0</sars:AMT_APR><sars:AMT_MAY>0</sars:AMT_MAY><sars:AMT_JUN>0</sars:AMT_JUN><sars:AMT_JUL>0</sars:AMT_JUL><sars:AMT_AUG>0</sars:AMT_AUG><sars:AMT_SEP>0</sars:AMT_SEP><sars:AMT_OCT>0</sars:AMT_OCT><sars:AMT_NOV>0</sars:AMT_NOV><sars:AMT_DEC>0</sars:AMT_DEC><sars:AMT_JAN>0</sars:AMT_JAN><sars:AMT_FEB>0</sars:AMT_FEB></sars:CarriedForwardDetails></sars:LIABILITIES><sars:TOTAL_VALUE_TAX_CERT><sars:TOTAL_PAYE>0.00</sars:TOTAL_PAYE><sars:TOTAL_SDL>0.00</sars:TOTAL_SDL><sars:TOTAL_UIF>0.00</sars:TOTAL_UIF></sars:TOTAL_VALUE_TAX_CERT></sars:EMPL_FINANCIAL_DETAILS><sars:ComplianceInd>Y</sars:ComplianceInd><sars:CONTACT_DETAILS><sars:CONTACT_PERSON><sars:SURNAME/><sars:BUS_TEL_NO/><sars:FAX_NO/><sars:CELL_NO/><sars:CONTACT_EMAIL/><sars:FullNames/><sars:PositionHeld/></sars:CONTACT_PERSON><sars:PAYE_REF_NO>7010738153</sars:PAYE_REF_NO><sars:SDL_REF_NO/><sars:UIF_REF_NO/><sars:TAX_PRACTITIONER><sars:BUS_TEL_NO/><sars:REG_NO/></sars:TAX_PRACTITIONER></sars:CONTACT_DETAILS><sars:BUSINESS_INFO><sars:EMPLOYER_DETAILS><sars:StandardIndustrialClassification/><sars:SpecialEconomicZone/></sars:EMPLOYER_DETAILS></sars:BUSINESS_INFO><sars:PayrollSystem/><sars:Control/></sars:EMP501>";
    /**
     * Created once in the constructor; formatCurrency replaces its currency symbol with "R" before
     * each use.
     */
    private NumberFormat numberFormat;
    /**
     * Null until getFieldName first runs; it maps month codes such as AMT_MAR to labels shown in
     * comparison messages.
     */
    Map<String, String> fieldName;
    /**
     * Null until getSectionNames first runs; it maps XML section names to labels shown in
     * comparison messages.
     */
    Map<String, String> sectionNames;
    /**
     * Storage for FormData records keyed by PAYE reference and period; every create, read, update
     * and delete in this class goes through it.
     */
    private ServiceProvider<LocalStorageInt<FormData>> localStorageFormDataSP;
    private ServiceProvider<EmployerInt> employerSP;
    private ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;

    /**
     * Resolves services from the bundle that loaded EmployerBundleActivator, so construction needs
     * a running OSGi framework; FrameworkUtil.getBundle returns null for a class not loaded by a
     * bundle.
     */
    public FormDataImpl() {
        BundleContext bc = FrameworkUtil.getBundle(EmployerBundleActivator.class).getBundleContext();
        // Built as a raw type because a class literal such as LocalStorageInt.class cannot carry
        // the FormData type argument.
        localStorageFormDataSP = new ServiceProvider(bc, LocalStorageInt.class);
        employerSP = new ServiceProvider<>(bc, EmployerInt.class);
        specifiedQuerySP = new ServiceProvider<>(bc, SpecifiedQueryInt.class);
        // Whatever currency symbol this locale supplies is replaced with "R" in formatCurrency, so
        // the locale matters here mainly for grouping and decimal layout.
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("ENG", "ZA"));
    }

    /**
     * Stores the list exactly as given, without computing totals or copying employer data in, and
     * returns the same list instance.
     */
    @Override
    public List<FormData> create(String payeRef, String period, List<FormData> obj) {

        localStorageFormDataSP.getService().persistAll(payeRef, period, obj);
        return obj;

    }

    /**
     * Order matters: totals come first, then reference numbers and contact person, then indicator
     * and classification codes, and each step reparses the XML the previous step stored. If any
     * XML step throws one of the caught exceptions, the remaining steps and the save are skipped
     * and obj is returned unsaved.
     */
    @Override
    public FormData create(String payeRef, String period, FormData obj) {
        try {
            populateTotals(payeRef, period, obj);

            // A null employer makes the getter call below throw NullPointerException, which this catch
            // does not handle.
            Employer currentEmp = employerSP.getService().getByPayeRef(payeRef);

            // Writes nothing unless the form is flagged as built from own values; the contact
            // person is written in either case.
            populateRefNos(obj, currentEmp);
            populateContactPerson(obj, currentEmp);

            String rootPath = "/EMP501/";
            // Parsed from the XML that the two populate calls above just stored, so their writes
            // are kept.
            XMLUtil xmlUtile = new XMLUtil(obj.getFormXML(), "http://www.sars.gov.za/forms/", "sars");

            //set diplomaticIndemnityInd
            xmlUtile.writeValue(rootPath + "DiplomaticIndemnityInd", currentEmp.getDiplomaticIndemnityInd2037());
            //set SIC code
            rootPath = "/EMP501/BUSINESS_INFO/EMPLOYER_DETAILS/";
            xmlUtile.writeValue(rootPath + "StandardIndustrialClassification", currentEmp.getSic7Code2082());
            xmlUtile.writeValue(rootPath + "SpecialEconomicZone", currentEmp.getSezCode2083());
            // The writes exist only inside xmlUtile until they are copied back here; without this
            // line they would be lost.
            obj.setFormXML(xmlUtile.getXml());

            // The query also reruns totals on each stored form it returns, so those forms are
            // changed in memory before one of them is picked.
            List<FormData> formDataList = readEMP501NotSubmitted(payeRef, period);

            if (formDataList.isEmpty()) {

                localStorageFormDataSP.getService().create(payeRef, period, obj);

            } else {
                // The reducer keeps its second argument, so this yields the last form in list
                // order; for forms returned as ids 4 then 7 it picks id 7. get() cannot fail
                // because the list is not empty here.
                FormData formD = formDataList.stream().collect(Collectors.reducing((first, second) -> second)).get();
                // Taking the stored id makes the update overwrite that record instead of adding a
                // second unsubmitted form for the period.
                obj.setId(formD.getId());
                localStorageFormDataSP.getService().update(payeRef, period, obj);
            }

        } catch (XPathExpressionException | ParserConfigurationException | IOException | SAXException | TransformerException ex) {
            // Only the message is logged; the caller receives obj in whatever state it had
            // reached.
            Logger.getLogger(this.getClass().getPackage().getName()).severe(ex.getMessage());
        }

        return obj;

    }

    /**
     * The params map is passed straight to storage as the filter; the keys used in this class are
     * "FormType", "transactionID" and "id".
     */
    @Override
    public List<FormData> read(String payeRef, String period, Map<String, Object> params) {

        return localStorageFormDataSP.getService().read(payeRef, period, FormData.class, params);

    }

    /**
     * Keeps forms whose status EMP501Status.isSubmitted accepts and recomputes their totals before
     * returning them. Stream.toList returns an unmodifiable list, so callers cannot add to or
     * remove from it.
     */
    public List<FormData> readEMP501Submitted(String payeRef, String period) {
        Map<String, Object> params = new HashMap<>();
        params.put("FormType", "EMP501");
        List<FormData> formDataList = read(payeRef, period, params)
                .stream()
                .filter(fd -> EMP501Status.isSubmitted(fd.getStatus()))
                .toList();

        try {
            populateTotals(payeRef, period, formDataList);
        } catch (XPathExpressionException e) {
            // populateTotals stops at the first failing form, so forms before it keep their new
            // totals and later ones keep their old values; the list is still returned.
            e.printStackTrace();

        }

        return formDataList;
    }

    /**
     * Same as the two-argument overload, but also filters storage by transactionID, so normally at
     * most the form with that id is returned.
     */
    public List<FormData> readEMP501Submitted(String payeRef, String period, String formId) {
        Map<String, Object> params = new HashMap<>();
        params.put("FormType", "EMP501");
        params.put("transactionID", formId);
        List<FormData> formDataList = read(payeRef, period, params)
                .stream()
                .filter(fd -> EMP501Status.isSubmitted(fd.getStatus()))
                .toList();

        try {
            populateTotals(payeRef, period, formDataList);
        } catch (XPathExpressionException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }

        return formDataList;
    }

    /**
     * Keeps only SAVED and READY_TO_FILE forms. A stored form with a null status makes this filter
     * throw NullPointerException, which is not caught here.
     */
    public List<FormData> readEMP501NotSubmitted(String payeRef, String period) {
        Map<String, Object> params = new HashMap<>();
        params.put("FormType", "EMP501");
        List<FormData> formDataList = read(payeRef, period, params)
                .stream()
                .filter(fd -> fd.getStatus().equals(EMP501Status.SAVED.getStatus()) || fd.getStatus().equals(EMP501Status.READY_TO_FILE.getStatus()))
                .toList();
        try {
            populateTotals(payeRef, period, formDataList);
        } catch (XPathExpressionException e) {
            e.printStackTrace();

        }

        return formDataList;

    }

    /**
     * Applies only to forms built from own values and copies the employer's UIF and SDL references
     * and registration number into the XML. Any exception, including one from a null employer, is
     * printed, and the form keeps its earlier XML because setFormXML is reached only after all
     * three writes succeed.
     */
    private void populateRefNos(FormData formData, Employer currentEmp) {
        if (!formData.isOwnValues()) {
            return;
        }

        try {
            String rootPath = "/EMP501/EMPL_MASTER_DATA/";
            XMLUtil xmlUtile = new XMLUtil(formData.getFormXML(), "http://www.sars.gov.za/forms/", "sars");

            xmlUtile.writeValue(rootPath + "UIF_REF_NO", currentEmp.getUifReferenceNumber2024());
            xmlUtile.writeValue(rootPath + "SDL_REF_NO", currentEmp.getSdlReferenceNumber2022());

            //set Tax reg ref # to empl reg #
            xmlUtile.writeValue("EMP501/CONTACT_DETAILS/TAX_PRACTITIONER/REG_NO", currentEmp.getRegistrationNumber());

            formData.setFormXML(xmlUtile.getXml());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs whatever the own-values flag says and overwrites six contact-person fields; FAX_NO is
     * left as it is. On any exception the stack trace is printed and the earlier XML is kept.
     */
    private void populateContactPerson(FormData formData, Employer currentEmp) {
        try {
            XMLUtil xmlUtile = new XMLUtil(formData.getFormXML(), "http://www.sars.gov.za/forms/", "sars");
            //set contact person
            String rootPath = "/EMP501/CONTACT_DETAILS/CONTACT_PERSON/";
            xmlUtile.writeValue(rootPath + "SURNAME", currentEmp.getContactPersonSurname2036());
            xmlUtile.writeValue(rootPath + "BUS_TEL_NO", currentEmp.getContactPersonBusTelNo2026());
            xmlUtile.writeValue(rootPath + "CELL_NO", currentEmp.getContactPersonCellNo2040());

            xmlUtile.writeValue(rootPath + "CONTACT_EMAIL", currentEmp.getContactPersonEmail2027());
            xmlUtile.writeValue(rootPath + "FullNames", currentEmp.getContactPersonFirstName2025());
            xmlUtile.writeValue(rootPath + "PositionHeld", currentEmp.getContactPersonPositionAtBusiness2038());

            formData.setFormXML(xmlUtile.getXml());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fills totals, reference numbers and contact person like create does, but leaves the
     * diplomatic indicator and classification codes alone and always saves through update rather
     * than choosing between create and update.
     */
    @Override
    public FormData refresh(String payeRef, String period, FormData obj) {
        try {
            populateTotals(payeRef, period, obj);
            Employer currentEmp = employerSP.getService().getByPayeRef(payeRef);
            populateRefNos(obj, currentEmp);
            populateContactPerson(obj, currentEmp);
        } catch (XPathExpressionException ex) {
            ex.printStackTrace();
        }
        // Runs even when populateTotals failed, so a partly filled form is still written back to
        // storage.
        edit(payeRef, period, obj);

        return obj;
    }

    /**
     * Issues one storage update per form in list order and returns "updated" whatever storage did;
     * an empty list performs no updates.
     */
    @Override
    public String edit(String payeRef, String period, List<FormData> obj) {

        for (FormData formData : obj) {
            localStorageFormDataSP.getService().update(payeRef, period, formData);
        }
        return "updated";
    }

    @Override
    public String edit(String payeRef, String period, FormData obj) {

        localStorageFormDataSP.getService().update(payeRef, period, obj);

        return "updated";
    }

    /**
     * Deletes the whole list in one storage call and returns "deleted" unconditionally.
     */
    @Override
    public String delete(String payeRef, String period, List<FormData> obj) {
        localStorageFormDataSP.getService().deleteAll(payeRef, period, obj);
        return "deleted";
    }

    /**
     * Throws IndexOutOfBoundsException when no record has this id; unlike the read helpers, it
     * does not recompute totals.
     */
    @Override
    public FormData getById(String payeRef, String period, long formId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", formId);
        return localStorageFormDataSP.getService().read(payeRef, period, FormData.class, params).get(0);
    }

    @Override
    public List<FormData> readAll(String payeRef, String period) {

        // An empty filter map asks storage for every FormData record of this PAYE reference and
        // period, whatever its form type or status.
        return localStorageFormDataSP.getService().read(payeRef, period, FormData.class, new HashMap<>());

    }

    /**
     * Rebuilds the form from the default template each time. For an existing unsubmitted form,
     * setFormData replaces its XML completely, so earlier amounts in it are discarded while its id
     * and stored record are reused.
     */
    @Override
    public FormData createFromOwnValues(String payeRef, String period) {

        FormData formData;
        List<FormData> formDataList = readEMP501NotSubmitted(payeRef, period);

        if (formDataList.isEmpty()) {
            // create
            formData = new FormData();
            setFormData(payeRef, period, formData);
            // create looks for unsubmitted forms again, finds none, and stores this new form
            // through storage create.
            create(payeRef, period, formData);
        } else {
            //refresh
            formData = formDataList.stream().collect(Collectors.reducing((first, second) -> second)).get();
            setFormData(payeRef, period, formData);
            refresh(payeRef, period, formData);
        }

        return formData;
    }

    /**
     * Expects period to start with four digits. For "202108" the tax year becomes "2021"; fewer
     * than four characters throw StringIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    private void setFormData(String payeRef, String period, FormData formData) {
        formData.setStatus(EMP501Status.SAVED.getStatus());
        formData.setOwnValues(true);
        // Stores the modified time at minute precision in the pattern yyyy-MM-dd HH:mm, using the
        // system default time zone.
        formData.setModified_dt(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        Employer cEmployer = employerSP.getService().getByPayeRef(payeRef);
        // Runs before the employer is attached and written into the XML, so whatever it changes
        // shows in both the stored employer and the form fields.
        XMLUtil.uppercaseStringFields(cEmployer);
        formData.setEmployer(cEmployer);
        formData.setTaxYear(Integer.toString(Integer.parseInt(period.substring(0, 4))));
        formData.setFormType("EMP501");
        formData.setFormXML(populateDefaultXml(cEmployer, period));
        // The default XML leaves the CONTACT_PERSON fields empty, so they are filled in a separate
        // pass here.
        populateContactPerson(formData, cEmployer);
    }

    /**
     * Fills the stub with employer master data, transaction year, period, classification codes and
     * practitioner details, and returns the resulting XML string.
     */
    private String populateDefaultXml(Employer currentEmp, String period) {

        XMLUtil xmlUtile = new XMLUtil(stub_data, "http://www.sars.gov.za/forms/", "sars");

        int taxYeayInt = Integer.parseInt(period.substring(0, 4));
        String taxYear;

        // Everything after the first four characters must be exactly "08" to move the transaction
        // year forward. For "202108" TRANSACTION_YEAR becomes "2022", while "202102" keeps "2021".
        if (period.substring(4).equals("08")) {
            taxYeayInt++;
            taxYear = Integer.toString(taxYeayInt);
        } else {
            taxYear = Integer.toString(taxYeayInt);
        }

        try {
            String rootPath = "/EMP501/";
            //set diplomaticIndemnityInd
            xmlUtile.writeValue(rootPath + "DiplomaticIndemnityInd", currentEmp.getDiplomaticIndemnityInd2037());
            //enter the trading name,transaction year, PAYE ref number, SDL REf and UIF Ref
            rootPath = "/EMP501/EMPL_MASTER_DATA/";
            xmlUtile.writeValue(rootPath + "TRADING_NAME", currentEmp.getTradingOrOtherName2010());
            xmlUtile.writeValue(rootPath + "TRANSACTION_YEAR", taxYear);
            xmlUtile.writeValue(rootPath + "PAYE_REF_NO", currentEmp.getPayeReferenceNumber2020());
            xmlUtile.writeValue(rootPath + "SDL_REF_NO", currentEmp.getSdlReferenceNumber2022());
            xmlUtile.writeValue(rootPath + "UIF_REF_NO", currentEmp.getUifReferenceNumber2024());
            xmlUtile.writeValue(rootPath + "PERIOD_OF_REC", period);

            //set SIC code
            rootPath = "/EMP501/BUSINESS_INFO/EMPLOYER_DETAILS/";
            xmlUtile.writeValue(rootPath + "StandardIndustrialClassification", currentEmp.getSic7Code2082());
            xmlUtile.writeValue(rootPath + "SpecialEconomicZone", currentEmp.getSezCode2083());

            //set contact details
            rootPath = "/EMP501/CONTACT_DETAILS/";
            xmlUtile.writeValue(rootPath + "PAYE_REF_NO", currentEmp.getPayeReferenceNumber2020());
            xmlUtile.writeValue(rootPath + "SDL_REF_NO", currentEmp.getSdlReferenceNumber2022());
            xmlUtile.writeValue(rootPath + "UIF_REF_NO", currentEmp.getUifReferenceNumber2024());

            //set tax pracc elements telephone nunber and reg #
            rootPath = "/EMP501/CONTACT_DETAILS/TAX_PRACTITIONER/";
            xmlUtile.writeValue(rootPath + "BUS_TEL_NO", currentEmp.getTelNumber());
            xmlUtile.writeValue(rootPath + "REG_NO", currentEmp.getRegistrationNumber());

        } catch (XPathExpressionException | ParserConfigurationException | IOException | SAXException | TransformerException ex) {
            // After a failure the partly filled template held by xmlUtile is still returned, so
            // fields written before the error keep their values.
            Logger.getLogger(this.getClass().getPackage().getName()).severe("Failed to populate defaultxml");
            Logger.getLogger(this.getClass().getPackage().getName()).severe(ex.getMessage());
        }
        return xmlUtile.getXml();
    }

    /**
     * Looks up the employer once for the whole list. Reference numbers are written only for
     * own-values forms, and a thrown XPathExpressionException stops the loop at the current form.
     */
    private void populateTotals(String payeRef, String period, List<FormData> formDataList) throws XPathExpressionException {
        Employer cEmployer = employerSP.getService().getByPayeRef(payeRef);

        for (FormData formData : formDataList) {
            populateTotals(payeRef, period, formData);
            populateRefNos(formData, cEmployer);
        }

    }

    /**
     * Reads TOTAL_AMT from the PAYE, SDL and UIF liability sections with namespace-prefixed paths.
     * Each value is formatted for display, so a null or blank value shows as the formatted form of
     * zero.
     */
    private void populateTotals(String payeRef, String period, FormData formData) throws XPathExpressionException {
        String taxPath = "/sars:EMP501/sars:EMPL_FINANCIAL_DETAILS/sars:LIABILITIES/";
        XMLUtil formXML = new XMLUtil(formData.getFormXML(), "http://www.sars.gov.za/forms/", "sars");

        String payeTotal = formatCurrency(formXML.extractValue(taxPath + "sars:PAYE_LIABILITIES/sars:TOTAL_AMT"));
        String sdlTotal = formatCurrency(formXML.extractValue(taxPath + "sars:SDL_LIABILITIES/sars:TOTAL_AMT"));
        String uifTotal = formatCurrency(formXML.extractValue(taxPath + "sars:UIF_LIABILITIES/sars:TOTAL_AMT"));
        formData.setPayeTotal(payeTotal);
        formData.setSdlTotal(sdlTotal);
        formData.setUifTotal(uifTotal);
        // Also rewrites the XML with certificate totals, so every caller that recomputes totals
        // changes the form XML as well.
        populateCertTotals(formData, payeRef, period);

    }

    /**
     * Queries PAYE, SDL, UIF and ETI totals for the PAYE reference and period and writes them as
     * plain decimal strings; a null total is written as an empty string. The ETI amount is also
     * stored formatted, where an empty value shows as zero.
     */
    private void populateCertTotals(FormData formData, String payeRef, String period) {
        BigDecimal payeTotal = specifiedQuerySP.getService().getEmployerPAYETotal(payeRef, period);
        BigDecimal sdlTotal = specifiedQuerySP.getService().getEmployerSDLTotal(payeRef, period);
        BigDecimal uifTotal = specifiedQuerySP.getService().getEmployerUIFTotal(payeRef, period);
        BigDecimal etiTotal = specifiedQuerySP.getService().getETITotal(payeRef, period);

        String formXML = formData.getFormXML();
        XMLUtil xmlUtility = new XMLUtil(formXML, "http://www.sars.gov.za/forms/", "sars");

        String rootPath = "/EMP501/EMPL_FINANCIAL_DETAILS/TOTAL_VALUE_TAX_CERT/";

        try {
            // Each successful write returns the updated XML, so if a later write throws, formXML
            // still holds the result of the writes that succeeded.
            formXML = xmlUtility.writeValue(rootPath + "TOTAL_PAYE", payeTotal != null ? payeTotal.toString() : "");
            formXML = xmlUtility.writeValue(rootPath + "TOTAL_SDL", sdlTotal != null ? sdlTotal.toString() : "");
            formXML = xmlUtility.writeValue(rootPath + "TOTAL_UIF", uifTotal != null ? uifTotal.toString() : "");

            String eti = etiTotal != null ? etiTotal.toString() : "";

            formXML = xmlUtility.writeValue("/EMP501/EMPL_FINANCIAL_DETAILS/LIABILITIES/EmploymentTaxIncentiveDetails/TotalPAYELiabilityAmt", eti);
            formData.setEtiTotal(formatCurrency(eti));
        } catch (XPathExpressionException | ParserConfigurationException | IOException | SAXException | TransformerException ex) {
            ex.printStackTrace();
        }

        // Runs after a caught exception too, so the form keeps any certificate totals written
        // before the failure.
        formData.setFormXML(formXML);

    }

    /**
     * Synchronized because the shared formatter's symbols are replaced on each call. A null, blank
     * or unparsable amount is formatted as 0.0; for example, "abc" logs "not currency" and returns
     * the formatted zero.
     */
    private synchronized String formatCurrency(String amount) {
        DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) numberFormat).getDecimalFormatSymbols();
        // getDecimalFormatSymbols returns a copy, so the changed symbols take effect only after
        // they are set back on the formatter on the next line.
        decimalFormatSymbols.setCurrencySymbol("R");
        ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

        double amt = 0.0;

        if (amount == null || amount.trim().isEmpty()) {
            amt = 0.0;
        } else {

            try {
                amt = Double.parseDouble(amount.trim());
            } catch (NumberFormatException ex) {
                Logger.getLogger(this.getClass().getPackage().getName()).info("not currency");
                Logger.getLogger(this.getClass().getPackage().getName()).info(ex.getMessage());
            }
        }

        return numberFormat.format(amt);
    }

    /**
     * Each map key is used as a child element name under its section, such as AMT_MAR under
     * BroughtForwardDetails, and receives that entry's BigDecimal text.
     * Control/ETIReinstateReturnInd is then set to "Y" and the certificate totals are recomputed.
     * A null map or a null value throws NullPointerException, which the catch does not handle.
     */
    @Override
    public void addReinstateEtiValuesXml(FormData fd, String formXML, Map<String, BigDecimal> broughtForward, Map<String, BigDecimal> etiUtilized, Map<String, BigDecimal> etiMap, String payeRef, String period) {
        // Starts from the formXML argument rather than fd's current XML, and the result replaces
        // fd's XML.
        XMLUtil xmlUtile = new XMLUtil(formXML, "http://www.sars.gov.za/forms/", "sars");

        try {
            //set brought forward
            String rootPath = "/EMP501/EMPL_FINANCIAL_DETAILS/LIABILITIES/BroughtForwardDetails/";

            for (Map.Entry<String, BigDecimal> entry : broughtForward.entrySet()) {
                formXML = xmlUtile.writeValue(rootPath + entry.getKey(), entry.getValue().toString());
            }
            //set etiUtilized
            rootPath = "/EMP501/EMPL_FINANCIAL_DETAILS/LIABILITIES/ETIUtilisedDetails/";

            for (Map.Entry<String, BigDecimal> entry : etiUtilized.entrySet()) {
                formXML = xmlUtile.writeValue(rootPath + entry.getKey(), entry.getValue().toString());
            }
            //set etiMap
            rootPath = "/EMP501/EMPL_FINANCIAL_DETAILS/LIABILITIES/EmploymentTaxIncentiveDetails/";

            for (Map.Entry<String, BigDecimal> entry : etiMap.entrySet()) {
                formXML = xmlUtile.writeValue(rootPath + entry.getKey(), entry.getValue().toString());
            }

            //set ETIReinstateReturnInd
            rootPath = "/EMP501/Control/ETIReinstateReturnInd";
            formXML = xmlUtile.writeValue(rootPath, "Y");

        } catch (XPathExpressionException | ParserConfigurationException | IOException | SAXException | TransformerException ex) {
            ex.printStackTrace();
        }

        // Set even after a caught write failure, so the writes that succeeded are kept.
        fd.setFormXML(formXML);
        populateCertTotals(fd, payeRef, period);

    }

    /**
     * Compares twelve monthly amounts in five sections, sixty checks in all, between the local
     * form and the pre-populated one. The action indicator for each month is read from the
     * pre-populated form and defaults to "A" when absent. Results are numbered from 1 in section
     * and then month order.
     */
    @Override
    public List<ErrorWarning> compareXML(FormData local, FormData preProp) {

        List<String> types = List.of("PAYE_LIABILITIES", "SDL_LIABILITIES", "UIF_LIABILITIES",
                "EmploymentTaxIncentiveDetails",
                "ETIUtilisedDetails"
        );

        List<String> names = List.of("AMT_MAR", "AMT_APR", "AMT_MAY", "AMT_JUN", "AMT_JUL", "AMT_AUG", "AMT_SEP", "AMT_OCT", "AMT_NOV", "AMT_DEC", "AMT_JAN", "AMT_FEB");
        List<String> dateName = List.of("March", "April", "May", "June", "July", "August", "September", "October", "November", "December", "January", "February");

        List<ErrorWarning> errors = new ArrayList<>();

        try {
            // Stores the cleaned XML back onto local itself, so the caller's form is changed even
            // when no errors are found.
            local.setFormXML(verify(local.getFormXML()));
            XMLUtil local_obj = new XMLUtil(local.getFormXML(), "http://www.sars.gov.za/forms/", "sars");
            XMLUtil preProp_obj = new XMLUtil(preProp.getFormXML(), "http://www.sars.gov.za/forms/", "sars");
            for (String type : types) {
                String path1 = "/sars:EMP501/sars:EMPL_FINANCIAL_DETAILS/sars:LIABILITIES/sars:" + type + "/sars:";
                String path2 = path1;

                // When the local XML uses a default namespace on its root, the stored field path
                // is unprefixed; the values are still read with the prefixed path1.
                if (local_obj.getXml().contains("<EMP501 xmlns=\"http://www.sars.gov.za/forms/\">")) {
                    path2 = "/EMP501/EMPL_FINANCIAL_DETAILS/LIABILITIES/" + type + "/";
                }

                for (int i = 0; i < 12; i++) {
                    // The ETI sections have no ActionDetails in the stub, so forms built from it
                    // yield "A" for those sections.
                    String inc = preProp_obj.extractValue(path1 + dateName.get(i) + "ActionDetails/AllowedInd");

                    if (inc == null || inc.isEmpty()) {
                        inc = "A";
                    }

                    String local_field = local_obj.extractValue(path1 + names.get(i));
                    String preProp_field = preProp_obj.extractValue(path1 + names.get(i));
                    ErrorWarning ew = checkData(type, inc, local_field, preProp_field, names.get(i), path2);
                    if (ew != null) {
                        errors.add(ew);
                    }

                }

            }//end for

            // Numbering happens only after every check has succeeded; when an XPath error occurs,
            // the partial list is returned with the indices it was built with.
            int index = 1;
            for (ErrorWarning ew : errors) {
                ew.setIndex(index);
                index++;
            }
        } catch (XPathExpressionException ex) {
            Logger.getLogger(this.getClass().getPackage().getName()).severe(ex.getMessage());
        }
        return errors;
    }

    /**
     * Writes each result's new value at its stored field path and then cleans the XML. On any
     * listed failure, including runtime exceptions, only the message is logged and the form keeps
     * its previous XML, because setFormXML is reached only after every write succeeds.
     */
    @Override
    public FormData compareUpdateXML(FormData localXML, List<ErrorWarning> errors) {

        try {
            XMLUtil local = new XMLUtil(localXML.getFormXML(), "http://www.sars.gov.za/forms/", "sars");

            for (ErrorWarning err : errors) {

                local.writeValue(err.getFieldPath(), err.getNewValue());

            }

            localXML.setFormXML(verify(local.getXml()));
        } catch (XPathExpressionException | IOException | TransformerException | SAXException | RuntimeException | ParserConfigurationException ex) {
            Logger.getLogger(this.getClass().getPackage().getName()).severe(ex.getMessage());
        }

        return localXML;
    }

    /**
     * Returns a warning, a blocking error or null for one monthly amount. For ETI sections under
     * "A", an increase blocks and a change of more than 10% warns. For liability sections, "A"
     * warns on a change above 10%, "U" blocks any reduction, and "N" blocks any textual
     * difference. compareXML never passes TOTAL_LIABILITIES, and any other indicator yields null.
     */
    private ErrorWarning checkData(String type, String inc, String local_field, String preProp_field, String fieldname, String currentPath) {

        ErrorWarning error = null;
        String path = currentPath + fieldname;

        switch (type) {
            case "EmploymentTaxIncentiveDetails", "ETIUtilisedDetails" -> {

                if (inc.equals("A") && isMore(local_field, preProp_field)) {
                    // The boolean true marks a blocking error; these entries carry no component or
                    // new value.
                    error = new ErrorWarning(
                            0,
                            true,
                            getSectionNames().get(type) + " : " + getFieldName().get(fieldname),
                            path,
                            "The RFC for this period cannot be processed. The ETI Utilised may not be increased for "
                            + "previously submitted periods (" + getSectionNames().get(type) + " : " + getFieldName().get(fieldname) + ").",
                            null

                    );
                } else if (inc.equals("A") && isDiffMoreThan(local_field, preProp_field, 10)) {
                    // The warning carries a component name and the local amount as its new value;
                    // compareUpdateXML later writes that value at this path.
                    error = new ErrorWarning(
                            0,
                            false,
                            getSectionNames().get(type) + " : " + getFieldName().get(fieldname),
                            path,
                            "The value declared in "
                            + getSectionNames().get(type) + " : " + getFieldName().get(fieldname) + " (" + local_field + ") differs significantly"
                            + " from the amount previously declared (" + preProp_field + ").",
                            "za.co.ionize.compare.component.CompSubmitNewAmount",
                            0,
                            local_field
                    );
                }

            }

            case "PAYE_LIABILITIES", "SDL_LIABILITIES", "UIF_LIABILITIES", "TOTAL_LIABILITIES" -> {
                if (inc.equals("A")) {
                    if (isDiffMoreThan(local_field, preProp_field, 10)) {
                        error = new ErrorWarning(
                                0,
                                false,
                                getSectionNames().get(type) + " : " + getFieldName().get(fieldname),
                                path,
                                "The value declared in " + getSectionNames().get(type) + " : " + getFieldName().get(fieldname)
                                + " (" + local_field + ") differs significantly from the amount previously declared ("
                                + preProp_field + ").",
                                "za.co.ionize.compare.component.CompSubmitNewAmount",
                                0,
                                local_field
                        );
                    }

                } else if (inc.equals("U")) {
                    // Arguments are reversed, so the check succeeds when the pre-populated amount
                    // exceeds the local one; a local 80 against a previous 100 is a reduction and
                    // blocks.
                    if (isMore(preProp_field, local_field)) {
                        error = new ErrorWarning(
                                0,
                                true,
                                getSectionNames().get(type) + " : " + getFieldName().get(fieldname),
                                path,
                                "The request for correction for this period has resulted in a reduced liability and "
                                + "cannot be processed as a SARS revision was performed on this period. Please submit "
                                + "an objection if dissatisfied with the assessment",
                                null
                        );
                    }

                } else {

                    // The comparison is on raw strings, so "100" and "100.00" count as different
                    // and block.
                    if (inc.equals("N") && !Objects.equals(preProp_field, local_field)) {

                        error = new ErrorWarning(
                                0,
                                true,
                                getSectionNames().get(type) + " : " + getFieldName().get(fieldname),
                                path,
                                "The revision of this period is not allowed due to one of the following reasons: \n"
                                + "\uf0a7\tAn agreed estimate has been raised by SARS, please engage with SARS Auditor in this regard.\n"
                                + "\uf0a7\tPeriod is associated with a VDP agreement\n"
                                + "\uf0a7\tYour revised declaration/return could not be processed as your allowable time for submission has lapsed. "
                                + "Please correct the values and re-submit.",
                                null
                        );

                    }
                }

            }
            default ->
                error = null;

        }
        return error;
    }

    /**
     * Returns true when local parses greater than previous. A null local gives false and a null
     * previous gives true; a NaN local gives false, a NaN previous gives true, and unparsable text
     * is logged and gives false. For example "150" against "100" gives true.
     */
    private boolean isMore(String localField, String preProp_field) {

        float local;
        float preProp;

        if (localField == null) {
            return false;
        } else if (preProp_field == null) {
            return true;
        }

        try {

            local = Float.parseFloat(localField);
            preProp = Float.parseFloat(preProp_field);

            if (Float.isNaN(local)) {
                return false;
            } else if (Float.isNaN(preProp)) {
                return true;
            }

        } catch (NumberFormatException ex) {
            Logger.getLogger(this.getClass().getPackage().getName()).severe(ex.getMessage());
            return false;
        }

        // For numbers that are not NaN this equals local > preProp; equal values give false.
        return !(local <= preProp) ? true : false;
    }

    /**
     * Measures the change as a percentage of the larger value. Local 110 against previous 100
     * gives 10/110 = 9.09%, which is not above 10, so false; local 100 against 112 gives 10.71%,
     * so true. A null local gives false and a null previous gives true; NaN, equal or unparsable
     * values give false.
     */
    private boolean isDiffMoreThan(String localField, String preProp_field, double targetPercentage) {

        float local;
        float preProp;
        // The target is in percent, so checkData's argument 10 means a 10% change.
        double targetDiff = targetPercentage;
        double diff = 0f;
        if (localField == null) {
            return false;
        } else if (preProp_field == null) {
            return true;
        }

        try {

            local = Float.parseFloat(localField);
            preProp = Float.parseFloat(preProp_field);

            if (Float.isNaN(local) || Float.isNaN(preProp)) {
                return false;
            }
            if (preProp == local) {
                return false;
            }

            // A zero on either side with a nonzero other side gives 100%; for example 0 against 50
            // divides 50 by 50.
            if (local > preProp) {
                float localDiff = local - preProp;
                diff = (localDiff / local) * 100f;
            } else if (local < preProp) {
                float preDiff = preProp - local;
                diff = (preDiff / preProp) * 100f;
            }

            return diff > targetDiff ? true : false;

        } catch (NumberFormatException ex) {
            Logger.getLogger(this.getClass().getPackage().getName()).severe(ex.getMessage());
            return false;
        }

    }

    /**
     * Built on first call without synchronization; the keys are exactly the twelve month codes
     * compareXML uses.
     */
    @Override
    public Map<String, String> getFieldName() {

        if (fieldName == null) {

            fieldName = new HashMap<>();

            fieldName.put("AMT_MAR", "Amount declared for March");
            fieldName.put("AMT_APR", "Amount declared for April");
            fieldName.put("AMT_MAY", "Amount declared for May");
            fieldName.put("AMT_JUN", "Amount declared for June");
            fieldName.put("AMT_JUL", "Amount declared for July");
            fieldName.put("AMT_AUG", "Amount declared for August");
            fieldName.put("AMT_SEP", "Amount declared for September");
            fieldName.put("AMT_OCT", "Amount declared for October");
            fieldName.put("AMT_NOV", "Amount declared for November");
            fieldName.put("AMT_DEC", "Amount declared for December");
            fieldName.put("AMT_JAN", "Amount declared for January");
            fieldName.put("AMT_FEB", "Amount declared for February");

        }

        return fieldName;
    }

    /**
     * Built on first call without synchronization and covers all six section names checkData can
     * receive.
     */
    @Override
    public Map<String, String> getSectionNames() {

        if (sectionNames == null) {

            sectionNames = new HashMap<>();

            sectionNames.put("PAYE_LIABILITIES", "PAYE Liabilities");
            sectionNames.put("SDL_LIABILITIES", "SDL Liabilities");
            sectionNames.put("UIF_LIABILITIES", "UIF Liabilities");
            sectionNames.put("TOTAL_LIABILITIES", "Total Liabilities");
            sectionNames.put("EmploymentTaxIncentiveDetails", "Employment Tax Incentive Details (ETI)");
            sectionNames.put("ETIUtilisedDetails", "ETI Utilised Details");

        }

        return sectionNames;
    }

    /**
     * Removes one exact fragment string wherever it appears; a null value, or XML without that
     * exact text, is returned unchanged.
     */
    private String verify(String formXML) {

        if (formXML != null && formXML.contains("<sars:EMP501><sars:sars:EMPL_FINANCIAL_DETAILS><sars:sars:LIABILITIES><sars:sars:PAYE_LIABILITIES><sars:sars:AMT_APR/><sars:sars:AMT_MAY/><sars:sars:AMT_JUN/><sars:sars:AMT_JUL/><sars:sars:AMT_AUG/><sars:sars:AMT_SEP/><sars:sars:AMT_OCT/><sars:sars:AMT_NOV/><sars:sars:AMT_DEC/><sars:sars:AMT_JAN/><sars:sars:AMT_FEB/></sars:sars:PAYE_LIABILITIES></sars:sars:LIABILITIES></sars:sars:EMPL_FINANCIAL_DETAILS></sars:EMP501>")) {
            formXML = formXML.replace("<sars:EMP501><sars:sars:EMPL_FINANCIAL_DETAILS><sars:sars:LIABILITIES><sars:sars:PAYE_LIABILITIES><sars:sars:AMT_APR/><sars:sars:AMT_MAY/><sars:sars:AMT_JUN/><sars:sars:AMT_JUL/><sars:sars:AMT_AUG/><sars:sars:AMT_SEP/><sars:sars:AMT_OCT/><sars:sars:AMT_NOV/><sars:sars:AMT_DEC/><sars:sars:AMT_JAN/><sars:sars:AMT_FEB/></sars:sars:PAYE_LIABILITIES></sars:sars:LIABILITIES></sars:sars:EMPL_FINANCIAL_DETAILS></sars:EMP501>", "");
        }
        return formXML;
    }
}
