/*
 * Brings notification-centre correspondence in from remote objects and reads local records back as
 * all, archived, unread or by criteria. Records can be found by id or by letterId, and each key
 * has its own lookup.
 */
package za.co.dorvilor.sars.easyfile.interfaces.notificationcentre;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.remoteentities.ITAObject;
import za.co.dorvilor.sars.easyfile.remoteentities.ITBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;

public interface NotificationCentreSyncInt {
    /**
     * @param notification notification object from the remote DB
     */
    void syncCorrespondence(ITAObject notification);

    void ackCorrespondenceRead(ITBean aRead);
    List<NotificationCentreCorrespondence> getAll();
    List<NotificationCentreCorrespondence> getArchived(String employerReferenceNumber);
    List<NotificationCentreCorrespondence> getUnread();

    /**
     * Scoped to one employer reference, like getArchived, while getAll and getUnread take no
     * reference.
     */
    Long getMaximumIdForLetters(String employerReferenceNumber);

    NotificationCentreCorrespondence getByLetterId(long letterId);

    void create(NotificationCentreCorrespondence correspondence);

    NotificationCentreCorrespondence getById(long id);

    void update(NotificationCentreCorrespondence correspondence);

    /**
     * Counts unread correspondence across all employers, since it takes no reference.
     */
    Long getUnreadCount();

    List<NotificationCentreCorrespondence> getByCriteria(Map<String, Object> params);
}
