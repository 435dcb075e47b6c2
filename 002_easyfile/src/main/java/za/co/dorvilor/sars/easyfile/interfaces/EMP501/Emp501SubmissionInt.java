/*
 * Declares how PAYE submissions are stored under a reference: create one or a batch, list all or
 * one period's submissions, update one, and delete a batch.
 */
package za.co.dorvilor.sars.easyfile.interfaces.EMP501;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.PAYESubmission;

/**
 * Every method takes the employer's PAYE reference first.
 */
public interface Emp501SubmissionInt {

    public PAYESubmission createPayeSubmission(String payeRef, PAYESubmission submission);

    public List<PAYESubmission> createPayeSubmissions(String payeRef, List<PAYESubmission> submissions);

    public List<PAYESubmission> getAllSubmissions(String payeRef);

    public List<PAYESubmission> getSubmissionsForPeriod(String payeRef, String period);

    /**
     * Reports the batch delete's outcome only as a boolean, not as the removed submissions.
     */
    public boolean deleteAllSubmissions(String payeRef, List<PAYESubmission> payeSubmissions);

    public PAYESubmission update(String payeRef, PAYESubmission payeSubmission);
}
