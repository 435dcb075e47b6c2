/*
 * Declares a per-reference sequence: create returns an int, edit takes a transmission number.
 */
package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;

import za.co.dorvilor.sars.easyfile.aa88enitities.BulkPaymentSeq;

public interface BulkPaymentInt {
    public int create(String payeRef);
    public List<BulkPaymentSeq> read(String payeRef);
    public String edit(String payeRef, int transmissionNum);

}
