package za.co.dorvilor.sars.easyfile.interfaces.EMP501;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.PAYESubmission;

/**
 * The first argument differs by method: a user token, a calculator or a tax year.
 */
public interface Emp501SubmissionInt {

    public PAYESubmission createPayeSubmission(String userToken, PAYESubmission submission);

    public List<PAYESubmission> createPayeSubmissions(String calculator, List<PAYESubmission> submissions);

    public List<PAYESubmission> getAllSubmissions(String calculator);

    public List<PAYESubmission> getSubmissionsForPeriod(String taxYear, String userToken);

    /**
     * Success is reported only as a boolean. No records are returned.
     */
    public boolean deleteAllSubmissions(String taxYear, List<PAYESubmission> payeSubmissions);

    public PAYESubmission update(String taxYear, PAYESubmission payeSubmission);
}
