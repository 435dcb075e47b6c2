/*
 * Turns incoming correspondence on a tax-payer object into stored notification-centre letters and
 * audit cases, and offers read, update and count operations over the stored letters. Every storage
 * call goes through service providers that the constructor builds from the bundle context of
 * NotificationCentreModuleActivator. syncCorrespondence classifies each bean by its form type and
 * pulls missing values out of the bean's XML form data with two DOM helpers. It then hands audit
 * cases to the action centre before it writes letters to local storage. The query methods build
 * attribute filters such as archived, readStatus, id and letterId and pass them to the same local
 * storage service.
 */
package za.co.dorvilor.sars.easyfile.notificationcentre.sync;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import za.co.dorvilor.sars.easyfile.enums.CaseTypesEnum;
import za.co.dorvilor.sars.easyfile.interfaces.actioncentre.ActionCentreInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.interfaces.notificationcentre.NotificationCentreSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.TaxPayerInt;
import za.co.dorvilor.sars.easyfile.notificationcentre.NotificationCentreModuleActivator;
import za.co.dorvilor.sars.easyfile.remoteentities.ITAObject;
import za.co.dorvilor.sars.easyfile.remoteentities.ITBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCase;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

public class NotificationCentreSyncImpl implements NotificationCentreSyncInt {
    /**
     * These four providers stay null unless the constructor finds the activator's bundle.
     */
    private ServiceProvider<LocalStorageInt<NotificationCentreCorrespondence>> localStorageIntServiceProvider = null;
    private ServiceProvider<TaxPayerInt> tPayerSP = null;
    private ServiceProvider<SpecifiedQueryInt> specifiedQuerySP = null;
    private ServiceProvider<ActionCentreInt> actionCentreServiceProvider = null;

    /**
     * Form types that syncCorrespondence compares against when it derives the case type and
     * status.
     */
    static final String AUDIT_1 = "AUDIT1";
    static final String EMP217 = "EMP217";

    /**
     * Each provider is tied to the activator's bundle context, so services are resolved when
     * getService is called, not here.
     */
    public NotificationCentreSyncImpl() {
        // NotificationCentreSyncImpl is instantiated by NotificationCentreModuleActivator.start()
        if (FrameworkUtil.getBundle(NotificationCentreModuleActivator.class)!=null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(NotificationCentreModuleActivator.class).getBundleContext();
            localStorageIntServiceProvider = new ServiceProvider(bundleContext, LocalStorageInt.class);
            specifiedQuerySP = new ServiceProvider<>(bundleContext, SpecifiedQueryInt.class);
            tPayerSP = new ServiceProvider<>(bundleContext, TaxPayerInt.class);
            actionCentreServiceProvider = new ServiceProvider<>(bundleContext, ActionCentreInt.class);
        }
    }


    @Override
    public void syncCorrespondence(ITAObject itaObject) {
        // A null object, or one with no beans, writes nothing.
        if (itaObject!=null && itaObject.getItBeans()!=null && !itaObject.getItBeans().isEmpty()) {
            // One timestamp for the whole batch, used as every letter's creation date and as the
            // issue date when a bean has no timestamp.
            Date date = new Date();
            // Both maps are keyed by form type and year, so a later bean with the same key
            // replaces an earlier one and only the last is stored.
            Map<String, NotificationCentreCorrespondence> correspondenceMap = new HashMap<>();
            Map<String, AuditCase> caseMap = new HashMap<>();
            itaObject.getItBeans().forEach(itBean ->{
                String status = "ISSUED";
                String caseNumber = null;
                // When the bean carries no form type, the sars:FORM_ID value from its XML is used
                // instead.
                String formType = StringUtils.isBlank(itBean.getFormType()) ? getTagValueFromDataXml(itBean.getFormData(), "sars:FORM_ID") : itBean.getFormType();
                Date issueDate = date;
                int taxYear = itBean.getTaxYear();
                // Expects text such as "2021-03-01 10:15:30.0". A parse failure aborts the whole
                // batch before anything is stored, because all writes happen after this loop.
                if (!itBean.getTimeStamp().isEmpty()) {
                    try {
                        issueDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(itBean.getTimeStamp());
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                }
                if (isAuditCase(formType)) {
                    caseNumber = itBean.getCaseNumber();
                    // A blank case number or "0" counts as missing, and the sars:CASE_NUMBER tag
                    // is read instead.
                    if (StringUtils.isBlank(caseNumber) || "0".equals(caseNumber)) {
                        caseNumber = getTagValueFromDataXml(itBean.getFormData(), "sars:CASE_NUMBER");
                    }
                    // AUDIT1 is replaced by its inner FORM_TYPE for both the case and the message.
                    // EMP217_RO keeps its own message type and key but becomes case type EMP217.
                    String caseType = formType;
                    if (EMP217.equals(formType)
                            || "EMP217_RO".equals(formType)) {
                        caseType = EMP217;

                    } else if (AUDIT_1.equals(formType)) {
                        caseType = getTagValueFromDataXml(itBean.getFormData(), "sars:FORM_TYPE");
                        formType = caseType;
                    }
                    // For example, EMP217_RO gives status "CASE CLOSED", while BEPAYE-IM0001, or
                    // an AUDIT1 whose FORM_TYPE is not EMP217, gives "IN AUDIT".
                    status = EMP217.equals(caseType) ? "CASE CLOSED" : "IN AUDIT";
                    // An audit case is only built when a case number was found, but the letter
                    // below is still stored with the audit status.
                    if (StringUtils.isNotBlank(caseNumber)) {
                        // The key uses the message form type, so EMP217_RO in 2021 gives
                        // "EMP217_RO_2021" even though its case type is EMP217.
                        String key = formType.trim() + "_" + taxYear;
                        AuditCase auditCase = createAuditCase(itBean, caseType, caseNumber);
                        caseMap.put(key.trim(), auditCase);
                    }
                }
                // For LET_GEN the year comes from sars:FORM_YEAR when present; a non-numeric value
                // throws NumberFormatException from parseInt.
                if ("LET_GEN".equals(formType)){
                    String formYr = getTagValueFromDataXml(itBean.getFormData(), "sars:FORM_YEAR");
                    taxYear = StringUtils.isNotBlank(formYr) ? Integer.parseInt(formYr) : taxYear;
                }
                NotificationCentreCorrespondence notificationCentreCorrespondence = new NotificationCentreCorrespondence();
                notificationCentreCorrespondence.setPAYEReferenceNumber(itBean.getReferenceNumber());
                notificationCentreCorrespondence.setLetterId(itBean.getID());
                // Falls back to the bean's own form type when formType ended up blank, for example
                // an AUDIT1 whose FORM_TYPE tag is empty.
                notificationCentreCorrespondence.setMessageType(StringUtils.isBlank(formType) ? itBean.getFormType() : formType);
                notificationCentreCorrespondence.setData(itBean.getFormData());
                notificationCentreCorrespondence.setSarsStatus(status);
                notificationCentreCorrespondence.setTaxYear(taxYear);
                notificationCentreCorrespondence.setDateIssued(issueDate);
                notificationCentreCorrespondence.setDateCreated(date);
                notificationCentreCorrespondence.setArchived(false);
                notificationCentreCorrespondence.setCaseNumber(caseNumber);

                String key = formType.trim() + "_" + taxYear;
                // EMP125 letters get the letter ID appended, for example "EMP125_2021_77", so each
                // one is kept instead of being collapsed per year.
                if("EMP125".equals(formType.trim())) {
                    key = key+"_"+itBean.getID();
                }
                correspondenceMap.put(key.trim(), notificationCentreCorrespondence);

            });
            // Audit cases are created before any letter is written, so a failure here leaves no
            // letters from this batch stored.
            caseMap.values().forEach(auditCase -> {
                actionCentreServiceProvider.getService().createAuditCase(auditCase);
            });
            correspondenceMap.values().forEach(correspondence -> {
                localStorageIntServiceProvider.getService().create(null, null, correspondence);
            });
        }
    }

    @Override
    public void ackCorrespondenceRead(ITBean itBean) {
        // Each server letter ID is parsed as a long. A non-numeric ID throws and stops the loop,
        // and the updates made before it remain.
        for(String serverLetterID: itBean.getServerLetterIDs()) {
            specifiedQuerySP.getService().updateNotificationCentreCorrespondence(null, null, true, Long.parseLong(serverLetterID));
        }
    }

    /**
     * Returns every unarchived letter, read or not, across all reference numbers.
     */
    @Override
    public List<NotificationCentreCorrespondence> getAll() {
        // get not archived correspondences
        Map<String, Object> filter = new HashMap<>();
        String ARCHIVED = "archived";
        filter.put(ARCHIVED, Boolean.FALSE);
        return localStorageIntServiceProvider.getService().read(null, null, NotificationCentreCorrespondence.class, filter);
    }

    @Override
    public void update(NotificationCentreCorrespondence notificationCentreCorrespondence) {
        localStorageIntServiceProvider.getService().update(null, null, notificationCentreCorrespondence);
    }

    @Override
    public List<NotificationCentreCorrespondence> getArchived(String PAYEReferenceNumber) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("PAYEReferenceNumber", PAYEReferenceNumber);
        String ARCHIVED = "archived";
        filter.put(ARCHIVED, Boolean.TRUE);
        return localStorageIntServiceProvider.getService().read(null, null, NotificationCentreCorrespondence.class, filter);
    }

    @Override
    public NotificationCentreCorrespondence getById(long id) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("id", id);
        List<NotificationCentreCorrespondence> results = localStorageIntServiceProvider.getService().read(null, null, NotificationCentreCorrespondence.class, filter);
        return results.stream().findFirst().orElse(null);
    }

    @Override
    public List<NotificationCentreCorrespondence> getUnread() {
        // get not read and not archived correspondences
        Map<String, Object> filter = new HashMap<>();
        String READ = "readStatus";
        String ARCHIVED = "archived";
        filter.put(READ, Boolean.FALSE);
        filter.put(ARCHIVED, Boolean.FALSE);
        return localStorageIntServiceProvider.getService().read(null, null, NotificationCentreCorrespondence.class, filter);
    }

    @Override
    public Long getMaximumIdForLetters(String PAYEReferenceNumber) {
        // quotes are doubled so the reference number cannot break out of the string literal
        String query = String.format("select max(t.letterId) from %s t ", NotificationCentreCorrespondence.class.getName())
                + String.format("where t.PAYEReferenceNumber = '%s' ", String.valueOf(PAYEReferenceNumber).replace("'", "''"))
                + String.format("and t.archived = %s ", false)
                + String.format("and t.messageType != '%s'", "IT Reg Notification")
                + String.format("and t.messageType != '%s'", "AA88 Notification");
        List<Long> longList = (List) localStorageIntServiceProvider.getService().executeQuery(query, NotificationCentreCorrespondence.class, null);
        if (longList!=null && !longList.isEmpty()) {
            // An aggregate max over no rows yields a single null entry, which is mapped to 0 here.
            return longList.get(0)!=null ? longList.get(0) : 0L;
        }
        return 0L;
    }

    @Override
    public NotificationCentreCorrespondence getByLetterId(long letterId) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("letterId", letterId);
        List<NotificationCentreCorrespondence> results = localStorageIntServiceProvider.getService().read(null, null, NotificationCentreCorrespondence.class, filter);
        return results.stream().findFirst().orElse(null);
    }

    @Override
    public void create(NotificationCentreCorrespondence notificationCentreCorrespondence) {
        localStorageIntServiceProvider.getService().create(null, null, notificationCentreCorrespondence);
    }

    @Override
    public Long getUnreadCount() {
        Map<String, Object> filter = new HashMap<>();
        String READ = "readStatus";
        String ARCHIVED = "archived";
        filter.put(READ, Boolean.FALSE);
        filter.put(ARCHIVED, Boolean.FALSE);
        return localStorageIntServiceProvider.getService().count(null, null, NotificationCentreCorrespondence.class, "id", filter);
    }

    @Override
    public List<NotificationCentreCorrespondence> getByCriteria(Map<String, Object> criteria) {
        return localStorageIntServiceProvider.getService().read(null, null, NotificationCentreCorrespondence.class, criteria);
    }

    /**
     * Parses the XML and returns the node value of the first child of the first element whose tag
     * name matches. The default factory is not namespace-aware, so the "sars:" prefix is matched
     * literally. Returns "" when the tag is absent or empty, and rethrows parse errors unchecked.
     */
    private String getTagValueFromDataXml(String dataXml, String tag){
        String tagValue = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // External entities and external DTD loading are turned off, so parsing never fetches
            // outside resources.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(dataXml)));
            Element documentElement = doc.getDocumentElement();
            NodeList nodeList = documentElement.getElementsByTagName(tag);
            if (nodeList.getLength() > 0) {
                NodeList nodeChildList = nodeList.item(0).getChildNodes();
                if (nodeChildList.getLength() > 0) {
                    // If the first child is an element rather than text, getNodeValue gives null,
                    // not "".
                    tagValue = nodeChildList.item(0).getNodeValue();
                }
            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        return tagValue;
    }

    /**
     * Scans sars:NAME elements for one whose text is "LetterType" and returns the text of the next
     * element sibling. For example, a NAME of LetterType followed by a VALUE element holding X
     * gives "X". With no match, the value left is the text of the last non-empty sars:NAME.
     */
    private String getLetterTypeFromDataXml(String dataXml){
        String letterType = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(dataXml)));
            Element documentElement = doc.getDocumentElement();
            NodeList nodeList = documentElement.getElementsByTagName("sars:NAME");
            if (nodeList.getLength() > 0) {
                for (int i=0; i< nodeList.getLength(); i++) {
                    NodeList nodeChildList = nodeList.item(i).getChildNodes();
                    if (nodeChildList.getLength() > 0) {
                        letterType = nodeChildList.item(0).getNodeValue();
                        if ("LetterType".equals(letterType)){
                            Node nextNode = nodeList.item(i).getNextSibling();
                            // Skips whitespace text and other non-element nodes between the NAME
                            // element and its paired value element.
                            while (nextNode != null && nextNode.getNodeType() != Node.ELEMENT_NODE) {
                                nextNode = nextNode.getNextSibling();
                            }
                            letterType = nextNode.getFirstChild().getNodeValue();
                            break;
                        }
                    }
                }
            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        return letterType;
    }

    /**
     * Only the listed form types count as audit correspondence; every other type is stored as a
     * plain letter.
     */
    private boolean isAuditCase(String formType) {
        return switch (formType) {
            case "BEPAYE-IM0001",
                    "BEPAYE-IM0002",
                    "BEPAYE-IM0003",
                    "BEPAYE-IM0004",
                    "BEPAYE-IM0005",
                    "BEPAYE-IM0006",
                    "BEPAYE-IM0007",
                    "LEPAYE-IM0001",
                    "LEPAYE-IM0002",
                    "LEPAYE-IM0003",
                    "LEPAYE-IM0004",
                    "LEPAYE-IM0005",
                    "LEPAYE-IM0006",
                    "LEPAYE-IM0007",
                    "AUDIT1",
                    "EMP217",
                    "EMP217_RO" -> true;
            default -> false;
        };
    }

    /**
     * The status is the CaseTypesEnum description for the case type. The period is the bean's
     * original tax year, not a FORM_YEAR override. Each case gets its own creation time rather
     * than the batch date.
     */
    private AuditCase createAuditCase(ITBean itBean, String formType, String caseNumber) {
        String letterType = getLetterTypeFromDataXml(itBean.getFormData());
        String status = CaseTypesEnum.getDescriptionByName(formType);
        AuditCase auditCase = new AuditCase();
        auditCase.setCaseType(formType);
        auditCase.setCaseNumber(caseNumber);
        auditCase.setLetterType(letterType);
        auditCase.setFormData(itBean.getFormData());
        auditCase.setPAYEReferenceNumber(itBean.getReferenceNumber());
        auditCase.setPeriod(String.valueOf(itBean.getTaxYear()));
        auditCase.setDateTime(new Date());
        auditCase.setStatus(status);
        return auditCase;
    }
}
