/*
 * Helpers for certificate lists: grouping cancelled certificate numbers into consecutive runs, and
 * moving a certificate's status when it is saved or amended.
 */
package za.co.dorvilor.sars.easyfile.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;

public class CertificateUtil {

    /**
     * Starts with one single-number list per certificate, in input order, and keeps merging until
     * no list's successor number (as sp defines it) opens another list. Example with +1
     * increments: 100, 102, 101 gives [100],[102],[101]. Pass one appends [101] to [100], pass two
     * appends [102], and the result is [[100,101,102]].
     */
    public static List<LinkedList<String>> groupCanceledCertificates(List<Certificate> canceledCertificates, CertificateInt sp) {
        List<LinkedList<String>> ret = canceledCertificates.stream().map(cert -> {
            LinkedList<String> cur = new LinkedList<>();
            cur.add(cert.getCertificateNumber3010());
            return cur;
        }).collect(Collectors.toList());

        // combine lists in the outer list where the number following the last value of a list is the first value of another
        boolean combinedList = true;
        while (combinedList) {
            combinedList = false;
            List<String> fromList = null;
            List<String> toList = null;
            outer:
            for (LinkedList<String> toItem : ret) {
                final String nextNumber = sp.incrementCertificateNumber(toItem.peekLast());
                for (LinkedList<String> fromItem : ret) {
                    if (fromItem.peekFirst() != null && fromItem.peekFirst().equals(nextNumber)) {
                        fromList = fromItem;
                        toList = toItem;
                        // Leaves both loops before ret is changed, so the list is never modified
                        // while it is being iterated.
                        break outer;
                    }
                }
            }
            if (fromList != null) {
                toList.addAll(fromList);
                ret.remove(fromList);
                combinedList = true;
            }
        }
        return ret;
    }

    /**
     * A null status becomes CREATED or CREATED_AMENDED. CREATED and SUBMITTED move to their
     * amended form only when amended, saving the old status as original. INCOMPLETE always saves
     * it and moves to CREATED or CREATED_AMENDED. Any other status is set back unchanged.
     */
    public static void updateStatus(Certificate certificate, boolean amended) {
        CertificateStatusEnum status = certificate.getStatus();
        if (status == null) {
            certificate.setStatus(amended ? CertificateStatusEnum.CREATED_AMENDED : CertificateStatusEnum.CREATED);
            return;
        }
        switch (status) {
            case CREATED: {
                if (amended) {
                    certificate.setOriginalStatus(status);
                    certificate.setStatus(CertificateStatusEnum.CREATED_AMENDED);
                }
                break;
            }
            case SUBMITTED: {
                if (amended) {
                    certificate.setOriginalStatus(status);
                    certificate.setStatus(CertificateStatusEnum.SUBMITTED_AMENDED);
                }
                break;
            }
            case INCOMPLETE: {
                certificate.setOriginalStatus(status);
                certificate.setStatus(amended ? CertificateStatusEnum.CREATED_AMENDED : CertificateStatusEnum.CREATED);
                break;
            }
            default: {
                certificate.setStatus(status);
            }
        }
    }

}
