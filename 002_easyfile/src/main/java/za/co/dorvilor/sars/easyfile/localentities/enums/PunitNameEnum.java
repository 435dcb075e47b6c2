/*
 * Routes entity and helper classes to one of four persistence unit names, where each unit name's
 * text equals its constant's name. getEnumForClass checks the class's fully qualified name against
 * four fixed groups in turn and returns the unit name of the first group that holds it. Local
 * user, access and catalogue types go to MainDB, and employer and submission types go to
 * PAYEREF_DB. Employee and certificate types go to PeriodDB, while AA88 types and the JPA Tuple go
 * to AA88DB.
 */
package za.co.dorvilor.sars.easyfile.localentities.enums;

import javax.persistence.Tuple;

import za.co.dorvilor.sars.easyfile.aa88enitities.AA88LastSync;
import za.co.dorvilor.sars.easyfile.aa88enitities.BulkPaymentSeq;
import za.co.dorvilor.sars.easyfile.aa88enitities.IT88MasterAgentDetails;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Recon;
import za.co.dorvilor.sars.easyfile.aa88enitities.dto.ITA88EmployeeList;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord;
import za.co.dorvilor.sars.easyfile.localentities.Limiter;
import za.co.dorvilor.sars.easyfile.localentities.LocalAccess;
import za.co.dorvilor.sars.easyfile.localentities.LocalUser;
import za.co.dorvilor.sars.easyfile.localentities.LocalUserGroup;
import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;
import za.co.dorvilor.sars.easyfile.localentities.PeriodWithEmployeesCatalogue;
import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;
import za.co.dorvilor.sars.easyfile.remoteentities.EmployeePayeBean;
import za.co.dorvilor.sars.easyfile.remoteentities.ReturnType;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.remoteentities.TaxUser;
import za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCase;
import za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCaseSupportingDocs;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateLog;
import za.co.dorvilor.sars.easyfile.sars2021.entities.DirectiveNumber;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.EmploymentTaxIncentive;
import za.co.dorvilor.sars.easyfile.sars2021.entities.FormData;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PAYESubmission;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Registration;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveFile;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveRecord;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectives;

public enum PunitNameEnum {
    MainDB("MainDB"),
    PAYEREF_DB("PAYEREF_DB"),
    PeriodDB("PeriodDB"),
    AA88DB("AA88DB");

    /**
     * Holds the text that getValue returns; each constant is built with its own name, so for
     * example PeriodDB gives "PeriodDB".
     */
    private String value;

    private PunitNameEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Takes a raw Class, and a null argument throws NullPointerException at getName. No class
     * appears in two groups, so the order of the checks does not change any result today; a class
     * added to two groups would go to the earlier one.
     */
    public static String getEnumForClass(Class clazz) {
        // Matching compares name strings rather than Class objects, so a class with the same name
        // from another class loader still matches.
        String className = clazz.getName();
        // This group includes the AccessIdentifier and AccessLevel enums themselves, so they are
        // routed to MainDB in the same way as the entities.
        if (className.equals(LocalUser.class.getName())
                || className.equals(LocalUserGroup.class.getName())
                || className.equals(LocalAccess.class.getName())
                || className.equals(Limiter.class.getName())
                || className.equals(AccessIdentifier.class.getName())
                || className.equals(AccessLevel.class.getName())
                || className.equals(PAYERefCatalogue.class.getName())
                || className.equals(TaxUser.class.getName())
                || className.equals(TPayer.class.getName())
                || className.equals(ReturnType.class.getName())
                || className.equals(NotificationCentreCorrespondence.class.getName())
                || className.equals(TaxDirectives.class.getName())
                || className.equals(AuditCase.class.getName())
                || className.equals(AuditCaseSupportingDocs.class.getName())
                || className.equals(RecordImportStatus.class.getName())
                || className.equals(PayrollImportStatus.class.getName())) {
            return MainDB.getValue();
        }

        // Employer, registration and submission types share this unit with the tax directive file
        // and record types.
        if (className.equals(Employer.class.getName())
                || className.equals(Registration.class.getName())
                || className.equals(PeriodWithEmployeesCatalogue.class.getName())
                || className.equals(PAYESubmission.class.getName())
                || className.equals(TaxDirectiveFile.class.getName())
                || className.equals(TaxDirectiveRecord.class.getName())) {
            return PAYEREF_DB.getValue();
        }

        // Besides the sars2021 employee and certificate types, this group holds CompanyPayeBeanV2
        // and EmployeePayeBean from the remoteentities package.
        if (className.equals(Employee.class.getName())
                || className.equals(EmploymentTaxIncentive.class.getName())
                || className.equals(SourceCode.class.getName())
                || className.equals(Certificate.class.getName())
                || className.equals(DirectiveNumber.class.getName())
                || className.equals(FormData.class.getName())
                || className.equals(CompanyPayeBeanV2.class.getName())
                || className.equals(EmployeePayeBean.class.getName())
                || className.equals(CertificateLog.class.getName())
                || className.equals(EmpTaxValFile.class.getName())
                || className.equals(EmpTaxValRecord.class.getName())) {
            return PeriodDB.getValue();
        }

        // javax.persistence.Tuple is listed in this group, so a request made with Tuple as the
        // class goes to AA88DB whatever tables the query reads.
        if (className.equals(ITA88Employee.class.getName())
                || className.equals(ITA88List.class.getName())
                || className.equals(ITA88Recon.class.getName())
                || className.equals(IT88MasterAgentDetails.class.getName())
                || className.equals(AA88LastSync.class.getName())
                || className.equals(BulkPaymentSeq.class.getName())
                || className.equals(Tuple.class.getName())
                || className.equals(ITA88EmployeeList.class.getName())) {
            return AA88DB.getValue();
        }

        // Any class outside the four groups gets this fixed text, which equals none of the four
        // unit names above.
        return "You're having a bad time aren't you?";
    }
}
