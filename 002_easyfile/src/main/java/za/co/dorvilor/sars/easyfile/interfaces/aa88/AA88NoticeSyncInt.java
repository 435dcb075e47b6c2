/*
 * Declares processing of sync responses for appointments and for recons against master agent
 * details, each returning a String-to-BigDecimal map.
 */
package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import za.co.dorvilor.sars.easyfile.aa88enitities.IT88MasterAgentDetails;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.appstats.AA88SyncResponseBean;

public interface AA88NoticeSyncInt {

    Map<String, BigDecimal> processAppointments(String payeRef, AA88SyncResponseBean syncBean, IT88MasterAgentDetails agentDetails) throws ExecutionException;

    /**
     * Takes the reconstats AA88SyncResponseBean, a different type from the appstats one used above
     * despite the same simple name.
     */
    Map<String, BigDecimal> processRecons(String payeRef, za.co.dorvilor.sars.easyfile.aa88enitities.beans.reconstats.AA88SyncResponseBean syncBean,
                                            IT88MasterAgentDetails agentDetails) throws ExecutionException;

}
